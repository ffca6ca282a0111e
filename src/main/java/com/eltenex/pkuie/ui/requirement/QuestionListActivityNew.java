/*
 * Shows a paged, searchable list of question-type requirements fetched from the server, and offers
 * a button that starts publishing a new question. All reloads go through httpRequest, which reads
 * the shared mOffset, questionStatus and keyWord. A search, a refresh, a status or keyword change,
 * and a flagged restart each reset mOffset to 0; load-more adds 20, and a failed later page takes
 * 20 back off. onHttpSuccess uses mOffset to choose between replacing and appending rows and
 * between finishing the refresh or the load-more indicator. The commit button fills the publish
 * extras, then sends the user to login, to a mobile-binding check, or to startPublishActivity,
 * which checks role and verification before opening the publish screen with those extras.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseLoginActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.VerifyTeacherCompanyActivity;
import com.eltenex.pkuie.ui.user.VerifyUserActivity;
import com.eltenex.service.adapter.NewQuestionListAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.FastClickUtil;

import java.util.List;

public class QuestionListActivityNew extends BaseLoginActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        RefreshLoadmoreListView.OnLoadMoreListener<ListView>, AdapterView.OnItemClickListener {

    private RefreshLoadmoreListView mListView;
    private NewQuestionListAdapter mAdapter;
    private View mEmptyView;
    private Button mCommitQuestionBt;

    /**
     * Extra key/value pair handed to PublishRequirementActivity. Until the commit button sets them
     * they stay null and 0, and each publish intent adds a pair only when its key is non-empty and
     * its value is non-empty or above zero.
     */
    private String mExtraName = null;
    private String mExtraValue = null;
    private String mExtraCategoryName = null;
    private int mExtraCategoryValue = 0;
    /**
     * Set by status changes and restart reloads. On a first-page success it clears the adapter and
     * scrolls to the top, then goes back to false, so only that one response does it.
     */
    private boolean isTop = false;

    /**
     * Passed unchanged to every search request. It is replaced by the intent extra in onCreate,
     * which is null when the extra is absent, and later by the title edit text.
     */
    private String keyWord = "";
    /**
     * Index of the first item requested. Pages are 20 items, so 0 is the first page, 20 the second
     * and 40 the third.
     */
    private int mOffset = 0;
    /**
     * 1 and 2 select different trailing search arguments in httpRequest. Every other value,
     * including the default 0, uses the same request as 0.
     */
    private int questionStatus = 0;
    /**
     * When true, onRestart reloads from the first page and then clears it.
     */
    private boolean isOperFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the title bar and first request so that the initial load already uses the
        // passed keyword.
        keyWord = getIntent().getStringExtra("extra.keyword");
        NewQuestionAddTitleViewWithBack(getString(R.string.new_question_answer_spanner_all),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                }, new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the search action is consumed. Other editor actions return false
                        // and get their default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // keyWord is overwritten even when the text is empty, so a later
                            // refresh or load-more after an empty search sends an empty keyword.
                            keyWord = getTitleEditTextContent();
                            if (StringUtils.isEmpty(keyWord)) {
                                UIUtils.showToast("请输入问题关键字");
                            } else {
                                // The offset returns to 0 so the response replaces the current
                                // rows instead of being appended after them.
                                mOffset = 0;
                                httpRequest(questionStatus, keyWord);
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });
        // The layout must be added before initView, because initView looks its views up by id.
        addContentView(R.layout.activity_new_question_list);
        initView();

        // First load, using the starting status 0 and offset 0.
        httpRequest(questionStatus, keyWord);
    }

    private void initView() {
        mListView = (RefreshLoadmoreListView) findViewById(R.id.question_listview);
        mEmptyView = (RelativeLayout) findViewById(R.id.question_empty_layout);
        mCommitQuestionBt = (Button) findViewById(R.id.question_commit_bt);
        // The same adapter instance lives for the whole activity. Success responses clear, set or
        // append its data instead of creating a new one.
        mAdapter = new NewQuestionListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        mCommitQuestionBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The session publish type and the four extras are set before the fast-click and
                // login checks. Because of this, a publish reached later through
                // onBindMobileSuccess still sees them.
                getSession().getPublishType = 5;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_question);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 5;
                if (!FastClickUtil.isFastClick()) {
                    if (isLogin()) {
                        // Plain users and teachers must pass the mobile-binding check first. Any
                        // other logged-in role goes straight to the role and verification checks.
                        if (getSession().mUser.isUser() || getSession().mUser.isTeacher()) {
                            startPublishActivityWithBindMobile();
                        } else {
                            startPublishActivity();
                        }
                    } else {
                        Intent intent = new Intent(QuestionListActivityNew.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Despite its name, the first parameter is the question status. The three calls differ only in
     * their last two arguments: 1 sends 0 and 1, 2 sends 3 and 0, and any other value sends 0 and
     * 0. Each call asks for 20 items starting at mOffset, near the session location. For example,
     * status 2 at offset 40 requests items 40 to 59 with trailing arguments 3 and 0.
     */
    private void httpRequest(int financialStatus, String keyWord) {
        if (financialStatus == 1) {
            httpRequest(RequestFactory.searchQuestionList(keyWord, getString(R.string.china_simple),
                    null, null, 5, 0, null, null, 4, getSession().mLocation.longitude,
                    getSession().mLocation.latitude, 0, mOffset, 20, 0, 1), true);
        } else if (financialStatus == 2) {
            httpRequest(RequestFactory.searchQuestionList(keyWord, getString(R.string.china_simple),
                    null, null, 5, 0, null, null, 4, getSession().mLocation.longitude,
                    getSession().mLocation.latitude, 0, mOffset, 20, 3, 0), true);
        } else {
            httpRequest(RequestFactory.searchQuestionList(keyWord, getString(R.string.china_simple),
                    null, null, 5, 0, null, null, 4, getSession().mLocation.longitude,
                    getSession().mLocation.latitude, 0, mOffset, 20, 0, 0), true);
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case SEARCH_REQUIREMENT_LIST:
                // The cast relies on SEARCH_REQUIREMENT_LIST responses carrying a ResultData of
                // Requirement items.
                ResultData<Requirement> resultData = (ResultData<Requirement>) data;
                // A response with no results and no further pages shows only the empty view. In
                // this branch the adapter keeps its rows and isTop keeps its value.
                if (resultData.total == 0 && !resultData.hasMore) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);

                    // At offset 0 the refresh indicator is finished. Any later page finishes the
                    // load-more indicator.
                    if (mOffset == 0) {
                        mListView.onRefreshComplete();
                    } else if (mOffset > 0) {
                        mListView.onLoadMoreComplete();
                    }
                    // A status or restart reload drops the old rows before the new ones are
                    // applied, so stale rows never mix with the new list.
                    if (mOffset == 0 && isTop) {
                        mAdapter.clearData();
                        mAdapter.notifyDataSetChanged();
                    }
                    List<Requirement> list = resultData.dataList;

                    if (list != null && list.size() > 0) {
                        // The first page replaces the adapter data. Any later page is appended
                        // after the rows already loaded.
                        if (mOffset == 0) {
                            mAdapter.clearData();
                            mAdapter.setDataAndNotify(list);
                            mListView.onLoadMoreInVisiable();
                        } else {
                            mAdapter.addDataAndNotify(list);
                            mListView.onLoadMoreInVisiable();
                        }
                    } else {
                        // An empty page hides the list here, but the adapter count check below has
                        // the final say.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // The server's hasMore flag decides whether the next scroll to the bottom can
                    // trigger onLoadMore.
                    mListView.setCanLoadMore(resultData.hasMore);

                    // Visibility is decided by what the adapter actually holds. For example, if
                    // the page at offset 20 comes back empty while 20 rows are already loaded, the
                    // count is 20 and the list is shown again.
                    if (mAdapter.getCount() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // The scroll to the top happens only for reloads that asked for it through
                    // isTop, so an ordinary refresh keeps its position.
                    if (mOffset == 0 && isTop) {
                        mListView.smoothScrollToPosition(0);
                    }
                    isTop = false;
                }
                break;

            default:
                break;
        }
    }

    private void startPublishActivityWithBindMobile() {
        // After the inherited binding check passes, the flow continues in onBindMobileSuccess,
        // which opens the publish flow.
        int startedFrom = 2;
        startActivityWithRequestIsBindMobile(startedFrom);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter positions, so position 1 maps to adapter item 0.
        // Position 0, and any position past the last item, is ignored.
        if (position >= 1 && position <= mAdapter.getCount()) {
            // Opening a question's details needs a login. Otherwise the login screen opens, and no
            // item id is kept for later.
            if (isLogin()) {
                Requirement requirement = mAdapter.getItem(position - 1);
                Intent intent = new Intent(this, QuestionDetailActivityNew.class);
                intent.putExtra("extra.requirement.id", requirement.id);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Any open popup is dismissed before the list content changes underneath it.
        if (mPopWindowQuestion != null && mPopWindowQuestion.isShowing()) {
            mPopWindowQuestion.dismiss();
        }
        if (mPopWindowQuestion != null && mPopWindowQuestion.isShowing()) {
            mPopWindowQuestion.dismiss();
        }
        // Advances one page. For example, offset 20 becomes 40, and the reply is appended and
        // finishes the load-more indicator.
        mOffset += 20;
        httpRequest(questionStatus, keyWord);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mPopWindowQuestion != null && mPopWindowQuestion.isShowing()) {
            mPopWindowQuestion.dismiss();
        }
        if (mPopWindowQuestion != null && mPopWindowQuestion.isShowing()) {
            mPopWindowQuestion.dismiss();
        }
        // A pull-to-refresh always reloads the first page, which replaces all rows on success.
        mOffset = 0;
        httpRequest(questionStatus, keyWord);
    }

    @Override
    protected void onBindMobileSuccess() {
        // Reached once the inherited mobile-binding check succeeds. The publish extras set by the
        // commit button are still in the fields at this point.
        startPublishActivity();
    }

    @Override
    protected void setQuestionStatus(int status) {
        // The new status applies to this reload and every later page. isTop makes the reply clear
        // the old rows and scroll to the top. The superclass is told only after the request has
        // been sent.
        questionStatus = status;
        mOffset = 0;
        isTop = true;
        httpRequest(questionStatus, keyWord);
        super.setQuestionStatus(status);
    }

    @Override
    protected void getKeyWord(boolean isNull) {
        // When isNull is false the keyword is cleared before reloading. Otherwise the current
        // keyword is reused. mOffset is reset so the reload starts from the first page.
        if (!isNull) {
            keyWord = "";
        }
        mOffset = 0;
        // The reload uses the current questionStatus, so a keyword change keeps whatever filter is
        // active.
        httpRequest(questionStatus, keyWord);
        super.getKeyWord(isNull);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The session flag is checked first, and only one reload runs even when both flags are
        // set. Each flag is cleared only in the branch that uses it, so isOperFlag stays set if
        // the session flag was the one handled.
        if (getSession().isOperatonSuccess) {
            mOffset = 0;
            isTop = true;
            httpRequest(questionStatus, keyWord);
            getSession().isOperatonSuccess = false;
        } else if (isOperFlag) {
            mOffset = 0;
            isTop = true;
            httpRequest(questionStatus, keyWord);
            isOperFlag = false;
        }
    }

    private void startPublishActivity() {
        // Roles are checked in the order user, company, teacher. A logged-in user with none of
        // these roles gets no screen and no dialog.
        if (getSession().mUser.isUser()) {
            if (getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
                // The dialog's submit button goes to identity verification. Its cancel button
                // still opens the publish screen with the current extras, so verification is
                // offered but not enforced.
                DialogUtils.showNoticeDialogNew(QuestionListActivityNew.this,
                        R.string.service_operate_use_title, getString(R.string.new_publish_verify_tip),
                        R.string.with_draw_result_know, R.string.goto_bankcard_verify_user, 0,
                        new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onSubmitClick() {
                                Intent intent = new Intent(QuestionListActivityNew.this,
                                        VerifyUserActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                                Intent intent = new Intent(QuestionListActivityNew.this,
                                        PublishRequirementActivity.class);
                                if (!StringUtils.isEmpty(mExtraName)
                                        && !StringUtils.isEmpty(mExtraValue)) {
                                    intent.putExtra(mExtraName, mExtraValue);
                                }
                                if (!StringUtils.isEmpty(mExtraCategoryName)
                                        && mExtraCategoryValue > 0) {
                                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                                }
                                startActivity(intent);
                            }
                        });
            } else {
                Intent intent = new Intent(QuestionListActivityNew.this,
                        PublishRequirementActivity.class);
                if (!StringUtils.isEmpty(mExtraName)
                        && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName)
                        && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                startActivity(intent);
            }
        } else if (getSession().mUser.isCompany()) {
            // Company accounts that are groups skip the verification check entirely.
            if (getSession().mUser.isGroup()) {
                Intent intent = new Intent(QuestionListActivityNew.this, PublishRequirementActivity.class);
                if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                startActivity(intent);
            } else {
                if (getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
                    DialogUtils.showNoticeDialogNew(QuestionListActivityNew.this,
                            R.string.service_operate_use_title, getString(R.string.new_publish_verify_tip),
                            R.string.with_draw_result_know, R.string.goto_bankcard_verify_user, 0,
                            new DialogUtils.OnDialogButtonClickListener() {

                                @Override
                                public void onSubmitClick() {
                                    Intent intent;
                                    // The role is checked again when the button is tapped. Inside
                                    // this company branch the teacher/company verification screen
                                    // is the one expected.
                                    if (getSession().mUser.isUser()) {
                                        intent = new Intent(QuestionListActivityNew.this,
                                                VerifyUserActivity.class);
                                    } else if (getSession().mUser.isCompany()) {
                                        intent = new Intent(QuestionListActivityNew.this,
                                                VerifyTeacherCompanyActivity.class);
                                    } else {
                                        intent = new Intent(QuestionListActivityNew.this,
                                                VerifyTeacherCompanyActivity.class);
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancelClick() {
                                    Intent intent = new Intent(QuestionListActivityNew.this,
                                            PublishRequirementActivity.class);
                                    if (!StringUtils.isEmpty(mExtraName)
                                            && !StringUtils.isEmpty(mExtraValue)) {
                                        intent.putExtra(mExtraName, mExtraValue);
                                    }
                                    if (!StringUtils.isEmpty(mExtraCategoryName)
                                            && mExtraCategoryValue > 0) {
                                        intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                                    }
                                    startActivity(intent);
                                }
                            });
                } else {
                    Intent intent = new Intent(QuestionListActivityNew.this,
                            PublishRequirementActivity.class);
                    if (!StringUtils.isEmpty(mExtraName)
                            && !StringUtils.isEmpty(mExtraValue)) {
                        intent.putExtra(mExtraName, mExtraValue);
                    }
                    if (!StringUtils.isEmpty(mExtraCategoryName)
                            && mExtraCategoryValue > 0) {
                        intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                    }
                    startActivity(intent);
                }
            }
        } else if (getSession().mUser.isTeacher()) {
            // Teachers are checked against their teacher validation state, not the identity
            // verification state used for users and companies.
            if (getSession().mUser.isTeacherValidatedFailed() || getSession().mUser.isTeacherValidatedNot()) {
                DialogUtils.showNoticeDialogNew(QuestionListActivityNew.this,
                        R.string.service_operate_use_title, getString(R.string.new_publish_verify_tip),
                        R.string.with_draw_result_know, R.string.goto_bankcard_verify_user, 0,
                        new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onSubmitClick() {
                                Intent intent = new Intent(QuestionListActivityNew.this,
                                        VerifyTeacherCompanyActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                                Intent intent = new Intent(QuestionListActivityNew.this,
                                        PublishRequirementActivity.class);
                                if (!StringUtils.isEmpty(mExtraName)
                                        && !StringUtils.isEmpty(mExtraValue)) {
                                    intent.putExtra(mExtraName, mExtraValue);
                                }
                                if (!StringUtils.isEmpty(mExtraCategoryName)
                                        && mExtraCategoryValue > 0) {
                                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                                }
                                startActivity(intent);
                            }
                        });
            } else {
                Intent intent = new Intent(QuestionListActivityNew.this, PublishRequirementActivity.class);
                if (!StringUtils.isEmpty(mExtraName) && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName) && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onHttpFailure(URL url) {
        // A page that failed to load is asked for again by the next load-more.
        if (url == URL.SEARCH_REQUIREMENT_LIST && mOffset > 0) {
            // For example, a failed request at offset 40 sets mOffset back to 20, so the next
            // load-more asks for offset 40 again. A failed first-page request leaves mOffset
            // unchanged here.
            mOffset -= 20;
            mListView.onLoadMoreComplete();
        }
    }
}
