/*
 * Lets the user type a response to a requirement. A clear button empties the field, and the submit
 * button is enabled only when the trimmed text is non-empty. An insert-site button starts the base
 * class's link insertion on the same field. onCreate reads the Requirement extra and then wires
 * the views. The session's link array is set to null when the text is cleared and when the
 * activity is destroyed.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.eltenex.lib.listener.AfterTextChangedListener;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseInsertLinkActivity;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.URL;

/**
 * 响应需求
 */
public class RespondRequirementActivity extends BaseInsertLinkActivity implements View.OnClickListener {

	private EditText mEditText;
	private Button mSubmitButton;
	private ImageButton mClearButton;

	private Requirement mRequirement = null;

	/**
	 * Keeps both buttons in step with the text. For input of two spaces, submit stays disabled
	 * because the trimmed text is empty, yet the clear button shows because its check uses the
	 * untrimmed length of 2.
	 */
	private AfterTextChangedListener mAfterTextChangedListener = new AfterTextChangedListener() {

		@Override
		public void afterTextChanged(String s) {
			boolean enabled = s != null && !StringUtils.isEmpty(s.toString().trim());
			ViewUtils.setViewEnabled(mSubmitButton, enabled);
			// 当编辑框中有文字时，显示清除按钮
			mClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.respond_requirement_title);
		addContentView(R.layout.activity_respond_requirement);

		getExtras();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The link array lives in the shared session rather than in this activity, so it is set to
		// null here when the screen goes away.
		getSession().mLinkSparseArray = null;
	}

	@Override
	protected void onHttpSuccess(URL url, Object object) {
	}

	@Override
	protected EditText getEditText() {
		return mEditText;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			submit();
			break;

		case R.id.clear:
			mEditText.setText("");
			// The links were inserted into the text just erased, so the session's link array is
			// dropped along with it.
			getSession().mLinkSparseArray = null;
			break;

		case R.id.insert_site:
			startInsertLinkActivity(mEditText);
			break;

		default:
			break;
		}
	}

	private void submit() {
		String description = mEditText.getText().toString().trim();
		// When mHasLink is set, the trimmed description is passed through the base class's
		// getRealText before it is used.
		if (mHasLink) {
			description = getRealText(description);
		}
	}

	private void initView() {
		mClearButton = (ImageButton) findViewById(R.id.clear);
		mEditText = (EditText) findViewById(R.id.edittext);
		mSubmitButton = (Button) findViewById(R.id.submit);
		View insertSiteButton = findViewById(R.id.insert_site);
		// The session decides whether the insert-site button is visible on this screen.
		insertSiteButton.setVisibility(getSession().mInsertSiteVisibility);

		mEditText.addTextChangedListener(mAfterTextChangedListener);
		findViewById(R.id.requirement_name_layout).setOnClickListener(this);
		insertSiteButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		// Submit starts disabled because the field starts empty, and the text listener enables it
		// once trimmed text appears.
		ViewUtils.disableView(mSubmitButton);
		showSoftInput(mEditText);
	}

	private void getExtras() {
		Intent intent = getIntent();
		mRequirement = (Requirement) intent.getSerializableExtra("extra.requirement");
	}
}
