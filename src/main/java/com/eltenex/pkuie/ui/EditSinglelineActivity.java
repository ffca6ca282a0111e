/*
 * Single-line text editor whose mode is the inherited mEditType. The modes are real name (1),
 * phone (5), mail (6), WeChat id (7) and school (14). setData picks the title, hint and input
 * limits, and prefills the inherited mText. For school, the names read from the schools.txt asset
 * are filtered as the user types and shown in a list. Choosing a name fills the field. complete
 * checks the trimmed text by type and returns it as "extra.text" with RESULT_OK; a failed check
 * shows a toast and keeps the screen open.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseEditActivity;
import com.eltenex.service.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditSinglelineActivity extends BaseEditActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The name limit of 20 is also reused as the WeChat id limit.
     */
    private static final int USER_NAME_MAX_LENGTH = 20;
    private static final int USER_SCHOOL_MAX_LENGTH = 20;
    private static final int USER_MAIL_MAX_LENGTH = 30;

    /**
     * The label is shown only in school mode.
     */
    private TextView mLabelTextView;
    private EditText mEditText;
    private ImageButton mClearButton;
    private ListView mListView;
    /**
     * mSchoolNames holds every school read from the asset. mFilterSchoolNames is the one list
     * instance given to the adapter; it is refilled in place rather than replaced.
     */
    private List<String> mSchoolNames;
    private List<String> mFilterSchoolNames;
    private SchoolAdapter mSchoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addEditContentView(R.layout.activity_edit_single_line);
        initView();
        setData();
    }

    private void initView() {
        mLabelTextView = (TextView) findViewById(R.id.label);
        mEditText = (EditText) findViewById(R.id.edittext);
        mClearButton = (ImageButton) findViewById(R.id.clear);
        mListView = (ListView) findViewById(R.id.listView);
        mEditText.addTextChangedListener(new TextChangedListener(mEditText));
        mClearButton.setOnClickListener(this);
    }

    private void setData() {
        switch (mEditType) {
            case 1: // real name
                setTitleMiddleText(R.string.edit_realname_title);
                mEditText.setHint(R.string.user_name_hint);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)
                });
                break;
            case 5: // phone
                setTitleMiddleText(R.string.edit_phone_title);
                mEditText.setHint(R.string.phone_hint);
                // Only digits and "-" can be typed; phone gets no length filter and no check in
                // complete.
                mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                break;
            case 6: // mail
                setTitleMiddleText(R.string.edit_mail_title);
                mEditText.setHint(R.string.mail_hint);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(USER_MAIL_MAX_LENGTH)
                });
                setHintTextViewData(R.string.mail_label);
                break;
            case 7: // wechat
                setTitleMiddleText(R.string.edit_wechat_title);
                mEditText.setHint(R.string.weichat_hint);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)
                });
                setHintTextViewData(R.string.weichat_label);
                break;
            case 14: // school
                // For every type other than 14, both school lists and the adapter stay null.
                // filterSchoolData is called only for type 14, which keeps it off those nulls.
                mSchoolNames = DeviceUtils.getAssets(this, "schools.txt");
                mFilterSchoolNames = new ArrayList<String>();
                mLabelTextView.setVisibility(View.VISIBLE);
                mLabelTextView.setText(R.string.user_school_name);
                setTitleMiddleText(R.string.edit_school_title);
                mEditText.setHint(R.string.school_hint);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(USER_SCHOOL_MAX_LENGTH)
                });
                mSchoolAdapter = new SchoolAdapter(this, mFilterSchoolNames);
                mListView.setAdapter(mSchoolAdapter);
                mListView.setOnItemClickListener(this);
                break;
        }
        // The cursor is placed after the prefilled text so typing continues at the end.
        if (!StringUtils.isEmpty(mText)) {
            mEditText.setText(mText);
            mEditText.setSelection(mText.length());
        }
        showSoftInput(mEditText);
    }

    private boolean checkMail(String text) {
        boolean result;
        if (!CommonUtils.isEmail(text)) {
            UIUtils.showToast(R.string.mail_error);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                mEditText.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen name replaces the field text, the cursor moves to its end and the list is
        // hidden.
        mEditText.setText(mSchoolAdapter.getItem(position));
        mEditText.setSelection(mEditText.getText().length());
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void onTextLengthChanged(String text, int length) {
        mClearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        // Only school mode filters suggestions; the clear button is updated in every mode.
        if (mEditType == 14) {
            filterSchoolData(text);
        }
    }

    @Override
    protected void complete() {
        Intent intent;
        int length;
        String text = mEditText.getText().toString().trim();
        length = text.length();
        switch (mEditType) {
            case 1: // real name
                // Every character must pass isChar or be Chinese. An empty name runs the loop zero
                // times and passes.
                for (int i = 0; i < length; i++) {
                    char word = text.charAt(i);
                    if (!CommonUtils.isChar(word) && !CommonUtils.isChinese(String.valueOf(word))) {
                        UIUtils.showToast(R.string.user_name_illegal);
                        return;
                    }
                }
                break;
            case 6: // mail
                if (!checkMail(text)) {
                    return;
                }
                break;
            case 7: // wechat
                // The first-letter check runs before the length check. For example, "abc12" starts
                // with a letter but is 5 characters, so it is rejected as too short.
                if (!CommonUtils.startWithLetter(text)) {
                    UIUtils.showToast(R.string.edit_wechat_start_with_letter);
                    return;
                }
                if (length < 6) {
                    UIUtils.showToast(R.string.edit_wechat_length_short);
                    return;
                }
                break;
        }
        intent = new Intent();
        intent.putExtra("extra.text", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void filterSchoolData(String constraint) {
        // With no school names loaded there is nothing to filter, and the list is left untouched.
        if (mSchoolNames == null || mSchoolNames.size() == 0) {
            return;
        }
        // An empty constraint leaves the previous matches and the list visibility as they were.
        if (!StringUtils.isEmpty(constraint)) {
            mFilterSchoolNames.clear();
            for (String schoolname : mSchoolNames) {
                // A case-sensitive substring match at any position, so "Tech" matches every name
                // that contains "Tech".
                if (schoolname.indexOf(constraint.toString()) != -1) {
                    mFilterSchoolNames.add(schoolname);
                }
            }
            // The list is hidden when nothing matches, or when the text equals the starting value
            // mText, such as an unchanged prefilled school.
            if (mFilterSchoolNames.isEmpty() || constraint.equals(mText)) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
            mSchoolAdapter.notifyDataSetChanged();
        }
    }

}
