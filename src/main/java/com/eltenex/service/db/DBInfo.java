/*
 * Holds the name and version of the "urmingdata" database, its table names and the CREATE TABLE
 * statements for them, so the helper that builds the schema and the services that query it use the
 * same strings. Each SQLCreate statement builds its table name from Table, so renaming a table
 * only needs its Table constant changed.
 */
package com.eltenex.service.db;

public class DBInfo {
	
	public static class DB {
		
		public static final String NAME = "urmingdata";
		/**
		 * SQLiteOpenHelper compares this with the version stored in the database file and calls
		 * onUpgrade when it is higher, so raising it triggers a schema migration on installed
		 * apps.
		 */
		public static final int VERSION = 2;
	}
	
	public static class Table {

		/* 聊看对话 */
		public static final String CHAT_MSG = "chat_msg";

		public static final String TALK_MSG = "talk_msg";

		public static final String SYS_MSG = "sys_msg";

		public static final String NEW_CATE = "new_cate";

		public static final String NEW_CATE_USER = "new_cate_user";

		/* 主页 */
		public static final String HOME = "home";
		
		/* 发布信息分类 */
		public static final String CATEGORY = "category";
		
		/* 商圈收索列表 */
		public static final String SEARCH_HISTORY = "search_history";
	}

	/**
	 * SQL Create 语句
	 */
	public static class SQLCreate {

		/* 聊看对话 */
		public static final String CHAT_MSG = "CREATE TABLE IF NOT EXISTS " + Table.CHAT_MSG 
				+ " (id INTEGER,content TEXT,time INTEGER,type INTEGER,curr_user_id INTEGER,with_user_id INTEGER,date INTEGER)";
		
		public static final String TALK_MSG = "CREATE TABLE IF NOT EXISTS " + Table.TALK_MSG 
				+ " (id INTEGER,content TEXT,time INTEGER,user_id INTEGER,user_name TEXT,user_img TEXT,curr_user_id INTEGER)";

		/**
		 * onUpgrade rebuilds sys_msg from this statement and copies the old table's columns into
		 * it, so any column kept there must also appear here.
		 */
		public static final String SYS_MSG = "CREATE TABLE IF NOT EXISTS "+ Table.SYS_MSG
				+ " (id INTEGER,title TEXT,content TEXT,time INTEGER,type INTEGER,related_id INTEGER,user_id INTEGER)";

		public static final String NEW_CATE = "CREATE TABLE IF NOT EXISTS "+ Table.NEW_CATE
				+ " (id INTEGER,name TEXT,image_url TEXT,show INTEGER,user_id INTEGER,parentID INTEGER)";

		public static final String NEW_CATE_USER = "CREATE TABLE IF NOT EXISTS "+ Table.NEW_CATE_USER
				+ " (id INTEGER,name TEXT,gender INTEGER,pr_value INTEGER,image_url TEXT,max_income INTEGER,service_name TEXT)";
		
		/* 搜索历史（商圈） */
		public static final String SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS "+ Table.SEARCH_HISTORY
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,keyword TEXT,type INTEGER,time INTEGER)";
		

		/* 首页 */
		public static final String HOME = "CREATE TABLE IF NOT EXISTS "+ Table.HOME+ " (data TEXT)";
		
		/* 发布信息分类 */
		public static final String CATEGORY = "CREATE TABLE IF NOT EXISTS "+ Table.CATEGORY+ " (id INTEGER,name TEXT)";
	}
}
