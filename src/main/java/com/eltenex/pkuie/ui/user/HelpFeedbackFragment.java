/*
 * Collects free-text feedback and an optional contact from two input fields, validates them when
 * the submit button is tapped, and sends them through the base fragment's HTTP request helper. The
 * base class later calls the success callback with the request's URL, and only a true result for
 * the feedback request confirms success and closes the screen.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskFragment;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class HelpFeedbackFragment extends BaseTaskFragment implements View.OnClickListener {

    private EditText mContentEditText;

    private EditText mContactEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The field lookups below search the returned view, so this call must attach the feedback
        // layout to it first.
        addContentView(inflater, R.layout.activity_feedback);
        mContentEditText = (EditText) view.findViewById(R.id.help_content);
        mContactEditText = (EditText) view.findViewById(R.id.help_contact);
        view.findViewById(R.id.submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String content = mContentEditText.getText().toString().trim();
                String contact = mContactEditText.getText().toString().trim();
                // Content is required, while the contact may be empty; a non-empty contact must be
                // a mobile number, an email, or a value isNumber accepts that is longer than four
                // characters, so "12345" passes and "1234" shows the contact error.
                if (StringUtils.isEmpty(content)) {
                    UIUtils.showToast(R.string.feedback_content_can_not_empty);
                } else if (StringUtils.isEmpty(contact) || CommonUtils.isMobileNumber(contact)
                               || (CommonUtils.isNumber(contact.trim()) && contact.trim().length() > 4)
                               || CommonUtils.isEmail(contact)) {
                    httpRequest(RequestFactory.feedback(content, contact), R.string.request_submiting);
                } else {
                    UIUtils.showToast(R.string.feedback_contact_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case FEEDBACK:
                // A false result shows no message and leaves the screen open so the user can
                // retry.
                if ((Boolean) data) {
                    UIUtils.showToast(R.string.feedback_success);
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }
}
