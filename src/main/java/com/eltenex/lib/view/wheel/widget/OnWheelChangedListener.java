package com.eltenex.lib.view.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed.
 *
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current wheel value changed
     * during scrolling
     * 
     * @param picker the wheel view
     * @param oldValue the old value of wheel
     * @param newValue the new value of wheel
     */
    void onChanged(WheelView picker, int oldValue, int newValue);
}
