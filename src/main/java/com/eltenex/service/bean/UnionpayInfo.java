/*
 * UnionPay reply where fastjson fills status and maps unionpayTn into tn. isSuccess is true only
 * for status "suc", so null reads as failure.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UnionpayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "unionpayTn")
    public String tn;

    public boolean isSuccess() {
        return "suc".equals(status);
    }
}
