/*
 * Pairs an icon and a text resource id for one list row; every new item starts clickable.
 */
package com.eltenex.service.bean;

public class ListItem {

    public int iconResId;
    public int textResId;
    public boolean clickable;

    public ListItem(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.clickable = true;
    }
}
