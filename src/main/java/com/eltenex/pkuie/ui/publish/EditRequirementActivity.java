/*
 * Fills the inherited publish form with an existing requirement's title, category, tags, unit,
 * price, description, voice clip and group-only flag, so the user edits rather than creates it.
 * When an UPDATE_REQUIREMENT call reports success, the edited requirement is returned to the
 * caller and the screen closes.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;

import java.util.ArrayList;

public class EditRequirementActivity extends BasePublishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText(R.string.edit_requirement_title);
		setViewData();
	}
	
	private void setViewData(){
		mTitleEditText.setText(mRequirement.name);
		// Puts the cursor after the pre-filled title.
		mTitleEditText.setSelection(mRequirement.name.length());
		mCategory = getCategoryByID(mRequirement.categoryID);
		mCategoryTextView.setText(mCategory!=null ? mCategory.name : "");
		mSelectTagList = (ArrayList) LocalUtils.getTagsByPKUIE(this, mRequirement.tagList); 
		if(mSelectTagList!=null && !mSelectTagList.isEmpty()){
			mSelectTags = getSelectTags();
			mTagTextView.setText(mSelectTags);
		}
		String price = new StringBuilder().append(mRequirement.price).toString();
		if(!StringUtils.isEmpty(mRequirement.unit))
			mUnitEditText.setText(mRequirement.unit);
		// Drop a trailing ".0" so whole prices show without decimals
		mPriceEditText.setText(price.endsWith(".0") ? price.substring(0, price.length()-2) : price);
		if(!StringUtils.isEmpty(mRequirement.description)){
			// Both branches show the same text; only a detected link keeps a copy in
			// mDescriptionWithLink, otherwise that copy is cleared.
			if(LocalUtils.hasLink(mRequirement.description)){
				mDescriptionWithLink = mRequirement.description;
				mDescription = mRequirement.description;
			}else{
				mDescriptionWithLink = null;
				mDescription = mRequirement.description;
			}
			mDescriptionTextView.setText(mDescription);
			mDescriptionHintTextView.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(mRequirement.voiceUrl) && mRequirement.voiceLength>0){
			mVoiceLength = mRequirement.voiceLength;
			// Takes the third "/" segment, so "a/b/c" gives "c"; the URL needs at least two
			// slashes.
			mVoiceName = mRequirement.voiceUrl.split("/")[2];
			mVoiceUrl = mRequirement.voiceUrl;
			showVoicePlayView();
		}
		// The group-only box is restored only when the session flag is false; any nonzero
		// onlyGroup checks it.
		if(!session.isResponseFlag){
			mExtraClassMateChectBox.setChecked(mRequirement.onlyGroup!=0);
		}
	}

	@Override
	protected boolean isOperateService() {
		return false;
	}

	@Override
	protected int getOperateType() {
		return 2;
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		super.onHttpSuccess(url, result);
		switch (url) {
		case UPDATE_REQUIREMENT:
			if((Boolean)result){
				UIUtils.showToast(R.string.edit_success);
				Intent data = new Intent();
				// Only the name and price are copied back from the form; Double.valueOf throws on
				// non-numeric price text.
				mRequirement.name = mTitleEditText.getText().toString();
				mRequirement.price = Double.valueOf(mPriceEditText.getText().toString());
				data.putExtra("extra.requirement", mRequirement);
				setResult(RESULT_OK, data);
				finishWithAnimation();
			}
			break;

		default:
			break;
		}
	}

}
