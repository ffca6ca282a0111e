/*
 * Lets the user switch between a formal and a test host through a radio view, and stores the
 * choice as a one-character flag file on external storage. setHostTest writes the file, isHostTest
 * reads it back, and both get its path from getFileName.
 */
package com.eltenex.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltenex.lib.UMApplication;
import com.eltenex.library.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SwitchHostUtils {

	public static View generateHostView(Context context) {
		// The text shown and the radio button checked at start follow the session debug flag, not
		// the stored file.
		boolean isTest = UMApplication.getContext().mBaseSession.mDebug;
		View hostView = LayoutInflater.from(context).inflate(R.layout.view_host_environment, null);
		TextView environmentTextView = (TextView) hostView.findViewById(R.id.environment);
		final RadioGroup hostGroup = (RadioGroup) hostView.findViewById(R.id.host_radiogroup);
		int hostResId = R.string.host_formal;
		if (isTest) {
			hostResId = R.string.host_test;
		}
		SpannableString environment = new SpannableString(context.getString(R.string.curr_host_environment, context.getString(hostResId)));
		// Colours from character 7 to the end, so the formatted string must be at least 7
		// characters long or setSpan throws.
		environment.setSpan(new ForegroundColorSpan(Color.RED), 7, environment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		environmentTextView.setText(environment);
		int checkedId = isTest ? 1 : 0;
		((RadioButton) hostGroup.getChildAt(checkedId)).setChecked(true);
		hostGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int formalId = hostGroup.getChildAt(0).getId();
				// Only the first child counts as formal; any other checked child selects test.
				if (formalId == checkedId) {
					setHostTest(false);
				} else {
					setHostTest(true);
				}
			}
		});
		return hostView;
	}

	public static boolean isHostTest() {
		boolean result = false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(getFileName()));
			StringBuffer buffer = new StringBuffer("");
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append("\r\n");
			}
			// Lines are joined and then trimmed, so a file holding "1" or "1\n" reads as test, and
			// "0" or an empty file reads as formal.
			result = "1".equals(buffer.toString().trim());
		} catch (Exception e) {
			// Any read failure, including a missing file, reports test.
			result = true;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static void setHostTest(boolean isTest) {
		try {
			File file = new File(getFileName());
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileWriter truncates the file, so it holds only the latest flag.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(isTest ? "1" : "0");
			writer.close();
		} catch (Exception e) {
			Log.e("SwitchHostUtils", "Unable to save host setting", e);
		}
	}

	private static String getFileName() {
		return new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/").append(UMApplication.getContext().getPackageName())
				.append("_host_test.txt").toString();
	}

}
