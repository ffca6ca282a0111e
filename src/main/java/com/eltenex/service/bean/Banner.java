/*
 * Banner record: type holds one of the TYPE_ codes below, and data is an untyped payload.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Codes 0 to 8 for the type field. A value outside this range equals none of them.
     */
    public static final int TYPE_JUST_SHOW = 0;
    public static final int TYPE_TO_WEB = 1;
    public static final int TYPE_TO_SERVICE_DETAIL = 2;
    public static final int TYPE_TO_REQUIREMENT_DETAIL = 3;
    public static final int TYPE_TO_SEARCH_SERVICE_LIST = 4;
    public static final int TYPE_TO_SEARCH_REQUIREMENT_LIST = 5;
    public static final int TYPE_TO_CATEGORY_SERVICE_LIST = 6;
    public static final int TYPE_TO_COURCE_DETAIL = 7;
    public static final int TYPE_TO_COURCE_LIST = 8;

	private static final long serialVersionUID = 1L;

    public long id;

    public String imageUrl;

    public String title;

    public int type;

    /**
     * Declared as Object, so its runtime type depends on how the record was deserialized, and it
     * must be checked before any cast.
     */
    public Object data;
}
