/*
 * Routes the session user to the next verification step, based on the status codes and status
 * checks on the session User. Bank card verification runs after a mobile bind:
 * bankCardVerifyWithBindMobile asks the base class for the bind, and onBindMobileSuccess continues
 * into bankCardVerify. identityVerify walks user, teacher and company checks in turn, then a
 * fallback. Each branch either opens a verification screen or shows a notice dialog whose buttons
 * do nothing. The deprecated dialog leads into startIdentityVerify, which routes on userType and
 * the identity or qualification code.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.NoticeActivity;
import com.eltenex.pkuie.ui.base.BaseLoginActivity;
import com.eltenex.service.bean.User;
import com.eltenex.service.utils.DialogUtils;

public abstract class BaseVerifyActivity extends BaseLoginActivity {
	
	@Override
	protected void onBindMobileSuccess() {
		// Reached once the mobile bind requested through startActivityWithRequestIsBindMobile
		// succeeds.
		bankCardVerify();
	}
	
	protected void bankCardVerifyWithBindMobile() {
		startActivityWithRequestIsBindMobile(4);
	}
	
	private void bankCardVerify() {
		// Codes 0 and 3 open the bank card form, 1 and 4 show the success or failed notice, 2 and
		// 5 open CommitMoneyActivity, and any other code does nothing.
		int status = getSession().mUser.bankCardVerify;
		switch (status) {
		case 0:
			startBankCardVerify(false);
			break;
		case 1:
			DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.bankcard_verify_success_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
				
				@Override
				public void onSubmitClick() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
			break;
		case 2:
			Intent intent = new Intent(this, CommitMoneyActivity.class);
			startActivity(intent);
			break;
		case 3:
			startBankCardVerify(false);
			break;
		case 4:
			DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.bankcard_verify_faild_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
				
				@Override
				public void onSubmitClick() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
			break;
		case 5:
			Intent intent2 = new Intent(this, CommitMoneyActivity.class);
			startActivity(intent2);
			break;
		}
	}
	
	protected void identityVerify() {
		if(getSession().mUser.isUser()) {
			// A user whose identity passed is routed by teacher status: failed or not started
			// opens type selection, and waiting shows the notice. Teacher success falls through to
			// the later checks.
			if(getSession().mUser.isIdentityVerifySuccess()) {
				//发布人成功
				if(getSession().mUser.isTeacherValidatedFailed() || getSession().mUser.isTeacherValidatedNot()) {
					Intent intent = new Intent(this, SelectVerifyTypeActivity.class);
					startActivity(intent);
					return;
				} else if(getSession().mUser.isTeacherValidatedWaiting()) {
					DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.teacher_verify_wait_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
						
						@Override
						public void onSubmitClick() {
						}
						
						@Override
						public void onCancelClick() {
						}
					});
					return;
				}
			}
			// These identity checks also run when identity passed but no teacher branch above
			// returned; in that case neither condition matches and control continues.
			if(getSession().mUser.isIdentityVerifyWaiting()) {
				//发布人等待
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_wait_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				});
				return;
			} else if(getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
				//发布人未认证或者失败
				Intent intent = new Intent(this, SelectVerifyTypeActivity.class);
				startActivity(intent);
				return;
			}
		}
		// Teachers are routed by teacher status alone; a failed or unstarted teacher goes to
		// VerifyTeacherCompanyActivity rather than to type selection.
		if(getSession().mUser.isTeacher()) {
			if(getSession().mUser.isTeacherValidatedSuccess()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_success_notice_teacher), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				});
				return;
			} else if(getSession().mUser.isTeacherValidatedWaiting()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.teacher_verify_wait_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				});
				return;
			} else if(getSession().mUser.isTeacherValidatedFailed() || getSession().mUser.isTeacherValidatedNot()) {
				Intent intent = new Intent(this, VerifyTeacherCompanyActivity.class);
				startActivity(intent);
				return;
			}
		}
		// Companies are routed by identity status and use the company-specific waiting and success
		// notices.
		if(getSession().mUser.isCompany()) {
			if(getSession().mUser.isIdentityVerifySuccess()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_success_notice_company), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				});
				return;
			} else if(getSession().mUser.isIdentityVerifyWaiting()) {
				DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.company_verify_wait_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				});
				return;
			} else if(getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
				Intent intent = new Intent(this, VerifyTeacherCompanyActivity.class);
				startActivity(intent);
				return;
			}
		}
		
		// Reached only when no branch above returned. For example, a user whose identity and
		// teacher checks both passed, and who is neither teacher nor company, lands on the teacher
		// success notice here. With nothing else matching, type selection opens.
		if(getSession().mUser.isIdentityVerifyWaiting()) {
			//发布人等待
			DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_wait_notice), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
				
				@Override
				public void onSubmitClick() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
		} else if(getSession().mUser.isTeacherValidatedSuccess()) {
			DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_success_notice_teacher), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
				
				@Override
				public void onSubmitClick() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
		} else if(getSession().mUser.isCompany() && getSession().mUser.isIdentityVerifySuccess()) {
			DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.identity_verify_success_notice_company), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
				
				@Override
				public void onSubmitClick() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
		} else {
			Intent intent = new Intent(this, SelectVerifyTypeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The flag does not affect the launch; this always opens the bank card form.
	 */
	private void startBankCardVerify(boolean isFromTransaction) {
		Intent intent = new Intent(this, VerifyBankCardActivity.class);
		startActivity(intent);
	}
	
	/**
	 * userType 1 is routed by identityVerify, and userType 2 by qualificationVerify. Only statuses
	 * 0, 2 and 3 set a target class, and the Intent is started only when one is set.
	 */
	private void startIdentityVerify() {
		User userInfo = getSession().mUser;
		// The Intent starts with no component, and only a matched status sets one.
		Intent intent = new Intent();
		if(userInfo.userType == 1) {
			switch (userInfo.identityVerify) {
			case 0:
				// Status 0 opens the company form or the personal form depending on isCompany.
				intent.setClass(this, userInfo.isCompany() ? VerifyCompanyActivity.class : VerifyUserActivity.class);
				break;
			case 2:
				intent.setClass(this, NoticeActivity.class);
				intent.putExtra("extra.from", 2);
				break;
			case 3:
				intent.setClass(this, NoticeActivity.class);
				intent.putExtra("extra.from", 4);
				break;
			}
		} else if(userInfo.userType == 2) {
			switch (userInfo.qualificationVerify) {
			case 0:
				intent.setClass(this, VerifyQualificationActivity.class);
				break;
			case 2:
				intent.setClass(this, NoticeActivity.class);
				intent.putExtra("extra.from", 3);
				break;
			case 3:
				intent.setClass(this, NoticeActivity.class);
				intent.putExtra("extra.from", 5);
				break;
			}
		}
		// Unmatched combinations start nothing, for example userType 1 with identityVerify 1, or
		// any userType other than 1 and 2.
		if(intent.getComponent() != null) {
			startActivity(intent);
		}
	}
	
	@Deprecated
	protected void startVerifyQualification() {
		User userInfo = getSession().mUser;
		// Same mapping as the userType 2 branch of startIdentityVerify, but without checking
		// userType; other codes do nothing.
		if(userInfo.qualificationVerify == 0) {
			Intent intent = new Intent(this, VerifyQualificationActivity.class);
			startActivity(intent);
		} else if(userInfo.qualificationVerify == 2) {
			Intent intent = new Intent(this, NoticeActivity.class);
			intent.putExtra("extra.from", 3);
			startActivity(intent);
		} else if(userInfo.qualificationVerify == 3) {
			Intent intent = new Intent(this, NoticeActivity.class);
			intent.putExtra("extra.from", 5);
			startActivity(intent);
		}
	}
	
	@Deprecated
	protected void showVerifyIdentityDialog() {
		final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_notice, null);
		Button submitButton = (Button) dialogView.findViewById(R.id.submit);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routing starts before the dialog is dismissed; the cancel button only dismisses.
				startIdentityVerify();
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is three quarters of the screen width, so a 1080 px screen gives 810 px, with
		// height wrapping the content.
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(this) * 3/4, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		// The back key can close the dialog, but a touch outside it cannot.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
