/*
 * Screen for publishing a requirement or question, built on BasePublishActivity. It titles itself
 * from a special category name when one is set. When an ADD_REQUIREMENT response arrives, it may
 * open a follow-up screen chosen by mPublishType, sending the new id, title and price with it.
 * After that it closes both itself and the publish panel. It also overrides the base-class hooks
 * for opening the published list and the matched-service search.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.PublishedQuestionActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.search.MatchedServiceListActivity;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.request.URL;

public class PublishRequirementActivity extends BasePublishActivity {

    public static PublishRequirementActivity instance = null;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set on every create so the newest instance can be reached through the static field,
        // and cleared in onDestroy.
        instance = this;
        // A non-empty category name is appended to the generic publish string; otherwise a fixed
        // title is used.
        if (!StringUtils.isEmpty(mSpecialCategoryName)) {
            setTitleMiddleText(getString(R.string.publish) + mSpecialCategoryName);
        } else {
            setTitleMiddleText(R.string.publish_requirement);
        }
        this.findViewById(R.id.record_empty).setVisibility(View.VISIBLE);
    }

    @Override protected void onDestroy()
    {
        // Guards against an older instance that is destroyed after a newer one was created;
        // without it, that newer reference would be cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override protected void onHttpSuccess(URL url, Object resp)
    {
        super.onHttpSuccess(url, resp);
        switch (url) {
            case ADD_REQUIREMENT:
                // A null response does nothing, so the screen stays open.
                if (resp != null) {
                    UIUtils.showToast(R.string.publish_success_comment_content);
                    PublishSuccessInfo publishSuccessInfo = (PublishSuccessInfo) resp;
                    Intent intent = null;
                    // An intent is built only for types 2, 5 and 9, and only when state is true.
                    // For any other case, intent stays null and no screen opens, but the panel and
                    // this activity still close.
                    switch (mPublishType) {
                        case 2: {
                            if (publishSuccessInfo.state) {
                                intent = new Intent(PublishRequirementActivity.this,
                                        RequirementListActivity.class);
                                intent.putExtra("pubType", 2);
                            }
                        }
                            break;
                        case 5: {
                            if (publishSuccessInfo.state) {
                                intent = new Intent(
                                        PublishRequirementActivity.this, QuestionDetailActivityNew.class);
                                // Type 5 sends the id twice: once under the detail screen's key
                                // here, and again as pubId below.
                                intent.putExtra("extra.requirement.id", publishSuccessInfo.id);
                                intent.putExtra("pubType", 5);
                            }
                        }
                            break;
                        case 9: {
                            if (publishSuccessInfo.state) {
                                intent = new Intent(PublishRequirementActivity.this,
                                        RequirementListActivity.class);
                                intent.putExtra("pubType", 9);
                            }
                        }
                    }
                    // These extras are added for every chosen target. Title and price are trimmed
                    // at send time, so " 100 " is sent as "100".
                    if (intent != null) {
                        intent.putExtra("pubState", true);
                        intent.putExtra("pubId", publishSuccessInfo.id);
                        intent.putExtra("pubTitle", mTitleEditText.getText().toString()
                                .trim());
                        intent.putExtra("pubMoney", mPriceEditText.getText().toString()
                                .trim());
                        startActivity(intent);
                    }
                    // 发布成功后关闭发布面板页面
                    if (PublishPanelActivity.instance != null) {
                        PublishPanelActivity.instance.finish();
                    }
                    // Runs after startActivity, so the next screen is already launched when this
                    // one finishes.
                    finishWithAnimation();
                }
                break;
            default:
                break;
        }
    }

    @Override protected void startPublishedList()
    {
        // Type 5 opens the published questions. Every other type, including 9, opens the
        // requirement list, with the session type set to 2 before starting.
        if (mPublishType == 5) {
            getSession().getType = 5;
            Intent intent = new Intent(this, PublishedQuestionActivity.class);
            startActivity(intent);
            finishWithAnimation();
        } else {
            getSession().getType = 2;
            Intent intent = new Intent(this, RequirementListActivity.class);
            startActivity(intent);
            finishWithAnimation();
        }
    }

    @Override protected void startSearchList()
    {
        Intent intent = new Intent(PublishRequirementActivity.this,
                MatchedServiceListActivity.class);
        // The keyword is the inherited title field, not the edit text.
        intent.putExtra("extra.keyword", title);
        intent.putExtra("extra.category.name", mCategory.name);
        // The category type id is fixed at 1 for this screen.
        intent.putExtra("extra.category.type.id", 1);
        intent.putExtra("extra.tag.string", mSelectTags);
        startActivity(intent);
        finishWithAnimation();
    }

    /**
     * These are fixed answers to base-class queries: this screen never reports a service
     * operation.
     */
    @Override protected boolean isOperateService()
    {
        return false;
    }

    @Override protected int getOperateType()
    {
        // The operate type this screen reports is always 1.
        return 1;
    }
}
