package com.eltenex.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.service.bean.Area;
import com.eltenex.service.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads city and district data from the "eltenex" database, which is separate from the "urmingdata"
 * database that SqliteHelper manages. Districts and business zones share the "area" table and are
 * linked by pid. A district's pid is its city id, and a business zone's pid is its district id.
 */
public class DBCity {

	private Context mContext;

	public DBCity(Context context) {
		mContext = context;
	}

	/**
	 * Get the hot city, sorted in ascending order by hot value
	 */
	public List<City> getHotCityList() {
		List<City> citys = new ArrayList<City>();
		// Every method opens the database itself, and no handle is kept in a field.
		SQLiteDatabase database = mContext.openOrCreateDatabase("eltenex",
				Context.MODE_PRIVATE, null);
		// Only rows with hot > 0 are returned, so the city with the lowest positive hot value
		// comes first.
		Cursor cursor = database.query("city", new String[] { "id",
				"name", "pinyin", "short_pinyin", "letter", "hot", "sort" },
				"hot>0", null, null, null, "hot asc");
		// When nothing matches, the result is an empty list, never null.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin"));
				String shortPinyin = cursor.getString(cursor
						.getColumnIndex("short_pinyin"));
				String letter = cursor
						.getString(cursor.getColumnIndex("letter"));
				int hot = cursor.getInt(cursor.getColumnIndex("hot"));
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				// The City constructor takes short pinyin before pinyin, which is the reverse of
				// the order they are read here.
				City item = new City(id, name, shortPinyin, pinyin, letter,
						hot, sort);
				citys.add(item);
			}
		}
		cursor.close();
		database.close();
		return citys;
	}

	/**
	 * Get the city, sorted in ascending order by first letter
	 */
	public List<City> getCityListByLetterAsc() {
		List<City> citys = new ArrayList<City>();
		SQLiteDatabase database = mContext.openOrCreateDatabase("eltenex",
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.query("city", new String[] { "id",
				"name", "pinyin", "short_pinyin", "letter", "hot", "sort" },
				null, null, null, null, "letter asc");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String shortPinyin = cursor.getString(cursor
						.getColumnIndex("short_pinyin"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin"));
				String letter = cursor
						.getString(cursor.getColumnIndex("letter"));
				int hot = cursor.getInt(cursor.getColumnIndex("hot"));
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				City item = new City(id, name, shortPinyin, pinyin, letter,
						hot, sort);
				citys.add(item);
			}
		}
		cursor.close();
		database.close();
		return citys;
	}

	/**
	 * Retrieve a list of districts with their business zones according to
	 * city name; null if the city is not found
	 * 
	 * @param cityName
	 *            city name
	 */
	public List<Area> getAreaListWithTrade(String cityName) {
		// Returns null for an empty name, for an unknown city, or for a city id that is not
		// positive. Returns an empty list when the city exists but has no districts.
		List<Area> areas = null;
		if (StringUtils.isEmpty(cityName) == false) {
			List<Area> result = new ArrayList<Area>();
			SQLiteDatabase database = mContext.openOrCreateDatabase(
					"eltenex", Context.MODE_PRIVATE, null);
			Cursor cursor = database.query("city",
					new String[] { "id" }, "name=?",
					new String[] { cityName.trim() }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row matching the name is used, so with duplicate names the
				// query's first row wins.
				if (cursor.moveToNext()) {
					int cityId = cursor
							.getInt(cursor.getColumnIndex("id"));
					cursor.close();
					if (cityId <= 0) {
						database.close();
						return areas;
					}
					// Districts are the area rows whose pid equals the city id, ordered by sort.
					cursor = database
							.query("area", new String[] { "id",
									"name", "pinyin", "short_pinyin",
									"sort", "pid" }, "pid=?",
									new String[] { cityId + "" }, null,
									null, "sort asc");
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							Area item = new Area();
							item.id = cursor
									.getInt(cursor.getColumnIndex("id"));
							item.pid = cursor.getInt(cursor
									.getColumnIndex("pid"));
							item.name = cursor.getString(cursor
									.getColumnIndex("name"));
							item.shortName = cursor.getString(cursor
									.getColumnIndex("short_pinyin"));
							item.pinyin = cursor.getString(cursor
									.getColumnIndex("pinyin"));
							item.sort = cursor.getInt(cursor
									.getColumnIndex("sort"));
							// Each district runs one more query on the same open database. Its
							// list is null when it has no business zones.
							item.businessNameList = getTradeNameListByAreaId(
									database, item.id, item.name);
							result.add(item);
						}
					}
				}
				cursor.close();
				areas = result;
			} else if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return areas;
	}

	/**
	 * Retrieve the list of business area name according to district id;
	 * null if the district has no business areas
	 * 
	 * @param areaId
	 */
	private List<String> getTradeNameListByAreaId(SQLiteDatabase database,
			int areaId, String areaName) {
		// Returns null when areaId is not positive or when the district has no zones. Otherwise a
		// synthetic entry made of "全部" plus the district name comes first, followed by the zone
		// names by sort. For example, district X with zones A and B gives ["全部X", A, B].
		List<String> tradeNameList = null;
		if (areaId > 0) {
			List<String> result = new ArrayList<String>();
			result.add("全部" + areaName);
			Cursor cursor = database.query("area",
					new String[] { "name" }, "pid=?",
					new String[] { areaId + "" }, null, null, "sort asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					result.add(name);
				}
				cursor.close();
				return result;
			}
			cursor.close();
		}
		return tradeNameList;
	}

	/**
	 * Get all the city list (sorted in ascending order by the sort value)
	 */
	public List<String> getCityNameList() {
		// Returns an empty list when there are no cities.
		List<String> cityNames = new ArrayList<String>();
		SQLiteDatabase database = mContext.openOrCreateDatabase("eltenex",
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.query("city",
				new String[] { "name" }, null, null, null, null, "sort asc");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				cityNames.add(name);
			}
		}
		cursor.close();
		database.close();
		return cityNames;
	}

	/**
	 * Retrieve the list of district name according to city name (sort in
	 * ascending order by the sort value)
	 */
	public List<String> getAreaNameListByCityName(String cityName) {
		// Null for an empty name or a non-positive city id. An unknown city gives an empty list
		// here, unlike getAreaListWithTrade, which returns null.
		List<String> areaNameList = null;
		if (StringUtils.isEmpty(cityName) == false) {
			List<String> result = new ArrayList<String>();
			SQLiteDatabase database = mContext.openOrCreateDatabase(
					"eltenex", Context.MODE_PRIVATE, null);
			Cursor cursor = database.query("city",
					new String[] { "id" }, "name=?",
					new String[] { cityName.trim() }, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				int cityId = cursor
						.getInt(cursor.getColumnIndex("id"));
				cursor.close();
				if (cityId <= 0) {
					database.close();
					return areaNameList;
				}
				cursor = database.query("area",
						new String[] { "name" }, "pid=?",
						new String[] { cityId + "" }, null, null,
						"sort asc");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(cursor
								.getColumnIndex("name"));
						result.add(name);
					}
				}
			}
			cursor.close();
			database.close();
			areaNameList = result;
		}
		return areaNameList;
	}

	/**
	 * Retrieve the list of business area name according to district name (sort
	 * in ascending order by the sort value)
	 */
	public List<String> getTradeNameListByAreaName(String areaName) {
		// The name is matched against every area row, districts and zones alike, and the first
		// match is used. Null for an empty name or a non-positive id; an unknown name gives an
		// empty list.
		List<String> tradeNameList = null;
		if (StringUtils.isEmpty(areaName) == false) {
			List<String> result = new ArrayList<String>();
			SQLiteDatabase database = mContext.openOrCreateDatabase(
					"eltenex", Context.MODE_PRIVATE, null);
			Cursor cursor = database.query("area",
					new String[] { "id" }, "name=?",
					new String[] { areaName.trim() }, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				int areaId = cursor.getInt(cursor
						.getColumnIndex("id"));
				cursor.close();
				if (areaId <= 0) {
					database.close();
					return tradeNameList;
				}
				cursor = database.query("area",
						new String[] { "name" }, "pid=?",
						new String[] { areaId + "" }, null, null,
						"sort asc");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(cursor
								.getColumnIndex("name"));
						result.add(name);
					}
				}
			}
			cursor.close();
			// The database is closed after reading.
			database.close();
			tradeNameList = result;
		}
		return tradeNameList;
	}

	/**
	 * Retrieve the list of district name according to city id (sort in
	 * ascending order by the sort value)
	 */
	public List<String> getAreaNameListByCityId(int cityId) {
		// The id is used directly as pid, so passing a district id returns that district's
		// business zones. The result is never null.
		List<String> areaNameList = new ArrayList<String>();
		SQLiteDatabase database = mContext.openOrCreateDatabase("eltenex",
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.query("area",
				new String[] { "name" }, "pid=?",
				new String[] { cityId + "" }, null, null, "sort asc");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				areaNameList.add(name);
			}
		}
		cursor.close();
		database.close();
		return areaNameList;
	}
}
