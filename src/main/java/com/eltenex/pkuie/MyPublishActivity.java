/*
 * Shows a menu of the kinds of content the user has published and opens the matching list screen
 * on tap, after storing a code for that kind in the shared Session's getType field. The funding
 * entry and its divider appear only for company users. The title's back button clears the
 * session's isMyPublishFlag before finishing.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.Session;

public class MyPublishActivity extends BaseTaskActivity implements View.OnClickListener,Constants {
	private View viewLine;
	private Session session = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.my_publish_title, 0, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSession().isMyPublishFlag = false;
				finishWithAnimation();
			}
		}, null, null);
		addContentView(R.layout.activity_my_publish);
		session = getSession();
		initView();
	}

	private void initView() {
		viewLine = findViewById(R.id.funing_line);
		findViewById(R.id.publish_activity).setOnClickListener(this);
		findViewById(R.id.publish_answer).setOnClickListener(this);
		findViewById(R.id.publish_question).setOnClickListener(this);
		findViewById(R.id.publish_service).setOnClickListener(this);
		findViewById(R.id.publish_course).setOnClickListener(this);
		findViewById(R.id.publish_requirement).setOnClickListener(this);
		// Non-company users get no click listener on the funding entry, which is hidden together
		// with its divider.
		if (getSession().mUser.isCompany()) {
			viewLine.setVisibility(View.VISIBLE);
			findViewById(R.id.publish_funing).setVisibility(View.VISIBLE);
			findViewById(R.id.publish_funing).setOnClickListener(this);
		}else{
			findViewById(R.id.publish_funing).setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch writes its code before startActivity, so the code is already in the Session
		// when the next screen starts. The answer entry only stores 0 and shows a wait toast.
		switch (v.getId()) {
		case R.id.publish_activity:
			session.getType = 4;
			startActivity(new Intent(this,PublishedActivityActivity.class));
			break;
		case R.id.publish_answer:
			session.getType = 0;
			UIUtils.showToast(R.string.please_wait);
			break;
		case R.id.publish_question:
			session.getType = 5;
			startActivity(new Intent(this,MyPublishQuestionActivity.class));
			break;
		case R.id.publish_service:
			session.getType = 1;
			startActivity(new Intent(this,PublishedServiceActivity.class));
			break;
		case R.id.publish_course:
			session.getType = 3;
			startActivity(new Intent(this,PublishedCourseActivity.class));
			break;
		case R.id.publish_requirement:
			session.getType = 2;
			startActivity(new Intent(this,RequirementListActivity.class));
			break;
		case R.id.publish_funing:
			session.getType = 8;
			startActivity(new Intent(this,PublishedFuningActivity.class));
			break;
		default:
			break;
		}
	}
}
