/*
 * Requests a location fix from the Tencent LBS SDK and publishes the result through Session plus a
 * broadcast. getInstance must run before start, since it stores the Context that start registers
 * with and that the listener uses to read strings and send broadcasts. On success the listener
 * trims the city and district names, stores the LocationInfo and city in Session and announces
 * completion; on failure it only broadcasts a fail action.
 */
package com.eltenex.service.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.tencentmap.lbssdk.TencentMapLBSApi;
import com.tencent.tencentmap.lbssdk.TencentMapLBSApiListener;
import com.tencent.tencentmap.lbssdk.TencentMapLBSApiResult;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.Session;

public class TencentLocApi
{
	private static TencentLocApi mInstance = null;
	private static Context mContext = null;
	
	public static TencentLocApi getInstance(Context context)
	{
		// Each call replaces the stored context even when the instance already exists, so the
		// latest caller's context is the one used.
		mContext = context;
		if(mInstance == null)
		{
			mInstance = new TencentLocApi();
		}
		return mInstance;
	}
	
	public void start()
	{
		LocListener loc = new LocListener(1,3,1);
		TencentMapLBSApi.getInstance().requestLocationUpdate(mContext.getApplicationContext(), loc);
	}
	
	private class LocListener extends TencentMapLBSApiListener
	{
		public LocListener(int reqGeoType, int reqLevel, int reqDelay)
		{
			super(reqGeoType, reqLevel, reqDelay);
		}
		
		@Override
		public void onLocationUpdate(TencentMapLBSApiResult location)
		{
			if(location == null)
			{
				Intent intent = new Intent("com.eltenex.service.action.get_current_location_fail");
				mContext.sendBroadcast(intent);
			}
			else
			{
				LocationInfo info = new LocationInfo();
				info.latitude = location.Latitude;
				info.longitude = location.Longitude;
				info.province = location.Province;
				String cityWord = mContext.getString(R.string.city_word);
				// An empty city counts as a failure, and removeLocationUpdate is not called on
				// this path.
				if(StringUtils.isEmpty(location.City))
				{
					Intent intent = new Intent("com.eltenex.service.action.get_current_location_fail");
					mContext.sendBroadcast(intent);	
				}
				else
				{
					info.city = location.City;
					if(location.City.endsWith(cityWord))
					{
						// Drops one trailing character when the city ends with the city_word
						// resource text.
						info.city = location.City.substring(0, location.City.length() - 1);
					}	
					String districtWord = mContext.getString(R.string.district_word);
					info.district = location.District;
					if(!StringUtils.isEmpty(location.District) && location.District.endsWith(districtWord))
					{
						info.district = location.District.substring(0, location.District.length() - 1);
					}
					info.business = null;
					Session session = Session.getInstance();
					// Session is filled before the broadcast so receivers of the complete action
					// can read it.
					session.mLocation = info;
					session.mLbsCity = info.city;
					Intent intent = new Intent("com.eltenex.service.action.get_current_location_complete");
					mContext.sendBroadcast(intent);					
					//获取到位置之后移除定位监听
					TencentMapLBSApi.getInstance().removeLocationUpdate();
				}
			}
		}
	}
}
