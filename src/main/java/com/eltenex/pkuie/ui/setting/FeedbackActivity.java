/*
 * Shows a feedback form with a required content field and an optional contact field. Tapping
 * submit validates both, then sends them through the base class's request helper. When the
 * FEEDBACK reply arrives as true, the screen shows a success toast and closes.
 */
package com.eltenex.pkuie.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class FeedbackActivity extends BaseTaskActivity implements View.OnClickListener {

	private EditText mContentEditText, mContactEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.feedback);
		addContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		mContentEditText = (EditText) findViewById(R.id.help_content);
		mContactEditText = (EditText) findViewById(R.id.help_contact);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String content = mContentEditText.getText().toString().trim();
			String contact = mContactEditText.getText().toString().trim();
			// Trimmed content must be non-empty; otherwise a toast is shown and no request is
			// sent.
			if (StringUtils.isEmpty(content)) {
				UIUtils.showToast(R.string.feedback_content_can_not_empty);
				break;
			}
			// Contact may be left blank. If filled in, it must be a mobile number, an email, or
			// all digits longer than four characters, so "12345" passes and "1234" fails.
			if (!StringUtils.isEmpty(contact)
					&& !CommonUtils.isMobileNumber(contact)
					&& !(CommonUtils.isNumber((contact.trim()))
							&& contact.trim().length() > 4)
					&& !CommonUtils.isEmail(contact)) {
				UIUtils.showToast(R.string.feedback_contact_error);
				break;
			}
			httpRequest(RequestFactory.feedback(content, contact),
					R.string.request_submiting);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case FEEDBACK:
			// A false result leaves the screen open with no message.
			if ((Boolean) data) {
				UIUtils.showToast(R.string.feedback_success);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
