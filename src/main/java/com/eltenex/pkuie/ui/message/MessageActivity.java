package com.eltenex.pkuie.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.MessageListAdapter;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.db.TalkMessageService;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class MessageActivity extends BaseTaskActivity implements
		MainActivity.OnMessageFragmentTitleButtonClickListener,
		MessageListAdapter.OnSystemItemClickListener, MessageListAdapter.OnUserItemClickListener,
		MessageListAdapter.OnMessageDeleteistener {

	/**
	 * 消息列表
	 */
	private ListView mListView;

	/**
	 * 没有内容时的view
	 */
	private View mNoDataView;

	/**
	 * 消息列表适配器
	 */
	private MessageListAdapter mAdapter;

	/**
	 * 当前对话
	 */
	private TalkMessage mCurrTalkMessage = null;

	/**
	 * 当前对话是否发生改变
	 */
	private boolean mCurrChanged = false;

	/**
	 * 当前对话的最新提问内容
	 */
	private String mResultContent = null;

	/**
	 * 当前对话的最新提问时间
	 */
	private String mResultTime = null;

	/**
	 * 消息缓存操作类
	 */
	private TalkMessageService mDBTalkMessage = null;

	/**
	 * 去获取缓存数据
	 */
	private final static int MESSAGE_GET_CACHE_DATA_COMPLETE = 0x5000;

	/**
	 * 去获取缓存的新提问消息列表
	 */
	private final static int MESSAGE_GET_NEW_CACHE_DATA_COMPLETE = 0x5001;

	/**
	 * 跳转到聊天界面
	 */
	private final static int REQUESTCODE_USER_MESSAGE = 0x1100;

	/**
	 * 跳转到系统消息界面
	 */
	private final static int REQUESTCODE_SYSTEM_MESSAGE = 0x1101;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_CACHE_DATA_COMPLETE:
				@SuppressWarnings("unchecked")
				List<TalkMessage> talks = (List<TalkMessage>) msg.obj;
				if (talks != null && !talks.isEmpty()) {
					mAdapter.addDataAndNotify(talks);
				}
				Session.getInstance().mRefreshMessage = false;
				requestNewChat();
				break;
			case MESSAGE_GET_NEW_CACHE_DATA_COMPLETE:
				@SuppressWarnings("unchecked")
				List<TalkMessage> newTalks = (List<TalkMessage>) msg.obj;
				if (newTalks != null && !newTalks.isEmpty()) {
					mAdapter.addDataAndNotify(newTalks);
				}
				break;
			}
		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.eltenex.service.action.get_push_fromuser_message")) {
				TalkMessage talkMessage = (TalkMessage) intent
						.getSerializableExtra("extra.talk.message");
				mAdapter.addDataAndNotify(talkMessage);
				Session.getInstance().mTalkMessageList.remove(talkMessage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.message, 0, 0, null, null,
				null);
		addContentView(R.layout.fragment_message);
		mDBTalkMessage = new TalkMessageService(this);
		initView();
		registerReceiver();// 广播接收
		if (!Session.getInstance().isLogin()) {
			showNoDataMessageView();
		} else {
			getCacheData(MESSAGE_GET_CACHE_DATA_COMPLETE);
		}
		Session.getInstance().mRefreshMessage = false;
		handleResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handleResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_USER_MESSAGE:
			if (resultCode == Activity.RESULT_OK) {
				mCurrChanged = true;
				mResultContent = data
						.getStringExtra("extra.message.content");
				mResultTime = data
						.getStringExtra("extra.message.time");
				Session.getInstance().mPreviousUserMessageNumber = 0;
			}
			break;
		case REQUESTCODE_SYSTEM_MESSAGE:
			mAdapter.setSysMsgNumAndNotify(0);
			getSession().getNewMessageNum = 0;
			Session.getInstance().mPreviousSystemMessageNumber = 0;
			break;
		}
	}

	@Override
	public void onMessageFragmentTitleButtonClick() {
	}

	private void handleResume() {
		Session session = Session.getInstance();
		if (!session.isLogin()) {
			showNoDataMessageView();
		} else {
			hideNoDataMessageView();
			if (session.mRefreshMessage) {
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
				session.mRefreshMessage = false;
				requestNewChat();
			} else {
				if (session.mTalkMessageList != null
						&& !session.mTalkMessageList.isEmpty()) {
					mAdapter.addDataAndNotify(session.mTalkMessageList);
					session.mTalkMessageList.clear();
				}
				int sysMsgNum = session.mSystemMessageNumber;
				if (sysMsgNum > 0) {
					mAdapter.setSysMsgNumAndNotify(sysMsgNum);
					session.mSystemMessageNumber = 0;
				}
				if (session.mNeedGetCacheMessage) {
					getCacheData(MESSAGE_GET_NEW_CACHE_DATA_COMPLETE);
					session.mNeedGetCacheMessage = false;
				}

				if (mCurrChanged) {
					List<TalkMessage> data = mAdapter.getData();
					for (TalkMessage message : data) {
						if (message.id == mCurrTalkMessage.id) {
							message.newNumber = 0;
							if (!StringUtils.isEmpty(mResultContent)
									&& !StringUtils.isEmpty(mResultTime)) {
								message.latestContent = mResultContent;
								message.latestTime = mResultTime;
							}
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					mCurrChanged = false;
				}
			}
			if (mAdapter.getCount() > 1 && mAdapter.isDeleteModel()) {
				mAdapter.changeToNormalModel();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eltenex.service.action.get_push_fromuser_message");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	private void getCacheData(final int messageWhat) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<TalkMessage> talks = mDBTalkMessage
						.getTalkMessages(Session.getInstance().mUser.id);
				Message.obtain(mHandler, messageWhat, talks).sendToTarget();
			}
		}).start();
	}

	private int getTotalNewNumber() {
		int totalNewNumber = 0;
		for (TalkMessage message : mAdapter.getData()) {
			totalNewNumber += message.newNumber;
			Log.i("runkk", "calculate totalNewNumber:   latestContent-"
					+ message.latestContent + " newNumber-" + message.newNumber);
		}
		Log.i("runkk",
				"calculate totalNewNumber complete:   totalNewNumber-"
						+ totalNewNumber);
		return totalNewNumber;
	}

	private void showNoDataMessageView() {
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		mNoDataView.setVisibility(View.VISIBLE);
	}

	private void hideNoDataMessageView() {
		mNoDataView.setVisibility(View.GONE);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mNoDataView = findViewById(R.id.no_data);
		TextView nodata_txt = (TextView) mNoDataView
				.findViewById(R.id.no_data_text);
		nodata_txt.setText(R.string.message_list_no_data);
		mAdapter = new MessageListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnSystemItemClickListener(this);
		mAdapter.setOnUserItemClickListener(this);
		mAdapter.setOnMessageDeleteistener(this);
	}

	protected void requestNewChat() {
		httpRequest(RequestFactory.getNewTalkMessageList());
	}

	@Override
	public void onMessageDelete(final long messageId) {
		mAdapter.deleteMessageAndNotify(messageId);
		UIUtils.showToast(R.string.message_delete_one_success);
		if (mAdapter.getCount() <= 1) {
			mAdapter.changeToNormalModel();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDBTalkMessage.deleteTalkMessage(messageId, Session
						.getInstance().mUser.id);
			}
		}).start();
	}

	@Override
	public void onUserItemClick(TalkMessage message) {
		mCurrTalkMessage = message;
		Session.getInstance().mCurrFromUserInfo = message.fromUser;
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("extra.talk.message", message);
		startActivityForResult(intent, REQUESTCODE_USER_MESSAGE);
	}

	@Override
	public void onSystemItemClick() {
		Intent intent = new Intent(this, SystemMessageActivity.class);
		intent.putExtra("extra.sys.msg.num",
				mAdapter.getSysMsgNum());
		startActivityForResult(intent, REQUESTCODE_SYSTEM_MESSAGE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_NEW_TALK_MESSAGE_LIST:
			ResponseData<List<TalkMessage>> response = (ResponseData<List<TalkMessage>>) data;
			int sysMsgNum = response.number;
			mAdapter.setSysMsgNumAndNotify(sysMsgNum);// 跟系统消息来设置这个系统通知消息的提醒小红点数量

			List<TalkMessage> messages = response.data;
			if (messages != null && !messages.isEmpty()) {
				mAdapter.addDataAndNotify(messages);
			}
			break;
		default:
			break;
		}
	}
}
