/*
 * Binds FuningInfo items into list rows showing a cover image, a countdown to a deadline, buyer
 * count, collected money, name and a round progress bar. The remainDay field holds a deadline in
 * yyyy-MM-dd HH:mm:ss format. The timeLive helpers parse it against a freshly formatted current
 * time and split the remaining milliseconds into days, hours, minutes and seconds. Each helper
 * reads the clock on its own. getView stores these parts in shared fields before it chooses which
 * text to show.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchListFuningAdapter extends AbsBaseImageAdapter<FuningInfo> {
	
	/**
	 * Countdown parts for the row being bound. They are shared by all rows and overwritten on each
	 * getView call with a deadline.
	 */
	private long mDay = 0;
	private long mHour = 0;
	private long mMin = 0;
	private long mSecond = 0;
	
	public SearchListFuningAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_funing, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.remainDay = (TextView) convertView.findViewById(R.id.tv_day);
			holder.canBuyPerson = (TextView) convertView.findViewById(R.id.tv_remainder_person);
			holder.getMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.name = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.supportPersonNum = (TextView) convertView.findViewById(R.id.support_person_num);
			holder.mDashSpinner = (RoundProgressBar) convertView.findViewById(R.id.progress_spinner);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final FuningInfo item = getItem(position);
		// Only the first comma-separated URL is used. It is written back into the item, so later
		// binds of the same item skip the split.
		if (item.imageUrl.contains(",")) {
			item.imageUrl = item.imageUrl.split(",")[0];
		}
		displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl() + item.imageUrl + "@200w", R.drawable.ic_funing_list_default, R.drawable.ic_funing_list_default);
		
		// When the deadline is empty, the countdown text is cleared and the shared fields keep
		// their old values unused.
		if (!StringUtils.isEmpty(item.remainDay)) {
			mDay = timeLiveRediuseDay(item);// 天
             mHour = timeLiveRediuseHour(item);// 小时
             mMin = timeLiveRediuseMinutes(item);// 分钟
             mSecond = timeLiveRediuseSecond(item);// 秒
			// timeCompare is true only when more than 24 hours remain, and then only whole days
			// are shown. For example, 90,061,000 ms left gives "剩余：1天".
			if (timeCompare(item.remainDay, getCurrTime())) {
				holder.remainDay.setText("剩余：" + mDay + "天");
			} else {
				if (mDay < 0) {
					holder.remainDay.setText("已截止");
				} else {
					// A deadline already passed, or one that fails to parse, makes timeLiveLong
					// return 0. Every part is then zero and the row shows 已截止.
					if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
						holder.remainDay.setText("已截止");
					} else {
						// Leading zero units are dropped. For example, 3,725,000 ms left gives
						// 1时2分5秒, and 0 hours with 0 minutes shows only the seconds.
						if (mHour == 0) {
							if(mMin == 0){
								holder.remainDay.setText("剩余：" + mSecond + "秒");
							}else{
								holder.remainDay.setText("剩余：" + mMin + "分" + mSecond + "秒");
							}
						} else {
							holder.remainDay.setText("剩余：" + mHour + "时" + mMin + "分" + mSecond + "秒");
						}
					}
				}
			}
		} else {
			holder.remainDay.setText("");
		}
		
		holder.canBuyPerson.setText(mContext.getString(R.string.new_funing_listitem_person, item.buyPerson));
		holder.getMoney.setText(mContext.getString(R.string.new_funing_listitem_money, item.completeTotalMoney));
		holder.name.setText(item.name);
		holder.supportPersonNum.setText(item.buyPerson + "");
		// completeRate is read as a fraction, scaled to a percentage and rounded to one decimal.
		// Locale.US keeps '.' as the separator so that parseDouble can read the string back; for
		// example, "0.4567" becomes 45.7.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		holder.mDashSpinner.setProgress(Double.parseDouble(df.format(Double.parseDouble(item.completeRate)*100)));
		
		return convertView;
	}
	
	private class Holder {
		public ImageView imageView;
		public TextView remainDay;
		public TextView canBuyPerson;
		public TextView getMoney;
		public TextView name;
		public TextView supportPersonNum;
		public RoundProgressBar mDashSpinner;
	}
	
	 // 获得当前时间
    private String getCurrTime() {
        // Formats the current time with the same pattern the deadlines use, in the device's
        // default time zone, so both sides compare on equal terms.
        long time = System.currentTimeMillis();
	SimpleDateFormat format =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        return t1;
    }
	
	 //比较时间大小，大于一天返回true
    private Boolean timeCompare(String time1,String time2){
    // Returns true only when time1 is more than 86,400,000 ms after time2; exactly one day returns
    // false. A parse failure is printed and also returns false.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
    	Date d1 = sdf.parse(time1);
    	Date d2 = sdf.parse(time2);
    	long l = d1.getTime() - d2
                    .getTime();
    	if((long)24*60*60*1000<l){
    		return true;
    	}
    } catch (ParseException e) {
            e.printStackTrace();
    }
    return false;
    }
	 
	// 计算剩余时间
	private static final long mDayHelp = 24 * 60 * 60 * 1000;
    /**
     * Milliseconds per hour, minute and second. Together with mDayHelp (86,400,000), they split a
     * duration into units.
     */
    private static final long mHourHelp = 60 * 60 * 1000;
    private static final long mMinHelp = 60 * 1000;
    private static final long mSecondHelp = 1000;
    /**
     * Returns how many milliseconds time1 lies after time2. A time1 at or before time2, or a parse
     * failure, yields 0, so the result is never negative.
     */
    private long timeLiveLong(String time1,String time2) {
    long l = 0;
    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    try {
    	Date d1 = sdf.parse(time1);
    	Date d2 = sdf.parse(time2);
    	if(d1.getTime() - d2.getTime()>=0){
    		l=d1.getTime() - d2.getTime();
    	}
    } catch (java.text.ParseException e) {
            e.printStackTrace();
    }
    return l;
    }
    
    /**
     * Whole days left, found by integer division, so 1.9 days gives 1. An empty deadline gives 0.
     */
    private long timeLiveRediuseDay(FuningInfo item){
    	long day = 0;
    	if(!StringUtils.isEmpty(item.remainDay)){
    		day=timeLiveLong(item.remainDay,getCurrTime())/ mDayHelp;
    	}
    	return day;
    }
    
    private long timeLiveRediuseHour(FuningInfo item){
    	long hour = 0;
    	if(!StringUtils.isEmpty(item.remainDay)){
    		// The remainder after whole days, divided into hours. For example, 3,725,000 ms gives
    		// 3,725,000 % 86,400,000 / 3,600,000 = 1.
    		hour=timeLiveLong(item.remainDay,getCurrTime()) % mDayHelp / mHourHelp;
    	}
    	return hour;
    }
     
    private long timeLiveRediuseMinutes(FuningInfo item){
    	long min = 0;
    	if(!StringUtils.isEmpty(item.remainDay)){
    		// The remainder after whole hours, divided into minutes. For example, 3,725,000 %
    		// 3,600,000 = 125,000, which gives 2.
    		min=timeLiveLong(item.remainDay,getCurrTime()) % mHourHelp / mMinHelp;
    	}
    	return min;
    }
     
    private long timeLiveRediuseSecond(FuningInfo item){
    	long second = 0;
    	if(!StringUtils.isEmpty(item.remainDay)){
    		// The remainder after whole minutes, divided into seconds. For example, 3,725,000 %
    		// 60,000 = 5,000, which gives 5.
    		second = timeLiveLong(item.remainDay,getCurrTime()) % mMinHelp / mSecondHelp;
    	}
    	return second;
    }
}
