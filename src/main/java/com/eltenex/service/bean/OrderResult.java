/*
 * Order reply in which fastjson fills status and serviceCartID. isSuccess is true only when status
 * equals "suc", so null reads as false.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderResult {

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "serviceCartID")
    public long cartID;

    public boolean isSuccess() {
        return "suc".equals(status);
    }
}
