/*
 * Fills a SearchListRequirementAdapter from paged HTTP responses, opens a detail screen when a row
 * is tapped, and removes that row when the detail screen reports that the collection was
 * cancelled. The tapped requirement is stored in a field by onItemClick and read later in
 * onActivityResult, so result handling depends on a tap having happened first. Adding, removing
 * and loading each finish by showing or hiding the empty-list message from the adapter's count.
 * Responses for the four requirement and question list URLs are handled here, and all other URLs
 * are ignored.
 */
package com.eltenex.pkuie.ui.requirement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.pkuie.ui.base.BaseRefreshListFragment;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequirementFragment extends BaseRefreshListFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code that routes the detail screen's result into onActivityResult; results with any
     * other code are not acted on there.
     */
    private static final int REQUESTCODE_REQUIREMENT_DETAIL = 2;

    public SearchListRequirementAdapter mAdapter;

    /**
     * Requirement of the last tapped row, used when the detail screen returns to find which row to
     * remove.
     */
    private Requirement mClickRequirementInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mListView.setOnItemClickListener(this);

        return view;
    }

    /**
     * Inserts the requirement at the head of the list; once the adapter holds at least one item,
     * the empty message is hidden.
     */
    public void addRequirementAndNotify(Requirement requirement) {
        mAdapter.addDataToHeaderAndNotify(requirement);
        if (mAdapter.getCount() > 0) {
            hideEmptyTextView();
        }
    }

    /**
     * Mirrors the add path: if removing leaves the adapter with zero items, the empty-list message
     * is shown.
     */
    public void removeRequirementAndNotify(Requirement requirement) {
        mAdapter.removeDataAndNotify(requirement);
        if (mAdapter.getCount() == 0) {
            showEmptyTextView("尚未发布任何信息");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the list header, so adapter items start at 1
        if (position >= 1 && position <= mAdapter.getCount()) {
            // Tapping position 3 selects adapter item 2; positions above getCount() fail the
            // bounds check and do nothing.
            mClickRequirementInfo = mAdapter.getItem(position - 1);
            System.out.println("id=="+mClickRequirementInfo.subCategoryId);
            Intent intent;
            // A requirement of sub category 5, or any row when the session type is 5, opens the
            // question detail screen; every other row opens the requirement detail screen.
            if(mClickRequirementInfo.subCategoryId == 5 || mSession.getType == 5) {
                intent = new Intent(mActivity, QuestionDetailActivityNew.class);
            } else {
                intent = new Intent(mActivity, RequirementDetailActivity.class);
            }

            intent.putExtra("extra.requirement.id", mClickRequirementInfo.id);
            startActivityForResult(intent, REQUESTCODE_REQUIREMENT_DETAIL);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUESTCODE_REQUIREMENT_DETAIL) {
            boolean collectCanceled = data.getBooleanExtra("extra.collect.canceled", false);
            if (collectCanceled) {
                List<Requirement> dataList = mAdapter.getData();
                // The row is removed only if a requirement with the tapped id is still in the
                // adapter; the loop stops at the first match.
                for (Requirement requirement : dataList) {
                    if (requirement.id == mClickRequirementInfo.id) {
                        mAdapter.removeDataAndNotify(mClickRequirementInfo);
                        break;
                    }
                }

                // The empty check is posted to the list view's message queue, so it runs after the
                // removal has been handled and shows the message only if that was the last row.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getCount() == 0) {
                            showEmptyTextView("尚未发布任何信息");
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case GET_SEEKING_REQUIREMENT_LIST:
            case GET_FOUND_REQUIREMENT_LIST:
            case GET_COLLECT_REQUIREMENT_LIST:
            case GET_USER_QUESTION_LIST:
                // An offset of 0 means the first page and a positive offset means a load-more
                // page. The refresh indicator is closed at offset 0, also on an empty list.
                if (mOffset == 0) {
                    mListView.onRefreshComplete();
                } else if (mOffset > 0) {
                    mListView.onLoadMoreComplete();
                }

                // A null payload counts as no data: the empty message is shown and the adapter
                // contents stay as they were.
                if (data == null) {
                    showEmptyTextView("尚未发布任何信息");
                } else {
                    ResultData<Requirement> resultData = (ResultData<Requirement>) data;
                    List<Requirement> list = resultData.dataList;
                    List<Requirement> tempList = new ArrayList<>();

                    if (list != null && list.size() > 0) {
                        // The first page replaces the adapter contents, and later pages append to
                        // them. An empty first page clears it.
                        if (mOffset == 0) {
                            // Session type 5 and every type other than 2 take the page unchanged;
                            // only type 2 filters it first.
                            if(mSession.getType == 5) {
                                mAdapter.clearData();
                                mAdapter.setDataAndNotify(list);
                            } else if (mSession.getType == 2){
                                // this user type only sees requirements of sub category 2
                                for (Requirement requirement : list) {
                                    if (requirement.subCategoryId == 2) {
                                        tempList.add(requirement);
                                    }
                                }
                                // For a page with sub categories [2, 5, 2], tempList holds two
                                // items; a page with no sub category 2 leaves the adapter empty,
                                // so the empty message is shown below.
                                mAdapter.clearData();
                                mAdapter.setDataAndNotify(tempList);
                            } else {
                                mAdapter.clearData();
                                mAdapter.setDataAndNotify(list);
                            }
                        } else {
                            if(mSession.getType == 5) {
                                mAdapter.addDataAndNotify(list);
                            } else if (mSession.getType == 2){
                                for (Requirement requirement : list) {
                                    if (requirement.subCategoryId == 2) {
                                        tempList.add(requirement);
                                    }
                                }
                                // Later pages append only the filtered rows; a page with no
                                // matching rows adds nothing.
                                mAdapter.addDataAndNotify(tempList);
                            } else {
                                mAdapter.addDataAndNotify(list);
                            }
                        }
                    } else if (mOffset == 0) {
                        mAdapter.clearData();
                        mAdapter.notifyDataSetChanged();
                    }

                    // Load-more is switched off after every non-null response, whatever the page
                    // size.
                    mListView.setCanLoadMore(false);

                    // The final count decides the empty message, which covers empty pages and
                    // pages whose rows were all filtered out.
                    if (mAdapter.getCount() > 0) {
                        hideEmptyTextView();
                    } else {
                        showEmptyTextView("尚未发布任何信息");
                    }
                }
                break;

            default:
                break;
        }
    }

}
