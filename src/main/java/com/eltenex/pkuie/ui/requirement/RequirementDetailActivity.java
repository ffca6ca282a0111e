/*
 * Shows one requirement fetched by id and lets the user collect it, share it, report it, or
 * respond to it (or edit it if they own it). onCreate reads the id from the intent, builds the
 * title bar and layout, and sends the fetch request. When the request succeeds, onHttpSuccess
 * stores the Requirement, enables the title buttons and fills every view. Collect and cancel
 * requests go out from handleCollect, and their replies update the shared mRequirement and the
 * selected state of the title button. On back, a cancelled collection is reported to the caller as
 * the activity result.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.Tag;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.ReportActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.publish.EditRequirementActivity;
import com.eltenex.pkuie.ui.publish.MatchRequirementActivity;
import com.eltenex.pkuie.ui.publish.ResponseRequirementActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;

import java.util.List;

public class RequirementDetailActivity extends BaseDetailActivity implements View.OnClickListener {
	
	/**
	 * Request codes that tag login round trips, so onLoginSuccess can tell which action to resume
	 * after the user signs in.
	 */
	private static final int REQUESTCODE_MATCH_REQUIREMENT = 0x6000;
	private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 0x6001;
	
	/**
	 * Avatars shown per row in the response grid; setResponseView also uses it to size each
	 * avatar.
	 */
	private static final int RESPONSE_USER_NUMBER_PRE_LINE = 6;
	
	/**
	 * Filled from the intent extra, or left 0 when the extra is missing; the fetch, share and
	 * report actions all send it.
	 */
	private long requirementID = 0;
	/**
	 * Stays null until GET_REQUIREMENT_BY_ID returns a non-null result; the title button handlers
	 * read it, which is why onCreate disables those buttons until then.
	 */
	private Requirement mRequirement = null;
	
	private TextView mTitleTextView, mCategoryTextView, mBudgetTextView, mTimeTextView, mResponseNumberTextView, mPersonLabelTextView;
	private Button mServiceNowButton;
	private View mResponseView;
	private View mReportView;
	private LinearLayout mResponseUserImageLinearLayout;
	
	/**
	 * Set true after a successful cancel and back to false after a collect; backPressed reads it
	 * to decide whether to set a result.
	 */
	private boolean mCollectCanceled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three listeners are passed in order: back, the first right button (collect) and the
		// second right button (share).
		addImageButtonTitleViewWithBack(R.string.requirement_detail_title, R.drawable.topbar_collect_icon_selector, R.drawable.topbar_share_icon_selector,
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						backPressed();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isLogin()){
							handleCollect();
						}else{
							// A guest must log in before collecting, so login is started for a
							// result tagged with the collect request code.
							Intent intent = new Intent(RequirementDetailActivity.this, LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN_FOR_COLLECT);
						}
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The share type follows the subcategory: 5 and 7 pass their own value,
						// and every other subcategory passes 2.
						if (mRequirement.subCategoryId == 5) {
							showShareWindow(5, requirementID, mRequirement.name, null, mRequirement.userInfo.name, mRequirement.price);
						}else if (mRequirement.subCategoryId == 7) {
							showShareWindow(7, requirementID, mRequirement.name, null, mRequirement.userInfo.name, mRequirement.price);
						}else {
							showShareWindow(2, requirementID, mRequirement.name, null, mRequirement.userInfo.name, mRequirement.price);
						}
					}
				});
		// Both right buttons stay disabled until the requirement loads, because their handlers
		// dereference mRequirement.
		setTitleRightFirstButtonEnabled(false);
		setTitleRightSecondButtonEnabled(false);
		// Order matters: the id must be read before request() sends it, and the layout must be
		// bound before the reply arrives and setView fills it.
		getExtras();
		addContentView(R.layout.activity_requirement_detail);
		initView();
		request();
	}
	
	/**
	 * Only subcategories 5 and 7 swap the title and labels; any other subcategory keeps the
	 * defaults. onHttpSuccess calls this after setView.
	 */
	private void setRequirementTitleAndLabel() {
		if (mRequirement.subCategoryId == 5) {
			setTitleMiddleText(R.string.requirement_detail_title_question_answer);
			mDescriptionLabelTextView.setText(R.string.requirement_description_question_answer);
			mPersonLabelTextView.setText(R.string.requirement_person_label_question_answer);
		}else if (mRequirement.subCategoryId == 7) {
			setTitleMiddleText(R.string.requirement_detail_title_find_job);
			mDescriptionLabelTextView.setText(R.string.requirement_description_find_job);
			mPersonLabelTextView.setText(R.string.requirement_person_label_find_job);
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the title back button, so the collect result
		// is set either way.
		backPressed();
	}
	
	/**
	 * Picks collect or cancel from the current flag; the flag itself changes only when the reply
	 * reaches onHttpSuccess.
	 */
	private void handleCollect(){
		setTitleRightFirstButtonEnabled(false);	// 事件未完成前不能响应之后的事件
		if(mRequirement.isCollect()){	// 已经收藏，则取消收藏
			httpRequest(RequestFactory.cancelCollectRequirement(mRequirement.id), false);
		}else{	// 未收藏，则收藏
			httpRequest(RequestFactory.collectRequirement(mRequirement.id), false);
		}
	}
	
	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);
		// Login changes who counts as the owner, so the chat view and the main button are
		// refreshed before the respond flow continues.
		switch (requestCode) {
		case REQUESTCODE_MATCH_REQUIREMENT:
			setChatBtnEnabled();
			setServiceNowButtonEnabled();
			// 屏蔽与自身交流
			if(isSameUser(mRequirement.userInfo)){
				UIUtils.showToast(R.string.cannot_service_now_with_self);
			}else{
				requestRespondRequirement();
			}
			break;
		case 4096:
			setServiceNowButtonEnabled();
			break;
		}
	}
	
	private void backPressed() {
		// The caller is told only about a cancellation, through RESULT_OK and a boolean extra.
		if (mCollectCanceled) {
			Intent intent = new Intent();
			intent.putExtra("extra.collect.canceled", true);
			setResult(RESULT_OK, intent);
		}
		finishWithAnimation();
	}
	
	private void getExtras() {
		Intent intent = getIntent();
		if(intent != null){
			requirementID = intent.getLongExtra("extra.requirement.id", 0);
		}
	}
	
	/**
	 * If any of the owner's tag names contains the loan tag text, the button is relabelled as a
	 * loan apply and the loop stops at that match. A null or empty tag list leaves the label
	 * unchanged.
	 */
	private void setTitleByPKUIE() {
		List<Tag> tags = mRequirement.userInfo.tagList;
		if (tags != null && !tags.isEmpty()) {
			for (Tag tag : tags) {
				if (tag.name.contains(getString(R.string.pkuie_loan_tag))) {
					mServiceNowButton.setText(R.string.pkuie_loan_apply);
					break;
				}
			}
		}
	}

	/**
	 * The owner sees the edit label and everyone else sees the service label, which the loan tag
	 * may then override.
	 */
	private void setServiceNowButtonEnabled() {
		boolean mine = isLogin() && isSameUser(mRequirement.userInfo);
		mServiceNowButton.setText(mine ? R.string.edit : R.string.service_now);
		// A visitor sees the loan label when the owner carries the loan tag.
		if (!mine) {
			setTitleByPKUIE();
		}
		// The check compares the label text that was just set. When the button reads edit and at
		// least one response exists, the button is hidden.
		if (mRequirement.responseNumber > 0 && mServiceNowButton.getText().toString().equals(getString(R.string.edit))) {
			mServiceNowButton.setVisibility(View.GONE);
		}
	}
	
	private void setView(){
		TextViewUtils.setBold(mTitleTextView);
		mTitleTextView.setText(mRequirement.name);
		
		setTitleRightFirstButtonSelected(mRequirement.isCollect());
		
		String categoryContent = getString(R.string.requirement_detail_category_format, getCategoryNameByID(mRequirement.categoryID));
		// Colours the first 11 characters of the formatted text in the title colour.
		TextViewUtils.setForegroundColor(mCategoryTextView, categoryContent, getResources().getColor(R.color.black_title), 0, 11);
		
		if (!StringUtils.isEmpty(mRequirement.unit)) {
			// The price is cast to int, so 99.9 shows as 99. When a unit is present it follows
			// after a slash.
			String tempString = getString(R.string.requirement_detail_budget_format, (int)mRequirement.price) + "/" + mRequirement.unit;
			TextViewUtils.setForegroundColor(mBudgetTextView, tempString, getResources().getColor(R.color.black_title), 0, 11);
		}else {
			TextViewUtils.setForegroundColor(mBudgetTextView, getString(R.string.requirement_detail_budget_format, (int)mRequirement.price), getResources().getColor(R.color.black_title), 0, 11);
		}
		
		String timeContent = getString(R.string.requirement_detail_time_format, mRequirement.publishTime);
		// Only the first 5 characters of the time text get the title colour.
		TextViewUtils.setForegroundColor(mTimeTextView, timeContent, getResources().getColor(R.color.black_title), 0, 5);
		
		setServiceNowButtonEnabled();
		
		setPersonViewData(mRequirement.userInfo);
		setVoiceViewData(mRequirement.voiceUrl, mRequirement.voiceLength);
		setDescriptionViewData(mRequirement.description, false);
		setChatViewData(mRequirement.userInfo);
		
		setResponseView();
	}
	
	/**
	 * A response count of zero or less hides the section. Otherwise the avatars are laid out as
	 * rows of LinearLayouts inside the container.
	 */
	private void setResponseView() {
		if (mRequirement.responseNumber <= 0) {
			mResponseView.setVisibility(View.GONE);
		}else {
			mResponseNumberTextView.setText(getString(R.string.response_user_number, mRequirement.responseNumber));
			int userCount = 0;
			if (mRequirement.responseUserList != null) {
				userCount = mRequirement.responseUserList.size();
			}
			// Clearing the container first keeps avatars from piling up when onRestart reloads the
			// data.
			mResponseUserImageLinearLayout.removeAllViews();
			
			int spaceWidth = getResources().getDimensionPixelSize(R.dimen.ten_dp);
			// With a 1080 px screen and 30 px spacing: (1080 - 30 * 7) / 6 = 870 / 6 = 145 px per
			// square avatar, using integer division.
			int imageWidth = (getSession().mScreenWidth - spaceWidth * (RESPONSE_USER_NUMBER_PRE_LINE + 1)) / RESPONSE_USER_NUMBER_PRE_LINE;
			
			int lineNumber = getShowUserLineNumber(userCount);
			for (int i = 0; i < lineNumber; i++) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int j = 0; j < RESPONSE_USER_NUMBER_PRE_LINE; j++) {
					int position = i * RESPONSE_USER_NUMBER_PRE_LINE + j;
					// The last row stops early when it has fewer than six users.
					if (position >= userCount) {
						break;
					}
					CircleImageView imageView = (CircleImageView) generateUserImageView(mRequirement.responseUserList.get(position));
					LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
					imageView.setLayoutParams(imageLayoutParams);
					// The first avatar in a row has no left margin, and the first row has no top
					// margin, so spacing appears only between items.
					if (j == 0) {
						imageLayoutParams.leftMargin = 0;
					}else {
						imageLayoutParams.leftMargin = spaceWidth;
					}
					linearLayout.addView(imageView);
				}
				if (i == 0) {
					lineLayoutParams.topMargin = 0;
				}else {
					lineLayoutParams.topMargin = spaceWidth;
				}
				linearLayout.setLayoutParams(lineLayoutParams);
				mResponseUserImageLinearLayout.addView(linearLayout);
				
				// The same listener is set on the whole container each time through the row loop.
				// It opens the responder list only for the logged-in owner.
				mResponseUserImageLinearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isLogin() && isSameUser(mRequirement.userInfo)) {
							Intent intent = new Intent(RequirementDetailActivity.this, RespondedRequirementListActivity.class);
							intent.putExtra("extra.requirement.id", mRequirement.id);
							intent.putExtra("extra.requirement.unit", mRequirement.unit);
							startActivity(intent);
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * The gender-based default icon is used both while the image loads and when loading fails. The
	 * image URL is the server prefix plus headImageUrl.
	 */
	private ImageView generateUserImageView(User user) {
		CircleImageView imageView = new CircleImageView(this);
		int userHeadResourceId = getUserDefaultIconRes(user.gender);
		ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl, imageView, userHeadResourceId, userHeadResourceId);
		return imageView;
	}
	
	/**
	 * A count of zero or less is returned unchanged, so 0 users give 0 rows.
	 */
	private int getShowUserLineNumber(int userCount) {
		int showLineNumber = userCount;
		// This rounds up to whole rows, so 13 users give 13 / 6 = 2 plus 1
		// for the remainder, making 3 rows.
		if (showLineNumber > 0) {
			showLineNumber = userCount / RESPONSE_USER_NUMBER_PRE_LINE;
			if (userCount % RESPONSE_USER_NUMBER_PRE_LINE != 0) {
				showLineNumber++;
			}
		}
		return showLineNumber;
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mCategoryTextView = (TextView) findViewById(R.id.category);
		mBudgetTextView = (TextView) findViewById(R.id.budget);
		mTimeTextView = (TextView) findViewById(R.id.publish_time);
		mServiceNowButton = (Button) findViewById(R.id.service_now);
		mResponseView = findViewById(R.id.response_view);
		mResponseNumberTextView = (TextView) findViewById(R.id.response_number);
		mResponseUserImageLinearLayout = (LinearLayout) findViewById(R.id.response_user_image_layout);
		mPersonLabelTextView = (TextView) findViewById(R.id.person_label);
		// The activity handles its own clicks, and onClick dispatches on the view id.
		mServiceNowButton.setOnClickListener(this);
		//person container init
		initPersonView();
		//voice container init
		initVoiceView();
		//description container init
		initDescriptionView();
		//chat container init
		initChatView();
		//report container init
		mReportView = findViewById(R.id.report_layout);
		
		// Both report buttons share one branch in onClick.
		findViewById(R.id.report_btn).setOnClickListener(this);
		findViewById(R.id.report_btn_temp).setOnClickListener(this);
	}
	
	private void startMatchRequirementActivity() {
		Intent intent = new Intent(this, MatchRequirementActivity.class);
		intent.putExtra("extra.requirement", mRequirement);
		// The loan flag is true only when the button currently shows the loan apply text.
		intent.putExtra("extra.loan", getString(R.string.pkuie_loan_apply).equals(mServiceNowButton.getText()));
		startActivity(intent);
	}
	
	private void requestRespondRequirement(){
		// The target id and category go to ResponseRequirementActivity through session fields;
		// only the unit is passed as an extra.
		getSession().isResponseFlag = true;
		getSession().responseRequirementId = mRequirement.id;
		getSession().responseCategoryId = mRequirement.categoryID;
		Intent intent = new Intent(this, ResponseRequirementActivity.class);
		intent.putExtra("extra.requirement.unit", mRequirement.unit);
		startActivity(intent);
	}
	
	protected void request() {
		// The content stays hidden until the reply arrives; onHttpSuccess then shows either the
		// content or the no-data view.
		hideContentView();
		httpRequest(RequestFactory.getRequirementById(requirementID));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.service_now:
			// The branch is chosen by the button's label text, the same text
			// setServiceNowButtonEnabled sets.
			if (mServiceNowButton.getText().toString().equals(getString(R.string.edit))) {
				Intent intent = new Intent(this, EditRequirementActivity.class);
				getSession().getPublishType = 2;
				intent.putExtra("extra.requirement", mRequirement);
				intent.putExtra("extra.editable", true);
				startActivity(intent);
			}else {
				// This action is login-gated. onLoginSuccess picks it up again with the same
				// request code.
				startActivityWithLogin(REQUESTCODE_MATCH_REQUIREMENT);
			}
			break;
		case R.id.report_btn :
		case R.id.report_btn_temp :
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("extra.requirement.id", requirementID);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		super.onHttpSuccess(url, result);
		switch (url) {
		case GET_REQUIREMENT_BY_ID:
			if(result != null){
				mRequirement = (Requirement) result;
				setTitleRightFirstButtonEnabled(true);
				setTitleRightSecondButtonEnabled(true);
				showContentView();
				setView();
				// This runs after setView, so its title and labels replace the defaults that
				// setView leaves.
				setRequirementTitleAndLabel();
			}else{
				showNoDataView();
			}
			break;
		case CANCEL_COLLECT_REQUIREMENT:
			Boolean isSuccess = (Boolean) result;
			// Any result other than TRUE, including null, only re-enables the button and leaves
			// the collect state as it was.
			if(!Boolean.TRUE.equals(isSuccess)){
				setTitleRightFirstButtonEnabled(true);
			}else{
				mCollectCanceled = true;
				UIUtils.showToast(R.string.service_cancel_collect_success);
				mRequirement.setCollect(false);
				setTitleRightFirstButtonSelected(false);
				setTitleRightFirstButtonEnabled(true);
				Intent intent = getIntent();
				// The updated requirement is returned in the launching intent. If backPressed runs
				// later, it replaces this result with the cancel flag intent.
				intent.putExtra("requirement", mRequirement);
				setResult(RESULT_OK, intent);
			}
			break;
		case COLLECT_REQUIREMENT:
			// The reply value is not inspected here; reaching this case is treated as success.
			mCollectCanceled = false;
			UIUtils.showToast(R.string.service_collect_success);
			mRequirement.setCollect(true);
			setTitleRightFirstButtonSelected(true);
			setTitleRightFirstButtonEnabled(true);
			break;
		case RESPOND_REQUIREMENT :
			Boolean resondSuccess = (Boolean) result;
			if (resondSuccess) {
				// The success toast includes the owner's name.
				UIUtils.showToast(R.string.service_respond_success, mRequirement.userInfo.name);
			}
			break;
		}
	}
	
	@Override
	protected int getDetailType() {
		// Reports a fixed detail type value to the base class.
		return 8192;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The data is fetched again each time the activity comes back from being stopped, so
		// changes made in the edit or response screens show up.
		request();
	}
	
}
