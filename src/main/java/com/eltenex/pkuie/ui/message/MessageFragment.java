package com.eltenex.pkuie.ui.message;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.EmptyActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.receiver.CustomNotificationReceiver;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.utils.PreferenceUtils;

import java.util.List;

public class MessageFragment extends BaseTabFragment implements CustomNotificationReceiver.MeassgeCountListener {
	public static synchronized MessageFragment getInstance() {
		if (instance == null) {
			instance = new MessageFragment();
		}
		return instance;
	}
	private static MessageFragment instance;
	private boolean mCreate = false;
	private static final int REQUESTCODE_ADD_DATA = 256;
	private RelativeLayout mSysLayout;
	private TextView mSysMsgNum;
	private SystemMessageService mDbSystemMessage = null;
	private PreferenceUtils mPreferenceUtils = null; 
	private TextView mContentTV;
	private View view;
	private static SystemMessageCountChangListener countChangListener = null;
	private RelativeLayout mNetEaseLayout;
	private View fragmentNetEase;
	
	@Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        this.view = super.onCreateView(inflater, container, savedInstanceState);
        ignoreNetworkConnection();
        addContentView(inflater, R.layout.activity_message_content_new);
        mDbSystemMessage = new SystemMessageService(getActivity());
        mPreferenceUtils = new PreferenceUtils(getActivity());
        initView(view);
        setOnClickListener();
        mCreate = true;
        getExtra();
        CustomNotificationReceiver.getInstance().setMyMessageCountListener(MessageFragment.this);
        return view;
    }

	private static final int MESSAGE_GET_DB_MESSAGE_COMPLETE = 4096;
	private static final int MESSAGE_GET_DB_MESSAGE_COMPLETE_NULL = 8192;
	private void initView(View view){
		mSysLayout = (RelativeLayout) (view.findViewById(R.id.top_sys_rl));
		mSysMsgNum = (TextView)view.findViewById(R.id.number);
		mContentTV = (TextView)view.findViewById(R.id.content_message);
		mNetEaseLayout = (RelativeLayout)view.findViewById(R.id.net_ease_layout);
		fragmentNetEase = view.findViewById(R.id.msg_contain_fragment);
		fragmentNetEase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
			}
		});
	}
	
	private void getExtra(){
		if (Session.getInstance().isLogin()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<MessageInfo> messages = mDbSystemMessage.getMessageList(Session.getInstance().mUser.id);
					if (messages == null || messages.isEmpty()) {
						Message.obtain(mHandler, MESSAGE_GET_DB_MESSAGE_COMPLETE_NULL, messages).sendToTarget();
					} else {
						Message.obtain(mHandler, MESSAGE_GET_DB_MESSAGE_COMPLETE, messages).sendToTarget();
					}
				}
			}).start();
		} else {
			mContentTV.setText("暂无通知");
		}
		if (mPreferenceUtils.getMessageNumber() != 0){
			mSysMsgNum.setVisibility(View.VISIBLE);
			mSysMsgNum.setText(String
					.valueOf(mPreferenceUtils.getMessageNumber()));
		}else{
			mSysMsgNum.setVisibility(View.GONE);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MESSAGE_GET_DB_MESSAGE_COMPLETE) {
				List<MessageInfo> messages = (List<MessageInfo>) msg.obj;
				if (messages == null || messages.isEmpty()) {
					mContentTV.setText("暂无通知");
				} else {
					mContentTV.setText(messages.get(0).content);
				}
			} else if (msg.what == MESSAGE_GET_DB_MESSAGE_COMPLETE_NULL) {
				mContentTV.setText("暂无通知");
			}
		};
	};
	
	
	
	private void setOnClickListener() {
		mSysLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Session.getInstance().isLogin()){
				    NotificationManager messageNotificatioManager = (NotificationManager)getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
				    messageNotificatioManager.cancelAll();
				    mPreferenceUtils.setMessageNumber(0);
				    mSysMsgNum.setVisibility(View.GONE);
				    if (countChangListener != null){
				    	countChangListener.messageCountChangListener(mPreferenceUtils.getMessageNumber());
				    }
					Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
		}
	}

	@Override
	public void onDestroy() {
		CustomNotificationReceiver.getInstance().setMyMessageCountListener(null);
		super.onDestroy();
	}

    @Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		
	}
    
    public void onTabFragmentShow(){
		CustomNotificationReceiver.getInstance().setMyMessageCountListener(MessageFragment.this);
		if (getActivity() != null && Session.getInstance().isLogin()){
			Intent intent = new Intent(getActivity(),EmptyActivity.class);
			startActivityForResult(intent,REQUESTCODE_ADD_DATA);
		}
		if (mCreate){
	    	this.getExtra();
	    	if (Session.getInstance().isLogin()){
	    		mNetEaseLayout.removeAllViews();
	    		mNetEaseLayout.addView(fragmentNetEase);
	    		mNetEaseLayout.setVisibility(View.VISIBLE);
	    	}else {
	    		mNetEaseLayout.setVisibility(View.GONE);
	    		mContentTV.setText("暂无通知");
	    	}
		}
	}
    
    public void onTabFragmentResume() {
    	CustomNotificationReceiver.getInstance().setMyMessageCountListener(MessageFragment.this);
    	if (mCreate){
	    	this.getExtra();
	    	if (Session.getInstance().isLogin()){
	    		mNetEaseLayout.setVisibility(View.VISIBLE);
	    	}else {
	    		mNetEaseLayout.setVisibility(View.GONE);
	    		mContentTV.setText("暂无通知");
	    	}
    	}
	}
    
    public interface SystemMessageCountChangListener{
		public void messageCountChangListener(int counter);
	}
	
	public void setSystemMessageCountChangListener(SystemMessageCountChangListener changListener){
		countChangListener = changListener;
	}

	@Override
	public void getMyMeaaageCount(int count, String title) {
		if (!StringUtils.isEmpty(title)){
			mContentTV.setText(title);
		}else{
			mContentTV.setText("暂无通知");
		}
		if (count == 0){
			mSysMsgNum.setVisibility(View.GONE);
	    }else {
	    	mSysMsgNum.setVisibility(View.VISIBLE);
	    	mSysMsgNum.setText(String.valueOf(count));
	    }
	}
	
	public void clearNetEaseView(){
		mNetEaseLayout.removeAllViews();
	}
}
