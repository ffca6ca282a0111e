/*
 * Stores chat messages in the chat_msg table, keyed by the current user id and the other user id,
 * and reads them back in pages. Each row keeps the message's own time in "time" and the local
 * insertion time in "date"; "date" orders the pages and bounds them through latestTime. Rows
 * written by saveMessages get type 1 and rows from saveMessage get type 0, which getChatMessages
 * turns into the from flag.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.service.bean.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageService extends BaseService {

    public ChatMessageService(Context ctx) {
        super(ctx);
    }

    public long saveMessages(List<ChatMessage> messages, long userId, long withUserId) {
        if (messages == null || messages.size() == 0)
            return 0;

        // Taken before any insert, so every row's date is at least this value. Passed as
        // latestTime to getChatMessages, it leaves out this batch and anything newer, because that
        // filter uses a strict date<?.
        long latestTime = System.currentTimeMillis();

        SQLiteDatabase db = getDatabase();

        try {
            // The inserts run in one transaction. An exception is only printed, and endTransaction
            // then rolls the whole batch back.
            db.beginTransaction();
            for (ChatMessage message : messages) {
                ContentValues values = new ContentValues();
                values.put("id", message.id);
                values.put("content", message.content);
                values.put("time", message.getLongTime());
                // Type 1 is read back as from == true; saveMessage writes 0 instead.
                values.put("type", 1);
                values.put("curr_user_id", userId);
                values.put("with_user_id", withUserId);
                // Local insertion time, used for ordering and paging and kept apart from the
                // message's own time in the time column.
                values.put("date", System.currentTimeMillis());
                db.insert("chat_msg", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return latestTime;
    }

    public long saveMessage(ChatMessage message,long userId, long withUserId) {
        if (message == null)
            return 0;
        long latestTime = System.currentTimeMillis();
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("content", message.content);
        values.put("time", message.getLongTime());
        values.put("type", 0);
        values.put("curr_user_id", userId);
        values.put("with_user_id", withUserId);
        values.put("date", System.currentTimeMillis());
        // A single insert with no transaction of its own.
        db.insert("chat_msg", null, values);
        return latestTime;
    }

    public int getMessageNumber(long userId, long withUserId) {
        SQLiteDatabase db = getDatabase();
        String[] columns = { "count(*)" };
        
        String selection = "curr_user_id=? and with_user_id=?";
        
        // count(*) yields one row even when nothing matches, so number ends as 0 only when the
        // pair has no messages.
        Cursor cursor = db.query("chat_msg", columns, selection, new String[]{userId + "",withUserId+""},
                null, null, null);
        int number = 0;
        if (cursor != null && cursor.getCount() > 0) { 
            if(cursor.moveToNext()){
            	number = cursor.getInt(0);
            }
        }
        cursor.close();
        return number;
    }

    @Deprecated
    public List<ChatMessage> getChatMessages(List<Long> ids) {
    	// Runs one query per id. Ids with no row are skipped, so the list can be shorter than ids,
    	// and only content and time are filled.
    	if (ids == null || ids.isEmpty())
            return null;
    	List<ChatMessage> messages = new ArrayList<ChatMessage>();
        SQLiteDatabase db = getDatabase();
        String[] columns = { "content", "time" };
        Cursor cursor = null;
        for (long id : ids) {
            cursor = db.query("chat_msg", columns, "id=?", new String[] { id
                    + "" }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
            	if (cursor.moveToNext()) {
            		ChatMessage message = new ChatMessage();
                    message.content = cursor.getString(cursor
                            .getColumnIndex("content"));
                    message.time = message.toStringTime(cursor
                            .getLong(cursor.getColumnIndex("time")));
                    messages.add(message);
                }
            }
            if (cursor != null)
                cursor.close();
        }
        return messages;
    }

    public List<ChatMessage> getChatMessages(int from, int count,long userId, long withUserId) {
    	// A latestTime of 0 turns the date filter off.
    	return getChatMessages(from, count, userId, withUserId, 0);
    }

    public List<ChatMessage> getChatMessages(int from, int count,long userId, long withUserId,long latestTime) {
        List<ChatMessage> messages = null;

        SQLiteDatabase db = getDatabase();
        String[] columns = { "id","content", "time", "type" };
        String selection = "curr_user_id=? and with_user_id=?";
        String[] selectionArgs = new String[]{userId + "", withUserId + ""};
        if(latestTime>0){
        	selection += " and date<?";
        	selectionArgs = new String[]{userId + "", withUserId + "", latestTime + ""};
        }

        // The limit string uses SQLite's offset,count form, so from 20 and count 20 give the 21st
        // to 40th newest rows.
        Cursor cursor = db.query("chat_msg", columns, selection, selectionArgs, null, null, "date desc", from + "," + count);
        if (cursor != null && cursor.getCount() > 0) {
            messages = new ArrayList<ChatMessage>();
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();
                message.id = cursor.getLong(cursor.getColumnIndex("id"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.time = message.toStringTime(cursor.getLong(cursor.getColumnIndex("time")));
                message.from = cursor.getInt(cursor.getColumnIndex("type")) == 1;
                messages.add(message);
            }
            // Rows come newest first, and reversing puts the page oldest first. With no rows the
            // method returns null, not an empty list.
            Collections.reverse(messages);
        }
        cursor.close();
        return messages;
    }
    public void clearChatMessage(){
    	SQLiteDatabase db = getDatabase();
    	// Deletes every stored message for all user pairs.
    	db.delete("chat_msg", null, null);
	}

}
