/*
 * Lets the user edit a description of at most MAX_LENGTH characters and returns it to the caller
 * as a result. onCreate reads the edit type and starting text from the intent and binds the views.
 * setData then picks a hint and the initial OK state by edit type and loads the text. A text
 * watcher snapshots the text before each change and reverts any edit that brings in a character
 * outside the allowed set. After each change it refreshes the remaining-count label, the OK button
 * and the clear button, and complete validates the trimmed text and sends it back.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltenex.lib.listener.AfterTextChangedListener;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseInsertLinkActivity;
import com.eltenex.service.Session;

public class EditPublishDescriptionActivity extends BaseInsertLinkActivity implements View.OnClickListener {
    private final static int MAX_LENGTH = 10000;

    private EditText mEditText;
    private TextView mRemainWordTextView;
    private ImageButton mClearButton;
    private View insertSiteButton;
    /**
     * Edit type from the intent extra, 0 when absent; it selects the hint in setData and whether
     * complete enforces the minimum length.
     */
    private int mEditType = 0;
    /**
     * Starting text from the intent; may be null, in which case the field starts empty.
     */
    private String mText = null;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextButtonTitleViewWithBack(R.string.publish_common_description_title, R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        complete();
                    }
                });
        // OK starts disabled; setData may enable it for some edit types, and the text watcher
        // recomputes it on every change.
        setTitleRightTextButtonEnabled(false);
        addContentView(R.layout.activity_edit_publish_description);
        session = getSession();
        getExtras();
        initView();
        setData();
    }

    @Override
    protected EditText getEditText() {
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear:
            mEditText.setText("");
            // Clearing also drops the links recorded in the session along with the text.
            getSession().mLinkSparseArray = null;
            break;
        case R.id.insert_site:
            startInsertLinkActivity(mEditText);
            break;
        default:
            break;
        }
    }

    private AfterTextChangedListener mAfterTextChangedListener = new AfterTextChangedListener() {
        // Text as it was before the current change; onTextChanged restores it when the change is
        // rejected.
        String str = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Revert to the previous text when an unsupported character was entered
            if (containsEmoji(s.toString())) {
                mEditText.setText(str);
                // Restoring with setText does not keep the cursor where the user was typing, so it
                // is placed at the end of the restored text.
                mEditText.setSelection(mEditText.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            str = s.toString();
        }

        @Override
        public void afterTextChanged(String text) {
            // OK is enabled only when the text has something besides whitespace; a field of spaces
            // counts as empty.
            boolean enabled = text == null || StringUtils.isEmpty(text.toString().trim()) ? false : true;
            int textLength = text.length();
            updateRemainWordText(textLength);
            setTitleRightTextButtonEnabled(enabled);
            // GONE rather than INVISIBLE, so the clear button takes no space while the field is
            // empty.
            mClearButton.setVisibility(textLength <= 0 ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Returns the trimmed text under extra.show.text. For any edit type other than 0 and 15, a
     * non-empty text shorter than 10 characters is refused with a toast and the screen stays open.
     * For example, type 9 with "hello" (5 characters) is refused, while an empty text is returned
     * as is.
     */
    protected void complete() {
        final String text = mEditText.getText().toString().trim();
        if (mEditType != 0
                && mEditType != 15
                && !StringUtils.isEmpty(text)
                && text.length() < 10) {
            UIUtils.showToast(R.string.edit_publish_description_too_short);
        } else {
            final Intent intent = new Intent();
            intent.putExtra("extra.show.text", text);
            // mHasLink and getRealText are inherited from the link-insert base class; the resolved
            // text is added only when mHasLink is set.
            if (mHasLink) {
                intent.putExtra("extra.real.text", getRealText(text));
            }
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        }
    }

    private void setData() {
        updateRemainWordText(0);
        // The length filter stops typing or pasting past MAX_LENGTH.
        mEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(MAX_LENGTH),
        });

        // Sets the hint and the starting OK state per edit type; types not listed, including 0,
        // get no hint. For type 10 with a publish type other than 1 and isResponseFlag set,
        // nothing changes and OK stays disabled from onCreate.
        switch (mEditType) {
        case 9:
            mEditText.setHint(R.string.publish_activity_description_template);
            setTitleRightTextButtonEnabled(false);
            break;
        case 12:
            if (session.getPublishType == 2) {
                mEditText.setHint(R.string.publish_requirment_description_template);
                setTitleRightTextButtonEnabled(false);
            } else {
                mEditText.setHint(R.string.publish_souring_description_template);
                setTitleRightTextButtonEnabled(false);
            }
            break;
        case 10:
            if (session.getPublishType == 1) {
                mEditText.setHint(R.string.publish_service_description_template);
                setTitleRightTextButtonEnabled(true);
            } else {
                if (!getSession().isResponseFlag) {
                    mEditText.setHint(R.string.publish_funing_description_template);
                    setTitleRightTextButtonEnabled(true);
                }
            }
            break;
        case 11:
            mEditText.setHint(R.string.publish_description);
            setTitleRightTextButtonEnabled(true);
            break;
        case 15:
            mEditText.setHint(R.string.publish_question_description_template);
            setTitleRightTextButtonEnabled(false);
            break;
        }

        // Longer starting text is cut to MAX_LENGTH before display so the selection index stays
        // within the field. Setting it fires the text watcher, which recomputes the OK state and
        // can override the per-type value set above.
        if (!StringUtils.isEmpty(mText)) {
            if (mText.length() > MAX_LENGTH) {
                mText = mText.substring(0, MAX_LENGTH);
            }
            mEditText.setText(mText);
            mEditText.setSelection(mText.length());
        }
        showSoftInput(mEditText);
    }

    /**
     * Shows MAX_LENGTH minus currLength through the edit_remain_word string. The span starts at
     * index 2, taken as where the number begins, and covers as many characters as the number has
     * digits. For example, 9990 typed characters leave 10, giving a span over indices 2 to 4.
     */
    private void updateRemainWordText(int currLength) {
        mRemainWordTextView.setVisibility(View.VISIBLE);
        final int remainLength = MAX_LENGTH - currLength;
        final String text = getString(R.string.edit_remain_word, remainLength);
        final SpannableString span = new SpannableString(text);
        final int start = 2;
        final int end = start + String.valueOf(remainLength).length();
        span.setSpan(new RelativeSizeSpan(1.0f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRemainWordTextView.setText(span);
    }

    private void initView() {
        mRemainWordTextView = (TextView) findViewById(R.id.remain_word);
        mEditText = (EditText) findViewById(R.id.edittext);
        mClearButton = (ImageButton) findViewById(R.id.clear);
        insertSiteButton = findViewById(R.id.insert_site);
        insertSiteButton.setVisibility(getSession().mInsertSiteVisibility);
        // The watcher is attached here, before setData loads the starting text, so that load also
        // updates the counter and buttons.
        mEditText.addTextChangedListener(mAfterTextChangedListener);
        insertSiteButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
    }

    private void getExtras() {
        final Intent intent = getIntent();
        mEditType = intent.getIntExtra("extra.edit", 0);
        mText = intent.getStringExtra("extra.text");
    }

    /**
     * Returns true, after showing a toast, as soon as one character fails isEmojiCharacter; a
     * string made only of allowed characters returns false with no toast.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                UIUtils.showNormalToast("暂不支持表情符号");
                return true;
            }
        }
        return false;
    }

    // Returns true for characters that are allowed in the text
    private static boolean isEmojiCharacter(char codePoint) {
        // A char is one UTF-16 unit, so characters beyond the basic plane arrive as surrogate
        // halves in 0xD800 to 0xDFFF. Those fall outside the allowed ranges and are refused, and
        // most emoji are such characters.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
