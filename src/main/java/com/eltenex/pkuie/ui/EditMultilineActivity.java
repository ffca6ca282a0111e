/*
 * Multi-line text editor whose mode is the inherited mEditType. setData sets the title, length
 * cap, input filter and prefilled text for types 2, 3, 4, 10 and 12. complete trims the text and
 * checks it by type, then returns it as "extra.text" with RESULT_OK. When a check fails, complete
 * shows a toast and the screen stays open. onTextLengthChanged shows the clear button only while
 * there is text, and the clear button empties the field.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseEditActivity;
import com.eltenex.service.bean.User;

public class EditMultilineActivity extends BaseEditActivity implements View.OnClickListener {

    private static final int USER_DESCRIPTION_MAX_LENGTH = 70;
    private static final int USER_DESCRIPTION_LINES = 6;
    private EditText mEditText;
    private ImageButton mClearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addEditContentView(R.layout.activity_edit_multi_line);
        initView();
        setData();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edittext);
        mClearButton = (ImageButton) findViewById(R.id.clear);
        mEditText.addTextChangedListener(new TextChangedListener(mEditText));
        mClearButton.setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    private void setEditTextLines(int lines) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mEditText.setLines(lines);
    }

    private void setData() {
        User userInfo = getSession().mUser;
        // Types with no case here, such as 13, keep the base class's title and mMaxLength and get
        // no filter.
        switch (mEditType) {
            case 2: // description
                // mMaxLength is set before the LengthFilter is built and before the later
                // truncation of mText, so all three use 3000.
                mMaxLength = 3000;
                setTitleMiddleText(userInfo.isCompany() ? R.string.edit_description_company_title : R.string.edit_description_person_title);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxLength)
                });
                if (userInfo.isCompany()) {
                    if (userInfo.isGroup()) {
                        mEditText.setText(R.string.edit_description_project_hint);
                    } else {
                        mEditText.setText(R.string.edit_description_company_hint);
                    }
                } else {
                    mEditText.setText(R.string.edit_description_person_hint);
                }
                // The cursor goes to index 5 of the template text. setSelection throws
                // IndexOutOfBoundsException if the chosen template is shorter than 5 characters.
                mEditText.setSelection(5);
                break;
            case 3: // tag
                setTitleMiddleText(R.string.tag);
                mEditText.setHint(R.string.tag_hint);
                break;
            case 4: // requirement
                setTitleMiddleText(R.string.edit_user_requirement_title);
                mEditText.setHint(R.string.requirement_hint);
                break;
            case 10: // service description
                mShowRemainWord = true;
                mMaxLength = 1000;
                // The counter starts at 0 even though the template set below already has text.
                updateRemainWordText(0);
                setTitleMiddleText(R.string.publish_common_description_title);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxLength)
                });
                mEditText.setText(R.string.publish_service_description_template);
                mEditText.setSelection(2);
                // The right title button is enabled up front, before the user types anything.
                mIgnoreTextRightButtonEnable = true;
                setTitleRightTextButtonEnabled(true);
                break;
            case 12: // common description
                mShowRemainWord = true;
                mMaxLength = 1000;
                updateRemainWordText(0);
                setTitleMiddleText(R.string.publish_common_description_title);
                mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxLength)
                });
                mEditText.setHint(R.string.publish_common_description_hint);
                mIgnoreTextRightButtonEnable = true;
                setTitleRightTextButtonEnabled(true);
                break;
        }
        // Existing text replaces any template set above and is cut to the current cap first, so it
        // always fits the filter. For example, a 1200-character text in type 10 keeps its first
        // 1000 characters, and the cursor goes to the end.
        if (!StringUtils.isEmpty(mText)) {
            if (mText.length() > mMaxLength) {
                mText = mText.substring(0, mMaxLength);
            }
            mEditText.setText(mText);
            mEditText.setSelection(mText.length());
        }
        showSoftInput(mEditText);
    }

    /**
     * A tag list passes if it is non-empty and holds only digits, ASCII letters, CJK ideographs
     * U+4E00 to U+9FA5, spaces and the two comma resources. The per-tag length and repeat checks
     * below run only when a comma is present, so a single tag with no comma is not length-checked.
     */
    private boolean checkUserTag(String text) {
        boolean result;
        if (StringUtils.isEmpty(text)) {
            UIUtils.showToast(R.string.tag_can_not_empty);
            result = false;
        } else {
            String regex;
            String comma_zh = getString(R.string.comma_zh);
            String comma_en = getString(R.string.comma_en);
            String matchTemp = text;
            // The comma strings go to replaceAll as regular expressions, which works as long as
            // they hold no regex metacharacters.
            matchTemp = matchTemp.replaceAll(comma_zh, "");
            matchTemp = matchTemp.replaceAll(comma_en, "");
            matchTemp = matchTemp.replaceAll(" ", "");
            regex = "[0-9a-zA-Z\u4e00-\u9fa5]*";
            if (!matchTemp.matches(regex)) {
                UIUtils.showToast(R.string.tag_has_illegal_char);
                result = false;
                return result;
            }
            if (text.contains(comma_zh) || text.contains(comma_en)) {
                String[] array;
                String temp = text;
                temp = temp.replaceAll(comma_zh, " ");
                temp = temp.replaceAll(comma_en, " ");
                // Both kinds of comma become spaces, so a space also separates tags here.
                array = temp.split(" ");
                for (int i = 0; i < array.length; i++) {
                    int length = array[i].length();
                    int count = 0;
                    for (int m = 0; m < length; m++) {
                        if (CommonUtils.isChinese(array[i].charAt(m) + "")) {
                            ++count;
                        }
                    }
                    // Each Chinese character weighs 1 and each other character weighs a half, with
                    // the halves rounded up. For example, "ab" plus two Chinese characters gives 2
                    // + ceil(2/2) = 3, which passes. Seven Latin letters plus two Chinese
                    // characters gives 2 + ceil(7/2) = 6, which fails.
                    if (count + Math.ceil((length - count) / (double) 2) > 5) {
                        UIUtils.showToast(R.string.tag_length_can_not_greater_than_five);
                        return false;
                    }
                    // Pairwise scan against later entries only; the comparison is exact and
                    // case-sensitive.
                    for (int j = i + 1; j < array.length; j++) {
                        if (array[i].equals(array[j])) {
                            UIUtils.showToast(R.string.tag_can_not_repeat);
                            return false;
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    private boolean checkPublishTag(String text) {
        boolean result;
        // Up to 7 characters pass; 8 or more are rejected.
        if (text.length() > 7) {
            UIUtils.showToast(R.string.edit_publish_tag_too_long);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private boolean checkPublishDescription(String text) {
        boolean result;
        // An empty description passes; 1 to 9 characters are rejected. For example, "short" (5) is
        // rejected.
        if (!StringUtils.isEmpty(text) && text.length() < 10) {
            UIUtils.showToast(R.string.edit_publish_description_too_short);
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
    protected void onTextLengthChanged(String text, int length) {
        mClearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void complete() {
        Intent intent;
        // Validation runs on the trimmed text, so surrounding spaces never count toward a length
        // rule.
        String text = mEditText.getText().toString().trim();
        switch (mEditType) {
            case 2: // description
                if (StringUtils.isEmpty(text)) {
                    UIUtils.showToast(getSession().mUser.isCompany() ? R.string.description_can_not_empty_company : R.string.description_can_not_empty);
                    return;
                }
                break;
            case 3: // tag
                if (!checkUserTag(text)) {
                    return;
                }
                break;
            case 4: // requirement
                if (StringUtils.isEmpty(text)) {
                    UIUtils.showToast(R.string.requirement_can_not_empty);
                    return;
                }
                break;
            case 10: // service description
            // Types 10 and 12 share the same minimum-length rule.
            case 12: // common description
                if (!checkPublishDescription(text)) {
                    return;
                }
                break;
            // Type 13 is validated here even though setData gives it no setup.
            case 13: // publish tag
                if (!checkPublishTag(text)) {
                    return;
                }
                break;
        }
        intent = new Intent();
        intent.putExtra("extra.text", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
