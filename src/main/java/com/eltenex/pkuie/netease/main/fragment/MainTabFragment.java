/*
 * Tab base class whose subclasses put their setup in onInit, which runs on each onActivityCreated,
 * after the host activity has been created.
 */
package com.eltenex.pkuie.netease.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 主界面的一个标签页
 */
public abstract class MainTabFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit();
    }

    /**
     * 页面创建后初始化
     */
    protected abstract void onInit();
}
