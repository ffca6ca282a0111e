/*
 * Handles incoming SMS broadcasts: it joins the bodies of all PDUs in the intent, searches the
 * text for a verification code, and rebroadcasts the first match only to this application's
 * package.
 */
package com.eltenex.pkuie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出验证码，以 "com.eltenex.service.action.receive_sms_code" 广播给本应用，验证码在 "extra.sms.code"。
 */
public class SMSReceiver extends BroadcastReceiver {
	/** 4到6位连续数字视为验证码 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		// A multi-part message arrives as several PDUs, so the parts are joined in order before
		// matching, and a code split across parts is still found.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body);
		// The lookarounds stop a run inside a longer number from matching: "code 4821, valid 10
		// min" yields 4821, while "12345678" yields nothing. Only the first match is sent.
		if (matcher.find()) {
			Intent codeIntent = new Intent("com.eltenex.service.action.receive_sms_code");
			// setPackage limits delivery to this app's receivers.
			codeIntent.setPackage(context.getPackageName());
			codeIntent.putExtra("extra.sms.code", matcher.group());
			context.sendBroadcast(codeIntent);
		}
	}
}
