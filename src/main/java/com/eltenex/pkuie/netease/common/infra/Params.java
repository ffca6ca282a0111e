/*
 * Static helpers that read one slot of an Object[] parameter array and return the given default
 * when the array is null, the index is past its end, the slot is null or the slot holds the wrong
 * type. getObject does no type check.
 */
package com.eltenex.pkuie.netease.common.infra;

public final class Params {

    public static final int[] getDimension(Object[] params, int index, int[] defaultValue) {
        int[] dimension = defaultValue;

        if (params != null && params.length > index && params[index] != null) {
            if (params[index] instanceof int[]) {
                dimension = (int[]) params[index];

                // An int array with fewer than two entries falls back to the default. For example,
                // {640} or {} gives defaultValue, while {640, 480} is returned as it is.
                if (dimension.length <= 1) {
                    dimension = defaultValue; // invalid data
                }
            }
        }

        return dimension;
    }

    public static final String getString(Object[] params, int index, String defaultValue) {
        String flag = defaultValue;

        if (params != null && params.length > index && params[index] != null) {
            if (params[index] instanceof String) {
                flag = (String) params[index];
            }
        }

        return flag;
    }

    public static final boolean getBoolean(Object[] params, int index, boolean defaultValue) {
        boolean flag = defaultValue;

        if (params != null && params.length > index && params[index] != null) {
            if (params[index] instanceof Boolean) {
                flag = (Boolean) params[index];
            }
        }

        return flag;
    }

    public static final Object getObject(Object[] params, int index, Object defaultValue) {
        Object o = defaultValue;

        if (params != null && params.length > index && params[index] != null) {
            o = params[index];
        }

        return o;
    }

}
