/*
 * Stores system messages in sys_msg, tagged with the id of the user they belong to, and reads them
 * back per user, newest first. saveMessage writes a batch in one transaction, getMessageList
 * filters by that user id, and clearMessage empties the table for every user.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.DBInfo.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息服务
 */
public class SystemMessageService extends BaseService {

    public SystemMessageService(Context context) {
        super(context);
    }

    /**
     * 保存系统消息
     * @param messageList
     * @param userId
     */
    public void saveMessage(List<MessageInfo> messageList, long userId) {
        // Null or empty lists return before the database is opened.
        if(messageList == null || messageList.size() == 0){
            return;
        }
        SQLiteDatabase database = getDatabase();
        try {
            database.beginTransaction();
            for (MessageInfo item : messageList) {
                ContentValues values = new ContentValues();
                // Rows are only appended, so a message saved twice gives two rows; the table has
                // no key.
                values.put("id", item.id);
                values.put("title", item.title);
                values.put("content", item.content);
                // Time is stored as a long from getLongTime and converted back by parseLongTime
                // when read, so the two conversions must match.
                values.put("time", item.getLongTime());
                values.put("type", item.type);
                values.put("related_id", item.relatedId);
                values.put("user_id", userId);
                database.insert(Table.SYS_MSG, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back the whole
            // batch and none of it is kept.
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * 取得系统消息列表
     * @return
     */
    public List<MessageInfo> getMessageList(long userId) {
        List<MessageInfo> messageList = null;
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(Table.SYS_MSG, new String[] { "id", "title",
                "content", "time", "type", "related_id" }, "user_id=?", new String[]{userId+""}, null, null, "time desc");
        // Returns null, not an empty list, when the user has no messages.
        if (cursor != null && cursor.getCount() > 0) {
        	messageList = new ArrayList<MessageInfo>();
            while (cursor.moveToNext()) {
                MessageInfo message = new MessageInfo();
                message.id = cursor.getInt(cursor.getColumnIndex("id"));
                message.title = cursor.getString(cursor.getColumnIndex("title"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.time = message.parseLongTime(cursor.getLong(cursor.getColumnIndex("time")));
                message.type = cursor.getInt(cursor.getColumnIndex("type"));
                message.relatedId = cursor.getLong(cursor.getColumnIndex("related_id"));
                messageList.add(message);
            }
        }
        cursor.close();
        return messageList;
    }

    /**
     * 清空系统消息
     */
    public void clearMessage() {
        SQLiteDatabase database = getDatabase();
        // Deletes the messages of every user, not only those of the current one.
        database.delete(Table.SYS_MSG, null, null);
    }
}
