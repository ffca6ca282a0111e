/*
 * Shows a month calendar of the signed-in user's schedule, marks the days that have entries, and
 * lists the entries of one chosen day below it. Moving to another month changes the calendar's
 * header label, and a text watcher on that label parses the year and month back out and fetches
 * that month. Tapping a day of the shown month stores it in date and fetches again with the list
 * refresh turned on. Every fetch goes through request, which sends the user to login when there is
 * no session; the reply reaches onHttpSuccess, where isNotifiList decides whether only the marks
 * or also the list are rebuilt.
 */
package com.eltenex.pkuie.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivity;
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

public class ScheduleFragment extends BaseTabFragment {
	
	/**
	 * Request code for the login screen; onTabFragmentResult refetches only when a result comes
	 * back under this code with RESULT_OK.
	 */
	private final static int REQUESTCODE_LOGIN = 1025;
	
	private ListView mListView;
	private TextView mNoDataView;
	
	private KCalendar calendar;

	private ScheduleListAdapter mAdapter;
	private LinearLayout calendarLayout;

	private Animation mShowAction;
	private Animation mHiddenAction;
	
	/**
	 * Day the user tapped, as a "year-MM-dd" string taken from the calendar; it stays null until a
	 * day is tapped, and then the current calendar day is used for the list instead.
	 */
	private String date = null;
	/**
	 * Every entry date from the last calendar reply, passed to the calendar as marks; it is
	 * cleared at the start of each reply.
	 */
	private List<String> scheduleList = new ArrayList<String>(); 
	/**
	 * Year and month sent with the next calendar request, kept in step with the calendar by the
	 * date-changed listener and the label watcher; both stay 0 until PopupWindows reads them from
	 * the calendar.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	
	/**
	 * Limits the automatic jump to the login screen from request and onTabFragmentResume to one
	 * time; calendar taps and month changes still open login on every try while signed out.
	 */
	private boolean isFirstLogin = true;
	/**
	 * When false, a reply only refreshes the day marks and leaves the list as it is; month
	 * navigation clears it, and each handled reply sets it back to true.
	 */
	private boolean isNotifiList = true;
	
	/**
	 * Set once the views exist, so that onTabFragmentShow does not fetch into null views if the
	 * tab is shown before onCreateView.
	 */
	private boolean mCreated = false;
	
	/**
	 * Optional extra name/value pair and category type passed to the publish screens; they are
	 * fields rather than locals, so each click branch sets all of them before use.
	 */
	private String mExtraName = null;
	private String mExtraValue = null;
	private String mExtraCategoryName = null;
	private int mExtraCategoryValue = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The view must exist before request runs, because request may clear the adapter or show
		// the empty view when no one is signed in.
		ignoreNetworkConnection();

		addContentView(inflater, R.layout.fragment_schedule);
		initView(view);
		initAnimations();
		
		// mYear and mMonth were set from the calendar inside initView, so this first fetch asks
		// for the month the calendar shows.
		request(true);

