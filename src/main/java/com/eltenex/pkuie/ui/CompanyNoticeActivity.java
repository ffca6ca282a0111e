/*
 * Prompts the signed-in user to verify their identity and to fill in their profile details.
 * onCreate reads the session user, inflates the layout, finds the views and then hides any prompt
 * the user has already satisfied; it must run in that order because setView needs both the views
 * and userInfo. Each button opens its edit screen for a result with "extra.from" set to 1. A
 * successful return disables and selects the matching button, marking that step as done.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.user.UserInfoEditActivity;
import com.eltenex.pkuie.ui.user.VerifyCompanyActivity;
import com.eltenex.service.bean.User;

@Deprecated
public class CompanyNoticeActivity extends BaseTaskActivity implements View.OnClickListener {

	/**
	 * The request codes tell onActivityResult which of the two screens has returned.
	 */
	private static final int REQUESTCODE_VERIFY = 100;
	private static final int REQUESTCODE_DETAIL = 200;
	private View mVerifyView;
	private View mDetailView;
	private Button mVerifyButton;
	private Button mDetailButton;
	private User userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.company_notice_title);
        userInfo = getSession().mUser;
		addContentView(R.layout.activity_company_notice);
		initView();
		setView(); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK changes a button; a cancelled screen leaves its button active so the user
		// can try again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_VERIFY:
		        mVerifyButton.setEnabled(false);
		        mVerifyButton.setSelected(true);
				break;
			case REQUESTCODE_DETAIL:
		        mDetailButton.setEnabled(false);
		        mDetailButton.setSelected(true);
				break;
			default:
				break;
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	finish();
    	setResult(RESULT_CANCELED);
    }

	private void initView() {
		mVerifyView = findViewById(R.id.verify_layout);
		mDetailView = findViewById(R.id.detail_layout);
		mVerifyButton = (Button)findViewById(R.id.verify);
		mDetailButton = (Button)findViewById(R.id.detail);
		mVerifyButton.setOnClickListener(this);
		mDetailButton.setOnClickListener(this);
	}
	
	private void setView() {
		// The verify block hides once identity verification has succeeded. The detail block hides
		// only when both description and contactPhone are non-empty, so an empty phone keeps it
		// visible.
		if (userInfo.isIdentityVerifySuccess()) {
			mVerifyView.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(userInfo.description) && !StringUtils.isEmpty(userInfo.contactPhone)) {
			mDetailView.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void onClick(View v) {
    	Intent intent;
        switch (v.getId()) {
            case R.id.verify:
            	intent = new Intent(this, VerifyCompanyActivity.class);
            	intent.putExtra("extra.from", 1);
            	startActivityForResult(intent, REQUESTCODE_VERIFY);
                break;
            case R.id.detail:
            	intent = new Intent(this, UserInfoEditActivity.class);
            	intent.putExtra("extra.from", 1);
            	startActivityForResult(intent, REQUESTCODE_DETAIL);
                break;
            default:
                break;
        }
    }
}
