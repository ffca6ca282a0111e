/*
 * Shows the logged-in user's system messages in a list and opens a screen for each message when it
 * is tapped. On create, stored messages are read from the local database on a worker thread and
 * passed back through mHandler to the adapter. A GET_SYSTEM_NEW_MESSAGE network result is added to
 * the same adapter, saved to the database, and scanned for identity-verification outcomes that
 * update the session user. A tap is routed by the message's numeric type to a target activity with
 * the extras it expects, and some publish screens also get session publish settings.
 */
package com.eltenex.pkuie.ui.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.MyTeacherInviteActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.search.QuestionSearchListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.BalanceDetailListActivity;
import com.eltenex.pkuie.ui.user.InviteActivity;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.pkuie.ui.user.SelectVerifyTypeActivity;
import com.eltenex.pkuie.ui.user.UserCourseCertificateListActivity;
import com.eltenex.pkuie.ui.user.UserInfoEditActivity;
import com.eltenex.pkuie.ui.user.WithdrawActivity;
import com.eltenex.service.adapter.MessageSystemAdapter;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * The anonymous Handler below is an inner class that holds a reference to the activity, and this
 * annotation silences lint's leak warning about it.
 */
@SuppressLint("HandlerLeak")
public class SystemMessageActivity extends BaseTaskActivity implements MessageSystemAdapter.OnSystemMessageClickListener,
		MessageSystemAdapter.OnSystemMessageDeleteListener {
	/**
	 * Tags the message that carries the database result, so handleMessage can tell it apart from
	 * other messages.
	 */
	private static final int MESSAGE_GET_DB_MESSAGE_COMPLETE 	= 4096;
	
	private ListView mListView;
	private MessageSystemAdapter mAdapter;
	/**
	 * Read from the launching intent, and 0 when the extra is absent.
	 */
	private int mSysMsgNum = 0;
	
	/**
	 * Created in onCreate before initData runs, then used both to read stored messages and to save
	 * messages from the network.
	 */
	private SystemMessageService mDbSystemMessage	= null;
	
	/**
	 * Scratch extras set in the publish branches of onSystemMessageClick, and each branch
	 * overwrites them before reading, so values left from an earlier tap are never sent.
	 */
	private String	mExtraName						= null;
	private String 	mExtraValue						= null;
	
	private String	mExtraCategoryName				= null;
	private int		mExtraCategoryValue				= 0;
	
	/**
	 * With no Looper argument, this Handler binds to the looper of the thread that builds the
	 * activity (the main thread). So handleMessage runs there, and the worker in initData can hand
	 * its list over for the adapter update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_GET_DB_MESSAGE_COMPLETE) {
				// load from db complete
				@SuppressWarnings("unchecked")
				List<MessageInfo> infos = (List<MessageInfo>) msg.obj;
				// A null or empty list is ignored, though the worker already returns before
				// posting in that case.
				if ((infos != null) && (!infos.isEmpty())) {
					mAdapter.addDataAndNotify(infos);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.system_message);
		addContentView(R.layout.activity_system_message);
		
		mDbSystemMessage = new SystemMessageService(this);
		
		getExtras();
		initView();
		
		// initData needs the session user's id, so a user who is not logged in just sees the empty
		// view.
		if (isLogin()) {
			initData();
		}else {
			showNoDataView();
		}
	}
	
	private void getExtras() {
		mSysMsgNum = getIntent().getIntExtra("extra.sys.msg.num",0);
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		
		mAdapter = new MessageSystemAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mAdapter.setOnSystemMessageClickListener(this);
		mAdapter.setOnSystemMessageDeleteListener(this);
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The database query runs on this worker thread to keep it off the UI thread.
				List<MessageInfo> infos = mDbSystemMessage.getMessageList(getSession().mUser.id);
				// When nothing is stored, the no-data view is shown and nothing is posted to
				// mHandler.
				if ((infos == null) || (infos.isEmpty())) {
					showNoDataView();
					return;
				}
				
				// Message.obtain takes a pooled Message with the list as obj, and sendToTarget
				// queues it for mHandler.
				Message.obtain(mHandler, MESSAGE_GET_DB_MESSAGE_COMPLETE, infos).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onSystemMessageClick(MessageInfo info) {
		// The message type picks the destination, and relatedId is forwarded when the target needs
		// an id. Types -1 and 1 do nothing, and any type not listed, such as 29, falls to the
		// default and opens MainActivity.
		switch (info.type) {
		case -1:
		case 1:{
			// do nothing here
		}break;
		// Types 2 and 5 open order detail with user type 2, while type 3 opens the same screen
		// with user type 1.
		case 2:
		case 5:
		{
			Intent intent = new Intent(this, MyOrderDetailActivityNew.class);
			intent.putExtra("extra.service.own.id", info.relatedId);
			intent.putExtra("extra.new.order.user.type", 2);
			startActivity(intent);
		}break;
		case 3: {
			Intent intent = new Intent(this, MyOrderDetailActivityNew.class);
			intent.putExtra("extra.service.own.id", info.relatedId);
			intent.putExtra("extra.new.order.user.type", 1);
			startActivity(intent);
		}break;
		case 4: {
			Intent intent = new Intent(this, PublishedServiceActivity.class);
			intent.putExtra("extra.selected_published.sold.fragment", true);
			startActivity(intent);
		}break;
		case 6:
		{	
			Intent intent = new Intent(this, InviteActivity.class);
			startActivity(intent);
		}break;
		case 7:
		{
			Intent intent = new Intent(this, InviteActivity.class);
			startActivity(intent);
		}break;
		case 8:
		case 16:
		{
			Intent intent = new Intent(this, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", info.relatedId);
			startActivity(intent);
		}break;
		case 9:
		{
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("extra.user.id", info.relatedId);
			startActivity(intent);
		}break;
		case 10:
		{
			Intent intent = new Intent(this, PublishServiceActivity.class);
			// The session fields are reset and then set, so after this block getType is 0 and
			// getPublishType is 1.
			getSession().getPublishType = 0;
			getSession().getType = 0;
			getSession().getPublishType = 1;
			
			mExtraCategoryName = "extra.publish_special_category_type";
			mExtraCategoryValue = 1;
			
			intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			intent.putExtra("FromMessageFlag", true);
			startActivity(intent);
		}break;
		case 11:
		{
			// Verification selection opens only when the user's identity verification has failed,
			// and otherwise the tap does nothing.
			if (getSession().mUser.isIdentityVerifyFailed()) {
				Intent intent = new Intent(this, SelectVerifyTypeActivity.class);
				startActivity(intent);
			}	
		}break;
		case 12:
		{
			Intent intent = new Intent(this, WithdrawActivity.class);
			startActivity(intent);
		}break;
		case 13:
		{
			Intent intent = new Intent(this, BalanceDetailListActivity.class);
			startActivity(intent);
		}break;
		case 14:
			{
				Intent intent = new Intent(this, PublishedServiceActivity.class);
				
				startActivity(intent);
			}break;
		case 15:
		{
			Intent intent = new Intent(this, RequirementListActivity.class);
			startActivity(intent);
		}break;
		case 17:
		{
			Intent intent = new Intent(this, RequirementDetailActivity.class);
			intent.putExtra("extra.requirement.id", info.relatedId);
			startActivity(intent);
		}break;
		case 18:
		{
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("extra.service.id", info.relatedId);
			startActivity(intent);
		}break;
		case 19:
		{
			Intent intent = new Intent(this, UserInfoEditActivity.class);
			startActivity(intent);
		}break;
		case 20:
		{
			Intent intent = new Intent(this, QuestionDetailActivityNew.class);
			intent.putExtra("extra.requirement.id", info.relatedId);
			startActivity(intent);
		}break;
		case 21:
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}break;
		// For example, type 22 leaves session publish type 5 and sends the question category
		// string plus category type 5 to PublishRequirementActivity.
		case 22:{
			Intent intent = new Intent(this, PublishRequirementActivity.class);
			getSession().getPublishType = 0;
			getSession().getType = 0;
			getSession().getPublishType = 5;
			mExtraName = "extra.publish_special_category";
			mExtraValue = this.getResources().getString(R.string.pkuie_special_category_question);
			
			mExtraCategoryName = "extra.publish_special_category_type";
			mExtraCategoryValue = 5;
			
			// Each extra is attached only when its name and value are non-empty and the category
			// type is above 0.
			if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
				intent.putExtra(mExtraName, mExtraValue);
			}
			if (!StringUtils.isEmpty(mExtraCategoryName) &&
					mExtraCategoryValue > 0) {
				intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			}
			startActivity(intent);
		}break;
		case 23:{
			Intent intent = new Intent(this, PublishServiceActivity.class);
			getSession().getPublishType = 0;
			getSession().getType = 0;
			getSession().getPublishType = 4;
			
			mExtraName = "extra.publish_special_category";
			mExtraValue = this.getResources().getString(R.string.pkuie_special_category_activity);
			mExtraCategoryName = "extra.publish_special_category_type";
			mExtraCategoryValue = 4;
			
			if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
				intent.putExtra(mExtraName, mExtraValue);
			}
			
			if (!StringUtils.isEmpty(mExtraCategoryName) &&
					mExtraCategoryValue > 0) {
				intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			}
			startActivity(intent);
		}break;
		// Opens the question search list with both parent and type category set to 5.
		case 24:{
			Intent intent = new Intent(this, QuestionSearchListActivity.class);
			intent.putExtra("extra.pkuie.title", this.getResources().getString(R.string.question_answer));
			intent.putExtra("extra.category.parent.id", 5);
			intent.putExtra("extra.category.type.id", 5);
			startActivity(intent);
		}break;
		case 25:{
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("extra.category.parent.id", 3);
			startActivity(intent);
		}break;
		case 26:{
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("extra.from", 9);
			startActivity(intent);
		}break;
		case 27:{
			Intent intent = new Intent(this, PublishServiceActivity.class);
			getSession().getPublishType = 0;
			getSession().getType = 0;
			getSession().getPublishType = 8;
			
			mExtraName 				= "extra.publish_special_category";
			mExtraValue 			= this.getResources().getString(R.string.pkuie_special_category_funing);
			
			mExtraCategoryName 		= "extra.publish_special_category_type";
			// This branch sets session publish type 8 but sends category type 1.
			mExtraCategoryValue 	= 1;
			
			if (!StringUtils.isEmpty(mExtraName) && 
					!StringUtils.isEmpty(mExtraValue)) {
				intent.putExtra(mExtraName, mExtraValue);
			}
			if (!StringUtils.isEmpty(mExtraCategoryName) &&
					mExtraCategoryValue > 0) {
				intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			}
			
			startActivity(intent);
		}break;
		case 28:{
			Intent intent = new Intent(this, UserCourseCertificateListActivity.class);
			startActivity(intent);
		}break;
		case 30:
		{
			Intent intent = new Intent(this, MyTeacherInviteActivity.class);
			intent.putExtra("extra.invite.teacher.id", info.relatedId);
			startActivity(intent);
		}break;
		// Same as type 30, plus the isTeam flag.
		case 31:
		{
			Intent intent = new Intent(this, MyTeacherInviteActivity.class);
			intent.putExtra("extra.invite.teacher.id", info.relatedId);
			intent.putExtra("isTeam", true);
			startActivity(intent);
		}break;
		default:
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}break;
		}
	}
	
	@Override
	public void onSystemMessageDelete(MessageInfo info) {

	}

	/**
	 * Called with the result of a finished request, and only GET_SYSTEM_NEW_MESSAGE is handled, so
	 * every other URL is ignored.
	 */
	@Override
	protected void onHttpSuccess(URL url, Object obj) {
		switch (url) {
		case GET_SYSTEM_NEW_MESSAGE:
		{
			if (obj != null) {
				@SuppressWarnings("unchecked")
				List<MessageInfo> infos = (List<MessageInfo>) obj;
				if ((infos != null) && (!infos.isEmpty())) {
					// addData does not refresh the list, so the list is saved to the database
					// first and the adapter is notified once afterwards.
					mAdapter.addData(infos);
				
					// save db
					mDbSystemMessage.saveMessage(
							infos, getSession().mUser.id);
					
					mAdapter.notifyDataSetChanged();
					
					// Each new message is checked for a verification result. A success marks the
					// user verified, then applies the pending real name if present or else the
					// pending company flag, and clears whichever it used. A failure marks the user
					// failed.
					for (MessageInfo info : infos) {
						if (info.isAboutIdentityVerifySuccess()) {
							getSession().mUser.setIdentityVerifySuccess(); 
							if (!StringUtils.isEmpty(
									getSession().mVerifyUserRealName)) {
								getSession().mUser.name = 
										getSession().mVerifyUserRealName;
								getSession().mVerifyUserRealName = null;
							}else if (getSession().mVerifyCompany) {
								getSession().mUser.userType = 2;
								getSession().mVerifyCompany = false;
							}
						}else if (info.isAboutIdentityVerifyFail()) {
							getSession().mUser.setIdentityVerifyFailed();
						}
					}
				}
			}
			// The count includes messages already loaded from the database, so a null or empty
			// response still shows the list if earlier items exist.
			if (mAdapter.getCount() > 0) {
				showContentView();
			}else {
				showNoDataView();
			}
		}break;
		default:
			break;
		}
	}

}
