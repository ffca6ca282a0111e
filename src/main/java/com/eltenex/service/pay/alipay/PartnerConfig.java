package com.eltenex.service.pay.alipay;

public class PartnerConfig {

	/** merchant's partner id for alipay */
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	/** merchant's account for alipay */
	public static final String SELLER = "YOUR_SELLER_ID";
	
	/** merchant's private rsa key for alipay */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	/**
	 * Kept as one unbroken string beside the merchant's own private key.
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFnsHHGAm0S4tmp1s/HEE3UwunUs/IJb/gOLMiC6V6PkYcVGBpeGOu54iNmoCyRDLF4d3bEh4Wxzet26lJJ2HvGmlUcSbQSKYqS/I70HQd6K0Aa1S2WywRvMno4ufg4mJZDDBOGxqxGEVm8SZWBrg1q4unBsB15BGBpYJbgMBpQIDAQAB";
	
	/**
	 * File name only; no path is given here.
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

}
