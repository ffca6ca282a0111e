/*
 * Shows a month calendar of the signed-in user's schedule and a list of the entries for one chosen
 * day. Building the view wires up the calendar, its month label and the list. Each month change
 * rewrites the label, and the label's text watcher parses the year and month back out and fetches
 * that month without touching the list. A day tap stores the day and fetches with a list refresh.
 * onHttpSuccess marks every returned date and, when the list is to be refreshed, fills it with the
 * group holding the chosen day (or the calendar's current date); tapping an entry opens a detail,
 * publish or search screen picked by its subCategory or activeType.
 */
package com.eltenex.pkuie.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.QuestionSearchListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.ScheduleListAdapter;
import com.eltenex.service.bean.ScheduleInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.KCalendar;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseTaskActivity {
	private TextView mNoDataView;
	private LinearLayout calendarLayout;
	private KCalendar calendar;
	/**
	 * Day picked on the calendar, as the dash-separated year-month-day string from the click
	 * callback. It is null until the first tap and is compared as is with each entry's date in
	 * onHttpSuccess.
	 */
	private String date = null;
	/**
	 * Dates of all entries in the latest response, rebuilt on every GET_CALENDAR_LIST success and
	 * handed to the calendar as marks.
	 */
	private List<String> scheduleList = new ArrayList<String>();
	private ListView mListView;
	private ScheduleListAdapter mAdapter;
	/**
	 * Built in initAnimations: show slides from one own height above down into place, hide slides
	 * back up, each over 500 ms.
	 */
	private Animation mShowAction;
	private Animation mHiddenAction;
	/**
	 * Request code passed with every launch of the login screen.
	 */
	private static final int REQUESTCODE_LOGIN = 1025;
	/**
	 * Year and month sent with the calendar-list request, kept in step with the calendar by
	 * PopupWindows, the date-changed listener and the label's text watcher.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	/**
	 * Lets request and onResume open the login screen only once. The day-tap and label-watcher
	 * paths open it on every call while logged out.
	 */
	private boolean isFirstLogin = true;
	/**
	 * True when the next response should refresh the list as well as the marks. The label watcher
	 * clears it so month paging only re-marks the calendar, and onHttpSuccess sets it back
	 * afterwards.
	 */
	private boolean isNotifiList = true;
	private boolean mCreated = false;
	/**
	 * Scratch values for the publish branches of the item click; each branch sets all four before
	 * the shared checks decide which extras are sent.
	 */
	private String mExtraName = null;
	private String mExtraValue = null;
	private String mExtraCategoryName = null;
	private int mExtraCategoryValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before request: a logged-out request calls showNoDataViewNew, which
		// needs mAdapter and mNoDataView, and a response needs the calendar.
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.new_my_schedue, 0, 0, null, null, null);
		addContentView(R.layout.fragment_schedule);
		initView();
		initAnimations();
		request(true);
		mCreated = true;
	}

	private void showNoDataViewNew() {
		// The adapter is cleared before the empty view appears, so a previous day's entries never
		// remain behind it.
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		mNoDataView.setVisibility(View.VISIBLE);
	}

	private void hideNoDataViewNew() {
		mNoDataView.setVisibility(View.GONE);
	}

	/**
	 * Sets up the calendar first through PopupWindows and then the list; mAdapter only exists
	 * after this, so the empty-view helpers must not run earlier.
	 */
	private void initView() {
		PopupWindows();
		mListView = (ListView) findViewById(R.id.listview);
		mNoDataView = (TextView) findViewById(R.id.no_data);
		mAdapter = new ScheduleListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Entries route by subCategory first. activeType is read only when subCategory is
				// 0, and when both are 0 nothing opens.
				ScheduleInfo job = (ScheduleInfo) mAdapter.getItem(position);
				long mId = job.subCategory;
				int activeType = job.activeType;
				// Values 1, 4 and 8 open the service detail; 2 and 9 the requirement detail; 3 the
				// course detail, flagged as coming from the schedule; 5 and 6 the question detail.
				// Any other nonzero value opens nothing.
				if(mId != 0)
				{
					if (mId == 1) {
						intent = new Intent(ScheduleActivity.this, ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", job.id);
						startActivity(intent);
					} else if (mId == 2) {
						intent = new Intent(ScheduleActivity.this, RequirementDetailActivity.class);
						intent.putExtra("extra.requirement.id", job.id);
						startActivity(intent);
					}else if(mId ==3){
						intent = new Intent(ScheduleActivity.this, CourseDetailActivity.class);
						intent.putExtra("extra.service.id", job.id);
						intent.putExtra("isFromScheduleCourse", true);
						startActivity(intent);
					}else if(mId ==4){
						intent = new Intent(ScheduleActivity.this, ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", job.id);
						startActivity(intent);
					}else if(mId== 5){
						intent = new Intent(ScheduleActivity.this, QuestionDetailActivityNew.class);
						intent.putExtra("extra.requirement.id", job.id);
						startActivity(intent);
					}else if(mId == 6){
						intent = new Intent(ScheduleActivity.this, QuestionDetailActivityNew.class);
						intent.putExtra("extra.requirement.id", job.id);
						startActivity(intent);
					}else if(mId == 9){
						intent = new Intent(ScheduleActivity.this, RequirementDetailActivity.class);
						intent.putExtra("extra.requirement.id", job.id);
						startActivity(intent);
					}else if(mId == 8){
						intent = new Intent(ScheduleActivity.this, ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", job.id);
						startActivity(intent);
					}
				}else if(activeType != 0)
				{
					if(activeType == 10)
					{
						intent = new Intent(ScheduleActivity.this, PublishServiceActivity.class);
						// getPublishType is zeroed and then assigned again, so the publish screen
						// sees the last value, 1 here.
						getSession().getPublishType = 0;
						getSession().getType = 0;
						getSession().getPublishType = 1;
						// This branch has no special category name, so none is sent.
						mExtraName = null;
						mExtraValue = null;
						mExtraCategoryName = "extra.publish_special_category_type";
						mExtraCategoryValue = 1;
						if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
							intent.putExtra(mExtraName, mExtraValue);
						}
						// The category-type extra is sent only when the name is non-empty and the
						// value is above 0.
						if(!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0){
							intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
						}
						startActivity(intent);
					}else if(activeType == 23){
						intent = new Intent(ScheduleActivity.this, PublishServiceActivity.class);
						getSession().getPublishType = 0;
						getSession().getType = 0;
						getSession().getPublishType = 4;
						mExtraName = "extra.publish_special_category";
						mExtraValue = getString(R.string.pkuie_special_category_activity);
						mExtraCategoryName = "extra.publish_special_category_type";
						mExtraCategoryValue = 4;
						if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
							intent.putExtra(mExtraName, mExtraValue);
						}
						if(!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0){
							intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
						}
						startActivity(intent);
					}else if(activeType == 22){
						intent = new Intent(ScheduleActivity.this, PublishRequirementActivity.class);
						getSession().getPublishType = 0;
						getSession().getType = 0;
						getSession().getPublishType = 5;
						mExtraName = "extra.publish_special_category";
						mExtraValue = getString(R.string.pkuie_special_category_question);
						mExtraCategoryName = "extra.publish_special_category_type";
						mExtraCategoryValue = 5;
						if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
							intent.putExtra(mExtraName, mExtraValue);
						}
						if(!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0){
							intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
						}
						startActivity(intent);
					}else if(activeType == 24){
						// Opens the question list with parent and type category 5 and the
						// question-answer title.
						intent = new Intent(ScheduleActivity.this, QuestionSearchListActivity.class);
						intent.putExtra("extra.pkuie.title", getString(R.string.question_answer));
						intent.putExtra("extra.category.parent.id", 5);
						intent.putExtra("extra.category.type.id", 5);
						startActivity(intent);
					}else if(activeType == 25){
						intent = new Intent(ScheduleActivity.this, SearchActivity.class);
						intent.putExtra("extra.category.parent.id", 3);
						startActivity(intent);
					}else if(activeType == 27){
						intent = new Intent(ScheduleActivity.this, PublishServiceActivity.class);
						getSession().getPublishType = 0;
						getSession().getType = 0;
						getSession().getPublishType = 8;
						mExtraName = "extra.publish_special_category";
						mExtraValue = getString(R.string.pkuie_special_category_funing);
						mExtraCategoryName = "extra.publish_special_category_type";
						mExtraCategoryValue = 1;
						if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
							intent.putExtra(mExtraName, mExtraValue);
						}
						if(!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0){
							intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
						}
						startActivity(intent);
					}else {
						intent = new Intent(ScheduleActivity.this, SearchActivity.class);
						intent.putExtra("extra.category.parent.id", 3);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initAnimations() {
		// Fractions are of the view's own height; a Y start of -1.0 begins one full height above,
		// so the view slides down into place.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);

	}

	public void PopupWindows() {
		// The label and calendar are looked up in the activity's layout, so addContentView must
		// already have run.
		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendarLayout = (LinearLayout)findViewById(R.id.ll_popup);
		calendar = (KCalendar)findViewById(R.id.popupwindow_calendar);
		// On the call from onCreate, date is still null, so this block is skipped. When set, it
		// parses the year and the month between the dashes and refocuses that day.
		if (!StringUtils.isEmpty(date)) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		// This is set before the text watcher below is attached, so the first label triggers no
		// request; onCreate's request uses the mYear and mMonth taken here.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"+ calendar.getCalendarMonth() + "月");
		mYear = calendar.getCalendarYear();
		mMonth = calendar.getCalendarMonth();
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener(){
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month sits between the first and last dash of dateFormat.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				// A tap on a day of a neighbouring month turns the page instead of selecting the
				// day. -11 covers the year edge: showing month 1 and tapping month 12 gives 1 - 12
				// = -11, so lastMonth runs. Showing 12 and tapping 1 gives 1 - 12 = -11 in the
				// second test, so nextMonth runs.
				if (calendar.getCalendarMonth() - month == 1//跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					// All backgrounds are cleared first so only the tapped day keeps the focus
					// background.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					date = dateFormat;
					// Forces this response to refresh the list even if a month change left the
					// flag false.
					isNotifiList = true;
					if (!Session.getInstance().isLogin()) {
						Intent intent = new Intent(ScheduleActivity.this,LoginActivity.class);
						startActivityForResult(intent, REQUESTCODE_LOGIN);
						// The list is emptied at once, so the previous day's entries do not stay
						// visible while logged out.
						showNoDataViewNew();
					}else{
						request(true);
					}

				}
			}

		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				// Changing the label fires the text watcher below, which fetches the new month.
				popupwindow_calendar_month.setText(year + "年" + month + "月");
				mYear = year;
				mMonth = month;
			}
		});
		RelativeLayout popupwindow_calendar_last_year = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_year);
		popupwindow_calendar_last_year.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.lastYear();
			}
		});
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.nextMonth();

			}
		});
		RelativeLayout popupwindow_calendar_next_year = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_year);
		popupwindow_calendar_next_year.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.nextYear();
			}
		});
		popupwindow_calendar_month.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label reads <year>年<month>月. Splitting on 年 gives the year and the rest, and
				// splitting the rest on 月 leaves the month.
				String string = s.toString();
				String[] dateYearString = string.split("年");
				String[] dateMonthString = dateYearString[1].split("月");
				mYear = Integer.parseInt(dateYearString[0]);
				mMonth = Integer.parseInt(dateMonthString[0]);
				// Month paging only refreshes the marks; the list keeps the chosen day's entries
				// until a day is tapped.
				isNotifiList = false;
				if (!Session.getInstance().isLogin()) {
					Intent intent = new Intent(ScheduleActivity.this,LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE_LOGIN);
					showNoDataViewNew();
				} else {
					request(false);
				}
			}
		});


	}

	/**
	 * Fetches the entries for mYear and mMonth. When logged out, it shows the empty view and opens
	 * the login screen only the first time.
	 */
	protected void request(boolean isShowLoading) {
		if(!Session.getInstance().isLogin()){
			if(this.isFirstLogin){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, REQUESTCODE_LOGIN);
				isFirstLogin = false;
			}
			showNoDataViewNew();
		}else{

			httpRequest(RequestFactory.getCalendarList(mYear, mMonth), isShowLoading);

		}

	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
			case GET_CALENDAR_LIST:
				// Marks and the date list are rebuilt for each response, so a previous month's
				// dates do not linger.
				calendar.removeAllMarks();
				scheduleList.clear();
				ResultData<List<ScheduleInfo>> response = (ResultData<List<ScheduleInfo>>) data;
				// Each element is itself a list of entries; when one entry matches the day, the
				// whole inner list goes to the adapter.
				List<List<ScheduleInfo>> infoLists = response.dataList;
				if(infoLists != null && !infoLists.isEmpty()){
					if(isNotifiList){
						if(mAdapter != null){
							mAdapter.clearData();
						}
					}
					for (List<ScheduleInfo> list : infoLists) {
						for(ScheduleInfo scheduleInfo: list){
							scheduleList.add(scheduleInfo.date);
							// addMarks receives the whole list gathered so far on each pass, so by
							// the end every returned date is marked.
							calendar.addMarks(scheduleList, 0);
						}
					}
					for (List<ScheduleInfo> list : infoLists) {
						for(ScheduleInfo scheduleInfo: list){
							if(isNotifiList){
								String currDate;
								// Builds the calendar's current date as a zero-padded year-MM-dd
								// to match entry dates. For example, month 3, day 7 gives
								// year-03-07, and month 11, day 15 gives year-11-15.
								if(calendar.getCalendarMonth() < 10){
									if(calendar.getCalendarDate() < 10){
										currDate = calendar.getCalendarYear() + "-0" + calendar.getCalendarMonth() + "-" + "0" + calendar.getCalendarDate();
									}
									else{
										currDate = calendar.getCalendarYear() + "-0" + calendar.getCalendarMonth() + "-" + calendar.getCalendarDate();
									}
								}else{
									if(calendar.getCalendarDate() < 10){
										currDate = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-" + "0" + calendar.getCalendarDate();
									}
									else{
										currDate = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-" + calendar.getCalendarDate();
									}
								}
								// With no day tapped yet, the calendar's current date stands in
								// for the choice.
								if(StringUtils.isEmpty(date)){
									if(currDate.equals(scheduleInfo.date)){
										hideNoDataViewNew();
										mAdapter.addDataAndNotify(list);
										// Stops at the first match. The flag is already true on
										// this path, so skipping the reset below changes nothing.
										return;
									}else{
										// A non-matching entry shows the empty view again; it
										// stays only if no later entry matches.
										showNoDataViewNew();
									}
								}else{
									if(date.equals(scheduleInfo.date)){
										hideNoDataViewNew();
										mAdapter.addDataAndNotify(list);
										return;
									}else{
										showNoDataViewNew();
									}
								}

							}
						}
					}
				}else{
					// An empty response clears the list only when the list was meant to refresh.
					if(isNotifiList){
						showNoDataViewNew();
					}
				}
				// The next response refreshes the list unless the label watcher clears this flag
				// again.
				isNotifiList = true;
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, onCreate's first one included. When request
		// already opened the login screen, isFirstLogin is false and it does not open again; the
		// empty view here is the inherited showNoDataView.
		if(!Session.getInstance().isLogin()){
			calendar.removeAllMarks();
			if(this.isFirstLogin){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, REQUESTCODE_LOGIN);
				isFirstLogin = false;
			}
			showNoDataView();
		}

	}

}
