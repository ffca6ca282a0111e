/*
 * Backs a list of ServiceInfo rows whose look and actions depend on one list type chosen at
 * construction, plus optional category, course-apply and new-course flags. The set/add methods
 * merge each incoming page into the inherited mList and then call notifyDataSetChanged. For
 * TYPE_WAIT_PAY they drop items whose cartID is already present; for other types they keep only
 * the category picked by formType 1 to 4. getView binds a row in two phases: a per-type block sets
 * texts and visibilities, then a switch picks label, status and sign resource ids that a final
 * pass turns into visibility. Registered listeners are read at click time, and two change methods
 * patch a matching item in place before re-rendering.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * mType never changes after construction, so every row of one adapter takes the same phase-one
 * branch in getView. Recycled views therefore differ only in the state set by per-item checks.
 */
public class ServiceStatusListAdapter extends AbsBaseImageAdapter<ServiceInfo> {

	/**
	 * mType is compared with these values in both phases of getView. A value outside 1 to 10
	 * matches no case of the switch, so every resource id stays -1 and no button, status or sign
	 * is shown. getView also compares formType with TYPE_COMPLETED, i.e. the value 8.
	 */
	public static final int TYPE_PUBLISHED_UNSOLD = 1;
	public static final int TYPE_PUBLISHED_SOLD = 2;
	public static final int TYPE_BOUGHT_UNCONFIRMED = 3;
	public static final int TYPE_BOUGHT_CONFIRMED = 4;
	public static final int TYPE_WAIT_PAY = 5;
	public static final int TYPE_WAIT_CONFIRM = 6;
	public static final int TYPE_WAIT_COMMENT = 7;
	public static final int TYPE_COMPLETED = 8;
	public static final int TYPE_REFUND = 9;
	public static final int TYPE_PUBLISHED_WAIT_BUYER_PAY = 10;

	private int mType = 0;
	/**
	 * Values 1 to 4 restrict incoming items to that categoryPattnerID in the merge methods; any
	 * other value keeps every item.
	 */
	private int formType=0;
	/**
	 * Only read inside TYPE_WAIT_PAY branches, where it switches rows from payment display to
	 * course-application display.
	 */
	private boolean applyCourseStatus = false;
	/**
	 * newCourseFlag and isNewFunction are only ever tested together; new-course mode is on only
	 * when both are true.
	 */
	private boolean newCourseFlag = false;
	private boolean isNewFunction = false;

	/**
	 * Cached as the row view's tag, so a recycled row skips the findViewById lookups. Any view a
	 * branch does not set keeps the state from the item the view last showed.
	 */
	private class Holder {
		public ImageView serviceImageView;
		public ImageView signImageView;
		public TextView nameTextView;
		public TextView textView;
		public TextView rightTextView;
		private TextView button;
		private TextView rightButton;
		private TextView rightGravityButton;
		private TextView categoryTagTextView;
		private TextView publishTimeTextView;
		private TextView statusTextView;
		private TextView courseApplyStatusTextView;
		private NumberProgressBar progressBar;
	}

	/**
	 * Each constructor sets mType and at most one option. The options cannot be combined through
	 * the constructors, so formType stays 0 whenever a course flag is given.
	 */
	public ServiceStatusListAdapter(Context context, int type) {
		super(context);
		mType = type;
	}

	public ServiceStatusListAdapter(Context context, int type, int formtype) {
		super(context);
		mType = type;
		this.formType = formtype;
	}

	public ServiceStatusListAdapter(Context context, int type, boolean courseStatus) {
		super(context);
		mType = type;
		applyCourseStatus = courseStatus;
	}

	public ServiceStatusListAdapter(Context context, int type, boolean newCourse, boolean isNewFunction) {
		super(context);
		mType = type;
		newCourseFlag = newCourse;
		this.isNewFunction = isNewFunction;
	}

