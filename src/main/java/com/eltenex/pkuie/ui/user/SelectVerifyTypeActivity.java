/*
 * Offers three verification paths (ordinary user, teacher and company) and routes each tap by the
 * verification state of the session's user. A state that blocks the request shows a notice dialog
 * and returns without navigating; otherwise the matching verification screen starts. The user cell
 * is hidden up front for an ordinary user whose identity is already verified.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.service.utils.DialogUtils;

/** 选择认证类型 */
public class SelectVerifyTypeActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mVerifyCellUser, mVerifyCellTeacher, mVerifyCellCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.verify_select_type_title);
		addContentView(R.layout.activity_verify_select_type);
		initView();
	}

	private void initView() {
		mVerifyCellUser = (RelativeLayout) findViewById(R.id.verify_cell_user);
		mVerifyCellTeacher = (RelativeLayout) findViewById(R.id.verify_cell_teacher);
		mVerifyCellCompany = (RelativeLayout) findViewById(R.id.verify_cell_company);

		// 普通用户且身份认证成功，隐藏“认证成为普通用户”
		if (getSession().mUser.isUser() && getSession().mUser.isIdentityVerifySuccess()) {
			mVerifyCellUser.setVisibility(View.GONE);
		}

		mVerifyCellUser.setOnClickListener(this);
		mVerifyCellTeacher.setOnClickListener(this);
		mVerifyCellCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null until a branch picks a target screen; each branch that shows a notice returns
		// before startActivity.
		Intent i = null;
		switch (v.getId()) {
		case R.id.verify_cell_user:
			// An identity that is already verified or awaiting review gets a notice instead of a
			// second submission.
			if (getSession().mUser.isIdentityVerifySuccess()) {
				// Both listener callbacks are empty, so the dialog only informs and triggers
				// nothing further.
				DialogUtils.showNoticeDialogNew(this,
						R.string.service_operate_use_title,
						getString(R.string.identity_verify_success_notice_person),
						0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			} else if (getSession().mUser.isIdentityVerifyWaiting()) {
				DialogUtils.showNoticeDialogNew(this,
						R.string.service_operate_use_title,
						getString(R.string.identity_verify_wait_notice),
						0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			} else {
				i = new Intent(this, VerifyUserActivity.class);
			}
			break;
		// Checks run in order: teacher result, teacher review, identity review, and then the
		// identity state decides which screen opens.
		case R.id.verify_cell_teacher:
			if (getSession().mUser.isTeacherValidatedSuccess()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
						getString(R.string.identity_verify_success_notice_teacher), 0, 0,
						R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			} else if (getSession().mUser.isTeacherValidatedWaiting()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
						getString(R.string.teacher_verify_wait_notice), 0, 0, R.string.ok,
						new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			}else if (getSession().mUser.isIdentityVerifyWaiting()) {
				// 身份认证审核中，不可以提交老师认证
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
						getString(R.string.identity_teacher_verify_wait_notice), 0, 0, R.string.ok,
						new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			} else if (getSession().mUser.isIdentityVerifyNot() || getSession().mUser.isIdentityVerifyFailed()) {
				// An unverified or failed identity opens the user verification screen, flagged
				// with extra.teacher.certificate as the teacher route.
				i = new Intent(this, VerifyUserActivity.class);
				i.putExtra("extra.teacher.certificate", true);
			}
			// A verified identity goes straight to the teacher form, replacing any intent set
			// above.
			if (getSession().mUser.isIdentityVerifySuccess()) {
				i = new Intent(this, VerifyTeacherActivity.class);
			}
			break;
		case R.id.verify_cell_company:
			// Only an identity still under review blocks company verification; any other state
			// opens the company form.
			if (getSession().mUser.isIdentityVerifyWaiting()) {
				DialogUtils.showNoticeDialogNew(this,
						R.string.service_operate_use_title,
						getString(R.string.company_verify_wait_notice),
						0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {}
							@Override
							public void onCancelClick() {}
				});
				return;
			}
			i = new Intent(this, VerifyCompanyActivity.class);
			break;
		}
		startActivity(i);
	}
}
