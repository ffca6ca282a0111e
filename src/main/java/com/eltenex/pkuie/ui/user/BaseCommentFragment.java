/*
 * Opens a comment screen or a detail screen for a tapped service item and remembers which
 * ServiceInfo it was. When a launched screen comes back with RESULT_OK under one of its own two
 * request codes, it hands that remembered item to the subclass's onCommentSuccess. Results arrive
 * either through this fragment's onActivityResult or, when the host activity made the launch,
 * through onOrderActivityResult, and both feed handleOnResult. Subclasses supply the user type,
 * whether the list shows courses, and what to do after a successful comment.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.ui.order.WaitCommentFragment;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;

public abstract class BaseCommentFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemCommentListener, UserOrderActivity.OnOrderActivityResultListener {
	/**
	 * Both request codes lead to the same handling; they only keep these results apart from any
	 * other request code, which handleOnResult ignores.
	 */
	private final static int REQUESTCODE_DIRECT_COMMENT = 0x3320;
	private final static int REQUESTCODE_DETAIL_COMMENT = 0x3321;
	
	/**
	 * Item of the latest launch, read back in handleOnResult; a later launch overwrites it before
	 * an earlier result arrives.
	 */
	private ServiceInfo mCommentServiceInfo = null;
	
	protected void satrtCommentActivityForResult(ServiceInfo serviceInfo, int userType) {
		mCommentServiceInfo = serviceInfo;
		Intent intent = new Intent(mActivity, CommentActivity.class);
		// A nonzero orderId wins over ownID under the same extra key: orderId 57 sends 57, orderId
		// 0 sends ownID.
		if(serviceInfo.orderId != 0) {
			intent.putExtra("extra.service.own.id", serviceInfo.orderId);
		} else {
			intent.putExtra("extra.service.own.id", serviceInfo.ownID);
		}
		intent.putExtra("extra.service.pattner.id", serviceInfo.categoryPattnerID);
		intent.putExtra("extra.service.id", serviceInfo.id);
		intent.putExtra("extra.type", userType);
		intent.putExtra("extra.service.name", serviceInfo.name);
		intent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
		// For a WaitCommentFragment the host activity launches, so the result is delivered to the
		// activity rather than to this fragment; onOrderActivityResult is the entry for that path.
		if(this instanceof WaitCommentFragment) {
			mActivity.startActivityForResult(intent, REQUESTCODE_DIRECT_COMMENT);
		} else {
			startActivityForResult(intent, REQUESTCODE_DIRECT_COMMENT);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position 0 is skipped and positions are shifted by one, so position 1 maps to
		// adapter item 0 and position getCount() to the last item.
		if(position >= 1 && position <= mAdapter.getCount()) {
			// Course lists open a detail screen with plain startActivity, so no result comes back;
			// other lists open the order detail screen under REQUESTCODE_DETAIL_COMMENT.
			if(isMyCourseType()) {
				mCommentServiceInfo = mAdapter.getItem(position - 1);
				Intent intent = new Intent(mActivity, CourseDetailActivity.class);
				intent.putExtra("extra.service.id", mCommentServiceInfo.id);
				intent.putExtra("extra.service.item.image.url", mCommentServiceInfo.imageUrl);
				startActivity(intent);
			} else {
				mCommentServiceInfo = mAdapter.getItem(position - 1);
				Intent intent = new Intent(mActivity, MyOrderDetailActivityNew.class);
				intent.putExtra("extra.service.own.id", mCommentServiceInfo.ownID);
				intent.putExtra("extra.service.item.image.url", mCommentServiceInfo.imageUrl);
				intent.putExtra("extra.new.order.user.type", getCurrUserType());
				if(this instanceof WaitCommentFragment) {
					mActivity.startActivityForResult(intent, REQUESTCODE_DETAIL_COMMENT);
				} else {
					startActivityForResult(intent, REQUESTCODE_DETAIL_COMMENT);
				}
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleOnResult(requestCode, resultCode);
	}
	
	@Override
	public void onOrderActivityResult(int requestCode, int resultCode, Intent data) {
		handleOnResult(requestCode, resultCode);
	}
	
	private void handleOnResult(int requestCode, int resultCode) {
		// Any result other than RESULT_OK, such as a cancelled screen, is dropped.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_DIRECT_COMMENT:
			case REQUESTCODE_DETAIL_COMMENT:
				onCommentSuccess(mCommentServiceInfo);
				break;

			default:
				break;
			}
		}
	}
	
	protected abstract int getCurrUserType();
	protected abstract boolean isMyCourseType();
	protected abstract void onCommentSuccess(ServiceInfo commentServiceInfo);
}
