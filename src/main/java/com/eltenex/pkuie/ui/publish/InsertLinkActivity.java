/*
 * Collects a link name and an address. The title bar's complete button validates the two fields in
 * order. When both hold text after trimming, it hides the keyboard and finishes with the values as
 * a RESULT_OK result.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

/**
 * 插入链接：填写链接名称和地址，完成后以 extra.name、extra.site 返回 RESULT_OK
 */
public class InsertLinkActivity extends BaseActivity {

	private EditText mNameEditText;
	private EditText mSiteEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.insert_link_title, R.string.complete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
		addContentView(R.layout.activity_insert_link);
		mNameEditText = (EditText) findViewById(R.id.link_name);
		mSiteEditText = (EditText) findViewById(R.id.link_site);
	}

	/**
	 * The name is checked first, so when both fields are empty only the name prompt appears. Both
	 * values are trimmed before the check, so whitespace-only input reaches it as an empty string.
	 */
	private void complete() {
		String name = mNameEditText.getText().toString().trim();
		String site = mSiteEditText.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			UIUtils.showToast(R.string.toast_input_format, getString(R.string.insert_link_name_hint));
		} else if (StringUtils.isEmpty(site)) {
			UIUtils.showToast(R.string.toast_input_format, getString(R.string.insert_link_site_hint));
		} else {
			hideSoftInput();
			Intent data = new Intent();
			data.putExtra("extra.name", name);
			data.putExtra("extra.site", site);
			setResult(RESULT_OK, data);
			finishWithAnimation();
		}
	}
}
