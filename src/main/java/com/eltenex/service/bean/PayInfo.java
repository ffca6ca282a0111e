/*
 * Payment option shown to the user. type holds one of the PAY_BY constants 1 to 5, alongside
 * display text, an icon resource and a checked flag.
 */
package com.eltenex.service.bean;

public class PayInfo {

    public static final int PAY_BY_ALIPAY_APP = 1;
    public static final int PAY_BY_ALIPAY_WEB = 2;
    public static final int PAY_BY_UNIONPAY = 3;
    public static final int PAY_BY_CARD = 4;
    public static final int PAY_BY_WEIPAY = 5;

    public String name;
    public String description;
    public boolean isChecked;
    public int type;
    public int iconResId;

}
