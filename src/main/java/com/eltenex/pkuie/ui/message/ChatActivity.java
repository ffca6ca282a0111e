/*
 * Runs one conversation: onCreate shows locally saved messages and asks the server for new ones,
 * and onHttpSuccess handles both the new-message reply and the send reply. Every message received
 * or sent is saved to the chat database, appended to the list and recorded by updateTalk, which
 * also saves the conversation. finish then returns the latest message to the caller.
 */
package com.eltenex.pkuie.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.ChatMessage;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.db.ChatMessageService;
import com.eltenex.service.db.TalkMessageService;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 一对一聊天：显示本地聊天记录和对方的新消息，发送文字消息
 */
public class ChatActivity extends BaseTaskActivity implements View.OnClickListener {

	/** 一次显示的本地聊天记录条数 */
	private static final int PAGE_SIZE = 50;

	private EditText mInputView;

	private ArrayAdapter<String> mAdapter;

	/** 当前对话，对方为fromUser，还没有对话时id为0 */
	private TalkMessage mTalk;

	/** 正在发送的内容 */
	private String mSendingContent;

	/** 本次打开后最新的一条消息 */
	private ChatMessage mLatestMessage;

	private ChatMessageService mDbChatMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTalk = (TalkMessage) getIntent().getSerializableExtra("extra.talk.message");
		addTitleViewWithBack(StringUtils.isEmpty(mTalk.fromUser.name) ? getString(R.string.message) : mTalk.fromUser.name);
		addContentView(R.layout.activity_chat);
		mInputView = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

		mDbChatMessage = new ChatMessageService(this);
		// Stored history for this pair of users is shown first; the server query below appends any
		// new messages after it.
		addMessages(mDbChatMessage.getChatMessages(0, PAGE_SIZE, getSession().mUser.id, mTalk.fromUser.id));
		httpRequest();
	}

	/**
	 * 取对方的新消息，还没有对话时不取
	 */
	@Override
	protected void httpRequest() {
		// A new conversation has id 0 and is not fetched. The first successful send sets mTalk.id,
		// so later calls do fetch.
		if (mTalk.id > 0) {
			httpRequest(RequestFactory.getChatNewMessage(mTalk.id), false);
		}
	}

	@Override
	public void onClick(View v) {
		String content = mInputView.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			return;
		}
		// The content is kept because the send reply carries only ids and a time. The input box is
		// cleared only after success, so a failed send leaves the text in place.
		mSendingContent = content;
		httpRequest(RequestFactory.sendMessage(mTalk.fromUser.id, content));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		long userId = getSession().mUser.id;
		switch (url) {
		case GET_CHAT_NEW_MESSAGE:
			List<ChatMessage> messages = (List<ChatMessage>) result;
			if (messages != null && !messages.isEmpty()) {
				for (ChatMessage message : messages) {
					// Fetched messages come from the other user; this flag makes addMessage label
					// them with that user's name.
					message.from = true;
				}
				mDbChatMessage.saveMessages(messages, userId, mTalk.fromUser.id);
				addMessages(messages);
				updateTalk(messages.get(messages.size() - 1));
			}
			break;
		case SEND_MESSAGE:
			// talkId, messageId, creTime
			String[] data = ((ResponseData<String[]>) result).data;
			ChatMessage message = new ChatMessage();
			// The server's talk id is adopted here, which is how a new conversation gets its id.
			message.talkId = Long.parseLong(data[0]);
			message.id = Long.parseLong(data[1]);
			message.time = data[2];
			message.content = mSendingContent;
			mTalk.id = message.talkId;
			mDbChatMessage.saveMessage(message, userId, mTalk.fromUser.id);
			addMessage(message);
			updateTalk(message);
			mInputView.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 返回时把最新的消息交给对话列表
	 */
	@Override
	public void finish() {
		// The result is set only if a message was sent or received during this visit; otherwise
		// the caller gets the default RESULT_CANCELED.
		if (mLatestMessage != null) {
			Intent data = new Intent();
			data.putExtra("extra.message.content", mLatestMessage.content);
			data.putExtra("extra.message.time", mLatestMessage.time);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	private void addMessages(List<ChatMessage> messages) {
		if (messages != null) {
			for (ChatMessage message : messages) {
				addMessage(message);
			}
		}
	}

	private void addMessage(ChatMessage message) {
		String name = message.from ? mTalk.fromUser.name : "我";
		// Each row is the name, two spaces, the time, a line break and the content; an empty name
		// for the other user falls back to a fixed label.
		mAdapter.add((StringUtils.isEmpty(name) ? "对方" : name) + "  " + message.time + "\n" + message.content);
	}

	/**
	 * 记下最新消息，并存入本地对话列表
	 */
	private void updateTalk(ChatMessage message) {
		mLatestMessage = message;
		mTalk.latestContent = message.content;
		mTalk.latestTime = message.time;
		// The unread count is reset to 0 whenever a message passes through this screen.
		mTalk.newNumber = 0;
		new TalkMessageService(this).saveOrUpdateTalkMessage(mTalk, getSession().mUser.id);
	}
}
