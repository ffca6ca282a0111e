/*
 * Caches category id and name pairs in the category table. Saving replaces every row, reading maps
 * rows back into Category objects, and clearing empties the table.
 */
package com.eltenex.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.service.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryService extends BaseService {

    public CategoryService(Context ctx) {
        super(ctx);
    }

    public void saveCategoryList(List<Category> categoryList) {
        // A null or empty list returns before the delete, so the rows already cached stay.
        if (categoryList == null || categoryList.size() == 0)
            return;

        SQLiteDatabase db = getDatabase();
        // Runs before and outside the transaction below, so it stays applied even when the inserts
        // are rolled back.
        db.execSQL("DELETE FROM category");

        try {
            db.beginTransaction();
            for (Category category : categoryList) {
                ContentValues values = new ContentValues();
                values.put("id", category.id);
                values.put("name", category.name);
                db.insert("category", null, values);
            }
            // Reached only when no insert threw. db.insert reports a failed row by returning -1
            // rather than throwing, so such a row does not roll back the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public List<Category> getCategoryList() {
        List<Category> categorys = null;
        SQLiteDatabase db = this.getDatabase();
        String[] columns = { "id", "name" };
        Cursor cursor = db.query("category", columns, null, null, null, null, null);
        // Returns null rather than an empty list when the table has no rows.
        if (cursor != null && cursor.getCount() > 0){
        	categorys = new ArrayList<Category>();
            while (cursor.moveToNext()) {
            	Category category = new Category();
                category.id = cursor.getInt(cursor.getColumnIndex("id"));
                category.name = cursor.getString(cursor.getColumnIndex("name"));
                categorys.add(category);
            }    
        }
        cursor.close();
        return categorys;
    }

    public void clearCategorys(){
    	SQLiteDatabase db = this.getDatabase();
    	db.delete("category", null, null);
    }
}
