/*
 * Caches categories and the users attached to them in the new_cate and new_cate_user tables.
 * saveCategories replaces all category rows in one transaction and, only if that commits, hands
 * the users it collected to saveUsers, which replaces the user rows. getCategories reads the
 * categories back and joins each one to its user by user_id through getFromUser. The two tables
 * are linked only by that id, and category rows and user rows are written in separate
 * transactions.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.User;
import com.eltenex.service.db.DBInfo.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目服务
 */
public class NewCategoryService extends BaseService {

	public NewCategoryService(Context context) {
		super(context);
	}

	/**
	 * 保存新的类目列表
	 * 
	 * @param categories
	 */
	public void saveCategories(List<Category> categories) {
		// Null or empty lists return early, so the cached categories stay unchanged.
		if (categories == null || categories.isEmpty()) {
			return;
		}
		SQLiteDatabase database = getDatabase();
		// clear table
		String sql = "DELETE FROM " + Table.NEW_CATE;

		boolean success = false;
		List<User> users = new ArrayList<User>();
		try {
			database.beginTransaction();
			// This delete runs inside the transaction, so the old categories are kept if the
			// inserts below fail.
			database.execSQL(sql);
			for (Category cate : categories) {
				ContentValues values = new ContentValues();
				values.put("id", cate.id);
				values.put("name", cate.name);
				values.put("image_url", cate.imageUrl);
				values.put("show", cate.show);
				// A category without a user stores user_id 0; when read back, no user row matches
				// it and getFromUser gives an empty User.
				values.put("user_id", cate.user != null ? cate.user.id : 0);
				values.put("parentID", cate.parentId);
				// insertOrThrow throws on failure, so the catch below is reached and
				// endTransaction rolls back the delete and the earlier inserts.
				database.insertOrThrow(Table.NEW_CATE, null, values);
				if (cate.user != null) {
					// A user attached to several categories is added once per category, and
					// saveUsers writes one row for each.
					users.add(cate.user);
				}
			}
			database.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		finally
		{
			database.endTransaction();
			if(success)
			{
				// Runs after endTransaction, so it starts its own transaction; it is skipped when
				// the category save failed.
				saveUsers(database, users);
			}
		}
	}

	/**
	 * 取得类目列表
	 */
	public List<Category> getCategories() {
		List<Category> categorys = null;
		SQLiteDatabase database = getDatabase();
		Cursor cursor = database.query(Table.NEW_CATE, new String[] { "id",
				"name", "image_url", "show", "user_id", "parentID" }, null, null, null,
				null, null);
		// Returns null, not an empty list, when the table has no rows.
		if (cursor != null && cursor.getCount() > 0) {
			categorys = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.id = cursor.getInt(cursor.getColumnIndex("id"));
				category.name = cursor.getString(cursor.getColumnIndex("name"));
				category.imageUrl = cursor.getString(cursor
						.getColumnIndex("image_url"));
				category.show = cursor.getInt(cursor.getColumnIndex("show"));
				category.parentId = cursor.getLong(cursor.getColumnIndex("parentID"));
				long userId = cursor.getLong(cursor.getColumnIndex("user_id"));
				// Issues one query per category on the same database handle.
				category.user = getFromUser(database, userId);
				categorys.add(category);
			}
		}
		cursor.close();
		return categorys;
	}
	

	/**
	 * 清空类目列表
	 */
	public void clearCategories() {
		SQLiteDatabase database = getDatabase();
		database.delete(Table.NEW_CATE, null, null);
	}
	
	/**
	 * 清空用户列表
	 */
	public void clearUsers() {
		SQLiteDatabase database = getDatabase();
		database.delete(Table.NEW_CATE_USER, null, null);
	}
	
	/**
	 * 批量插入用户
	 */
	public void saveUsers(SQLiteDatabase database, List<User> users)
	{
		// An empty list returns before the delete, so existing user rows are kept.
		if (users == null || users.isEmpty()) {
			return;
		}
		// clear table
		String sql = "DELETE FROM " + Table.NEW_CATE_USER;
		database.execSQL(sql);
		
		try {
			database.beginTransaction();
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put("id", user.id);
				values.put("name", user.name);
				values.put("gender", user.gender);
				values.put("pr_value", user.prValue);
				values.put("image_url", user.headImageUrl);
				values.put("max_income", user.maxIncome);
				values.put("service_name", user.serviceName);
				database.insert(Table.NEW_CATE_USER, null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * 取得类目用户信息
	 * 
	 * @param database
	 * @param userId
	 * @return
	 */
	private User getFromUser(SQLiteDatabase database, long userId) {
		// A User is returned even when no row matches, with its fields left at their defaults.
		User user = new User();
		Cursor cursor = database.query(Table.NEW_CATE_USER, null, "id=?",
				new String[] { userId + "" }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				user.id = cursor.getLong(cursor.getColumnIndex("id"));
				user.name = cursor.getString(cursor.getColumnIndex("name"));
				user.gender = cursor.getInt(cursor.getColumnIndex("gender"));
				user.prValue = cursor.getInt(cursor.getColumnIndex("pr_value"));
				user.headImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
				user.maxIncome = cursor.getInt(cursor.getColumnIndex("max_income"));
				user.serviceName = cursor.getString(cursor.getColumnIndex("service_name"));
			}
		}
		cursor.close();
		return user;
	}
}
