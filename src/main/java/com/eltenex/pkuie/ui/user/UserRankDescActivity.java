/*
 * Shows an innovation rank card in one of two modes, chosen by intent extras: the signed-in user's
 * own rank, or an activity evaluation certificate picked by id. onCreate reads the mode, builds a
 * title bar whose share action differs by mode, inflates the layout, binds the views and sends one
 * HTTP request for rank data. onHttpSuccess stores the returned PersonRankTip and calls setView to
 * fill the texts, so until then the views show only layout defaults. The mode flag is read again
 * by initView and setView, so it must be set first.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseShareActivity;
import com.eltenex.service.bean.PersonRankTip;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class UserRankDescActivity extends BaseShareActivity {
	private TextView mRankName;
	private TextView mRankService;
	private TextView mRankReruirement;
	private TextView mRankQuestion;
	private TextView mRankAnswer;
	private TextView mRankOrder;
	private TextView mRankMoney;
	private TextView mRankRank;
	private TextView mRankComment;
	
	private TextView mRankTipTv;
	private TextView mActivityTipTv;
	
	private PersonRankTip mPersonRank;
	private LinearLayout linear_bg;
	
	private Intent intent;
	private boolean isFromActivity = false;//是否是从活动评测进入
	/**
	 * Stays 0 when the extra is absent.
	 */
	private long activityCertificateId = 0;//活动证书分享id
	
	//创业评测等级
	private String[] strRank = {"","创新预备生","一级创新学员","二级创新学员","三级创新学员","四级创新学员","五级创新学员","六级创新学员",
			"七级创新学员","八级创新学员","九级创新学员","初级创新者","一级创新者","二级创新者","三级创新者","四级创新者","五级创新者",
			"六级创新者","七级创新者","八级创新者","九级创新者"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// With no intent both fields keep their defaults, which means the own-rank mode.
		if(intent != null){
		    isFromActivity = intent.getBooleanExtra("isFromActivity", false);
		    activityCertificateId = intent.getLongExtra("activityCertificateId", 0);
		}
		if(isFromActivity){
			addImageButtonTitleViewWithBack(R.string.innovation_certificate_title, R.drawable.topbar_collect_icon_selector,
					R.drawable.topbar_share_icon_selector, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithAnimation();
					}
				}, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares the text mRankRank shows at tap time, so a tap before the
						// response arrives shares the layout's default text.
						showShareWindow(105, activityCertificateId, "是金子，我们就要绽放光芒~~！", "", mRankRank.getText().toString(), 0);
					}
				});
		}else{
			addImageButtonTitleViewWithBack(R.string.user_rank_desc, R.drawable.topbar_collect_icon_selector,
					R.drawable.topbar_share_icon_selector, new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishWithAnimation();
						}
					}, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The share target is the session user's id, and the title joins the
							// user's name with the shown rank text.
							showShareWindow(104,getSession().mUser.id, "创新创业 我能！", "", getSession().mUser.name+mRankRank.getText().toString() , 0);
						}
					});
		}
        // initView must run after addContentView, because findViewById only finds views in the
        // inflated layout.
        addContentView(R.layout.activity_user_rank);
        initView();
        // The request matches the mode: the certificate id for activities, the session user id
        // otherwise.
        if(isFromActivity){
        	httpRequest(RequestFactory.getInnovationActivityTip(activityCertificateId));
        }else{
        	httpRequest(RequestFactory.getRankTip(getSession().mUser.id));
        }
	}

	private void initView() {
		linear_bg = (LinearLayout) findViewById(R.id.ll_bg);
		mRankName = (TextView) findViewById(R.id.rank_name);
		mRankService = (TextView) findViewById(R.id.rank_service);
		mRankReruirement = (TextView) findViewById(R.id.rank_requirement);
		mRankQuestion = (TextView) findViewById(R.id.rank_question);
		mRankAnswer = (TextView) findViewById(R.id.rank_answer);
		mRankOrder = (TextView) findViewById(R.id.rank_order);
		mRankMoney = (TextView) findViewById(R.id.rank_money);
		mRankRank = (TextView) findViewById(R.id.rank_rank);
		mRankComment = (TextView) findViewById(R.id.rank_comment);
		mRankTipTv = (TextView)  findViewById(R.id.rank_tip_tv);
		mActivityTipTv = (TextView)  findViewById(R.id.activity_tip_tv);
		// Activity mode swaps the background and shows the activity tip in place of the rank tip.
		if(isFromActivity){
			linear_bg.setBackground(getResources().getDrawable(R.drawable.evaluation_cre));
			mRankTipTv.setVisibility(View.GONE);
			mActivityTipTv.setVisibility(View.VISIBLE);
		}else{
			linear_bg.setBackground(getResources().getDrawable(R.drawable.ic_rank));
			mRankTipTv.setVisibility(View.VISIBLE);
			mActivityTipTv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Requires mPersonRank to be non-null; it is called only from onHttpSuccess after a null
	 * check.
	 */
	private void setView() {
		mRankName.setText(getString(R.string.rank_name, getSession().mUser.name));
		mRankService.setText(getString(R.string.rank_service, mPersonRank.serviceCount));
		mRankReruirement.setText(getString(R.string.rank_reruirement, mPersonRank.requirementCount));
		mRankQuestion.setText(getString(R.string.rank_question, mPersonRank.questionCount));
		mRankAnswer.setText(getString(R.string.rank_answer, mPersonRank.answerCount));
		mRankOrder.setText(getString(R.string.rank_order, mPersonRank.orderCount));
		mRankMoney.setText(getString(R.string.rank_money, mPersonRank.soldMoney));
		if(isFromActivity){
			// rank indexes strRank, so it must lie in 0 to 20 or this line throws; for example
			// rank 5 picks the sixth title.
			mRankRank.setText(getString(R.string.rank_rank_activity, strRank[mPersonRank.rank]));
			// Four bands pick the comment: up to 3, 4 to 6, 7 to 8, and 9 or more. For example
			// rank 7 falls in the third band.
			if (mPersonRank.rank <= 3) {
				mRankComment.setText(getString(R.string.rank_comment, "你资历尚浅，目前距离创业还有很长的路要走，目前应继续以学习和实践为主，相信通过你的努力，有朝一日你定会有所作为。"));
			}else if(mPersonRank.rank >= 4 && mPersonRank.rank <= 6){
				mRankComment.setText(getString(R.string.rank_comment, "你天资聪慧，已经具备一定的创业者素质，可以从小事着手开始创业演练，夯实理论基础，同时积极参加实践项目，不日便可独挡一方天地。"));
			}else if(mPersonRank.rank >= 7 && mPersonRank.rank <= 8){
				mRankComment.setText(getString(R.string.rank_comment, "你有很强的实干精神，已经基本掌握了有关创业的理论知识，实践证明你已经积累了有关创业的相关实操经验，此刻的你，已然在路上了，整合身边可以利用的一切资源，向着自己的梦想进发吧！"));
			}else if(mPersonRank.rank >= 9){
				mRankComment.setText(getString(R.string.rank_comment, "你的才华已经无法被任何东西遮挡，你的面前是光明大道，所有的障碍只剩下你自己。创业靠的是意志力，此时的你十分清楚这点，你就像个天生的创业者，注定不会去走寻常路。"));
			}
		}else{
			// The same bands map to letters here, from D for the lowest band up to A; for example
			// rank 5 shows C and rank 12 shows A.
			if (mPersonRank.rank <= 3) {
				mRankRank.setText(getString(R.string.rank_rank, "D"));
				mRankComment.setText(getString(R.string.rank_comment, "你资历尚浅，目前距离创业还有很长的路要走，目前应继续以学习和实践为主，相信通过你的努力，有朝一日你定会有所作为。"));
			}else if(mPersonRank.rank >= 4 && mPersonRank.rank <= 6){
				mRankRank.setText(getString(R.string.rank_rank, "C"));
				mRankComment.setText(getString(R.string.rank_comment, "你天资聪慧，已经具备一定的创业者素质，可以从小事着手开始创业演练，夯实理论基础，同时积极参加实践项目，不日便可独挡一方天地。"));
			}else if(mPersonRank.rank >= 7 && mPersonRank.rank <= 8){
				mRankRank.setText(getString(R.string.rank_rank, "B"));
				mRankComment.setText(getString(R.string.rank_comment, "你有很强的实干精神，已经基本掌握了有关创业的理论知识，实践证明你已经积累了有关创业的相关实操经验，此刻的你，已然在路上了，整合身边可以利用的一切资源，向着自己的梦想进发吧！"));
			}else if(mPersonRank.rank >= 9){
				mRankRank.setText(getString(R.string.rank_rank, "A"));
				mRankComment.setText(getString(R.string.rank_comment, "你的才华已经无法被任何东西遮挡，你的面前是光明大道，所有的障碍只剩下你自己。创业靠的是意志力，此时的你十分清楚这点，你就像个天生的创业者，注定不会去走寻常路。"));
			}
		}
	}
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		// Both URLs carry the same PersonRankTip payload and share one handler; responses for any
		// other URL are ignored.
		switch (url) {
		case GET_USER_CERTIFICATE:
		case GET_INNOVATION_EVALUATION_DETAIL:
			// Null data leaves the previous texts in place.
			if (null != data) {
				mPersonRank = (PersonRankTip) data;
				setView();
			}
			break;
		}
	}

}
