/*
 * Shows one of several status notices, chosen by the integer extra "extra.from": withdrawal,
 * identity or qualification review pending or failed, bank card binding, and payment and recharge
 * results. Each case sets the title, a normal or error status image and the first notice text.
 * Some cases also show a button that either closes the screen or moves on to a verification
 * screen. Values outside 1 to 10 fall to the default branch, which leaves the layout as inflated
 * with no title added.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.user.VerifyCompanyActivity;
import com.eltenex.pkuie.ui.user.VerifyQualificationActivity;
import com.eltenex.pkuie.ui.user.VerifyUserActivity;

public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_notice);
		ImageView image = (ImageView) findViewById(R.id.image);
		TextView notice1 = (TextView) findViewById(R.id.notice_1);
		TextView notice2 = (TextView) findViewById(R.id.notice_2);
		Button btn = (Button) findViewById(R.id.start);
		Intent intent = getIntent();
		// A missing extra reads as 0 and lands in the default branch.
		int from = intent.getIntExtra("extra.from", 0);
		switch (from) {
		case 1: {// 体现提示
			addTitleViewWithBack(R.string.withdraw_notice_title);
			image.setBackgroundResource(R.drawable.notice_status_normal);
			notice1.setText(R.string.withdraw_notice_1);
			// This is the only case that fills the second notice line.
			notice2.setText(R.string.withdraw_notice_2);
			break;
		}
		case 2: {// 个人认证正在审核
			// Only this case adds a title without a back control; the button below is what closes
			// the screen.
			addTitleView(R.string.verify_user_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.verify_identity_user_ing_notice);
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.click_to_back);
			// Before closing, the click sets the session user's identityVerify to 2, so the
			// in-memory user matches the pending review.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 因为是待审核
					getSession().mUser.identityVerify = 2;
					finish();
				}
			});
			break;
		}
		case 3: {// 资质认证正在审核
			addTitleViewWithBack(R.string.verify_qualification_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.verify_qualification_ing_notice);
			break;
		}
		case 4: {// 个人认证审核失败
			addTitleViewWithBack(R.string.verify_user_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.verify_identity_fail_notice);
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.verify_user_title);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// userType 2 leads to the company verification screen and any other value to
					// the personal one; this notice then finishes, so going back skips it.
					if (getSession().mUser.userType == 2) {
						intent.setClass(NoticeActivity.this,
								VerifyCompanyActivity.class);
					} else {
						intent.setClass(NoticeActivity.this,
								VerifyUserActivity.class);
					}
					startActivity(intent);
					finish();
				}
			});
			break;
		}
		case 5: {// 资质认证审核失败
			addTitleViewWithBack(R.string.verify_qualification_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.verify_qualification_fail_notice);
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.verify_qualification_title);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retrying qualification opens the same screen whatever the user type, and
					// closes this notice.
					Intent intent = new Intent(NoticeActivity.this,
							VerifyQualificationActivity.class);
					startActivity(intent);
					finish();
				}
			});
			break;
		}
		case 6: {// 银行卡绑定结果
			addTitleViewWithBack(R.string.notice_bank_card_verify_title);
			image.setBackgroundResource(R.drawable.notice_status_normal);
			notice1.setText(R.string.notice_bank_card_verify_label);
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.click_to_back);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
		case 7: {// 成功支付
			// Cases 7 to 10 show a result with no button; the title's back control is the way out.
			addTitleViewWithBack(R.string.notice_pay_success_title);
			image.setBackgroundResource(R.drawable.notice_status_normal);
			notice1.setText(R.string.notice_pay_success_content);
			break;
		}
		case 8: {// 支付失败
			addTitleViewWithBack(R.string.notice_pay_fail_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.notice_pay_fail_content);
			break;
		}
		case 9: {// 充值成功
			addTitleViewWithBack(R.string.notice_recharge_success_title);
			image.setBackgroundResource(R.drawable.notice_status_normal);
			notice1.setText(R.string.notice_recharge_success_content);
			break;
		}
		case 10: {// 充值失败
			addTitleViewWithBack(R.string.notice_recharge_fail_title);
			image.setBackgroundResource(R.drawable.notice_status_error);
			notice1.setText(R.string.notice_recharge_fail_content);
			break;
		}
		default:
			break;
		}
	}
}
