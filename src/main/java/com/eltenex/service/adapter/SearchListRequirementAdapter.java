/*
 * Binds Requirement items into list rows using one of three row layouts chosen by mode flags:
 * question rows, read-only search rows, or editable rows for the owner's own requirements. The
 * flags are set through enableEdit, isQuestionType and isQuestionList; the layout is picked only
 * when a row is inflated, so these calls must come before the list first asks for views, and
 * nothing clears them. In question mode, a question with no answers gets an edit button that opens
 * EditQuestionActivity. In edit mode, buttons hand the row's Requirement to the edit, close and
 * reopen listeners registered by the host, and the requirement's status decides which of those
 * buttons appear.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.publish.EditQuestionActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Requirement;

import java.util.List;

public class SearchListRequirementAdapter extends AbsBaseImageAdapter<Requirement> {

	/**
	 * Captured once while the adapter is constructed; the question edit click handler guards
	 * against it being null.
	 */
	private Session session = getSession();

	private boolean mIsEditMode = false;
	private boolean mIsQuestion = false;

	private boolean mIsQuestionList = false;
	private OnRequirementEditListener mRequirementEditListener;
	private OnRequirementCloseListener mRequirementCloseListener;
	private OnRequirementReopenListener mRequirementReopenListener;

	public SearchListRequirementAdapter(Context context) {
		super(context);
	}
	
	/**
	 * One-way switch to the editable layout; there is no way to turn it off again.
	 */
	public void enableEdit() {
		mIsEditMode = true;
	}
	
	/**
	 * Switches to the question layout, which takes priority over edit mode in getView.
	 */
	public void isQuestionType() {
		mIsQuestion = true;
	}
	
	/**
	 * Only affects question mode: answer details are always shown instead of the edit button.
	 */
	public void isQuestionList() {
		mIsQuestionList = true;
	}

	/**
	 * A null listener is allowed; close taps are then ignored.
	 */
	public void setOnRequirementCloseListener(
			OnRequirementCloseListener listener) {
		mRequirementCloseListener = listener;
	}

	public void setOnRequirementEditListener(OnRequirementEditListener listener) {
		mRequirementEditListener = listener;
	}


	public void setOnRequirementReopenListener(OnRequirementReopenListener listener) {
		mRequirementReopenListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Layout choice happens only here, so changing a mode flag after rows exist leaves
		// recycled rows in the old layout with a Holder that lacks the new mode's views.
		if (convertView == null) {
			holder = new Holder();
			if(mIsQuestion){
				convertView = mInflater.inflate(R.layout.question_list_item, null);
				
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.question_item_tv);
				holder.money = (TextView) convertView
						.findViewById(R.id.question_item_money_tv);
				holder.tag = (TextView) convertView
						.findViewById(R.id.question_item_tags_tv);
				holder.userNameTextView = (TextView) convertView
						.findViewById(R.id.question_item_publishor);
				holder.reqNum = (TextView) convertView
						.findViewById(R.id.question_item_reqNum);
				holder.showAnswer = (LinearLayout) convertView
						.findViewById(R.id.question_item_answer);
				holder.time = (TextView) convertView
						.findViewById(R.id.question_item_time);
				holder.editBt = (Button)convertView.findViewById(R.id.question_item_edit_bt);
				
			}else if (!mIsEditMode) {
				convertView = mInflater
						.inflate(R.layout.listitem_requirement, null);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.priceTextView = (TextView) convertView
						.findViewById(R.id.price);
				holder.userNameTextView = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.distanceTextView = (TextView) convertView
						.findViewById(R.id.distance);
				
			} else {
				convertView = mInflater.inflate(R.layout.listitem_req, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.req_name);
				holder.priceTextView = (TextView) convertView
						.findViewById(R.id.req_price);
				holder.buttonView = convertView.findViewById(R.id.button_layout);
				holder.button = (TextView) convertView
						.findViewById(R.id.btn_edit);
				holder.rightButton = (TextView) convertView
						.findViewById(R.id.btn_close);
				holder.reqTag = (ImageView)convertView.findViewById(R.id.req_tag);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the click listeners created below keep a reference to this row's requirement.
		final Requirement requirement = getItem(position);

		
		if(mIsQuestion){
			holder.nameTextView.setText(requirement.name);
			// The cast truncates, so a price of 12.9 shows as "12", unlike the rounding used for
			// search rows below.
			holder.money.setText((int) requirement.price + "");
			holder.userNameTextView.setText(requirement.userName);
			if(mIsQuestionList){
				holder.showAnswer.setVisibility(View.VISIBLE);
				holder.editBt.setVisibility(View.GONE);
				holder.reqNum.setText(requirement.responseNumber + "");
				holder.time.setText(requirement.publishTime);
			}else{
				// Without a list flag, a question that has answers shows them; one with zero
				// answers instead shows the edit button.
				if(requirement.responseNumber!=0){
					holder.showAnswer.setVisibility(View.VISIBLE);
					holder.editBt.setVisibility(View.GONE);
					holder.reqNum.setText(requirement.responseNumber + "");
					holder.time.setText(requirement.publishTime);
				}else{
					holder.showAnswer.setVisibility(View.GONE);
					holder.editBt.setVisibility(View.VISIBLE);
					
					// A new listener replaces the previous one on each bind, so a recycled button
					// always edits the requirement now in the row.
					holder.editBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, EditQuestionActivity.class);
							if (session != null) {
								session.getPublishType = 5;
							}
							// Passing the Requirement as an extra requires it to be Serializable
							// or Parcelable.
							intent.putExtra("extra.requirement", requirement);
							intent.putExtra("extra.editable", true);
							mContext.startActivity(intent);
						}
					});
				}
			}
		}else{
			holder.nameTextView.setText(requirement.name);
			if (!StringUtils.isEmpty(requirement.unit)) {
				// Price is rounded to the nearest integer (12.5 becomes 13); the colour range runs
				// from offset 3 to the end of the formatted text, covering the unit suffix when
				// one is present.
				String text = mContext.getString(R.string.requirement_budget_format, (int)Math.round(requirement.price))+"/" + requirement.unit;
				TextViewUtils.setForegroundColor(
					holder.priceTextView, text, mContext.getResources().getColor(R.color.blue_color), 3, text.length());	
			} else {
				String text = mContext.getString(R.string.requirement_budget_format, (int)Math.round(requirement.price));
				TextViewUtils.setForegroundColor(
					holder.priceTextView, text, mContext.getResources().getColor(R.color.blue_color), 3, text.length());	
			}
			
			
			// User name and distance views exist only in the read-only layout; the edit layout
			// instead truncates names over eight characters, e.g. "ABCDEFGHIJ" becomes
			// "ABCDEFGH...".
			if (!mIsEditMode) {
				holder.userNameTextView.setText(requirement.userName);
				holder.distanceTextView.setText(requirement.distance);
			} else {
				if (requirement.name.length() > 8) {
					holder.nameTextView.setText(requirement.name.substring(0,
							8) + "...");
				}
			}
			
			if (mIsEditMode) {
				// Editing is offered only while nobody has responded to the requirement.
				if (requirement.responseNumber > 0) {
					holder.button.setVisibility(View.GONE);
				} else {
					holder.button.setVisibility(View.VISIBLE);
				}
				holder.buttonView.setVisibility(View.VISIBLE);
				holder.button.setText(R.string.edit);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRequirementEditListener != null && (requirement != null || requirement.tagList != null)) {
							mRequirementEditListener
									.onRequirementEdit(requirement);
						}
					}
				});
				// Status picks the right-hand button: 0 or 3 offer close, 2 offers reopen, 1 shows
				// the tag image and hides the button. Any other status changes none of these
				// views, so a recycled row keeps the previous row's state.
				if (requirement.status == 0
						|| requirement.status == 3) {
					holder.reqTag.setVisibility(View.GONE);
					holder.rightButton.setVisibility(View.VISIBLE);// 显示关闭按钮
					holder.rightButton.setText(mContext
							.getString(R.string.requirement_close));
					holder.rightButton.setClickable(true);
					holder.rightButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mRequirementCloseListener != null) {
								mRequirementCloseListener
										.onRequirementClose(requirement);
							}
						}
					});

				} else if (requirement.status == 2) // 重新开启功能
				{
					holder.reqTag.setVisibility(View.GONE);
					holder.rightButton.setVisibility(View.VISIBLE);
					holder.rightButton.setText(mContext.getString(R.string.requirement_reopen));
					holder.rightButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mRequirementReopenListener != null) {
								mRequirementReopenListener.onRequirementReopen(requirement);
							}
						}
					});
				} else if (requirement.status == 1) {
					holder.reqTag.setVisibility(View.VISIBLE);
					holder.rightButton.setClickable(false);
					holder.rightButton.setText(mContext
							.getString(R.string.requirement_close));					
					// INVISIBLE rather than GONE, so the button still takes up its space and the
					// row layout does not shift.
					holder.rightButton.setVisibility(View.INVISIBLE);
				}
			}	
		}
		
		
		
		return convertView;
	}

	/**
	 * Linear scan of the session's category list; returns the first category whose id matches, or
	 * null when the list is null or nothing matches.
	 */
	protected Category getCategoryByID(long categoryID) {
		Category category = null;
		List<Category> categories = getSession().mCategories;
		if (categories != null) {
			for (Category temp : categories) {
				if (temp.id == categoryID) {
					category = temp;
					break;
				}
			}
		}
		return category;
	}

	/**
	 * Only the fields belonging to the inflated layout are filled; the rest stay null, so binding
	 * code may touch only views of the current mode.
	 */
	private class Holder {
		public TextView nameTextView;
		public TextView priceTextView;
		public TextView userNameTextView;
		public TextView distanceTextView;
		public TextView button;
		public TextView rightButton;
		public View buttonView;
		public ImageView reqTag;
		
		public TextView money;
		public TextView tag;
		public TextView reqNum;
		public TextView time;
		public LinearLayout showAnswer;
		public Button editBt;
	}

	/**
	 * Receives the requirement of the row whose edit button was tapped in edit mode.
	 */
	public interface OnRequirementEditListener {
		public void onRequirementEdit(Requirement requirement);
	}

	public interface OnRequirementCloseListener {
		public void onRequirementClose(Requirement requirement);
	}

	public interface OnRequirementReopenListener {
		public void onRequirementReopen(Requirement requirement);
	}

}
