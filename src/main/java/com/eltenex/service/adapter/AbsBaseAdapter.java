/*
 * Base for this app's list adapters. It adds direct access to the Session singleton, two-decimal
 * money formatting and a choice of default avatar by gender on top of the library adapter. It
 * implements Constants so subclasses can use those constants unqualified.
 */
package com.eltenex.service.adapter;

import android.content.Context;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.Constants;
import com.eltenex.service.Session;

import java.util.List;

public abstract class AbsBaseAdapter<T> extends com.eltenex.lib.adapter.AbsBaseAdapter<T> implements Constants {

	public AbsBaseAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Delegates to the one-argument constructor, then keeps the caller's list reference in mList,
	 * so later changes to that list show up in the adapter.
	 */
	public AbsBaseAdapter(Context context, List<T> list) {
		this(context);
		mList = list;
	}

	protected final Session getSession() {
		return Session.getInstance();
	}
	
	protected String get2DecimalValue(double value) {
		return CommonUtils.get2DecimalValue(value);
	}
	
	/**
	 * get user default icon
	 * @param gender 1 male, 2 female, otherwise unknown
	 * @return resource id
	 */
	protected int getUserDefaultIconRes(int gender) {
		// Any value other than 1 or 2, for example 0 or 3, falls through to the unknown-gender
		// icon.
		return gender == 1 ? R.drawable.user_icon_male_default :
			   gender == 2 ? R.drawable.user_icon_female_default :
				   R.drawable.user_icon_unknow_default;
	}
	
}
