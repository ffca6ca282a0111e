/*
 * Screen for answering a requirement with a service, built on the shared publish form of the base
 * class. A static field points to the live screen while it exists. When the response request
 * succeeds, the session's pending-response fields are reset and the screen closes. The navigation
 * hooks open the published-service list, or pass the entered title, category and tags to a
 * matching-requirement search.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.search.MatchedRequirementListActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.request.URL;

public class ResponseRequirementActivity extends BasePublishActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null once this screen has been destroyed.
     */
    public static ResponseRequirementActivity instance = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setTitleMiddleText(R.string.respsone_info);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this screen, so a newer instance created
        // before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    protected int getOperateType() {
        return 1;
    }

    protected boolean isOperateService() {
        return true;
    }

    @Override
    protected void onHttpSuccess(URL url, Object result) {
        super.onHttpSuccess(url, result);
        switch (url) {
        case RESPONSE_REQUIREMENT:
            PublishSuccessInfo infoExtra = (PublishSuccessInfo) result;
            // A null result or a false state leaves the session untouched and keeps the screen
            // open.
            if (infoExtra != null && infoExtra.state) {
                session.isResponseFlag = false;
                session.responseRequirementId = 0;
                session.responseCategoryId = 0;

                UIUtils.showToast(R.string.respond_success);
                finish();
            }
            break;
        default:
            break;
        }
    }

    protected void showPublishServiceSuccessDialog() {
        showPublishSuccessDialog(R.string.publish_service_success_content, R.string.publish_service_success_left_btn,
                R.string.publish_service_success_right_btn, -1, true);
    }

    protected void startPublishedList() {
        getSession().getType = 1;
        startActivity(new Intent(this, PublishedServiceActivity.class));
        finishWithAnimation();
    }

    protected void startSearchList() {
        Intent intent = new Intent(this, MatchedRequirementListActivity.class);
        intent.putExtra("extra.keyword", title);
        intent.putExtra("extra.category.name", mCategory.name);
        intent.putExtra("extra.category.type.id", 1);
        intent.putExtra("extra.tag.string", mSelectTags);
        startActivity(intent);

        finishWithAnimation();
    }
}
