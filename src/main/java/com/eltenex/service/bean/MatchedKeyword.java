/*
 * Keyword match read from JSON, where fastjson maps "name" onto keyword and "count" onto number.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MatchedKeyword {

    @JSONField(name = "name")
    public String keyword;

    @JSONField(name = "count")
    public int number;
    
}
