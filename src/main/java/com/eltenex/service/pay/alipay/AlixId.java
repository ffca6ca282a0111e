/*
 * Integer identifiers offset from BASE_ID, giving values 1 and 2.
 */
package com.eltenex.service.pay.alipay;

public final class AlixId {
	public static final int BASE_ID 				= 0;
	public static final int RQF_PAY 				= BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK 		= BASE_ID + 2;
}
