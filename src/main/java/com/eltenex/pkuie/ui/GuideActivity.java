/*
 * First-run guide: a three-page pager, with an enter button on the last page only. Tapping enter
 * goes one of three ways. If a city is already saved, it opens the main screen. If not, but the
 * session has a located city, it saves that city and requests the area list, and the handler opens
 * the main screen when its message arrives. Otherwise it opens city selection.
 */
package com.eltenex.pkuie.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.eltenex.lib.adapter.CommonPagerAdapter;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseNetActivity;
import com.eltenex.service.utils.PreferenceUtils;

public class GuideActivity extends BaseNetActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private PreferenceUtils mPreference = null;
    private ViewPager mViewPager;
    private Button mEnterButton;
    private CommonPagerAdapter mPagerAdapter;

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // posted back through the handler passed to getAreaList
                case 39321:
                    startMainActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference = new PreferenceUtils(this);
        hideTitleBar();
        addContentView(R.layout.activity_guide);
        setNetNormal();
        initView();
        initIndicatorLayout();
    }

    @Override
    protected boolean isShowPageSwitchAnimation() {
        return false;
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        int[] guides = {
                R.drawable.guide1, R.drawable.guide2, R.drawable.guide3
        };
        // One view per drawable, in the same order, so adding a drawable to guides adds a page.
        View[] views = new View[guides.length];
        for (int i = 0; i < guides.length; i++) {
            // Inflated without a parent, because the pager adapter attaches each page itself.
            View view = getLayoutInflater().inflate(R.layout.guide_item, null);
            view.setBackgroundResource(guides[i]);
            views[i] = view;
            // Only the last page gets a visible enter button with its click listener.
            if (i == guides.length - 1) {
                mEnterButton = (Button)view.findViewById(R.id.guide_item_button);
                mEnterButton.setVisibility(View.VISIBLE);
                mEnterButton.setOnClickListener(this);
            }
        }
        mPagerAdapter = new CommonPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initIndicatorLayout() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onClick(View v) {
        // A saved city wins over the location, and the location wins over asking the user.
        if (StringUtils.isEmpty(mPreference.getCity())) {
            if (StringUtils.isEmpty(getSession().mLbsCity)) {
                // The guide is marked as seen before handing off to city selection, which gets
                // "extra.from" set to 1.
                mPreference.saveGuide();
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.putExtra("extra.from", 1);
                startActivity(intent);
                finish();
            } else {
                // The located city is copied into the session and saved before the area-list
                // request, so both hold the city when the reply arrives.
                getSession().mCity = getSession().mLbsCity;
                mPreference.saveCity(getSession().mCity);
                getAreaList(mHandler, false);
            }
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // saveGuide is called here and on the city-selection path, so every path that leaves the
        // guide marks it as seen. finish removes the guide from the back stack.
        mPreference.saveGuide();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
