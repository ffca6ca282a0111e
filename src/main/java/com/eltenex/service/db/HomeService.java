/*
 * Caches home-page JSON in the home table of the database that BaseService supplies: saveData
 * stores a string, getData reads one back and clearMessage empties the table.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.service.db.DBInfo.Table;

public class HomeService extends BaseService {

	public HomeService(Context context) {
		super(context);
	}

	/**
	 * 插入首页数据
	 * 
	 * @param jsonStr
	 */
	public void saveData(String jsonStr) {
		// Null or empty input writes nothing.
		if (StringUtils.isEmpty(jsonStr)) {
			return;
		}
		SQLiteDatabase database = getDatabase();
		ContentValues values = new ContentValues();
		values.put("data", jsonStr);
		// Insert adds a row without removing earlier ones, because the table has no key.
		database.insert(Table.HOME, null, values);
	}

	/**
	 * 从本地取得首页数据
	 */
	public String getData() {
		String str = null;
		SQLiteDatabase database = getDatabase();
		Cursor cursor = database.query(Table.HOME, new String[] { "data" },
				null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first row of this unordered query is returned.
			if (cursor.moveToNext()) {
				str = cursor.getString(cursor.getColumnIndex("data"));

			}
		}
		cursor.close();
		return str;
	}
	
	/**
	 * 清空首页
	 */
    public void clearMessage() {
        SQLiteDatabase database = getDatabase();
        database.delete(Table.HOME, null, null);
    }
}
