/*
 * Runs a radar-style discovery tab that fetches up to five nearby items of one category (course,
 * service, activity, requirement, question or person) and reveals them after a short countdown.
 * The first request is sent from onCreateView. Later requests come from choosing a tab in the
 * radio group, from showing the tab again, or from pressing the visible center button once a cycle
 * has ended. Each request is built from the session location. onHttpSuccess fills the five slots,
 * starts the radar and posts the first tick to mCountdownHandler, which reveals the filled slots
 * and then stops the radar. The counters time, count and mItemCount are shared by the listeners,
 * the response handler and the countdown handler, and tab changes reset them and cancel queued
 * ticks. Tapping a slot opens a detail screen chosen by the category number kept in that slot's
 * sub-id text.
 */
package com.eltenex.pkuie.ui.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.DiscoverInfo;
import com.eltenex.service.request.Request;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.RadarView;

import java.util.List;

public class FoundFragment extends BaseTabFragment {

	private static final int CODE_CAPTURE = 830;

	/**
	 * Read once from the session in onCreateView. While it is null, request sends nothing, so no
	 * response arrives and the radar is never started by one.
	 */
	private LocationInfo mLocationInfo = null;
	
	/**
	 * One center button per category. The tab handlers make the matching one visible and hide the
	 * other five. Each press either stops the radar, re-requests or restarts the radar, depending
	 * on the radar state and on time.
	 */
	private Button center_course;
	private Button center_service;
	private Button center_activity;
	private Button center_requirement;
	private Button center_question;
	private Button center_person;
	
	/**
	 * The five result slots. They are filled in order from the first five items of a response, and
	 * the countdown handler shows only the first mItemCount of them.
	 */
	private LinearLayout mLayoutOne;
	private LinearLayout mLayoutTwo;
	private LinearLayout mLayoutThree;
	private LinearLayout mLayoutFour;
	private LinearLayout mLayoutFive;
	
	
	private CircleImageView mImgOne;
	private CircleImageView mImgTwo;
	private CircleImageView mImgThree;
	private CircleImageView mImgFour;
	private CircleImageView mImgFive;
	
	private TextView mNameOne;
	private TextView mNameTwo;
	private TextView mNameThree;
	private TextView mNameFour;
	private TextView mNameFive;
	
	/**
	 * The id and sub-id views of each slot carry the item id and category number as text. The
	 * slot's click handler parses them back: the category picks the detail screen and the id is
	 * passed to it.
	 */
	private TextView mIdOne;
	private TextView mIdTwo;
	private TextView mIdThree;
	private TextView mIdFour;
	private TextView mIdFive;
	
	private TextView mSubIdOne;
	private TextView mSubIdTwo;
	private TextView mSubIdThree;
	private TextView mSubIdFour;
	private TextView mSubIdFive;
	
	/**
	 * Number of countdown ticks that may reveal the slots before the radar stops. With 1, the
	 * slots appear on the first tick and the radar stops on the second.
	 */
	private final int MTIME = 1;
	/**
	 * Base for the delay of the first tick, which is posted at count + 1000, so 2000 ms after a
	 * response or a restart press.
	 */
	private final int MCOUNT = 1000;
	/**
	 * Remaining ticks in the current cycle. The handler decrements it, and the center buttons
	 * treat 0 as a finished cycle that needs a new request.
	 */
	private int time = MTIME;
	
	private int count = MCOUNT;

	/**
	 * Number of slots filled by the latest response, capped at 5 to match the five slots. It is 0
	 * when the list is null or empty.
	 */
	private int mItemCount = 0;
	
	/**
	 * Category numbers 1 to 6. request sends the number to the server and also uses number minus
	 * one to pick the URL in DISCOVER_URLS, so the two orders have to stay aligned.
	 */
	private final int REQUEST_TYPE_COURSE = 1;
	private final int REQUEST_TYPE_SERVICE = 2;
	private final int REQUEST_TYPE_ACTIVITY = 3;
	private final int REQUEST_TYPE_REQUIREMENT = 4;
	private final int REQUEST_TYPE_QUESTION = 5;
	private final int REQUEST_TYPE_PERSON = 6;