	@Override
	public void setDataAndNotify(List<ServiceInfo> list) {
		// Null or empty input returns before notifyDataSetChanged, so the current rows stay as
		// they are. The method appends to mList and does not clear it first.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Deduplication compares only against items already in mList, not within the incoming
		// list. Example: mList holds cartIDs 5 and 7 and the input holds 7, 9, 9; the result
		// appends 9 and 9. In this mode formType is ignored.
		if (mType == TYPE_WAIT_PAY) {
			// With an empty mList there is nothing to compare against, so the whole input is
			// appended.
			if (!mList.isEmpty()) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					boolean isSame = false;
					for (ServiceInfo service : mList) {
						if (newService.cartID == service.cartID) {
							isSame = true;
							break;
						}
					}
					if (!isSame) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else {
				mList.addAll(list);
			}
		} else {
			// Example: formType 3 and incoming categories 1, 3, 4 append only the category-3 item.
			// If nothing matches, nothing is appended but the list is still notified.
			if(formType ==1){
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if(newService.categoryPattnerID ==1){
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			}
			 else if (formType == 3)
			{
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID ==3) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else if (formType == 4) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID ==4) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			}
			else if (formType == 2) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID ==2) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			}
			else {
				mList.addAll(list);
			}

		}
		notifyDataSetChanged();
	}

	@Override
	public void addDataAndNotify(List<ServiceInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		if (mType == TYPE_WAIT_PAY) {
			if (!mList.isEmpty()) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					boolean isSame = false;
					for (ServiceInfo service : mList) {
						if (newService.cartID == service.cartID) {
							isSame = true;
							break;
						}
					}
					if (!isSame) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else {
				mList.addAll(list);
			}
		} else {
			if (formType == 1) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID == 1) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else if (formType == 3) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID == 3) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else if (formType == 4) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID == 4) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else if (formType == 2) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if (newService.categoryPattnerID == 2) {
						tempList.add(newService);
					}
				}
				mList.addAll(tempList);
			} else {
				mList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void addDataToHeaderAndNotify(List<ServiceInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		if (!mList.isEmpty()) {
			if (mType == TYPE_WAIT_PAY) {
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					boolean isSame = false;
					for (ServiceInfo service : mList) {
						if (newService.cartID == service.cartID) {
							isSame = true;
							break;
						}
					}
					if (!isSame) {
						tempList.add(newService);
					}
				}
				// Inserting at index 0 puts the new items ahead of the existing ones and keeps
				// their incoming order.
				mList.addAll(0, tempList);
			} else {
				// With formType 1 to 4 this branch keeps only items of that category, and other
				// values keep every item. Kept items go to the front in their incoming order.
				List<ServiceInfo> tempList = new ArrayList<ServiceInfo>();
				for (ServiceInfo newService : list) {
					if(formType < 1 || formType > 4 || newService.categoryPattnerID == formType){
						tempList.add(newService);
					}
				}
				mList.addAll(0, tempList);
			}
		} else {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Every listener field starts null. Each click handler checks for null, so a button whose
	 * listener was never set does nothing when tapped.
	 */
	private OnServiceStatusItemEditListener mEditListener = null;

	public interface OnServiceStatusItemEditListener {
		public void onServiceStatusItemEdit(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemEditListener(OnServiceStatusItemEditListener listener) {
		mEditListener = listener;
	}

	private OnServiceStatusItemOutMarketListener mOutMarketListener = null;

	public interface OnServiceStatusItemOutMarketListener {
		public void onServiceStatusItemOutMarket(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemOutMarketListener(OnServiceStatusItemOutMarketListener listener) {
		mOutMarketListener = listener;
	}

	private OnServiceStatusItemOnMarketListener mOnMarketListener = null;

	public interface OnServiceStatusItemOnMarketListener {
		public void onServiceStatusItemOnMarket(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemOnMarketListener(OnServiceStatusItemOnMarketListener listener) {
		mOnMarketListener = listener;
	}

	private OnServiceStatusItemCommentListener mCommentListener = null;

	public interface OnServiceStatusItemCommentListener {
		public void onServiceStatusItemComment(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemCommentListener(OnServiceStatusItemCommentListener listener) {
		mCommentListener = listener;
	}

	private OnServiceStatusItemConfirmListener mConfirmListener = null;

	public interface OnServiceStatusItemConfirmListener {
		public void onServiceStatusItemConfirm(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemConfirmListener(OnServiceStatusItemConfirmListener listener) {
		mConfirmListener = listener;
	}

	private OnServiceStatusItemPayListener mPayListener = null;

	public interface OnServiceStatusItemPayListener {
		public void onServiceStatusItemPay(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemPayListener(OnServiceStatusItemPayListener listener) {
		mPayListener = listener;
	}

	private OnCourseApplyListener mCourseApplyListener = null;

	public interface OnCourseApplyListener {
		public void OnCourseApply(ServiceInfo serviceInfo);
	}

	public void setOnCourseApplyListener(OnCourseApplyListener listener) {
		mCourseApplyListener = listener;
	}

	private OnServiceStatusItemModifyOrderListener mModifyOrderListener = null;

	public interface OnServiceStatusItemModifyOrderListener {
		public void onServiceStatusItemModifyOrder(ServiceInfo serviceInfo);
	}

	public void setOnServiceStatusItemModifyOrderListener(OnServiceStatusItemModifyOrderListener listener) {
		mModifyOrderListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates only when no view is recycled, and stores the holder as the tag that the else
		// branch reads back.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_service_status, null);
			holder.serviceImageView = (ImageView) convertView.findViewById(R.id.image);
			holder.signImageView = (ImageView) convertView.findViewById(R.id.sign);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.rightTextView = (TextView) convertView.findViewById(R.id.text_right);
			holder.button = (TextView) convertView.findViewById(R.id.button);
			holder.rightButton = (TextView) convertView.findViewById(R.id.button_right);
			holder.rightGravityButton = (TextView) convertView.findViewById(R.id.button_right_gravity);
			holder.categoryTagTextView = (TextView) convertView.findViewById(R.id.tv_category_sign);
			holder.publishTimeTextView = (TextView) convertView.findViewById(R.id.text_time);
			holder.statusTextView = (TextView) convertView.findViewById(R.id.status);
			holder.courseApplyStatusTextView = (TextView) convertView.findViewById(R.id.course_apply_status);
			holder.progressBar = (NumberProgressBar)convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ServiceInfo item = getItem(position);
		
		// Picks the fallback picture by category: 4 gives the activity image, 3 the course image,
		// anything else the service image. New-course mode then forces the course image whatever
		// the category.
		int resDefaultPic = R.drawable.ic_service_list_defalut_img;
		if(item.categoryPattnerID == 4){
			resDefaultPic = R.drawable.ic_activity_list_defalut_img;
		}else if(item.categoryPattnerID == 3){
			resDefaultPic = R.drawable.ic_course_list_defalut_img;
		}else{
			resDefaultPic = R.drawable.ic_service_list_defalut_img;
		}
		
		if(newCourseFlag && isNewFunction)
		{
			resDefaultPic = R.drawable.ic_course_list_defalut_img;
		}
		// The image path is the base image URL plus item.imageUrl plus "@200w". The chosen
		// drawable is passed for both fallback arguments.
		displayImage(holder.serviceImageView, URL.NEW_IMAGE_URL.getUrl() + item.imageUrl+"@200w", resDefaultPic, resDefaultPic);
		holder.nameTextView.setText(item.name);
		// -1 means "none". Android resource ids are positive, so the final pass shows a view only
		// when its id is above 0.
		int buttonTextResId = -1;
		int rightButtonTextResId = -1;
		int statusTextResId = -1;
		int signResId = -1;
		// 重置控件和初始化
		if (mType == TYPE_WAIT_PAY) {
			// Phase one for TYPE_WAIT_PAY makes rightGravityButton visible. That decides later
			// whether the button label goes there instead of onto the left button.
			holder.rightTextView.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			holder.rightGravityButton.setVisibility(View.VISIBLE);
			// The image is displayed a second time with the course fallback, which overrides the
			// category-based fallback chosen above. The secondary text shows userInfo.name.
			if (applyCourseStatus) {//我的课程申请
				displayImage(holder.serviceImageView, URL.NEW_IMAGE_URL
								.getUrl() + item.imageUrl+"@200w", R.drawable.ic_course_list_defalut_img,
						R.drawable.ic_course_list_defalut_img);
				holder.textView.setText(item.userInfo.name);
				holder.categoryTagTextView.setVisibility(View.GONE);
				holder.courseApplyStatusTextView.setVisibility(View.VISIBLE);
				holder.publishTimeTextView.setVisibility(View.VISIBLE);
				holder.publishTimeTextView.setText(item.publishTime);
			} else {
				
				// The amount is the full price times buyNumber: price 9.9 with buyNumber 3 gives
				// 29.70.
				holder.textView.setText(mContext.getString(
								R.string.service_list_item_wait_pay_text,
								mContext.getString(R.string.rmb)
										+ get2DecimalValue(item.price
												* item.buyNumber),
								item.buyNumber));
				holder.publishTimeTextView.setVisibility(View.VISIBLE);
				holder.publishTimeTextView.setText(item.publishTime);
				holder.categoryTagTextView.setVisibility(View.VISIBLE);
				holder.courseApplyStatusTextView.setVisibility(View.GONE);
				// Only categories 1, 3, 4 and 8 set the tag text and color. Any other category
				// leaves the tag as the recycled view last had it.
				if (item.categoryPattnerID == 1) {
					holder.categoryTagTextView.setText(mContext.getString(R.string.service));
					holder.categoryTagTextView.setBackgroundColor(0xffe07d7d);
				}
				if (item.categoryPattnerID == 3) {
					holder.categoryTagTextView.setText(mContext.getString(R.string.course));
					holder.categoryTagTextView.setBackgroundColor(0xff267cf5);
				}
				if (item.categoryPattnerID == 4) {
					holder.categoryTagTextView.setText(mContext.getString(R.string.activity));
					holder.categoryTagTextView.setBackgroundColor(0xff22a572);
				}
				if (item.categoryPattnerID == 8) {
					holder.categoryTagTextView.setText("融资");
					holder.categoryTagTextView.setBackgroundColor(0xff9abb54);
				}
			}
		} else if (mType == TYPE_PUBLISHED_UNSOLD) {
			// Published-unsold rows show the sold count in place of a price.
			holder.textView.setText(mContext.getString(R.string.service_item_sold_number_format, item.soldNumber));
			holder.rightTextView.setVisibility(View.GONE);
		
		} else if (mType == TYPE_PUBLISHED_WAIT_BUYER_PAY) {
			holder.textView.setText(item.userInfo.name);
			// The total is price times buyNumber joined to "", so it uses Java's default
			// number-to-string rather than the two-decimal formatting used elsewhere.
			holder.rightTextView.setText(mContext.getString(R.string.service_item_total_price_format, "" + item.price * item.buyNumber));
			holder.rightTextView.setVisibility(View.VISIBLE);
		} else if (mType == TYPE_WAIT_CONFIRM || mType == TYPE_WAIT_COMMENT || mType == TYPE_COMPLETED) {
			// These three types show the unit price only, not multiplied by buyNumber.
			holder.textView.setText(mContext.getString(R.string.rmb_format, get2DecimalValue(item.price)));
			holder.rightTextView.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			holder.rightGravityButton.setVisibility(View.VISIBLE);
			holder.publishTimeTextView.setVisibility(View.VISIBLE);
			holder.publishTimeTextView.setText(item.publishTime);
			holder.categoryTagTextView.setVisibility(View.VISIBLE);
			if (item.categoryPattnerID == 1) {
				holder.categoryTagTextView.setText(mContext.getString(R.string.service));
				holder.categoryTagTextView.setBackgroundColor(0xffe07d7d);
			}
			if (item.categoryPattnerID == 3) {
				holder.categoryTagTextView.setText(mContext.getString(R.string.course));
				holder.categoryTagTextView.setBackgroundColor(0xff267cf5);
			}
			if (item.categoryPattnerID == 4) {
				holder.categoryTagTextView.setText(mContext.getString(R.string.activity));
				holder.categoryTagTextView.setBackgroundColor(0xff22a572);
			}
			if (item.categoryPattnerID == 8) {
				holder.categoryTagTextView.setText("融资");
				holder.categoryTagTextView.setBackgroundColor(0xff9abb54);
			}
		} else if(newCourseFlag && isNewFunction){//new service_status list
			if(item.noAttendClass()){
				if(StringUtils.isEmpty(item.nextChapterTime))
				{
					holder.textView.setText("待开课");
				}
				else
				{
					holder.textView.setText("下章时间："+item.nextChapterTime);
				}
				
			}else if (item.attendClass())
			{
				if(StringUtils.isEmpty(item.nextChapterTime))
				{
					holder.textView.setText("学习中");
				}
				else
				{
					holder.textView.setText("下章时间："+item.nextChapterTime);
				}
			}
			else if (item.finishClass())
			{
				holder.textView.setText("已完成");
			}
			else{
				holder.textView.setText(" ");
			}
			
			holder.rightTextView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// completeRate is a fraction: "0.4567" times 100 is 45.67, formatted with "0.0" to
			// "45.7" and parsed back. US symbols keep the separator a dot; a comma-decimal locale
			// would produce text that parseDouble rejects. A null or non-numeric completeRate
			// throws from parseDouble.
			DecimalFormat df  =new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			holder.progressBar.setProgress(Double.parseDouble(df.format(Double.parseDouble(item.completeRate)*100)));
			holder.courseApplyStatusTextView.setVisibility(View.VISIBLE);
			holder.courseApplyStatusTextView.setTextColor(0xffcccccc);
			holder.courseApplyStatusTextView.setTextSize(14);
			// With no chapters left, the status view is hidden rather than showing a zero count.
			if(item.leftChapter != 0)
			{
				holder.courseApplyStatusTextView.setText("剩余"+item.leftChapter+"章");
			}
			else
			{
				holder.courseApplyStatusTextView.setVisibility(View.GONE);
			}
		}
		else 
		{
			// Only this branch and the new-course branch set the progress bar's visibility; other
			// branches leave it as the layout or a recycled row set it.
			holder.textView.setText(mContext.getString(R.string.rmb_format, get2DecimalValue(item.price)));
			holder.rightTextView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.courseApplyStatusTextView.setVisibility(View.GONE);
		}
		// Phase two sets resource ids and reattaches click listeners on every bind. Each listener
		// captures this row's item, so a recycled view never acts on the item it showed before.
		switch (mType) {
		case TYPE_PUBLISHED_UNSOLD:// 已发布未售出
			// Categories 3 and 8 get no edit button and leave buttonTextResId at -1; other
			// categories get the edit label.
			if (item.categoryPattnerID == 3) {
				holder.button.setVisibility(View.GONE);
			}
			else if (item.categoryPattnerID == 8) {
				holder.button.setVisibility(View.GONE);
			} else {
				buttonTextResId = R.string.edit;
			}
			// verifyStatus 1 offers the out-market action and 2 the on-market action. The click
			// handler repeats this check at click time, and any other status shows no right
			// button.
			if (item.verifyStatus == 1) {
				rightButtonTextResId = R.string.service_operate_out_market;
			} else if (item.verifyStatus == 2) {
				rightButtonTextResId = R.string.service_operate_on_market;
			} else {
				rightButtonTextResId = -1;
			}
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mEditListener != null)
						mEditListener.onServiceStatusItemEdit(item);
				}
			});
			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.verifyStatus == 1) {
						if (mOutMarketListener != null) {
							mOutMarketListener.onServiceStatusItemOutMarket(item);
						}
					} else if (item.verifyStatus == 2) {
						if (mOnMarketListener != null) {
							mOnMarketListener.onServiceStatusItemOnMarket(item);
						}
					}
				}
			});
			// verifyStatus 1, 2 and 3 each choose a sign image; other values leave -1 and hide the
			// sign.
			if (item.verifyStatus == 1){
				signResId = R.drawable.verify_status_on_market;
			} else if (item.verifyStatus == 2)
			{
				signResId = R.drawable.verify_status_out_matket;
			} else if (item.verifyStatus == 3) {
				signResId = R.drawable.verify_status_locked;
			}
			break;
		case TYPE_PUBLISHED_SOLD:// 已发布已售出
			rightButtonTextResId = -1;
			// In new-course mode the comment label is set in both branches, but the final pass
			// always hides the left button in this mode. The label therefore appears only on
			// rightGravityButton, which is VISIBLE only when status is 7 and finishClass() holds.
			// INVISIBLE fails the visibility check in the final pass, so the button stays hidden
			// but keeps its space.
			if(newCourseFlag && isNewFunction){
					if(item.status ==7 && item.finishClass()){
						buttonTextResId = R.string.service_operate_comment;
						holder.button.setVisibility(View.INVISIBLE);
						holder.rightGravityButton.setVisibility(View.VISIBLE);
					}else{
						buttonTextResId = R.string.service_operate_comment;
						holder.button.setVisibility(View.INVISIBLE);
						holder.rightGravityButton.setVisibility(View.INVISIBLE);
					}
					statusTextResId = -1;
					rightButtonTextResId = -1;
					holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCommentListener != null)
								mCommentListener.onServiceStatusItemComment(item);
						}
					});
			}else{
				//course_comment  
				if (item.status == 11) {
					// Status 11 offers a comment button unless formType equals TYPE_COMPLETED. The
					// click handler fires the comment listener only while status is 11.
					if((formType == TYPE_COMPLETED)) {
							buttonTextResId = -1; 
					}
					else {
					buttonTextResId = R.string.service_operate_comment;
					}
				}
				else
					buttonTextResId = -1; 
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.status == 11)
						if (mCommentListener != null)
							mCommentListener.onServiceStatusItemComment(item);
					}
				});
				// Status 9, 11 and 12 choose a sign image; other statuses show none.
				if (item.status == 9) {
					signResId = R.drawable.status_sold_wait_buyer_confirm;
				} else if (item.status == 11) {
					signResId = R.drawable.status_sold_used_wait_comment;
				} else if (item.status == 12) {
					signResId = R.drawable.status_sold_used_already_comment;
				}
			}
			break;
		case TYPE_BOUGHT_UNCONFIRMED:// 买到待确认
			// Only status 1 offers the use action, which calls the confirm listener. Status 5 and
			// 1 choose sign images.
			if (item.status == 1) {
				buttonTextResId = R.string.service_operate_use;
			} else
			{
				buttonTextResId = -1;
			}
			rightButtonTextResId = -1;
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.status == 1) {
						if (mConfirmListener != null) {
							mConfirmListener.onServiceStatusItemConfirm(item);
						}
					}
				}
			});
			if (item.status == 5) {
				signResId = R.drawable.status_unused_already_refunded;
			} else if (item.status == 1)
			{
				signResId = R.drawable.status_unused_wait_confirm;
			}
			break;
		case TYPE_BOUGHT_CONFIRMED:// 买到已确认
			// Status 7 offers a comment button and sign, status 8 a different sign; the handler
			// rechecks status 7 at click time.
			if (item.status == 7)
				buttonTextResId = R.string.service_operate_comment;
			else
				buttonTextResId = -1;
			rightButtonTextResId = -1;
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.status == 7) {
						if (mCommentListener != null) {
							mCommentListener.onServiceStatusItemComment(item);
						}
					}
				}
			});
			if (item.status == 7) {
				signResId = R.drawable.status_sold_used_wait_comment;
			} else if (item.status == 8) {
				signResId = R.drawable.status_sold_used_already_comment;
			}
			break;
		case TYPE_WAIT_PAY:// 待支付
			// For course applications, success, bought and any other status all put a label on
			// rightGravityButton that calls the course-apply listener. The auditing case leaves
			// -1, so the final pass hides that button and its listener is never reached. Status
			// text colors are green, orange and red for success, auditing and the remaining case.
			if(applyCourseStatus)
			{
				if(item.isMyApplyStatuesSuccess())
				{
					holder.courseApplyStatusTextView.setTextColor(0xff009831);
					holder.courseApplyStatusTextView.setText(mContext.getString(R.string.new_my_course_apply_status_pass));
					buttonTextResId = R.string.buy_service_now;
					
					holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCourseApplyListener != null)
								mCourseApplyListener.OnCourseApply(item);
						}
					});
				}
				else if(item.isMyApplyStatuesAuditIng()){
					holder.courseApplyStatusTextView.setTextColor(0xffff9900);
					holder.courseApplyStatusTextView.setText(mContext.getString(R.string.new_my_course_apply_status_ing));
					buttonTextResId = -1;
				}
				else if(item.isMyApplyStatuesBuy()){
					holder.courseApplyStatusTextView.setVisibility(View.GONE);
					buttonTextResId = R.string.buy_yet_now;
					holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCourseApplyListener != null)
								mCourseApplyListener.OnCourseApply(item);
						}
					});
				}
				
				else
				{
					holder.courseApplyStatusTextView.setTextColor(0xffff0000);
					holder.courseApplyStatusTextView.setText(mContext.getString(R.string.new_my_course_apply_status_no));
					buttonTextResId = R.string.new_my_course_apply_bt_text_again ;
					holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCourseApplyListener != null)
								mCourseApplyListener.OnCourseApply(item);
						}
					});
				}
				statusTextResId = -1;
				rightButtonTextResId = -1;
				signResId = -1;
			}else
			{
				statusTextResId = -1;
				// The pay label lands on rightGravityButton, made visible in phase one, and
				// tapping it calls the pay listener.
				buttonTextResId = R.string.service_operate_pay;
				rightButtonTextResId = -1;
				holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPayListener != null)
							mPayListener.onServiceStatusItemPay(item);
					}
				});
				signResId = -1;
			}
			
			break;
		case TYPE_WAIT_CONFIRM:// 待确认
			statusTextResId = -1;
			// The use label goes on rightGravityButton and calls the confirm listener.
			buttonTextResId = R.string.service_operate_use;
			rightButtonTextResId = -1;
			holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mConfirmListener != null)
						mConfirmListener.onServiceStatusItemConfirm(item);
				}
			});
			signResId = -1;
			break;
		case TYPE_WAIT_COMMENT:// 待评价
			// Category 8 leaves every id at -1, so the row shows no button, status or sign.
			if(item.categoryPattnerID != 8)
			{
				statusTextResId = -1;
				buttonTextResId = R.string.service_operate_comment;
				rightButtonTextResId = -1;
				holder.rightGravityButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCommentListener != null)
							mCommentListener.onServiceStatusItemComment(item);
					}
				});
				signResId = -1;
			} 
			break;
		case TYPE_COMPLETED:// 已完成
			buttonTextResId = -1;
			rightButtonTextResId = -1;
			statusTextResId = -1;
			signResId = -1;
			break;
		case TYPE_REFUND:// 已关闭
			buttonTextResId = -1;
			rightButtonTextResId = -1;
			signResId = -1;
			// Only status 5 shows the refunded status text, in grey; other statuses show no
			// status.
			if (item.status == 5) {
				statusTextResId = R.string.order_refunded;
				holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.grey_content));
			} else {
				statusTextResId = -1;
			}
			break;
		case TYPE_PUBLISHED_WAIT_BUYER_PAY:
			rightButtonTextResId = -1;
			signResId = -1;
			// When the price can change, the left button offers modify order. Otherwise a grey
			// status text appears and the button is hidden. The listener is attached either way
			// but only reachable while the button shows.
			if (item.isCanChangePrice()) {
				statusTextResId = -1;
				buttonTextResId = R.string.service_operate_modify_order;
			} else {
				statusTextResId = R.string.service_operate_cannot_modify_order;
				buttonTextResId = -1;
				holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.grey_content));
			}
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mModifyOrderListener != null)
						mModifyOrderListener.onServiceStatusItemModifyOrder(item);
				}
			});
			break;
		}

		// New-course mode always hides the left button; otherwise a label makes it visible here.
		// The block at the end may then move the label elsewhere.
		if (buttonTextResId > 0) {
			if(newCourseFlag && isNewFunction)
			{
				holder.button.setVisibility(View.GONE);  
			}else
			{
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText(buttonTextResId);
			}
		} else {
			holder.button.setVisibility(View.GONE);
		}
		if (rightButtonTextResId > 0) {
			holder.rightButton.setVisibility(View.VISIBLE);
			holder.rightButton.setText(rightButtonTextResId);
		} else {
			holder.rightButton.setVisibility(View.GONE);
		}
		if (statusTextResId > 0) {
			holder.statusTextView.setVisibility(View.VISIBLE);
			holder.statusTextView.setText(statusTextResId);
		} else {
			holder.statusTextView.setVisibility(View.GONE);
		}
		if (signResId > 0) {
			holder.signImageView.setVisibility(View.VISIBLE);
			holder.signImageView.setImageResource(signResId);
		} else {
			holder.signImageView.setVisibility(View.GONE);
		}
		// Runs after the left-button step and overrides it. When rightGravityButton is visible,
		// the label moves there and the left button and right text are hidden, so the label shows
		// on only one button. Example: TYPE_WAIT_PAY with the pay label first shows the left
		// button, then finds rightGravityButton VISIBLE, moves the label and hides the left
		// button. With no label, rightGravityButton is hidden.
		if (buttonTextResId > 0) {
			if (holder.rightGravityButton.getVisibility() == View.VISIBLE) {
				holder.rightGravityButton.setText(buttonTextResId);
				holder.rightTextView.setVisibility(View.GONE);
				holder.button.setVisibility(View.GONE);
				holder.rightGravityButton.setVisibility(View.VISIBLE);
				holder.publishTimeTextView.setVisibility(View.VISIBLE);
				holder.categoryTagTextView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.rightGravityButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Picks horizontal padding from the label length: two characters or fewer get the twenty_dp
	 * dimension on each side, longer labels get ten_dp. Vertical padding is five_dp in both cases.
	 */
	private void setButtonPadding(TextView button) {
		String text = button.getText().toString();
		int fiveDP = mContext.getResources().getDimensionPixelSize(R.dimen.five_dp);
		int tenDP = mContext.getResources().getDimensionPixelSize(R.dimen.ten_dp);
		int twentyDP = mContext.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
		if (text.length() <= 2) {
			button.setPadding(twentyDP, fiveDP, twentyDP, fiveDP);
		} else {
			button.setPadding(tenDP, fiveDP, tenDP, fiveDP);
		}
	}

	/**
	 * Matches by ownID and copies only status into the first match. It notifies even when nothing
	 * matched. The re-render recomputes buttons and signs from the new status.
	 */
	public void changeStateAndNotify(ServiceInfo serviceInfo) {
		for (ServiceInfo info : mList) {
			if (info.ownID == serviceInfo.ownID) {
				info.status = serviceInfo.status;
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Matches by id, not ownID or cartID, and copies name and price into the first match before
	 * re-rendering.
	 */
	public void changeNamePriceAndNotify(ServiceInfo serviceInfo) {
		for (ServiceInfo info : mList) {
			if (info.id == serviceInfo.id) {
				info.name = serviceInfo.name;
				info.price = serviceInfo.price;
				break;
			}
		}
		notifyDataSetChanged();
	}
}
