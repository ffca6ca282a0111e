/*
 * Shows each ScheduleInfo as its start time, service name, address and a category tag. The tag
 * text is chosen from subCategory.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.Constants;
import com.eltenex.service.bean.ScheduleInfo;

import java.util.List;

/**
 * 日程列表
 */
public class ScheduleListAdapter extends AbsBaseAdapter<ScheduleInfo> implements Constants{

	public ScheduleListAdapter(Context context) {
		super(context);
	}

	public ScheduleListAdapter(Context context, List<ScheduleInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// With a null parent, the root's layout_ attributes are not applied, so the row takes
			// the list's default layout params.
			convertView = mInflater.inflate(R.layout.listitem_schedule_list,
					null);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.listitem_schedule_time);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.listitem_schedule_name);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.listitem_schedule_address);
			holder.tagTextView = (TextView) convertView
					.findViewById(R.id.listitem_schedule_tag);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ScheduleInfo scheduleInfo = getItem(position);

		holder.timeTextView.setText(scheduleInfo.startTime);
		holder.nameTextView.setText(scheduleInfo.serviceName);
		holder.addressTextView.setText(scheduleInfo.address);
		// A subCategory of 0 hides the tag. 1 and 8 map to service, 2 and 9 to requirement, 4 to
		// activity, 5 and 6 to the quesetion string, and 7 to employ. 3 and every other non-zero
		// value map to course, so 10 shows course.
		if (scheduleInfo.subCategory != 0) {
			holder.tagTextView.setVisibility(View.VISIBLE);
			if (scheduleInfo.subCategory == 1L)
				holder.tagTextView.setText(mContext.getString(R.string.service));
			else if (scheduleInfo.subCategory == 2L)
				holder.tagTextView.setText(mContext
						.getString(R.string.requirement));
			else if (scheduleInfo.subCategory == 3L)
				holder.tagTextView.setText(mContext.getString(R.string.course));
			else if (scheduleInfo.subCategory == 4L)
				holder.tagTextView
						.setText(mContext.getString(R.string.activity));
			else if (scheduleInfo.subCategory == 5L)
				holder.tagTextView
						.setText(mContext.getString(R.string.quesetion));
			else if (scheduleInfo.subCategory == 6L)
				holder.tagTextView
						.setText(mContext.getString(R.string.quesetion));
			else if (scheduleInfo.subCategory == 7L)
				holder.tagTextView.setText(mContext.getString(R.string.employ));
			else if (scheduleInfo.subCategory == 9L)
				holder.tagTextView.setText(mContext
						.getString(R.string.requirement));
			else if (scheduleInfo.subCategory == 8L)
				holder.tagTextView.setText(mContext.getString(R.string.service));
			else
				holder.tagTextView.setText(mContext.getString(R.string.course));
		} else {
			holder.tagTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		public TextView timeTextView;

		public TextView nameTextView;

		public TextView addressTextView;

		public TextView tagTextView;
	}
}
