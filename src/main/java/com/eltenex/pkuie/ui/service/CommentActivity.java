/*
 * Collects a star rating and text comment for a service, sends them to the server, and hands the
 * saved comment back to the screen that opened it. Intent extras are read in onCreate and decide
 * the label, whether the anonymity row shows, and which detail screen the name row opens. The
 * submit click checks the input and sends the request. onHttpSuccess then builds a Comment from
 * the stored score and content plus the time the server returns, and finishes with RESULT_OK.
 */
package com.eltenex.pkuie.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

public class CommentActivity extends BaseTaskActivity implements View.OnClickListener{
	
	private TextView mNameTextView;
	private RatingBar mRatingBar;
	private EditText mEditText;
	
	private TextView mLabelTextView;
	private CheckBox mCheckBox;
	
	private long serviceOwnID;//服务自身的id，非我提供其他人的服务，或者我使用其他人提供的服务
	private long servicePattnerID;//服务的大类型，1 为普通服务，3 为课程
	private long serviceID;//服务自身的id，比如第一条我发布的我的自己的二手车出售信息
	private int userType;//是对我提供自己的服务进行评价，还是使用我的服务的人对我的服务进行评价
	private String serviceName;
	private String serviceItemImageUrl=null;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title back button asks for confirmation before leaving, so a half-written comment is
        // not lost by one tap.
        addTitleViewWithBack(R.string.comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showOperateCommentDialog();
            }
        });
        addContentView(R.layout.activity_comment);
        // Must run before initView, which reads serviceName and userType to fill the views.
        getExtras();
        initView();
    }
	 
	/**
	 * Kept as fields because onHttpSuccess builds the returned Comment from them after the request
	 * ends.
	 */
	private int score;
	private String content;
	
	//返回前先确认，确认后才关闭页面
	private void showOperateCommentDialog(){
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.service_operate_comment_notice), R.string.cancel,  R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onSubmitClick() {
				finishWithAnimation();
			}
			
			@Override
			public void onCancelClick() {
			}
		});
	}
	 	
	 private void getExtras(){
		 Intent intent = getIntent();
		 if(intent!=null){
			 // Missing extras fall back to 0. userType 0 picks the user label and hides the
			 // anonymity row.
			 serviceOwnID = intent.getLongExtra("extra.service.own.id", 0);
			 servicePattnerID = intent.getLongExtra("extra.service.pattner.id", 0);
			 serviceID = intent.getLongExtra("extra.service.id", 0);
			 userType = intent.getIntExtra("extra.type", 0);
			 serviceName = intent.getStringExtra("extra.service.name");
			 serviceItemImageUrl = intent.getStringExtra("extra.service.item.image.url");
		 }
	 }
	 
	 private void initView(){
		 mNameTextView = (TextView) findViewById(R.id.name);
		 mLabelTextView = (TextView) findViewById(R.id.label);
		 mRatingBar = (RatingBar) findViewById(R.id.rating);
		 mEditText = (EditText) findViewById(R.id.edittext);
		 mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		 findViewById(R.id.name_layout).setOnClickListener(this);
		 findViewById(R.id.submit).setOnClickListener(this);
		 
		 mNameTextView.setText(serviceName);
		 // userType 1 means the service label and a visible anonymity row. Any other value gives
		 // the user label and hides the row.
		 mLabelTextView.setText(userType == 1 ? R.string.comment_service_label : R.string.comment_user_label);
		 
		 findViewById(R.id.anonymity_layout).setVisibility(userType == 1 ? View.VISIBLE : View.GONE);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:			
			// The cast drops the fraction, so 2.5 stars sends 2 and 0.5 becomes 0, which the next
			// check rejects.
			score = (int) mRatingBar.getRating();
			content = mEditText.getText().toString().trim();
			if(score<=0){
				UIUtils.showToast(R.string.comment_score_can_not_empty);
			}else if(StringUtils.isEmpty(content)){
				UIUtils.showToast(R.string.comment_content_can_not_empty);
			}else{
				// The checkbox state is sent as 1 or 0 even when its row is hidden.
				httpRequest(RequestFactory.operateComment(serviceOwnID, content, score, userType, mCheckBox.isChecked() ? 1 : 0));
			}
			break;
			
		case R.id.name_layout:
			// Only pattern 3 opens the course screen. Pattern 1 and every other value open the
			// service detail.
			if(servicePattnerID==1L){
				startServiceDetailActivity(serviceID, serviceItemImageUrl);
				break;
			}
			// 课程类型打开课程详情
			if(servicePattnerID==3L){
				Intent intent = new Intent(this, CourseDetailActivity.class);
				intent.putExtra("extra.service.id", serviceID);
				intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
				startActivity(intent);
				break;
			}else{
				startServiceDetailActivity(serviceID, serviceItemImageUrl);
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object object) {
		switch (url) {
		case OPERATE_COMMENT:
			ResponseData<String> responseData = (ResponseData<String>) object;
			// A response that is not a success shows nothing and leaves the page open, so the user
			// can submit again.
			if (responseData.isSuccess()) {
				UIUtils.showToast(R.string.comment_success);
				// 点评成功后把点评结果返回给调用页
				Intent intent = new Intent();
				Comment comment = new Comment();
				comment.rating = score;
				comment.content = content;
				// The server's reply string becomes the comment time.
				comment.time = responseData.data;
				intent.putExtra("extra.comment", comment);
				// The caller gets the new comment under "extra.comment" with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
