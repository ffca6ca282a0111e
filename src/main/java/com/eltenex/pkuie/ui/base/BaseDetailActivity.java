/*
 * Fills the shared sections of a detail screen (person card, voice clip, description, person tags,
 * contact or chat buttons and rating summary) and handles their clicks. Subclasses call an initXxx
 * method to bind a section's views, from the activity or from a given root view, before calling
 * the matching setXxxViewData, because the setters use those view fields directly. getDetailType
 * chooses the description label and which id extra the comment list receives. Chat, opening a
 * description link and opening the person profile need a signed-in user. When no one is signed in,
 * these go through startActivityWithLogin with a request code, and onLoginSuccess resumes the
 * action from the userInfo, teacherInfo, mLinkUrl and mLinkText values stored beforehand.
 * Description HTML is shown either in a TextView with custom link spans or in a WebView, depending
 * on whether it contains the video embed prefix.
 */
package com.eltenex.pkuie.ui.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.session.SessionHelper;
import com.eltenex.pkuie.ui.VideoWebViewActivity;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.service.CommentListActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.utils.VoicePlayHelper;
import com.eltenex.service.view.CommentRatingView;
import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public abstract class BaseDetailActivity extends BaseShareActivity implements View.OnClickListener {
    /**
     * Detail type codes returned by getDetailType: SERVICE is 4096, REQUIREMENT 8192, ORDER 16384,
     * USER 12288 (3 << 12) and COMPANY 20480 (5 << 12). They are only compared for equality, never
     * combined as bit flags.
     */
    protected static final int SERVICE = 1 << 12;
    protected static final int ORDER = 1 << 14;
    protected static final int REQUIREMENT = 1 << 13;
    protected static final int USER = 3 << 12;
    protected static final int COMPANY = 5 << 12;

    /**
     * Request codes passed to startActivityWithLogin and switched on in onLoginSuccess. Shift
     * binds tighter than |, so the values are 4096, 4097 and 4098.
     */
    protected static final int REQUESTCODE_CHAT_LOGIN = 1 << 12;
    protected static final int REQUESTCODE_CLICK_LINK_LOGIN = 1 << 12 | 1;
    protected static final int REQUESTCODE_USER_LOGIN = 1 << 12 | 2;

    private View mVoiceView;
    private TextView mVoiceTimeTextView;
    private ImageView mVoiceIndicatorImageView;
    private VoicePlayHelper mVoiceHelper;
    /**
     * Set by setVoiceViewData only for a non-empty URL, which is also the only case where
     * mVoiceHelper is created.
     */
    private String mVoiceUrl = null;

    /**
     * Read by the two-argument setDescriptionData, so it must be assigned before initDescription
     * runs.
     */
    private String description = null;

    private View mDescriptionView;
    private ImageView mDescriptionControlArrowImageView;
    /**
     * Short and long WebViews are paired with the TextViews below; setDescriptionData fills one
     * member of each pair, depending on the content.
     */
    private WebView mDescriptionShortTextView, mDescriptionLongTextView;
    private TextView mDescriptionShortTextViewTv, mDescriptionLongTextViewTv, mDescriptionNo;
    private TextView mDescriptionControlTextView;
    protected TextView mDescriptionLabelTextView;
    private FrameLayout mDescriptionFrameLayout;
    private View mDescriptionControlView;
    /**
     * mOpened records whether the folded description is expanded. mDescriptionInit makes the
     * layout listener in initDescriptionPrevious measure only once.
     */
    private boolean mOpened = false, mDescriptionInit = false;

    private LinearLayout mPersonView;
    /**
     * The person that chat, dial, SMS and the profile screen act on. Several setters assign it,
     * and the last call wins.
     */
    private User userInfo = null;
    /**
     * When non-null, the profile screen gets this instead of userInfo.
     */
    private TeacherInfo teacherInfo = null;
    private TextView mContactNameTextView;
    private TextView mContactPhoneNumberTextView;
    private TextView mContactPhoneButton;
    private TextView mContactSmsButton;
    private TextView mContactChatButton;
    private View mContactView;

    private TextView mChatPhoneNumberTextView;
    private TextView mChatUserNameTextView;
    private TextView mChatButton;
    private View mChatView;

    /**
     * Tell onLoginSuccess which button set to refresh; the contact set is checked first when both
     * flags are true.
     */
    private boolean mHasContactView = false, mHasChatView = false;
    /**
     * scores[i] is the number of ratings of i + 1 stars; calculateScore derives personNumber,
     * averageScore and maxProgress from it.
     */
    private int[] scores;
    private View mCommentView;
    private CommentRatingView mCommentRatingView;
    private TextView mCommentScoreTextView;
    private TextView mCommentNumberTextView;
    private View mCommentArrowView;
    private View mCommentNoDataView;
    private double averageScore = 0;
    private int personNumber = 0;
    /**
     * Service or user id forwarded to the comment list.
     */
    private long id;

    /**
     * Largest single count in scores, forwarded to the comment list with the other totals.
     */
    private int maxProgress = 0;

    private TextView mPersonTagsTextView;
    // 点击超链接显示的文本内容
    private String mLinkText = null;
    // 点击超连接显示的的url
    private String mLinkUrl = null;

    /**
     * Message targets for getImg (what 0x101) and getImgChapter (what 0x102).
     */
    private Handler handlerDesc = null, handlerChapter = null;
    /**
     * Last image decoded by an image getter. It is written from a worker thread and checked in
     * onDestroy.
     */
    private BitmapDrawable bitmapDrawable = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper exists only when setVoiceViewData received a non-empty URL.
        if (mVoiceHelper != null) {
            mVoiceHelper.destory();
        }

        // Garbage collection is requested only if at least one description image was downloaded.
        if (bitmapDrawable != null) {
            System.gc();
        }
    }

    @Override
    protected void onLoginSuccess(int requestCode) {

        // Resumes the action that required login; the request code tells which one.
        switch (requestCode) {
        case REQUESTCODE_CHAT_LOGIN:
            // Button states depend on who is signed in, so they are refreshed now that a session
            // user exists.
            if (mHasContactView) {
                setContactBtnEnabled();
            } else if (mHasChatView) {
                setChatBtnEnabled();
            }

            // Chat opens only when isSameUser reports false; otherwise the toast matches whichever
            // view was set up.
            if (!isSameUser(userInfo)) {
                startChatActivity();
            } else {
                if (mHasContactView) {
                    UIUtils.showToast(R.string.cannot_chat_with_self);
                } else if (mHasChatView) {
                    UIUtils.showToast(R.string.cannot_consult_with_self);
                }
            }

            break;

        case REQUESTCODE_CLICK_LINK_LOGIN:
            // Uses the mLinkUrl and mLinkText that DescriptionURLSpan.onClick stored before login
            // started.
            startWebViewActivity();
            break;

        case REQUESTCODE_USER_LOGIN:
            // Same branching as the person_layout case in onClick: teacher info is sent when it is
            // present.
            Intent intent = new Intent(this, UserDetailActivity.class);
            if (teacherInfo == null) {
                intent.putExtra("extra.user.info", userInfo);
            } else {
                intent.putExtra("extra.teacher.info", teacherInfo);
            }

            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Replaces any previous card. mPersonView must already be bound by one of the initPersonView
     * methods.
     */
    protected void setPersonViewData(User userInfo) {
        this.userInfo = userInfo;
        mPersonView.removeAllViews();
        mPersonView.addView(generatePersonItemView(userInfo));
        mPersonView.setOnClickListener(this);
    }

    /**
     * Stores teacherInfo but does not assign this.userInfo; the userInfo argument is only used to
     * build the card.
     */
    protected void setTeacherViewData(TeacherInfo teacherInfo, User userInfo) {
        this.teacherInfo = teacherInfo;
        mPersonView.removeAllViews();
        mPersonView.addView(generatePersonItemView(teacherInfo, userInfo));
        mPersonView.setOnClickListener(this);
    }

    protected void setVoiceViewData(String voiceUrl, int voiceLength) {
        // A null or empty URL leaves the voice view untouched and sets no click listener, so
        // play_layout clicks cannot reach a null helper.
        if (!StringUtils.isEmpty(voiceUrl)) {
            this.mVoiceUrl = voiceUrl;
            // The label is the length followed by the second_sign text, for example 12 gives "12"
            // plus that sign.
            mVoiceTimeTextView.setText(new StringBuilder(String.valueOf(voiceLength)).append(
                    getString(R.string.second_sign)));
            mVoiceView.setVisibility(View.VISIBLE);
            mVoiceView.setOnClickListener(this);

            // The helper gets the time label and indicator so it can update them during playback,
            // plus the session's play path; onClick starts it.
            mVoiceHelper = new VoicePlayHelper(this, mVoiceTimeTextView, mVoiceIndicatorImageView, mVoiceUrl, voiceLength,
                    getSession().mPlayPath);
        }
    }

    protected void setDescriptionViewData(String description, boolean userDetail) {
        // ORDER shares the service label. A type matching none of the constants keeps whatever
        // label the layout had.
        if (getDetailType() == SERVICE || getDetailType() == ORDER) {
            mDescriptionLabelTextView.setText(R.string.service_description);
        } else if (getDetailType() == REQUIREMENT) {
            mDescriptionLabelTextView.setText(R.string.requirement_description);
        } else if (getDetailType() == USER) {
            mDescriptionLabelTextView.setText(R.string.person_description);
        } else if (getDetailType() == COMPANY) {
            // For COMPANY, the label depends on whether the signed-in session user is a group, not
            // on the company being shown.
            if (getSession().mUser.isGroup()) {
                mDescriptionLabelTextView.setText(R.string.project_description);
            } else {
                mDescriptionLabelTextView.setText(R.string.company_description);
            }
        }

        if (StringUtils.isEmpty(description)) {
            // On a user detail screen, a placeholder text replaces both WebViews. Other screens
            // hide the whole section instead.
            if (userDetail) {
                mDescriptionNo.setVisibility(View.VISIBLE);
                mDescriptionLongTextView.setVisibility(View.GONE);
                mDescriptionShortTextView.setVisibility(View.GONE);
                mDescriptionNo.setText(R.string.person_description_empty_text);

                // Removing the frame listener and hiding the toggle leaves nothing to expand on
                // the placeholder.
                mDescriptionFrameLayout.setOnClickListener(null);
                mDescriptionControlView.setVisibility(View.GONE);
            } else {
                mDescriptionView.setVisibility(View.GONE);
            }
        } else {
            mDescriptionView.setVisibility(View.VISIBLE);
            // Stored before initDescription because the two-argument setDescriptionData reads this
            // field.
            this.description = description;
            initDescription();
        }
    }

    protected void setPersonTagsViewData(String[] tagArray) {
        // A null or empty array leaves the tags view as it was.
        if (tagArray != null && tagArray.length != 0) {
            StringBuffer personTags = new StringBuffer("");
            for (String tag : tagArray) {
                // Each tag is followed by "、", and the substring below drops the last one, so
                // {"a","b"} becomes "a、b、" and then "a、b".
                personTags.append(tag + "、");
            }

            String personTagText = getString(R.string.person_tags_format, personTags.substring(0, personTags.length() - 1));
            // Passes the formatted text, the black_title color and the range 0 to 3 to
            // TextViewUtils.setForegroundColor to color its start.
            TextViewUtils.setForegroundColor(mPersonTagsTextView, personTagText, getResources().getColor(R.color.black_title), 0, 3);
        }
    }

    /**
     * 设置联系人信息
     * 
     * @param userInfo
     */
    @Deprecated
    protected void setContactViewData(User userInfo) {
        // The flag is set before the login check, so onLoginSuccess still refreshes these buttons
        // when the view starts hidden.
        this.mHasContactView = true;
        this.userInfo = userInfo;
        // When logged out, the whole contact block is hidden and no listeners are attached.
        if (!isLogin()) {
            mContactView.setVisibility(View.GONE);
        } else {
            mContactNameTextView.setText(userInfo.name);
            // A null or empty phone shows as blank text.
            mContactPhoneNumberTextView.setText(StringUtils.isEmpty(userInfo.contactPhone) ? "" : userInfo.contactPhone);

            if (isLogin()) {
                setContactBtnEnabled();
            } else {
                mContactPhoneButton.setEnabled(true);
                mContactSmsButton.setEnabled(true);
                mContactChatButton.setEnabled(true);

                mContactPhoneButton.setSelected(false);
                mContactSmsButton.setSelected(false);
                mContactChatButton.setSelected(false);
            }

            // Listeners are attached whatever the enabled state; disabled views do not deliver
            // clicks.
            mContactPhoneButton.setOnClickListener(this);
            mContactSmsButton.setOnClickListener(this);
            mContactChatButton.setOnClickListener(this);
        }
    }

    protected void setChatViewData(User userInfo) {
        this.mHasChatView = true;
        this.userInfo = userInfo;
        // The chat block is never hidden here. When logged out the button stays clickable, so a
        // click goes through startChat to the login flow.
        mChatUserNameTextView.setText(userInfo.name);
        String phone = userInfo.contactPhone;
        if (StringUtils.isEmpty(phone)) {

            phone = "";
        }

        mChatPhoneNumberTextView.setText(phone);

        if (isLogin()) {
            setChatBtnEnabled();
        } else {
            // Logged-out state: enabled and unselected. onLoginSuccess later calls
            // setChatBtnEnabled once a user is known.
            mChatButton.setEnabled(true);
            mChatButton.setSelected(false);
        }

        mChatButton.setOnClickListener(this);
    }

    protected void setChatBtnEnabled() {
        // Disabled when isSameUser reports the shown user is the signed-in one.
        ViewUtils.setViewEnabled(mChatButton, !isSameUser(userInfo));
    }

    /**
     * 设置询价与发消息按钮是否可以点击
     */
    @Deprecated
    private void setContactBtnEnabled() {
        // Compares ids with the session user directly, rather than going through isSameUser.
        boolean sameUser = (userInfo.id == getSession().mUser.id);
        if (sameUser) {
            // For the signed-in user's own listing, phone and SMS are disabled and set to the
            // selected state together.
            mContactPhoneButton.setEnabled(false);
            mContactSmsButton.setEnabled(false);
            mContactPhoneButton.setSelected(true);
            mContactSmsButton.setSelected(true);
        } else {
            // Without a phone number, neither dialing nor texting is offered.
            if (StringUtils.isEmpty(userInfo.contactPhone)) {

                mContactPhoneButton.setEnabled(false);
                mContactSmsButton.setEnabled(false);

                mContactPhoneButton.setSelected(true);
                mContactSmsButton.setSelected(true);
            } else {
                // A number that CommonUtils.isMobileNumber rejects can still be dialed but not
                // texted. This method only turns phone and SMS off and never turns them back on.
                if (!CommonUtils.isMobileNumber(userInfo.contactPhone)) {
                    mContactSmsButton.setEnabled(false);
                    mContactSmsButton.setSelected(true);
                }
            }
        }

        // The chat button depends only on the same-user check, not on the phone number.
        mContactChatButton.setEnabled(!sameUser);
        mContactChatButton.setSelected(sameUser);
    }

    protected void setChatUser(User user) {
        // Sets the chat target without touching any view, for subclasses that call startChat
        // without a contact or chat view.
        this.userInfo = user;
    }

    protected void initPersonView() {
        // Each init method has an activity-level form and a form that searches a given root view;
        // one of them must run before the matching setter.
        mPersonView = (LinearLayout) findViewById(R.id.person_layout);
    }

    protected void initPersonView(View view) {
        mPersonView = (LinearLayout) view.findViewById(R.id.person_layout);
    }

    protected void initVoiceView() {
        mVoiceView = findViewById(R.id.play_layout);
        mVoiceTimeTextView = (TextView) findViewById(R.id.voice_time);
        mVoiceIndicatorImageView = (ImageView) findViewById(R.id.voice_indicator);
    }

    protected void initVoiceView(View view) {
        mVoiceView = view.findViewById(R.id.play_layout);
        mVoiceTimeTextView = (TextView) view.findViewById(R.id.voice_time);
        mVoiceIndicatorImageView = (ImageView) view.findViewById(R.id.voice_indicator);
    }

    protected void initDescriptionView() {
        // Binds every view that setDescriptionViewData, setDescriptionData and controlContent use.
        mDescriptionView = findViewById(R.id.description_view);
        mDescriptionFrameLayout = (FrameLayout) findViewById(R.id.description_layout);
        mDescriptionNo = (TextView) findViewById(R.id.description_no);
        mDescriptionShortTextView = (WebView) findViewById(R.id.description_short);
        mDescriptionLongTextView = (WebView) findViewById(R.id.description_long);
        mDescriptionShortTextViewTv = (TextView) findViewById(R.id.description_short_tv);
        mDescriptionLongTextViewTv = (TextView) findViewById(R.id.description_long_tv);
        mDescriptionControlView = findViewById(R.id.description_control_layout);
        mDescriptionControlTextView = (TextView) findViewById(R.id.description_control_text);
        mDescriptionControlArrowImageView = (ImageView) findViewById(R.id.description_control_arrow);
        mDescriptionLabelTextView = (TextView) findViewById(R.id.description_label);

        // Taps on the toggle reach onClick and then controlContent.
        mDescriptionControlView.setOnClickListener(this);
    }

    protected void initDescriptionView(View view) {
        // Same bindings as initDescriptionView(), looked up under the given root view.
        mDescriptionView = view.findViewById(R.id.description_view);
        mDescriptionFrameLayout = (FrameLayout) view.findViewById(R.id.description_layout);
        mDescriptionShortTextView = (WebView) view.findViewById(R.id.description_short);
        mDescriptionLongTextView = (WebView) view.findViewById(R.id.description_long);
        mDescriptionShortTextViewTv = (TextView) view.findViewById(R.id.description_short_tv);
        mDescriptionLongTextViewTv = (TextView) view.findViewById(R.id.description_long_tv);
        mDescriptionNo = (TextView) view.findViewById(R.id.description_no);
        mDescriptionControlView = view.findViewById(R.id.description_control_layout);
        mDescriptionControlTextView = (TextView) view.findViewById(R.id.description_control_text);
        mDescriptionControlArrowImageView = (ImageView) view.findViewById(R.id.description_control_arrow);
        mDescriptionLabelTextView = (TextView) view.findViewById(R.id.description_label);

        mDescriptionControlView.setOnClickListener(this);
    }

    protected void initPersonTagsView() {
        // Activity-level lookup only; setPersonTagsViewData needs this first.
        mPersonTagsTextView = (TextView) findViewById(R.id.person_tags);
    }

    /**
     * 初始化联系人信息
     */
    @Deprecated
    protected void initContactView() {
        // Must run before setContactViewData, which uses every field bound here.
        mContactView = findViewById(R.id.contact_layout);
        mContactNameTextView = (TextView) findViewById(R.id.contact_name);
        mContactPhoneNumberTextView = (TextView) findViewById(R.id.contact_phone_number);
        mContactPhoneButton = (TextView) findViewById(R.id.contact_phone);
        mContactSmsButton = (TextView) findViewById(R.id.contact_sms);
        mContactChatButton = (TextView) findViewById(R.id.contact_chat);
    }

    protected void initChatView() {
        // Must run before setChatViewData and setChatBtnEnabled.
        mChatView = findViewById(R.id.chat_layout);
        mChatUserNameTextView = (TextView) findViewById(R.id.chat_user_name);
        mChatPhoneNumberTextView = (TextView) findViewById(R.id.chat_phone_number);
        mChatButton = (TextView) findViewById(R.id.chat_button);
    }

    /**
     * Requires initCommentView to have run. scores must be non-null because calculateScore
     * iterates it.
     */
    protected void setCommentViewData(int[] scores, long id) {
        this.scores = scores;
        this.id = id;
        // Must run first: averageScore and personNumber are read below.
        calculateScore();
        mCommentRatingView.setRatingWithMiddleStar(averageScore);

        // With no ratings there is no score, arrow or click listener, and the block gets a white
        // background.
        if (personNumber == 0) {
            mCommentScoreTextView.setVisibility(View.GONE);
            mCommentArrowView.setVisibility(View.GONE);
            mCommentNoDataView.setVisibility(View.VISIBLE);
            mCommentView.setBackgroundColor(0xFFFFFFFF);
        } else {
            mCommentScoreTextView.setVisibility(View.VISIBLE);
            mCommentArrowView.setVisibility(View.VISIBLE);
            mCommentNoDataView.setVisibility(View.GONE);
            mCommentView.setOnClickListener(this);
            // Shows the averaged score as text, for example "4.0".
            mCommentScoreTextView.setText("" + averageScore);
            mCommentScoreTextView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            mCommentNumberTextView.setText(getString(R.string.comment_person_number_format, personNumber));
        }
    }

    protected void initCommentView() {
        // Must run before setCommentViewData.
        mCommentView = findViewById(R.id.comment_layout);
        mCommentRatingView = (CommentRatingView) findViewById(R.id.comment_rating);
        mCommentScoreTextView = (TextView) findViewById(R.id.comment_score);
        mCommentNumberTextView = (TextView) findViewById(R.id.comment_number);
        mCommentArrowView = findViewById(R.id.comment_arrow);
        mCommentNoDataView = findViewById(R.id.comment_no_data);
    }

    protected void initCommentView(View view) {
        mCommentView = view.findViewById(R.id.comment_layout);
        mCommentRatingView = (CommentRatingView) view.findViewById(R.id.comment_rating);
        mCommentScoreTextView = (TextView) view.findViewById(R.id.comment_score);
        mCommentNumberTextView = (TextView) view.findViewById(R.id.comment_number);
        mCommentArrowView = view.findViewById(R.id.comment_arrow);
        mCommentNoDataView = view.findViewById(R.id.comment_no_data);
    }

    private void calculateScore() {
        // Reset so a repeated setCommentViewData does not add to earlier totals.
        averageScore = 0;
        personNumber = 0;
        maxProgress = 0;
        int totalScore = 0;
        for (int i = 0; i < scores.length; i++) {
            // Example: scores {0,0,1,2,1} gives maxProgress 2, personNumber 4 and totalScore 3 + 8
            // + 5 = 16, so the average is 4.0.
            if (scores[i] > maxProgress) {
                maxProgress = scores[i];
            }

            personNumber += scores[i];
            totalScore += scores[i] * (i + 1);
        }

        // With zero raters, averageScore stays 0 and no division happens.
        if (personNumber != 0) {
            // The raw quotient, for example 8 / 3 ≈ 2.67 for {1,1,0,0,1}, is passed through
            // CommonUtils.get1DecimalValue and converted back to a double.
            averageScore = Double.valueOf(CommonUtils.get1DecimalValue((double) totalScore / personNumber));
        }
    }

    /**
     * Should return one of the type constants; any other value gets no type-specific label and no
     * id extra for the comment list.
     */
    protected abstract int getDetailType();

    /**
     * * 实际内容展开收起
     */
    private void controlContent() {
        // Swaps which WebView is visible and updates the arrow and text, so mOpened always matches
        // the visible view.
        if (mOpened == false) {
            mDescriptionShortTextView.setVisibility(View.GONE);
            mDescriptionLongTextView.setVisibility(View.VISIBLE);
            openDescription();
        } else {
            mDescriptionShortTextView.setVisibility(View.VISIBLE);
            mDescriptionLongTextView.setVisibility(View.GONE);
            closeDescription();
        }
    }

    /**
     * 更改箭头方向向上，更改展开状态标识为true
     */
    private void openDescription() {
        // Also called indirectly through controlContent; sets the arrow, the text and mOpened
        // together.
        mDescriptionControlArrowImageView.setBackgroundResource(R.drawable.arrow_up);
        mDescriptionControlTextView.setText(R.string.shrink);
        mOpened = true;
    }

    /**
     * 更改箭头方向向下，更改展开状态标识为false
     */
    private void closeDescription() {
        // Called by the layout listener in initDescriptionPrevious to start folded, as well as by
        // controlContent.
        mDescriptionControlArrowImageView.setBackgroundResource(R.drawable.arrow_down);
        mDescriptionControlTextView.setText(R.string.expand);
        mOpened = false;
    }

    // 判断显示何种描述信息
    private void initDescription() {
        // The description is shown fully in the long pair; the short view and the toggle are
        // hidden, so no folding happens.
        mDescriptionShortTextView.setVisibility(View.GONE);
        mDescriptionControlView.setVisibility(View.GONE);
        setDescriptionData(mDescriptionLongTextViewTv, mDescriptionLongTextView);
    }

    /**
     * 此方法暂时用不到 设置描述并判断是否折叠展示
     */
    private void initDescriptionPrevious() {
        // Both pairs are filled with the same description so their measured heights can be
        // compared.
        setDescriptionData(mDescriptionShortTextViewTv, mDescriptionShortTextView);
        setDescriptionData(mDescriptionLongTextViewTv, mDescriptionLongTextView);

        mDescriptionFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is not removed, so this flag limits the height comparison to the
                // first layout pass.
                if (!mDescriptionInit) {
                    int longHeight = mDescriptionLongTextView.getHeight();
                    int shortHeight = mDescriptionShortTextView.getHeight();

                    // Only a long version taller than the short one switches to folded mode with
                    // the toggle visible.
                    if (longHeight > shortHeight) {
                        mDescriptionControlView.setVisibility(View.VISIBLE);
                        mDescriptionShortTextView.setVisibility(View.VISIBLE);
                        mDescriptionLongTextView.setVisibility(View.GONE);
                        mDescriptionFrameLayout.setOnClickListener(BaseDetailActivity.this);

                        closeDescription();
                    } else {
                        mDescriptionControlView.setVisibility(View.GONE);
                    }
                    mDescriptionInit = true;
                }
            }
        });
    }

    private void setDescriptionData(TextView tv, WebView wev) {
        // Uses the stored description field, which setDescriptionViewData assigns before calling
        // initDescription.
        setDescriptionData(tv, wev, description);
    }

    /**
     * 设置描述信息
     * 
     * @param tv
     * @param content
     */
    protected void setDescriptionData(TextView tv, WebView wev, String content) {
        // content must be non-null. Content containing the video embed prefix is rendered in the
        // TextView so that its links go through DescriptionURLSpan.
        if (content.contains("http://player.youku.com/embed/")) {
            tv.setVisibility(View.VISIBLE);
            wev.setVisibility(View.GONE);

            // "\r\n" is replaced before "\n" so each CRLF becomes one <br/>, not two. The cast
            // relies on Html.fromHtml returning a Spannable.
            Spannable span = (Spannable) Html.fromHtml(content.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"));
            URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
            SpannableStringBuilder result = new SpannableStringBuilder(span);
            // clearSpans drops every span, including HTML styling; only the link spans added back
            // below remain.
            result.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                // Positions come from the original span, whose text matches the builder's, so they
                // line up in result.
                int start = span.getSpanStart(urlSpan);
                int end = span.getSpanEnd(urlSpan);
                String linkText = (String) result.subSequence(start, end).toString();
                // Keeps the visible link text together with the URL, so a click can pass both as
                // the title and URL extras.
                DescriptionURLSpan descriptionURLSpan = new DescriptionURLSpan(urlSpan.getURL(), linkText);
                result.setSpan(descriptionURLSpan, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(result);
            // Without LinkMovementMethod, the link spans would not receive clicks.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // This branch does not change the WebView's visibility; the caller's setting stands.
            tv.setVisibility(View.GONE);

            StringBuilder sb = new StringBuilder();
            String content_html = sb.append(
                    content.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>")).toString();
            // HTML is loaded with a null base URL after line breaks are converted to <br/>.
            wev.loadDataWithBaseURL(null, content_html, "text/html", "utf-8", null);
            // 支持Java脚本
            wev.getSettings().setJavaScriptEnabled(true);
            wev.setWebChromeClient(new WebChromeClient());
            wev.setWebViewClient(new WebViewClient() {
                // 重写url的加载点击事件
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Every navigation is handed to an external ACTION_VIEW intent, and
                        // returning true keeps the WebView from loading it itself. If no app can
                        // handle it, the exception is caught and nothing opens.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));// 使用系统浏览器打开
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });

        }
    }

    @SuppressWarnings("unused")
    private void getImg(final String content) {

        new Thread(new Runnable() {
            // The Message is obtained when the Runnable is built on the calling thread and filled
            // in on the worker.
            Message msg = Message.obtain();

            @Override
            public void run() {

                // Html.fromHtml calls this for each image source; the download runs here, on the
                // worker thread.
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        try {
                            // 从url获取网络数据，相当于将图片下载到本地
                            URL url = new URL(source);
                            drawable = Drawable.createFromStream(url.openStream(), null);

                            // Bounds are three times the bitmap size, for example 100x40 becomes
                            // 300x120. A malformed URL or an I/O error returns null.
                            bitmapDrawable = (BitmapDrawable) drawable;
                            // 长度和宽度等比例放大三倍
                            drawable.setBounds(0, 0, 3 * bitmapDrawable.getBitmap().getWidth(), 3 * bitmapDrawable.getBitmap()
                                    .getHeight());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return drawable;
                    }
                };
                CharSequence test = Html.fromHtml(content, imgGetter, null);
                msg.what = 0x101;
                msg.obj = test;
                handlerDesc.sendMessage(msg);

            }
        }).start();

    }

    @SuppressWarnings("unused")
    private void getImgChapter(final String content) {

        new Thread(new Runnable() {
            Message msgChapter = Message.obtain();

            @Override
            public void run() {

                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        try {
                            // 从url获取网络数据，相当于将图片下载到本地
                            URL url = new URL(source);
                            drawable = Drawable.createFromStream(url.openStream(), null);

                            bitmapDrawable = (BitmapDrawable) drawable;
                            // 长度和宽度等比例放大三倍
                            drawable.setBounds(0, 0, 3 * bitmapDrawable.getBitmap().getWidth(), 3 * bitmapDrawable.getBitmap()
                                    .getHeight());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return drawable;
                    }
                };
                CharSequence test = Html.fromHtml(content, imgGetter, null);
                msgChapter.what = 0x102;
                msgChapter.obj = test;
                handlerChapter.sendMessage(msgChapter);

            }
        }).start();

    }

    private void startWebViewActivity() {
        // mLinkUrl must be set, which DescriptionURLSpan.onClick does. Video embed links open in
        // VideoWebViewActivity.
        if (mLinkUrl.startsWith("http://player.youku.com/embed/")) {
            Intent intent = new Intent(this, VideoWebViewActivity.class);
            intent.putExtra("extra.title", mLinkText);
            intent.putExtra("extra.url", mLinkUrl);
            startActivity(intent);

        } else if (!mLinkUrl.endsWith(".pdf") && !mLinkUrl.endsWith(".doc") && !mLinkUrl.endsWith(".docx")
                && !mLinkUrl.endsWith(".xls") && !mLinkUrl.endsWith(".xlsx") && !mLinkUrl.endsWith(".txt")) {
            // URLs not ending in the listed document extensions open in WebViewActivity. The match
            // is case-sensitive, so ".PDF" lands here.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra.from", 6);
            intent.putExtra("extra.title", mLinkText);
            intent.putExtra("extra.url", mLinkUrl);
            startActivity(intent);

        } else { // 访问具体文件格式时，直接调用系统工具打开。
            // Links to the listed document types are handed to an external viewer; if none exists,
            // the exception is caught and nothing opens.
            Uri uri = Uri.parse(mLinkUrl);
            Intent intent_wenjian = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent_wenjian);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected void startChat() {
        // When logged out, onLoginSuccess with REQUESTCODE_CHAT_LOGIN picks this up after login.
        if (isLogin()) {
            startChatActivity();
        } else {
            startActivityWithLogin(REQUESTCODE_CHAT_LOGIN);
        }
    }

    private void startChatActivity() {

        // Looks up the remote account for userInfo.id; on success a peer-to-peer session opens
        // with the returned account. The failure and exception callbacks do nothing, so in those
        // cases no chat opens and nothing is shown.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(userInfo.id), new RequestCallback<NimUserInfo>() {

            @Override
            public void onSuccess(NimUserInfo nimUserInfo) {
                SessionHelper.startP2PSession(BaseDetailActivity.this, String.valueOf(nimUserInfo.getAccount()));
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_layout:
            // The listener is only attached when personNumber is non-zero; this check repeats that
            // condition.
            if (personNumber != 0) {
                Intent intent = new Intent(this, CommentListActivity.class);
                // Only SERVICE and USER send an id; other types open the list with scores and
                // totals only.
                if (getDetailType() == SERVICE) {
                    intent.putExtra("extra.service.id", id);
                } else if (getDetailType() == USER) {
                    intent.putExtra("extra.user.id", id);
                }
                intent.putExtra("extra.comment.number.array", scores);
                intent.putExtra("extra.average.score", averageScore);
                intent.putExtra("extra.person.number", personNumber);
                intent.putExtra("extra.max.progress", maxProgress);
                startActivity(intent);
            }
            break;

        case R.id.play_layout:
            // play_layout gets this listener only after setVoiceViewData has created the helper.
            mVoiceHelper.start();
            break;

        case R.id.contact_phone:
            // Dial and SMS use the contact phone of userInfo as set by setContactViewData.
            DeviceUtils.startDial(this, userInfo.contactPhone);
            break;

        case R.id.contact_sms:
            DeviceUtils.startSms(this, userInfo.contactPhone, "");
            break;

        case R.id.chat_button:
        // Both chat buttons share the login-gated startChat.
        case R.id.contact_chat:
            startChat();
            break;

        case R.id.description_control_layout:
            controlContent();
            break;

        case R.id.person_layout:
            // Opens the profile, preferring teacher info; when logged out, onLoginSuccess repeats
            // this after login.
            if (isLogin()) {
                Intent intent = new Intent(this, UserDetailActivity.class);
                if (teacherInfo == null) {
                    intent.putExtra("extra.user.info", userInfo);
                } else {
                    intent.putExtra("extra.teacher.info", teacherInfo);
                }

                startActivity(intent);
            } else {
                startActivityWithLogin(REQUESTCODE_USER_LOGIN);
            }
            break;
        }
    }

    /**
     * Link span for the TextView description path that routes taps into this activity instead of
     * URLSpan's default handling.
     */
    private class DescriptionURLSpan extends URLSpan {
        private String linkText;

        public DescriptionURLSpan(String url, String linkText) {
            super(url);

            this.linkText = linkText;
        }

        @Override
        public void onClick(View widget) {
            // Stored before the login check so onLoginSuccess can open the same link after login.
            mLinkText = linkText;
            mLinkUrl = getURL();

            if (!isLogin()) {
                startActivityWithLogin(REQUESTCODE_CLICK_LINK_LOGIN);
            } else {
                startWebViewActivity();
            }
        }
    }

}
