/*
 * Serializable selectable choice with a name, a checked flag and an int value. Each constructor
 * leaves the fields it does not take at Java defaults, so isChecked is false and value is 0 unless
 * given.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Option implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String name;
    public boolean isChecked;
    public int value;
    
    public Option() {}
    
    public Option(String name) {
        this.name = name;
        isChecked = false;
    }
    
    public Option(String name, boolean isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }
    
    public Option(String name, int value) {
        this.name = name;
        this.value = value;
        this.isChecked = false;
    }

}
