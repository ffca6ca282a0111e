/*
 * Loads nearby hot requirements and lists them. requestData sends the home-page request for the
 * given coordinates, and onHttpSuccess passes that request's result to setViewData. setViewData
 * appends any requirements to the adapter that getAdapter creates, then shows the content. A tap
 * on a list row opens the detail screen for that requirement.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.RequirementHomeData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

/**
 * 找需求的页面
 */
public class FindRequirementFragment extends BaseMarketFragment
{
    /**
     * Created lazily in getAdapter; setViewData and onItemClick use it without a null check.
     */
    private SearchListRequirementAdapter mRequirementAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mListLabelTextView.setText(R.string.find_requirement_hot);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);

        Intent intent = new Intent();
        switch (parent.getId())
        {
            // Only the view with this id opens details; taps in other views get just the base
            // handling.
            case R.id.listview:
                intent.setClass(mActivity, RequirementDetailActivity.class);
                // The row position indexes straight into the adapter, and the requirement id is
                // sent under the key "extra.requirement.id".
                intent.putExtra("extra.requirement.id", ((Requirement) mRequirementAdapter.getItem(position)).id);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void requestData(double latitude, double longitude)
    {
        httpRequest(RequestFactory.getWantHomePage(latitude, longitude));
    }

    @Override
    protected BaseAdapter getAdapter()
    {
        // Built once, so every later call returns the same adapter that receives data.
        if (mRequirementAdapter == null)
        {
            mRequirementAdapter = new SearchListRequirementAdapter(mActivity);
        }
        return mRequirementAdapter;
    }

    private void setViewData(RequirementHomeData homeData)
    {
        // A null or empty list leaves the adapter unchanged, but the content view is still shown.
        if ((homeData.requirements != null) && !homeData.requirements.isEmpty())
        {
            mRequirementAdapter.addDataAndNotify(homeData.requirements);
        }

        showContentView();
    }

    @Override
    protected void onHttpSuccess(URL url, Object object)
    {
        switch (url)
        {
            // Results for any other URL are ignored here.
            case GET_WANT_HOME_PAGE:
                setViewData((RequirementHomeData) object);
                break;
        }
    }

}
