/*
 * Renders one search-result group per row, either a person group (type 3) or a content group
 * chosen by category id 1 to 5, with an icon, title, result count, nested list of matches and a
 * link to more results. Each bind creates a fresh child adapter and fresh click listeners that
 * capture the bound item, so a recycled row acts on the group it currently shows. The isNear flag,
 * set only by the second constructor, routes the more link to nearby screens. The keyword, set
 * only by the first constructor, is passed to child adapters and search screens; the field the
 * chosen constructor skips keeps its default.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.QuestionListActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.NearPersonActivity;
import com.eltenex.pkuie.ui.search.NearRequirementActivity;
import com.eltenex.pkuie.ui.search.NearServiceActivity;
import com.eltenex.pkuie.ui.search.PersonSearchListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.SearchKeyWordChildInfo;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.view.SearchChildListView;

public class SearchKeyWordListAdapter extends AbsBaseImageAdapter<SearchKeyWordInfo>{
	
	/**
	 * Reassigned on each bind of a content row, so the field holds only the adapter made for the
	 * most recently bound row, while each row's list keeps its own.
	 */
	private SearchKeyWordListChildAdapter mChildAdapter; //服务,需求,课程,活动,问答的适配器
	private SearchNearPersonAdapter mPersonAdapter;
	private String mKeywordString = null;
	//是否是附近搜索
	private boolean isNear = false;
	
	/**
	 * Item type marking a person group; it takes precedence over cagetoryId for both the icon and
	 * click routing.
	 */
	private static final int TYPE_PERSON_VALUE = 3;
	
	public SearchKeyWordListAdapter(Context context, String keywordString) {
		super(context);
		mKeywordString = keywordString;
	}

	public SearchKeyWordListAdapter(Context context, boolean isNear) {
		super(context);
		this.isNear = isNear;
	}
	
	/**
	 * Views of one group row, looked up once at inflation and reused through the view tag.
	 */
	private class Holder{
		public ImageView cagetoryImg;
		public RelativeLayout totalLayout;
		public TextView cagetoryName;
		public TextView listTotal;
		public SearchChildListView childListView;
		public LinearLayout mMoreLayout;
		public TextView mMoreTextView;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating against parent without attaching it lets the XML layout params apply to
			// the list row.
			convertView = mInflater.inflate(R.layout.listitem_search_keyword_new, parent,false);
			holder.cagetoryImg = (ImageView)convertView.findViewById(R.id.search_new_cagetory_img);
			holder.totalLayout = (RelativeLayout)convertView.findViewById(R.id.rl_listitem_search_new);
			holder.cagetoryName = (TextView)convertView.findViewById(R.id.search_new_cagetory_name_tv);
			holder.listTotal = (TextView)convertView.findViewById(R.id.search_new_cagetory_total_tv);
			holder.childListView = (SearchChildListView)convertView.findViewById(R.id.search_child_matched_listview);
			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.search_new_more);
			holder.mMoreTextView = (TextView) convertView.findViewById(R.id.search_new_more_tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}

		final SearchKeyWordInfo item = getItem(position);
		if (item.type == TYPE_PERSON_VALUE) {
			holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_person);
		} else {
			// Category ids 1 to 5 each pick an icon; other ids leave whatever background the view
			// already has.
			switch ((int)item.cagetoryId) {
			case 1:
				holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_service);
				break;
			case 2:
				holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_requirement);
				break;
			case 3:
				holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_course);
				break;
			case 4:
				holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_activity);
				break;
			case 5:
				holder.cagetoryImg.setBackgroundResource(R.drawable.ic_search_new_answer);
				break;
			}
			
		}

		// A group whose total is zero hides its total layout and skips the text, child list and
		// listener binding that follow.
		if (item.dataTotal != 0) {
			holder.totalLayout.setVisibility(View.VISIBLE);
			if (item.type == TYPE_PERSON_VALUE) {
				holder.cagetoryName.setText(mContext.getString(R.string.search_person_text));

			} else {
				holder.cagetoryName.setText(item.cagetoryName);
			}
			// The count is passed as the format argument of the string resource, e.g. a total of
			// 12 fills its placeholder with 12.
			holder.listTotal.setText(
					mContext.getString(R.string.search_new_keyword_data_total, item.dataTotal));
			
			//更多服务,需求,课程,活动,问答
			if (item.dataTotal > 2) {
				// The more link appears only above two results, e.g. a total of 3 shows it and a
				// total of 2 hides it.
				holder.mMoreLayout.setVisibility(View.VISIBLE);
				holder.mMoreTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						// Person groups open the nearby-person screen with a title when isNear is
						// set; otherwise they open the person search list with the keyword.
						if (item.type == TYPE_PERSON_VALUE) {
							if (isNear == true) {
								intent = new Intent(mContext, NearPersonActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extra.around.title", mContext.getString(R.string.home_select_person));
								mContext.startActivity(intent);
							} else {
								intent = new Intent(mContext, PersonSearchListActivity.class);
								intent.putExtra("extra.keyword", mKeywordString);
								mContext.startActivity(intent);
							}
						} else {
							if (isNear == true) {
								// Nearby routing: ids 1, 3 and 4 share the nearby-service screen
								// and 2 uses the nearby-requirement screen, each with a title and
								// both category extras equal to the id; 5 opens the question list
								// with a title.
								switch((int)item.cagetoryId) {
								case 1:
									intent = new Intent(mContext, NearServiceActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("extra.category.parent.id", 1);
									intent.putExtra("extra.category.type.id", 1);
									intent.putExtra("extra.around.title", mContext.getString(R.string.service));
									mContext.startActivity(intent);
									break;
								case 2:
									intent = new Intent(mContext, NearRequirementActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("extra.category.parent.id", 2);
									intent.putExtra("extra.category.type.id", 2);
									intent.putExtra("extra.around.title", mContext.getString(R.string.home_select_requirement));
									mContext.startActivity(intent);
									break;
								case 3:
									intent = new Intent(mContext, NearServiceActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("extra.category.parent.id", 3);
									intent.putExtra("extra.category.type.id", 3);
									intent.putExtra("extra.around.title", mContext.getString(R.string.pkuie_class_course));
									mContext.startActivity(intent);
									break;
								case 4:
									intent = new Intent(mContext, NearServiceActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("extra.category.parent.id", 4);
									intent.putExtra("extra.category.type.id", 4);
									intent.putExtra("extra.around.title", mContext.getString(R.string.home_select_activity));
									mContext.startActivity(intent);
									break;
								case 5:
									intent = new Intent(mContext, QuestionListActivityNew.class);
									intent.putExtra("extra.pkuie.title", mContext.getString(R.string.question_answer));
									intent.putExtra("extra.category.parent.id", 5);
									intent.putExtra("extra.category.type.id", 5);
									mContext.startActivity(intent);
									break;
								}
								intent.putExtra("extra.keyword", mKeywordString);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extra.category.parent.id", (int)item.cagetoryId);
								intent.putExtra("extra.category.type.id", (int)item.cagetoryId);
							} else {
								// Keyword routing: ids 1, 3 and 4 share the service search list, 2
								// uses the requirement list and 5 the question list, each given
								// the keyword.
								switch((int)item.cagetoryId) {
								case 1:
									intent = new Intent(mContext, ServiceSearchListActivity.class);
									intent.putExtra("extra.keyword", mKeywordString);
									break;
								case 2:
									intent = new Intent(mContext, RequirementSearchListActivity.class);
									intent.putExtra("extra.keyword", mKeywordString);
									break;
								case 3:
									intent = new Intent(mContext, ServiceSearchListActivity.class);
									intent.putExtra("extra.keyword", mKeywordString);
									break;
								case 4:
									intent = new Intent(mContext, ServiceSearchListActivity.class);
									intent.putExtra("extra.keyword", mKeywordString);
									break;
								case 5:
									intent = new Intent(mContext, QuestionListActivityNew.class);
									intent.putExtra("extra.keyword", mKeywordString);
									break;
								}
								// The shared extras are added before the start, so the launched
								// screen gets both category extras equal to the id, e.g. id 3
								// gives parent and type id 3.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extra.category.parent.id", (int)item.cagetoryId);
								intent.putExtra("extra.category.type.id", (int)item.cagetoryId);
								mContext.startActivity(intent);
							}
						}
					}
				});
			} else {
				holder.mMoreLayout.setVisibility(View.GONE);
			}
			
			
			//填充listView
			
			if (item.type == TYPE_PERSON_VALUE) {
				// Person groups list item.userInfos through a person adapter. Content groups use a
				// child adapter built for their category id, filled only when childInfos is
				// non-null, so an absent list leaves the nested list empty.
				mPersonAdapter = new SearchNearPersonAdapter(mContext, mKeywordString);
				mPersonAdapter.clearData();
				mPersonAdapter.setData(item.userInfos);
				holder.childListView.setAdapter(mPersonAdapter);
			} else {
				mChildAdapter = new SearchKeyWordListChildAdapter(mContext, (int)item.cagetoryId, mKeywordString);
				mChildAdapter.clearData();
				if (item.childInfos != null) {
					mChildAdapter.addDataAndNotify(item.childInfos);
				}
				holder.childListView.setAdapter(mChildAdapter);
			}
			// Replaced on every bind so a click acts on the group now shown; the inner position is
			// the child row's index and shadows the outer one.
			holder.childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (item.type == TYPE_PERSON_VALUE) {
						// Opening a person requires a login; without one the login screen opens
						// instead.
						if (getSession().isLogin()) {
							User user = (User) parent.getAdapter().getItem(position);
							Intent intent = new Intent(mContext, UserDetailActivity.class);
							intent.putExtra("extra.user.info", user);
							mContext.startActivity(intent);
						} else {
							mContext.startActivity(new Intent(mContext, LoginActivity.class));
						}
					} else {
						// The row's data comes from the nested list's own adapter, which for
						// content groups holds SearchKeyWordChildInfo items.
						SearchKeyWordChildInfo childInfo = (SearchKeyWordChildInfo)parent.getAdapter().getItem(position);
						switch ((int)item.cagetoryId) {
						case 1:
						case 4:
							// Ids 1 and 4 share the service detail screen, and the title extra is
							// added only when non-empty. The intent declared here is in scope for
							// the whole switch block, so later cases assign it without declaring
							// it.
							Intent intent = new Intent(mContext, ServiceDetailActivity.class);
							intent.putExtra("extra.service.id", childInfo.itemId);
							if (!StringUtils.isEmpty(childInfo.title)) {
								intent.putExtra("extra.service.name", childInfo.title);
							}
							intent.putExtra("extra.service.item.image.url", childInfo.imageUrl);
							mContext.startActivity(intent);
							break;
						case 2:
							intent = new Intent(mContext, RequirementDetailActivity.class);
							intent.putExtra("extra.requirement.id", childInfo.itemId);
							mContext.startActivity(intent);
							break;
						case 3:
							intent = new Intent(mContext, CourseDetailActivity.class);
							intent.putExtra("extra.service.id", childInfo.itemId);
							intent.putExtra("extra.service.item.image.url", childInfo.imageUrl);
							mContext.startActivity(intent);
							break;
						case 5:
							// Question detail, like person detail, needs a login; without one the
							// login screen opens.
							if (getSession().isLogin()) {
								intent = new Intent(mContext, QuestionDetailActivityNew.class);
								intent.putExtra("extra.requirement.id", childInfo.itemId);
								mContext.startActivity(intent);
							} else {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							}
							break;
						}
					}
					
				}
			});
		} else {
			holder.totalLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

}