		mCreated = true;
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
	}

	@Override
	public void onTabFragmentShow() {
		if (mCreated) {
			request(true);
		}
	}

	@Override
	public void onTabFragmentResume() {
		// While signed out, the old marks are removed and the list is emptied, so a previous
		// user's schedule is not left on screen.
		if (Session.getInstance().isLogin() == false) {
			calendar.removeAllMarks();
	
			if (isFirstLogin) {
				// 进入登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
				isFirstLogin = false;
			}
	
			showNoDataView();
		}
	}
	
	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				request(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the adapter as well as showing the label, so the empty view never appears on top of
	 * stale rows.
	 */
	private void showNoDataView() {
	    mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        
		mNoDataView.setVisibility(View.VISIBLE);
	}
	
	private void hideNoDataView() {
		mNoDataView.setVisibility(View.GONE);
	}

	private void initView(View view) {
		// Calendar setup has to come first: it sets mYear and mMonth, and the list's click handler
		// reads the calendar through the adapter data only after a fetch.
		PopupWindows(view);
		
		mListView = (ListView) view.findViewById(R.id.listview);
		mNoDataView = (TextView) view.findViewById(R.id.no_data);
		mAdapter = new ScheduleListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScheduleInfo info = (ScheduleInfo) mAdapter.getItem(position);
				
				// open the detail page for the item's sub category, or the page for its active type
				long mId = info.subCategory;
				int activeType = info.activeType;
				// A non-zero subCategory picks a detail screen and passes info.id under the
				// service or requirement key the target reads; numbers not listed here, such as 7,
				// do nothing.
				if (mId != 0) {
					if (mId == 1) {
						Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", info.id);
						startActivity(intent);
					} else if (mId == 2) {
						Intent intent = new Intent(getActivity(), RequirementDetailActivity.class);
						intent.putExtra("extra.requirement.id", info.id);
						startActivity(intent);
					} else if (mId == 3) {
						Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
						intent.putExtra("extra.service.id", info.id);
						// Only value 3 opens the course screen and sets this flag; 1, 4 and 8
						// share the service screen, 2 and 9 the requirement screen, and 5 and 6
						// the question screen.
						intent.putExtra("isFromScheduleCourse", true);
						startActivity(intent);
					} else if (mId == 4) {
						Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", info.id);
						startActivity(intent);
					} else if (mId == 5) {
						Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
						intent.putExtra("extra.requirement.id", info.id);
						startActivity(intent);
					} else if (mId == 6) {
						Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
						intent.putExtra("extra.requirement.id", info.id);
						startActivity(intent);
					} else if (mId == 9) {
						Intent intent = new Intent(getActivity(), RequirementDetailActivity.class);
						intent.putExtra("extra.requirement.id", info.id);
						startActivity(intent);
					} else if (mId == 8) {
						Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", info.id);
						startActivity(intent);
					}
				} else {
				    // With no subCategory, activeType chooses a publish, question list or search
				    // screen; an activeType of 0 does nothing.
				    if (activeType != 0) {
				    	if (activeType == 10) {
				    		Intent intent = new Intent(getActivity(), PublishServiceActivity.class);
				    		// For value 10 the name/value pair is cleared, so only the category
				    		// type 1 extra is added below; the session publish type ends up as 1.
				    		mExtraName = null;
				    		mExtraValue = null;
							mActivity.getSession().getPublishType = 0;
			        		mActivity.getSession().getType = 0; 
			            	mActivity.getSession().getPublishType = 1;
			            	mExtraCategoryName = "extra.publish_special_category_type";
			        		mExtraCategoryValue = 1;
			        		// An extra is added only when both of its parts are present and the
			        		// category value is positive, so a cleared pair is skipped and no
			        		// empty strings are put in.
			        		if (StringUtils.isEmpty(mExtraName) == false && StringUtils.isEmpty(mExtraValue) == false) {
			        			intent.putExtra(mExtraName, mExtraValue);
			        		}
			        		if (StringUtils.isEmpty(mExtraCategoryName) == false && mExtraCategoryValue > 0 ) {
			        			intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			        		}
			        		startActivity(intent);
				    	} else if (activeType == 23) {
				    		Intent intent = new Intent(getActivity(), PublishServiceActivity.class);
							mActivity.getSession().getPublishType = 0;
			        		mActivity.getSession().getType = 0; 
			            	// The session publish type is reset to 0 and then set to the value
			            	// this branch needs (4 here, 5 for 22, 8 for 27), with type reset to
			            	// 0.
			            	mActivity.getSession().getPublishType = 4;
			            	mExtraName = "extra.publish_special_category";
			            	mExtraValue = getString(R.string.pkuie_special_category_activity);
			            	mExtraCategoryName = "extra.publish_special_category_type";
			        		mExtraCategoryValue = 4;
			        		if (StringUtils.isEmpty(mExtraName) == false && StringUtils.isEmpty(mExtraValue) == false) {
			        			intent.putExtra(mExtraName, mExtraValue);
			        		}
			        		if (StringUtils.isEmpty(mExtraCategoryName) == false && mExtraCategoryValue > 0 ) {
			        			intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			        		}
			        		startActivity(intent);
				    	} else if (activeType == 22) {
				    		Intent intent = new Intent(getActivity(), PublishRequirementActivity.class);
							mActivity.getSession().getPublishType = 0;
			        		mActivity.getSession().getType = 0; 
			            	mActivity.getSession().getPublishType = 5;
			            	mExtraName = "extra.publish_special_category";
			            	mExtraValue = getString(R.string.pkuie_special_category_question);
			            	mExtraCategoryName = "extra.publish_special_category_type";
			        		mExtraCategoryValue = 5;
			        		if (StringUtils.isEmpty(mExtraName) == false && StringUtils.isEmpty(mExtraValue) == false) {
			        			intent.putExtra(mExtraName, mExtraValue);
			        		}
			        		if (StringUtils.isEmpty(mExtraCategoryName) == false && mExtraCategoryValue > 0 ) {
			        			intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			        		}
			        		startActivity(intent);
				    	} else if (activeType == 24) {
				    		Intent intent = new Intent(getActivity(), QuestionSearchListActivity.class);
				    		intent.putExtra("extra.pkuie.title", getString(R.string.question_answer));
				    		// The question list gets a fixed title and category ids, both 5.
				    		intent.putExtra("extra.category.parent.id", 5);
				    		intent.putExtra("extra.category.type.id", 5);
				    		startActivity(intent);
				    	} else if (activeType == 25) {
				    		Intent intent = new Intent(getActivity(), SearchActivity.class);
				            intent.putExtra("extra.category.parent.id", 3);
				            startActivity(intent);
				    	} else if (activeType == 27) {
				    		Intent intent = new Intent(getActivity(), PublishServiceActivity.class);
							mActivity.getSession().getPublishType = 0;
			        		mActivity.getSession().getType = 0; 
			            	mActivity.getSession().getPublishType = 8;
					    	mExtraName = "extra.publish_special_category";
			            	mExtraValue = getString(R.string.pkuie_special_category_funing);
			            	mExtraCategoryName = "extra.publish_special_category_type";
			        		mExtraCategoryValue = 1;
			        		if (StringUtils.isEmpty(mExtraName) == false && StringUtils.isEmpty(mExtraValue) == false) {
			        			intent.putExtra(mExtraName, mExtraValue);
			        		}
			        		if (StringUtils.isEmpty(mExtraCategoryName) == false && mExtraCategoryValue > 0 ) {
			        			intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
			        		}
			        		startActivity(intent);
				    	} else {
				    		Intent intent = new Intent(getActivity(), SearchActivity.class);
				            intent.putExtra("extra.category.parent.id", 3);
				            startActivity(intent);
				    	}
				    }
				}
			}

		});
	}
	
	private void initAnimations() {
        // Slides from one full height above its own position (-1.0 of its height) down into place
        // over 500 ms; mHiddenAction runs the reverse, from 0 up to -1.0.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);
        mHiddenAction.setDuration(500);
    }
	
	public void PopupWindows(View view) {
		TextView popupwindow_calendar_month = (TextView) view
		        .findViewById(R.id.popupwindow_calendar_month);
		calendarLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		// When a day was already chosen, for example when the view is rebuilt on the same
		// fragment, the calendar opens on that day's month and highlights it; the year is the text
		// before the first '-' and the month is the text between the first and last '-'.
		if (StringUtils.isEmpty(date) == false) {
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-")
                    + 1, date.lastIndexOf("-")));
            popupwindow_calendar_month.setText(years + "年" + month + "月");
            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date,
                    R.drawable.calendar_date_focused);
        }
		// The label is always set from the calendar's own month, even after the branch above, and
		// this happens before the text watcher is attached, so it starts no fetch.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
		        + calendar.getCalendarMonth() + "月");
		mYear = calendar.getCalendarYear();
        mMonth = calendar.getCalendarMonth();
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Cells of the next and previous months can appear in the grid; their month is
                // parsed from between the first and last '-' of the tapped date.
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.indexOf("-") + 1,
                        dateFormat.lastIndexOf("-")));
                // The tapped month is one before the shown one, counting the wrap at the year's
                // end: with December shown and November tapped the difference is 12 - 11 = 1, and
                // with January shown and December tapped it is 1 - 12 = -11, so the calendar pages
                // back.
                if (calendar.getCalendarMonth() - month == 1
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1
                        || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();

                } else {
                    // A day of the shown month is selected: the old highlight is removed and the
                    // day is stored in date, so onHttpSuccess lists this day instead of the
                    // current one.
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                    date = dateFormat;
                    if (Session.getInstance().isLogin() == false) {
						// 进入登录
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
					
						showNoDataView();
					} else {
						request(true);
					}
                }
            }
        });

        calendar
                .setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

                    @Override
                    public void onCalendarDateChanged(int year, int month) {
                    	// The label format "<year>年<month>月" must match what afterTextChanged
                    	// splits; setting it starts that watcher and so the fetch for the new
                    	// month.
                    	popupwindow_calendar_month.setText(year + "年" + month
    					        + "月");
    					    
    					// These assignments happen before setText returns to the watcher only in
    					// order, so mYear and mMonth are written twice; both writes give the same
    					// numbers.
    					mYear = year;
    					mMonth = month;
                    }
                });

		RelativeLayout popupwindow_calendar_last_year = (RelativeLayout) view
		        .findViewById(R.id.popupwindow_calendar_last_year);
		popupwindow_calendar_last_year
		        .setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        calendar.lastYear();

			        }
		        });

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
		        .findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month
		        .setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        calendar.lastMonth();

			        }
		        });

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
		        .findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month
		        .setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        calendar.nextMonth();

			        }
		        });

		RelativeLayout popupwindow_calendar_next_year = (RelativeLayout) view
		        .findViewById(R.id.popupwindow_calendar_next_year);
		popupwindow_calendar_next_year
		        .setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        calendar.nextYear();
			        }
		        });
	

		// Every label change after setup, from paging buttons, year buttons or tapping a
		// neighbouring month's day, ends in afterTextChanged, which makes the label the single
		// trigger for month fetches.
		popupwindow_calendar_month.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// Splitting "<year>年<month>月" on 年 gives the year first and "<month>月" second;
				// splitting that on 月 leaves the month. A label without 年 would make index 1 go
				// out of range.
				String[] dateYearString = string.split("年");
				String[] dateMonthString = dateYearString[1].split("月");
				mYear = Integer.parseInt(dateYearString[0]);
				mMonth = Integer.parseInt(dateMonthString[0]);
				// A month change refreshes only the marks; the list keeps the chosen day until a
				// day is tapped or a loading fetch runs.
				isNotifiList = false;
				if (Session.getInstance().isLogin() == false) {
					// 进入登录
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
				
					showNoDataView();
				} else {
					// request(false) keeps isNotifiList false and asks httpRequest not to show
					// loading.
					request(false);
				}
			}
		});
	}
	
	/**
	 * A loading request also turns the list refresh back on, so a reply after a tab show, a login
	 * or a day tap rebuilds the list for the chosen or current day.
	 */
	protected void request(boolean isShowLoading) {
		if (Session.getInstance().isLogin() == false) {
			if (isFirstLogin) {
				// 进入登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
				isFirstLogin = false;
			}
			showNoDataView();
		} else {
			if (isShowLoading) {
				isNotifiList = true;
			}
			// The reply is handled under GET_CALENDAR_LIST in onHttpSuccess.
			httpRequest(RequestFactory.getCalendarList(mYear, mMonth), isShowLoading);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_CALENDAR_LIST:
			// Marks and the date list are rebuilt from scratch on every reply, so days that no
			// longer have entries lose their mark.
			calendar.removeAllMarks();
			scheduleList.clear();
			ResultData<List<ScheduleInfo>> response = (ResultData<List<ScheduleInfo>>) data;
			// dataList holds one inner list per group of entries; each inner list is what the
			// adapter shows when its date matches.
			List<List<ScheduleInfo>> infoLists = response.dataList;
			if (infoLists != null && infoLists.isEmpty() == false) {
			  
			  // The adapter is cleared only when the list is being refreshed; a marks-only reply
			  // leaves the rows alone.
			  if (isNotifiList && mAdapter != null) {
                  mAdapter.clearData();
              }
			  	for (List<ScheduleInfo> list : infoLists) {
           		   for (ScheduleInfo scheduleInfo : list) {
           			   scheduleList.add(scheduleInfo.date);       
           			   calendar.addMarks(scheduleList, 0);
           		   }
			    }
                for (List<ScheduleInfo> list : infoLists) {
                    for (ScheduleInfo scheduleInfo : list) {
                        if (isNotifiList) {
                            String currDate;
                            // Builds the calendar's current day as zero-padded year-MM-dd to
                            // compare with entry dates: month 3 and day 7 give "<year>-03-07", and
                            // month 11 and day 12 give "<year>-11-12".
                            if(calendar.getCalendarMonth() < 10){
                                if(calendar.getCalendarDate() < 10){
                                    currDate = calendar.getCalendarYear()+"-0"+ calendar.getCalendarMonth()+ "-0" + calendar.getCalendarDate();
                                }else{
                                    currDate = calendar.getCalendarYear()+"-0"+ calendar.getCalendarMonth()+ "-" + calendar.getCalendarDate();
                                }
                            }else{
                                if(calendar.getCalendarDate() < 10){
                                    currDate = calendar.getCalendarYear()+"-"+ calendar.getCalendarMonth() + "-0" + calendar.getCalendarDate();
                                }else{
                                    currDate = calendar.getCalendarYear()+"-"+ calendar.getCalendarMonth()+ "-" + calendar.getCalendarDate();
                                }
                            }
                            // The tapped day wins over the current day. Each entry that does not
                            // match shows the empty view, which clears the adapter, until the
                            // first match fills the list with that entry's whole inner list and
                            // returns.
                            if (StringUtils.isEmpty(date)) {
                                if (currDate.equals(scheduleInfo.date)) {
                                    hideNoDataView();
                                    mAdapter.addDataAndNotify(list);
                                    // The early return skips the reset of isNotifiList below; on
                                    // this path the flag is already true.
                                    return;
                                }else {
                                    showNoDataView();
                                }
                            } else {
                                if (date.equals(scheduleInfo.date)) {
                                    hideNoDataView();
                                    mAdapter.addDataAndNotify(list);
                                    return;
                                }else {
                                    showNoDataView();
                                }

                            }
                        }
                    }
                }
			  
			} else {
				// An empty or missing reply shows the empty view only while the list is being
				// refreshed.
				if (isNotifiList) {
					showNoDataView();
				}
			}
			// After a marks-only reply the flag is reset, so the next reply refreshes the list
			// again unless another month change clears it first.
			isNotifiList = true;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this tab as an analytics page while it is in the foreground; onPause ends the
		// same page name.
		MobclickAgent.onPageStart("SchedulePage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SchedulePage");
	}
	
}
