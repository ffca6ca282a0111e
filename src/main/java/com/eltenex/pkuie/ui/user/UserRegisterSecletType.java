/*
 * Lets a new user pick an account type before registering. Each of the three layouts stores a type
 * code in the session field getSelectUserType (person 1, company 2, teacher 3), then opens
 * RegisterActivity for a result. onActivityResult relays the outcome: RESULT_OK closes this screen
 * with RESULT_OK, and result code 21845 passes the returned mobile number back to the caller.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.service.Constants;

public class UserRegisterSecletType extends BaseActivity implements Constants {

	private LinearLayout mSelectPersonLayout, mSelectCompanyLayout,
			mSelectTeacherLayout;
	/**
	 * Request code shared by all three choices; onActivityResult ignores results under any other
	 * code.
	 */
	private static final int REQUESTCODE_REGISTER = 0X100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.register);
		addContentView(R.layout.activity_user_register_select);
		initView();
		initOnClick();
	}

	private void initView() {
		mSelectPersonLayout = (LinearLayout) findViewById(R.id.register_type_person);
		mSelectTeacherLayout = (LinearLayout) findViewById(R.id.register_type_teacher);
		mSelectCompanyLayout = (LinearLayout) findViewById(R.id.register_type_company);
	}

	private void initOnClick() {
		mSelectPersonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so the chosen type is kept only in this session
				// field, which must be set before the activity starts.
				getSession().getSelectUserType = 1;
				Intent intent = new Intent(UserRegisterSecletType.this,
						RegisterActivity.class);
				startActivityForResult(intent, REQUESTCODE_REGISTER);
			}
		});
		mSelectTeacherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSession().getSelectUserType = 3;
				Intent intent = new Intent(UserRegisterSecletType.this,
						RegisterActivity.class);
				startActivityForResult(intent, REQUESTCODE_REGISTER);
			}
		});
		mSelectCompanyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSession().getSelectUserType = 2;
				Intent intent = new Intent(UserRegisterSecletType.this,
						RegisterActivity.class);
				startActivityForResult(intent, REQUESTCODE_REGISTER);
			}
		});
	}

	/**
	 * Any other result code, such as a cancel, leaves this screen open so the user can pick again.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		switch (requestCode) {
		case REQUESTCODE_REGISTER:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == 21845) {
				Intent intent = getIntent();
				intent.putExtra("extra.mobile",
						data.getStringExtra("extra.mobile"));
				setResult(21845, intent);
				finish();
			}
			break;
		default:
			break;
		}
	};
}
