package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.base.BaseFragment;

/**
 * 常见问题页签：应用里没有常见问题的数据来源，显示“暂无数据”
 */
public class HelpHotQuestionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ignoreNetworkConnection();
        showEmptyView();
        return view;
    }
}
