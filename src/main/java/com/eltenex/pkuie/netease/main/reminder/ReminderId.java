/*
 * Integer identifiers for reminder categories, with minus one marking an invalid id.
 */
package com.eltenex.pkuie.netease.main.reminder;


public class ReminderId {
    public final static int INVALID = -1;
    public final static int SESSION = 0;
    public final static int CONTACT = 1;
}
