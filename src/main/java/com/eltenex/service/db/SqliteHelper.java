/*
 * Opens the "urmingdata" database through SQLiteOpenHelper with the name and version in DBInfo,
 * creating its tables on first use. On a version increase it rebuilds sys_msg: it reads the
 * current column names, renames the table, creates it again and copies those columns across, all
 * in one transaction.
 */
package com.eltenex.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper {

	private static SqliteHelper mInstance;

	public SqliteHelper(Context context) {
		super(context, DBInfo.DB.NAME, null, DBInfo.DB.VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls share one helper; later calls return that helper
	 * and ignore their context argument.
	 */
	public synchronized static SqliteHelper getInstance(Context paramContext) {
		if (mInstance == null) {
			mInstance = new SqliteHelper(paramContext);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Create the table message records
		database.execSQL(DBInfo.SQLCreate.CHAT_MSG);
		database.execSQL(DBInfo.SQLCreate.TALK_MSG);
		database.execSQL(DBInfo.SQLCreate.SYS_MSG);
		database.execSQL(DBInfo.SQLCreate.NEW_CATE);
		database.execSQL(DBInfo.SQLCreate.NEW_CATE_USER);
		database.execSQL(DBInfo.SQLCreate.HOME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.i("runkk", "onUpgrade " + oldVersion + " "+newVersion);
		String[] tables = { DBInfo.Table.SYS_MSG };
		for (String table : tables) {
			// Columns are read before the rename, so the copy uses the old schema's column list.
			String columns = getColumnNameString(database, table);
			upgradeTables(database, table, columns);
		}
	}

	private void upgradeTables(SQLiteDatabase database, String table,
			String columns) {
		try {
			database.beginTransaction();
			String tempTable = table + "_temp";
			String temp = "ALTER TABLE " + table + " RENAME TO " + tempTable;
			database.execSQL(temp);
			
			// Recreates the table under its original name; IF NOT EXISTS does not skip this,
			// because the old table now carries the temp name.
			database.execSQL(DBInfo.SQLCreate.SYS_MSG);

			// With old columns id,title,content this becomes INSERT INTO sys_msg
			// (id,title,content) SELECT id,title,content FROM sys_msg_temp; columns that exist
			// only in the new schema are left NULL.
			temp = "INSERT INTO " + table + " (" + columns + ")  SELECT "
					+ columns + " FROM " + tempTable;
			database.execSQL(temp);
			temp = "DROP TABLE IF EXISTS " + tempTable;
			database.execSQL(temp);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally {
			// If any statement threw, setTransactionSuccessful was not reached, so this rolls back
			// and sys_msg keeps its old name and rows.
			database.endTransaction();
		}
	}

	private String getColumnNameString(SQLiteDatabase database, String table) {
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer("");
		try {
			cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex("name");
				if (columnIndex != -1) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						sb.append(cursor.getString(columnIndex));
						sb.append(",");
						cursor.moveToNext();
					}
				} else {
					return null;
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Drops the trailing comma, so id,title, becomes id,title.
		String temp = sb.substring(0, sb.length() - 1);
		return temp;
	}
	
	private String[] getColumnNameArray(SQLiteDatabase database, String table) {
		Cursor cursor = null;
		String[] names = null;
		try {
			cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex("name");
				if (columnIndex != -1) {
					names = new String[cursor.getCount()];
					int i = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						names[i++] = cursor.getString(columnIndex);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return names;
	}

}
