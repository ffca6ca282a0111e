/*
 * Base for edit screens. onCreate reads the edit type and original text and disables the OK
 * button. The subclass then calls addEditContentView with its layout, sets fields such as
 * mMaxLength and mShowRemainWord, and attaches a TextChangedListener to its EditText, which keeps
 * the button and the remaining-word count in step and reports each change.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltenex.pkuie.R;

/**
 * 单行、多行编辑界面的基类。启动参数：extra.edit 编辑类型，extra.text 原内容。
 * 标题右侧的确定按钮调用complete()，有内容时才可点（mIgnoreTextRightButtonEnable为true时除外）。
 */
public abstract class BaseEditActivity extends BaseActivity {

	/** 编辑类型 */
	protected int mEditType = 0;
	/** 原内容 */
	protected String mText = null;
	/** 最大字数，子类按编辑类型设置 */
	protected int mMaxLength = 1000;
	/** 是否显示剩余字数 */
	protected boolean mShowRemainWord = false;
	/** 为true时确定按钮不随内容是否为空而变化 */
	protected boolean mIgnoreTextRightButtonEnable = false;

	private TextView mRemainWordTextView;
	private TextView mHintTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
		// The button stays disabled until a TextChangedListener sees non-blank text or the
		// subclass enables it; with mIgnoreTextRightButtonEnable set, only the subclass can enable
		// it.
		setTitleRightTextButtonEnabled(false);
		Intent intent = getIntent();
		mEditType = intent.getIntExtra("extra.edit", 0);
		mText = intent.getStringExtra("extra.text");
	}

	/**
	 * 加入编辑区布局，下面是剩余字数和提示文字
	 */
	protected void addEditContentView(int layoutResId) {
		// Must run before updateRemainWordText or setHintTextViewData, which use the two views
		// found here.
		addContentView(R.layout.activity_base_edit);
		FrameLayout editLayout = (FrameLayout) findViewById(R.id.edit_content_layout);
		getLayoutInflater().inflate(layoutResId, editLayout, true);
		mRemainWordTextView = (TextView) findViewById(R.id.edit_remain_word);
		mHintTextView = (TextView) findViewById(R.id.edit_hint_text);
	}

	/**
	 * 显示剩余字数：mMaxLength减去当前长度
	 */
	protected void updateRemainWordText(int currLength) {
		mRemainWordTextView.setVisibility(View.VISIBLE);
		mRemainWordTextView.setText(getString(R.string.edit_remain_word, mMaxLength - currLength));
	}

	protected void setHintTextViewData(int textResId) {
		mHintTextView.setVisibility(View.VISIBLE);
		mHintTextView.setText(textResId);
	}

	/** 点击确定 */
	protected abstract void complete();

	/** 内容变化，length为去掉首尾空格后的长度 */
	protected abstract void onTextLengthChanged(String text, int length);

	/**
	 * 编辑框内容变化：更新确定按钮、剩余字数，并通知子类
	 */
	protected class TextChangedListener implements TextWatcher {

		private EditText mEditText;

		public TextChangedListener(EditText editText) {
			mEditText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The trimmed length drives the button, but the remaining count uses the untrimmed
			// length: for "  ab " the button is enabled (length 2), and with mMaxLength 1000 the
			// count shows 995.
			String text = mEditText.getText().toString().trim();
			int length = text.length();
			if (!mIgnoreTextRightButtonEnable) {
				setTitleRightTextButtonEnabled(length > 0);
			}
			if (mShowRemainWord) {
				updateRemainWordText(mEditText.getText().length());
			}
			onTextLengthChanged(text, length);
		}
	}
}
