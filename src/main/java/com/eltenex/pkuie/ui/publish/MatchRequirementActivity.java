/*
 * Reuses the service publish form to answer a requirement passed in the intent. After the parent
 * builds the form, it fills title, category, tags, price and description from the requirement. A
 * loan flag swaps the title, the submit text and the success dialog strings. The parent gets the
 * requirement id from getRequirementId, and after publishing this screen opens the published
 * service list and closes.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.utils.LocalUtils;

public class MatchRequirementActivity extends PublishServiceActivity {
    private Requirement mRequirement = null;
    private boolean mLoan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the parent's form views exist before they are filled below.
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        mRequirement = (Requirement) intent.getSerializableExtra("extra.requirement");
        mLoan = intent.getBooleanExtra("extra.loan", false);

        if (mLoan) {
            setTitleMiddleText(R.string.pkuie_loan_match_title);
            mSubmitButton.setText(R.string.pkuie_loan_match_button);
        }
        setViewData();
    }

    private void setViewData() {
        mTitleEditText.setText(mRequirement.name);
        mTitleEditText.setSelection(mRequirement.name.length());

        // The category text is left empty when no category matches the id.
        mCategory = getCategoryByID(mRequirement.categoryID);
        mCategoryTextView.setText(mCategory != null ? mCategory.name : "");

        // The tag list is filled before getSelectTags is called, and that call's result is shown
        // as the tag text.
        mSelectTagList = LocalUtils.parseTagList2StringList(mRequirement.userInfo.tagList);
        mSelectTags = getSelectTags();
        mTagTextView.setText(mSelectTags);

        // Drops a trailing ".0" so whole prices show without decimals: 12.0 shows as "12", while
        // 12.5 stays "12.5".
        String priceString = String.valueOf(mRequirement.price);
        mPriceEditText.setText(priceString.endsWith(".0") ? priceString.substring(0, priceString.length() - 2)
                : priceString);

        mDescription = mRequirement.description;
        mDescriptionTextView.setText(mDescription);
        // The hint is hidden only when there is a description; otherwise it stays as the parent
        // left it.
        if (!TextUtils.isEmpty(mDescription)) {
            mDescriptionHintTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showPublishServiceSuccessDialog() {
        showPublishSuccessDialog(
                mLoan ? R.string.match_requirement_success_content_loan : R.string.match_requirement_success_content,
                -1, -1,
                mLoan ? R.string.match_requirement_success_btn_loan : R.string.match_requirement_success_btn, false);
    }

    @Override
    protected void startPublishedList() {
        startActivity(new Intent(this, PublishedServiceActivity.class));
        finish();
    }
    
    @Override
    protected long getRequirementId() {
        return mRequirement.id;
    }
}