	/**
	 * Indexed by category minus one. For example, course 1 maps to GET_COURSE_LIST, requirement 4
	 * to GET_WANT_LIST and person 6 to GET_USER_LIST. onHttpSuccess handles all six URLs the same
	 * way.
	 */
	private static final URL[] DISCOVER_URLS = {URL.GET_COURSE_LIST, URL.GET_SERVICE_LIST, URL.GET_ACTIVITY_LIST,
			URL.GET_WANT_LIST, URL.GET_QUESTION_LIST, URL.GET_USER_LIST};
	
	private RadioGroup mRadioGroup;
	private RadioButton mCourseRadioButton;
	private RadarView mRadarView;
	
	/**
	 * Set only at the end of onCreateView, so onTabFragmentShow does nothing until the view fields
	 * and listeners exist.
	 */
	private boolean mCreated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView finds the found layout's children through this returned view, so addContentView
		// has to inflate the layout before initView runs.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ignoreNetworkConnection();
		addContentView(inflater, R.layout.fragment_found);
		mLocationInfo = mActivity.getSession().mLocation;
		initView(view);
		// This first course request is sent before setData attaches the tab listener. The initial
		// load therefore comes from this call and not from a checked-change event.
		request(true, REQUEST_TYPE_COURSE);
		setData();
		mCreated = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {

		}
	}

	@Override
	public void onTabFragmentShow() {
		// Skipped before onCreateView has finished, because the view fields are still null then.
		// Each later showing drops back to the course tab with a fresh countdown, whatever tab was
		// chosen last.
		if (mCreated) {
			mActivity.getSession().getFoundSearchFlag = 0;
			hideLayout();
			// Cancels ticks still queued from the previous cycle, so they cannot reveal old slots
			// or stop the radar during the new search.
			mCountdownHandler.removeMessages(0);
			time = MTIME;
			count = MCOUNT;
			boolean wasChecked = mCourseRadioButton.isChecked();
			// RadioGroup notifies its listener only when the checked button changes. If course was
			// already checked, nothing fires, so the lines below repeat the course setup and its
			// request by hand.
			// If it was not checked, the listener also runs, sets the flag to 3 and sends its own
			// course request.
			mCourseRadioButton.setChecked(true);
			center_course.setVisibility(View.VISIBLE);
			center_service.setVisibility(View.GONE);
			center_activity.setVisibility(View.GONE);
			center_requirement.setVisibility(View.GONE);
			center_question.setVisibility(View.GONE);
			center_person.setVisibility(View.GONE);
			if (wasChecked) {
				request(true, REQUEST_TYPE_COURSE);
			}
		}
	}

	@Override
	public void onTabFragmentResume() {
	}

	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
	}


 	/**
 	 * The lookups fill the fields that hideLayout, setData and the handlers use. This must run
 	 * before any of them, or they would touch null fields.
 	 */
 	private void initView(View view){
		mRadarView = (RadarView)view.findViewById(R.id.mRadarView);
		mRadioGroup = (RadioGroup)view.findViewById(R.id.top_loyout);
		mCourseRadioButton = (RadioButton)view.findViewById(R.id.found_course);
		
		
		center_course = (Button)view.findViewById(R.id.center_course);
		center_service = (Button)view.findViewById(R.id.center_service);
		center_activity = (Button)view.findViewById(R.id.center_activity);
		center_requirement = (Button)view.findViewById(R.id.center_requirement);
		center_question = (Button)view.findViewById(R.id.center_question);
		center_person = (Button)view.findViewById(R.id.center_person);
		
		mLayoutOne = (LinearLayout)view.findViewById(R.id.show_one);
		mImgOne = (CircleImageView)view.findViewById(R.id.oneImg);
		mNameOne = (TextView)view.findViewById(R.id.oneText);
		mIdOne = (TextView)view.findViewById(R.id.oneId);
		mSubIdOne = (TextView)view.findViewById(R.id.oneSubId);
		
		mLayoutTwo = (LinearLayout)view.findViewById(R.id.show_two);
		mImgTwo = (CircleImageView)view.findViewById(R.id.twoImg);
		mNameTwo = (TextView)view.findViewById(R.id.twoText);
		mIdTwo = (TextView)view.findViewById(R.id.twoId);
		mSubIdTwo = (TextView)view.findViewById(R.id.twoSubId);
		
		mLayoutThree = (LinearLayout)view.findViewById(R.id.show_three);
		mImgThree = (CircleImageView)view.findViewById(R.id.threeImg);
		mNameThree = (TextView)view.findViewById(R.id.threeText);
		mIdThree = (TextView)view.findViewById(R.id.threeId);
		mSubIdThree = (TextView)view.findViewById(R.id.threeSubId);
		
		mLayoutFour = (LinearLayout)view.findViewById(R.id.show_four);
		mImgFour = (CircleImageView)view.findViewById(R.id.fourImg);
		mNameFour = (TextView)view.findViewById(R.id.fourText);
		mIdFour = (TextView)view.findViewById(R.id.fourId);
		mSubIdFour = (TextView)view.findViewById(R.id.fourSubId);
		
		mLayoutFive = (LinearLayout)view.findViewById(R.id.show_five);
		mImgFive = (CircleImageView)view.findViewById(R.id.fiveImg);
		mNameFive = (TextView)view.findViewById(R.id.fiveText);
		mIdFive = (TextView)view.findViewById(R.id.fiveId);
		mSubIdFive = (TextView)view.findViewById(R.id.fiveSubId);
	}
	
	/**
	 * Hides all five slots. Callers pair it with resetting time and count, so slots come back only
	 * after the next response and its countdown tick.
	 */
	private void hideLayout(){
		mLayoutOne.setVisibility(View.GONE);
		mLayoutTwo.setVisibility(View.GONE);
		mLayoutThree.setVisibility(View.GONE);
		mLayoutFour.setVisibility(View.GONE);
		mLayoutFive.setVisibility(View.GONE);
	}
	
	private void setData(){
		// Each tab change starts a new cycle. It drops shown slots and queued ticks and resets the
		// counters, then requests the new category. The session flag set in each case uses the
		// same numbers the slot click handlers test: course 3, service 1, requirement 2, activity
		// 4, question 5, person 10.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				hideLayout();
				mCountdownHandler.removeMessages(0);
				time = MTIME;
				count = MCOUNT;
				switch(checkedId){
				
				case R.id.found_course:
					mActivity.getSession().getFoundSearchFlag = 3;
					center_course.setVisibility(View.VISIBLE);
					center_service.setVisibility(View.GONE);
					center_activity.setVisibility(View.GONE);
					center_requirement.setVisibility(View.GONE);
					center_question.setVisibility(View.GONE);
					center_person.setVisibility(View.GONE);
					request(true, REQUEST_TYPE_COURSE);
				break;
				
				case R.id.found_person:
					mActivity.getSession().getFoundSearchFlag = 10;
					center_course.setVisibility(View.GONE);
					center_service.setVisibility(View.GONE);
					center_activity.setVisibility(View.GONE);
					center_requirement.setVisibility(View.GONE);
					center_question.setVisibility(View.GONE);
					center_person.setVisibility(View.VISIBLE);
					request(true, REQUEST_TYPE_PERSON);
				break;
				
				case R.id.found_service:
					mActivity.getSession().getFoundSearchFlag = 1;
					center_course.setVisibility(View.GONE);
					center_service.setVisibility(View.VISIBLE);
					center_activity.setVisibility(View.GONE);
					center_requirement.setVisibility(View.GONE);
					center_question.setVisibility(View.GONE);
					center_person.setVisibility(View.GONE);
					request(true, REQUEST_TYPE_SERVICE);
				break;
				
				case R.id.found_activity:
					mActivity.getSession().getFoundSearchFlag = 4;
					center_course.setVisibility(View.GONE);
					center_service.setVisibility(View.GONE);
					center_activity.setVisibility(View.VISIBLE);
					center_requirement.setVisibility(View.GONE);
					center_question.setVisibility(View.GONE);
					center_person.setVisibility(View.GONE);
					request(true, REQUEST_TYPE_ACTIVITY);
				break;
				
				case R.id.found_requiremnet:
					mActivity.getSession().getFoundSearchFlag = 2;
					center_course.setVisibility(View.GONE);
					center_service.setVisibility(View.GONE);
					center_activity.setVisibility(View.GONE);
					center_requirement.setVisibility(View.VISIBLE);
					center_question.setVisibility(View.GONE);
					center_person.setVisibility(View.GONE);
					request(true, REQUEST_TYPE_REQUIREMENT);
				break;
			
				case R.id.found_question:
					mActivity.getSession().getFoundSearchFlag = 5;
					center_course.setVisibility(View.GONE);
					center_service.setVisibility(View.GONE);
					center_activity.setVisibility(View.GONE);
					center_requirement.setVisibility(View.GONE);
					center_question.setVisibility(View.VISIBLE);
					center_person.setVisibility(View.GONE);
					request(true, REQUEST_TYPE_QUESTION);
				break;
				
				// An unknown id keeps only the reset done above: the slots stay hidden and no
				// request is sent.
				default:	
				break;
				}
			}
		});
		
		// A center button press has three outcomes. While the radar is searching, the press only
		// stops it; queued ticks still count time down but no longer reveal slots. When time is 0
		// the cycle is over, so the press clears the slots and requests again. Otherwise the radar
		// was stopped mid-cycle, so the press restarts it and queues a tick 2000 ms later.
		center_course.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRadarView.getSearchStatus()) {
					mRadarView.setSearching(false);
				} else if (time == 0){
					hideLayout();
					time = MTIME;
					count = MCOUNT;
					request(true, REQUEST_TYPE_COURSE);
				} else {
					mRadarView.setSearching(true);
					mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
				}
			}
		});
		
		// Same three-way press logic as the course button, with re-requests for the person
		// category.
		center_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRadarView.getSearchStatus()) {
					mRadarView.setSearching(false);
				} else if (time == 0){
					hideLayout();
					time = MTIME;
					count = MCOUNT;
					request(true, REQUEST_TYPE_PERSON);
				} else {
					mRadarView.setSearching(true);
					mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
				}
			}
		});
		
		// Same three-way press logic as the course button, with re-requests for the service
		// category.
		center_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRadarView.getSearchStatus()) {
					mRadarView.setSearching(false);
				} else if (time == 0){
					hideLayout();
					time = MTIME;
					count = MCOUNT;
					request(true, REQUEST_TYPE_SERVICE);
				} else {
					mRadarView.setSearching(true);
					mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
				}
			}
		});
		
		// Same three-way press logic as the course button, with re-requests for the activity
		// category.
		center_activity.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mRadarView.getSearchStatus()) {
							mRadarView.setSearching(false);
						} else if (time == 0){
							hideLayout();
							time = MTIME;
							count = MCOUNT;
							request(true, REQUEST_TYPE_ACTIVITY);
						} else {
							mRadarView.setSearching(true);
							mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
						}
					}
				});
		
		// Same three-way press logic as the course button, with re-requests for the requirement
		// category.
		center_requirement.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mRadarView.getSearchStatus()) {
							mRadarView.setSearching(false);
						} else if (time == 0){
							hideLayout();
							time = MTIME;
							count = MCOUNT;
							request(true, REQUEST_TYPE_REQUIREMENT);
						} else {
							mRadarView.setSearching(true);
							mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
						}
					}
				});
		
		// Same three-way press logic as the course button, with re-requests for the question
		// category.
		center_question.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mRadarView.getSearchStatus()) {
							mRadarView.setSearching(false);
						} else if (time == 0){
							hideLayout();
							time = MTIME;
							count = MCOUNT;
							request(true, REQUEST_TYPE_QUESTION);
						} else {
							mRadarView.setSearching(true);
							mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
						}
					}
				});
		
		// Each slot click reads the category number back from the sub-id text and routes on it.
		// Category 3 opens course detail, 1 and 4 open service detail (all three under
		// extra.service.id). Category 2 opens requirement detail and 5 opens question detail (both
		// under extra.requirement.id). Category 10 opens user detail under extra.user.id. Any
		// other number does nothing. The checks are separate ifs, but one number can match only
		// one of them.
		mLayoutOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 3) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), CourseDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdOne.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 10) {
					// Person results need a logged-in session. Without one, the login screen opens
					// and the slot id is not used.
					if (mActivity.getSession().isLogin()) {
						Intent intent = new Intent(FoundFragment.this.getActivity(), UserDetailActivity.class);
						intent.putExtra("extra.user.id", Long.parseLong(mIdOne.getText().toString()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FoundFragment.this.getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
				
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 1) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdOne.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 4) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdOne.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 2) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), RequirementDetailActivity.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdOne.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdOne.getText().toString()) == 5) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), QuestionDetailActivityNew.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdOne.getText().toString()));
					startActivity(intent);
				}
			}
		});
		
		// Same routing as the first slot, reading the second slot's id and sub-id views.
		mLayoutTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 3) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), CourseDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdTwo.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 10) {
					if (mActivity.getSession().isLogin()) {
						Intent intent = new Intent(FoundFragment.this.getActivity(), UserDetailActivity.class);
						intent.putExtra("extra.user.id", Long.parseLong(mIdTwo.getText().toString()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FoundFragment.this.getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}	
				
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 1) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdTwo.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 4) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdTwo.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 2) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), RequirementDetailActivity.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdTwo.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdTwo.getText().toString()) == 5) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), QuestionDetailActivityNew.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdTwo.getText().toString()));
					startActivity(intent);
				}
			}
		});
		
		// Same routing as the first slot, reading the third slot's id and sub-id views.
		mLayoutThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 3) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), CourseDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdThree.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 10) {
					if (mActivity.getSession().isLogin()) {
						Intent intent = new Intent(FoundFragment.this.getActivity(), UserDetailActivity.class);
						intent.putExtra("extra.user.id", Long.parseLong(mIdThree.getText().toString()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FoundFragment.this.getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
				
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 1) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdThree.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 4) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdThree.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 2) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), RequirementDetailActivity.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdThree.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdThree.getText().toString()) == 5) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), QuestionDetailActivityNew.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdThree.getText().toString()));
					startActivity(intent);
				}
			}
		});
		
		// Same routing as the first slot, reading the fourth slot's id and sub-id views.
		mLayoutFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 3) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), CourseDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFour.getText().toString()));
					startActivity(intent);
				}
				 
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 10) {
					if (mActivity.getSession().isLogin()) {
						Intent intent = new Intent(FoundFragment.this.getActivity(), UserDetailActivity.class);
						intent.putExtra("extra.user.id", Long.parseLong(mIdFour.getText().toString()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FoundFragment.this.getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
				
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 1) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFour.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 4) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFour.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 2) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), RequirementDetailActivity.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdFour.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFour.getText().toString()) == 5) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), QuestionDetailActivityNew.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdFour.getText().toString()));
					startActivity(intent);
				}
			}
		});
		
		// Same routing as the first slot, reading the fifth slot's id and sub-id views.
		mLayoutFive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 3) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), CourseDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFive.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 10) {
					if (mActivity.getSession().isLogin()) {
						Intent intent = new Intent(FoundFragment.this.getActivity(), UserDetailActivity.class);
						intent.putExtra("extra.user.id", Long.parseLong(mIdFive.getText().toString()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FoundFragment.this.getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
				
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 1) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFive.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 4) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", Long.parseLong(mIdFive.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 2) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), RequirementDetailActivity.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdFive.getText().toString()));
					startActivity(intent);
				}
				
				if (Integer.parseInt(mSubIdFive.getText().toString()) == 5) {
					Intent intent = new Intent(FoundFragment.this.getActivity(), QuestionDetailActivityNew.class);
					intent.putExtra("extra.requirement.id", Long.parseLong(mIdFive.getText().toString()));
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Sends nothing when no location was captured. For every category, the parameters come from
	 * RequestFactory.getDiscoverCourseList with the coordinates, the category number and the
	 * values 0 and 5. Only its requestParams are reused; the URL is replaced by the category's
	 * entry in DISCOVER_URLS. A category outside 1 to 6 indexes outside the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void request(boolean isShowLoading, int requestCagetory) {
		if (mLocationInfo != null) {
			double curLatitude = mLocationInfo.latitude;
			double curLongitude = mLocationInfo.longitude;
			Request discover = RequestFactory.getDiscoverCourseList(curLatitude, curLongitude, requestCagetory, 0, 5);
			httpRequest(new Request(DISCOVER_URLS[requestCagetory - 1], discover.requestParams), isShowLoading);
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_COURSE_LIST:
		case GET_SERVICE_LIST:
		case GET_ACTIVITY_LIST:
		case GET_WANT_LIST:
		case GET_QUESTION_LIST:
		case GET_USER_LIST: {
			// Unchecked cast. The response for these URLs has to be a ResultData of DiscoverInfo,
			// or this line throws ClassCastException.
			ResultData<DiscoverInfo> response = (ResultData<DiscoverInfo>) data;
			List<DiscoverInfo> infoLists = response.dataList;
			// For example, 7 items give mItemCount 5 and 3 items give 3. The countdown later
			// reveals only that many slots.
			mItemCount = infoLists == null ? 0 : Math.min(infoLists.size(), 5);
			
			if (infoLists != null && !infoLists.isEmpty()) {
				// The loop walks the whole list, but only indexes 0 to 4 write to a slot; later
				// items change nothing on screen.
				for (int i = 0; i<infoLists.size(); i++){
					DiscoverInfo info = new DiscoverInfo();
					info = infoLists.get(i);
					// An item that carries a user is rewritten in place from that user's id, name
					// and head image. It gets category 10, so its slot click opens the user
					// screen. This changes the objects in the response list itself.
					if (info.user != null) {
						info.id = info.user.id;
						info.name = info.user.name;
						info.imgUrl = info.user.headImageUrl;
						info.subCategoryId = 10;
					}
					
					if (i == 0) {
						// Every slot image is loaded from the user head image base URL plus the
						// item's imgUrl, whatever the category. The unknown-user icon is passed
						// for both drawable arguments.
						ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL.getUrl() + info.imgUrl,
								mImgOne, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
						mNameOne.setText(info.name);
						// The id and category are stored as text, so the slot click handler can
						// parse them back. A slot past the list length keeps the text of an
						// earlier response.
						mIdOne.setText("" + info.id);
						mSubIdOne.setText(info.subCategoryId + "");
					}
					
					if (i == 1) {
						ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL.getUrl() + info.imgUrl,
								mImgTwo, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
						mNameTwo.setText(info.name);
						mIdTwo.setText("" + info.id);
						mSubIdTwo.setText(info.subCategoryId + "");
					}
					
					if (i == 2) {
						ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL.getUrl() + info.imgUrl,
								mImgThree, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
						mNameThree.setText(info.name);
						mIdThree.setText("" + info.id);
						mSubIdThree.setText(info.subCategoryId + "");
					}
					
					if (i == 3) {
						ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL.getUrl() + info.imgUrl,
								mImgFour, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
						mNameFour.setText(info.name);
						mIdFour.setText("" + info.id);
						mSubIdFour.setText(info.subCategoryId + "");
					}
					
					if (i == 4) {
						ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL.getUrl() + info.imgUrl,
								mImgFive, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
						mNameFive.setText(info.name);
						mIdFive.setText("" + info.id);
						mSubIdFive.setText(info.subCategoryId + "");
					}
					
				}
			}
			// Worked timing with time 1 and count 1000. The first tick fires 2000 ms after this
			// line, reveals the filled slots if the radar is still searching, and drops time to 0.
			// The next tick, 1000 ms later, stops the radar.
			mRadarView.setSearching(true);
			mCountdownHandler.sendEmptyMessageDelayed(0, count + 1000);
			break;
		}
			
		default:
			break;
		}

	}
	
	// Shows the result items while the radar is searching, then stops the radar once the countdown is used up.
	 private Handler mCountdownHandler = new Handler(){
			
		  @Override
		  public void handleMessage(Message msg) {
			
			  // Each tick with time above zero shows the filled slots only if the radar is still
			  // searching, so a press that stopped the radar keeps them hidden. It then schedules
			  // the next tick 1000 ms later. Once time reaches zero the radar stops, and the
			  // center buttons switch to re-requesting.
			  if (time > 0) {
				  if(mRadarView.getSearchStatus()){
					  if (mItemCount > 0) mLayoutOne.setVisibility(View.VISIBLE);
					  if (mItemCount > 1) mLayoutTwo.setVisibility(View.VISIBLE);
					  if (mItemCount > 2) mLayoutThree.setVisibility(View.VISIBLE);
					  if (mItemCount > 3) mLayoutFour.setVisibility(View.VISIBLE);
					  if (mItemCount > 4) mLayoutFive.setVisibility(View.VISIBLE);
				  }
				  time --;
				  mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
			  } else {
				  // Stopping here leaves time at 0. That is what makes the next center button
				  // press send a new request instead of restarting the radar.
				  mRadarView.setSearching(false);
			  }
		  }
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page tracking. This onPageStart and the onPageEnd in onPause use the
		// same page name, so together they mark the span this fragment is on screen.
		MobclickAgent.onPageStart("FoundPage");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FoundPage");
	}

}
