/*
 * Binds question (`Requirement`) rows showing title, category, whole-number price, time, poster
 * avatar, name and reply count, plus an action label. The label and icon depend on the session: a
 * logged-in user viewing their own question sees the "look" label and the edit icon, and everyone
 * else sees the answer label and the comment icon. The click handler is then chosen from the label
 * text. The "look" label opens the question detail by id. The other label opens the answer screen
 * with the whole item, or the login screen if no one is logged in at click time.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.TimeUtils;
import com.eltenex.service.view.CircleImageView;

public class NewQuestionListAdapter extends AbsBaseImageAdapter<Requirement> {

	public NewQuestionListAdapter(Context context) {
		super(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_new_question_item, null);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.new_question_title);
			holder.cagetoryTextView = (TextView) convertView
					.findViewById(R.id.new_question_cagetory);
			holder.priceTextView = (TextView) convertView
					.findViewById(R.id.new_question_price);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.new_question_time);
			holder.profileImageView = (CircleImageView) convertView
					.findViewById(R.id.new_question_user_image);
			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.new_question_user_name);
			holder.messageNumTextView = (TextView) convertView
					.findViewById(R.id.new_question_message);
			holder.answerTextView = (TextView) convertView
					.findViewById(R.id.new_question_answer);
			holder.answerEditIv = (ImageView) convertView.findViewById(R.id.right_answer_edit_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Requirement item = getItem(position);
		holder.titleTextView.setText(item.name);
		holder.cagetoryTextView.setText(item.cagetoryName);
		// The cast drops the fraction instead of rounding, so a price of 19.9 shows "19"; the
		// empty string turns the int into text instead of a resource id.
		holder.priceTextView.setText((int) item.price + "");
		holder.timeTextView.setText(TimeUtils.getStandardDate(item.publishTime));
		displayImage(holder.profileImageView, URL.USER_HEAD_IMAGE_URL.getUrl()
				+ item.userHead, R.drawable.user_icon_unknow_default,
				R.drawable.user_icon_unknow_default);
		holder.userNameTextView.setText(item.userName);
		// Concatenation with "" prevents the count being read as a string resource id.
		holder.messageNumTextView.setText(item.responseNumber + "");
		//已登录，若是本人则显示“查看回答”
		if(getSession().isLogin())
		{
			// Only the poster of the question, matched by user id against the session user, gets
			// the "look" label and the edit icon.
			if(item.userId == getSession().mUser.id)
			{
				holder.answerEditIv.setBackgroundResource(R.drawable.ic_new_question_list_edit);
				holder.answerTextView.setText(mContext.getString(R.string.new_question_answer_look));
			}
			else
			{
				holder.answerEditIv.setBackgroundResource(R.drawable.ic_new_question_comment);
				holder.answerTextView.setText(mContext.getString(R.string.new_question_answer_content));
			}
		}
		else
		{
			holder.answerEditIv.setBackgroundResource(R.drawable.ic_new_question_comment);
			holder.answerTextView.setText(mContext.getString(R.string.new_question_answer_content));
		}
		
		// The handler is chosen by comparing the displayed label with the "look" string, so both
		// branches above must keep using these exact resources.
		if(holder.answerTextView.getText().toString().equals(mContext.getString(R.string.new_question_answer_look)))
		{
			holder.answerTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, QuestionDetailActivityNew.class);
					// Only the question id is passed under the key "extra.requirement.id".
					intent.putExtra("extra.requirement.id", item.id);
					mContext.startActivity(intent);
				}
			});
		}else{
		// Login is checked again when tapped, so a user who logs in after the row was bound goes
		// straight to the answer screen; `item` is passed whole under "extra.requirement".
		holder.answerTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getSession().isLogin()) {
					Intent intent = new Intent(mContext,MyAnswerDetailActivity.class);
					intent.putExtra("extra.requirement", item);
					mContext.startActivity(intent);

				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}
			}
		});
		}
		return convertView;
	}

	private class Holder {
		public TextView titleTextView;
		public TextView cagetoryTextView;
		public TextView priceTextView;
		public TextView timeTextView;
		public CircleImageView profileImageView;
		public TextView userNameTextView;
		public TextView messageNumTextView;
		public TextView answerTextView;
		public ImageView answerEditIv;
	}
}
