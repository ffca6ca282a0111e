/*
 * Base for the table services: each instance takes the SqliteHelper singleton and hands out its
 * database, and beginTransaction starts a transaction that callers close through endTransaction.
 */
package com.eltenex.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseService {
	private SqliteHelper mHelper = null;

	public BaseService(Context ctx) {
		mHelper = SqliteHelper.getInstance(ctx);
	}

	public final SQLiteDatabase getDatabase() {
		return mHelper.getReadableDatabase();
	}

	public final SQLiteDatabase beginTransaction() {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		return db;
	}

	public void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}
}
