/*
 * Keeps one chat summary per message id and current user id in the talk_msg table. The two save
 * methods each look up that pair, then either insert a full row with the sender's details or
 * overwrite only content and time. getTalkMessages rebuilds TalkMessage beans for one user, newest
 * first, turning the stored numeric time back into the bean's string time. Deletion removes one
 * pair or the whole table.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.User;

import java.util.ArrayList;
import java.util.List;

public class TalkMessageService extends BaseService {

	public TalkMessageService(Context context) {
		super(context);
	}

	/**对话，追加聊天记录**/
	public void saveOrUpdateTalkMessages(List<TalkMessage> talkMessages, long currUserId) {
		SQLiteDatabase db = getDatabase();
		ContentValues values;
		String existSQL = "id=? and curr_user_id=?";
		Cursor cursor;
		// Each entry is looked up and written on its own, so a list holding the same id twice
		// inserts once, then updates that row with the later entry's content and time.
		for (TalkMessage talkMsg : talkMessages) { //追加form最新的回复
			String[] selectionArgs = new String[] {talkMsg.id+"", currUserId+""};
			cursor = db.query("talk_msg", null, existSQL, selectionArgs, null, null, null);
			values = new ContentValues();
			values.put("content", talkMsg.latestContent);
			values.put("time", talkMsg.getLongLatestTime());
			// A null or empty cursor means no row exists for the pair, so sender fields are
			// written only here and later updates keep the sender stored first.
			if (cursor == null || cursor.getCount() <= 0) {
				values.put("id", talkMsg.id);
				values.put("user_id", talkMsg.fromUser.id);
				values.put("user_name", talkMsg.fromUser.name);
				values.put("user_img", talkMsg.fromUser.headImageUrl);
				values.put("curr_user_id", currUserId);
				db.insert("talk_msg", null, values);
			} else {
				db.update("talk_msg", values, existSQL, selectionArgs);
			}
			if (cursor != null) cursor.close();
		}
	}
	
	/**消息，保存**/
	public void saveOrUpdateTalkMessage(TalkMessage talkMessage, long currUserId) {
		SQLiteDatabase db = getDatabase();
		ContentValues values;
		String existSQL = "id=? and curr_user_id=?";
		Cursor cursor;
		// Both keys are bound as strings, for example message 7 for user 3 gives {"7", "3"}.
		String[] selectionArgs = new String[] {talkMessage.id+"", currUserId+""};
		cursor = db.query("talk_msg", null, existSQL, selectionArgs, null, null, null);
		values = new ContentValues();
		values.put("content", talkMessage.latestContent);
		values.put("time", talkMessage.getLongLatestTime());
		if (cursor == null || cursor.getCount() <= 0) {
			values.put("id", talkMessage.id);
			values.put("user_id", talkMessage.fromUser.id);
			values.put("user_name", talkMessage.fromUser.name);
			values.put("user_img", talkMessage.fromUser.headImageUrl);
			values.put("curr_user_id", currUserId);
			db.insert("talk_msg", null, values);
		} else {
			db.update("talk_msg", values, existSQL, selectionArgs);
		}
		if (cursor != null) cursor.close();
	}

	/**消息，删除**/
	public void deleteTalkMessage(long talkMessageId, long currUserId) {
		SQLiteDatabase db = getDatabase();
		String existSQL = "id=? and curr_user_id=?";
		String[] selectionArgs = new String[]{talkMessageId+"", currUserId+""};
		// Only this user's row goes; the same message id stored under another current user stays.
		db.delete("talk_msg", existSQL, selectionArgs);
	}

	/**获取最新的回复**/
	public List<TalkMessage> getTalkMessages(long currUserId) {
		// Stays null when the user has no rows, so callers get null instead of an empty list.
		List<TalkMessage> talkMessages = null;
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.query("talk_msg", new String[]{"id", "content", "time", "user_id", "user_name", "user_img"}, "curr_user_id=?", new String[]{currUserId+""}, null, null, "time desc");
		if (cursor != null && cursor.getCount() > 0) {
			talkMessages = new ArrayList<TalkMessage>();
			TalkMessage talkMessage;
			while(cursor.moveToNext()){
				talkMessage = new TalkMessage();
				//消息ID、内容、最新时间、"user_id", "user_name", "user_img"
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				// Time is stored as a long from getLongLatestTime and converted back to the bean's
				// string form here.
				String time = talkMessage.toStringLatestTime(cursor.getLong(cursor.getColumnIndex("time")));
				long userId = cursor.getLong(cursor.getColumnIndex("user_id"));
				String userName = cursor.getString(cursor.getColumnIndex("user_name"));
				String userImg = cursor.getString(cursor.getColumnIndex("user_img"));
				User fromUser = new User();
				fromUser.id = userId;
				fromUser.name = userName;
				fromUser.headImageUrl = userImg;
				talkMessage.id = id;
				talkMessage.latestContent = content;
				talkMessage.latestTime = time;
				talkMessage.fromUser = fromUser;
				// The unread count is not stored, so every loaded conversation starts at zero.
				talkMessage.newNumber = 0;
				talkMessages.add(talkMessage);
			}
		}
		cursor.close();
		return talkMessages;
	}

	/**清空**/
	public void clearLatestChat() {
		// With no where clause, rows of every current user are deleted, unlike deleteTalkMessage.
		getDatabase().delete("talk_msg", null, null);
	}
}
