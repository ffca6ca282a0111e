/*
 * Seller statistics read from JSON, where each JSONField name maps a server key onto a clearer
 * field. incomeRate stays a String, so it is never parsed as a number here.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PerformanceIndicator {

    @JSONField(name = "totalSoldMoney")
    public double totalIncome;

    @JSONField(name = "monthSoldMoney")
    public double monthIncome;

    @JSONField(name = "serviceNumber")
    public int publishServiceNumber;

    @JSONField(name = "buyNumber")
    public int buyServiceNumber;

    @JSONField(name = "prvalue")
    public double serviceScore;

    @JSONField(name = "roa")
    public String incomeRate;

}
