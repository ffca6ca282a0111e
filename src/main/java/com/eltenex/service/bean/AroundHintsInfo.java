/*
 * Flags for five hint categories, all false until set.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class AroundHintsInfo implements Serializable {

    public boolean wantHint = false;
    public boolean serviceHint = false;
    public boolean activityHint = false;
    public boolean courseHint = false;
    public boolean questionHint = false;

    public AroundHintsInfo() {}

    /**
     * Returns true when any one of the five flags is set. For example, only courseHint set still
     * gives true.
     */
    public boolean parentHint() {
        return wantHint || serviceHint || activityHint || courseHint || questionHint;
    }
}
