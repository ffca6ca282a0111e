/*
 * Describes one tab as a Fragment class plus a title resource id. The one-argument constructor
 * leaves titleResId at 0.
 */
package com.eltenex.service.bean;

import android.support.v4.app.Fragment;

public class TabFragment {

    public int titleResId;
    public Class<? extends Fragment> fragment;
    
    
    public TabFragment (Class<? extends Fragment> fragment) {
        this.fragment = fragment;
    }

	public TabFragment(int titleResId,Class<? extends Fragment> fragment) {
		this.titleResId = titleResId;
		this.fragment = fragment;
	}
}
