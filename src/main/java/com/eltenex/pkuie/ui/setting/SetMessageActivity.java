/*
 * Shows five message-notification switches and keeps them in step with the session user's settings
 * on the server. onCreate loads the user, binds the switches in initView and sets each one from
 * the user's stored status in setData. Each toggle goes to onSwitch, which records which switch
 * changed in mSwitchType and uploads all five flags in one request. When that upload reports
 * success, onHttpSuccess flips the matching flag on the shared user object, so the local copy
 * changes only after the server accepts it.
 */
package com.eltenex.pkuie.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.view.SwitchButton;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class SetMessageActivity extends BaseTaskActivity implements
        SwitchButton.OnSwitchListener {

    private SwitchButton mServiceSwitchButton;
    private SwitchButton mRequirementSwitchButton;
    private SwitchButton mSoundSwitchButton;
    private SwitchButton mVibrationSwitchButton;
    private SwitchButton mDaytimeSwitchButton;

    /**
     * Tags that tell onHttpSuccess which user flag to flip; mSwitchType starts at 0, which matches
     * no tag, so the default branch does nothing.
     */
    private final static int SWITCH_TYPE_SERVICE_RECOMMEND = 1;
    private final static int SWITCH_TYPE_REQUIREMENT_RECOMMEND = 2;
    private final static int SWITCH_TYPE_SOUND_NOTIFY = 3;
    private final static int SWITCH_TYPE_VIBRATE_NOTIFY = 4;
    private final static int SWITCH_TYPE_DAYTIME_NOTIFY = 5;

    /**
     * Taken from the session, so flag changes made here are seen by other screens reading the same
     * session user.
     */
    private User mUser = null;
    /**
     * 上传开关类型
     */
    private int mSwitchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.setting_message_title);
        // Must be set before setData and before any switch event, since both read mUser directly.
        mUser = getSession().mUser;
        addContentView(R.layout.activity_setting_message);
        // Runs after addContentView because findViewById needs the inflated layout, and before
        // setData, which uses the bound buttons.
        initView();
        setData();
    }

    @Override
    public void onSwitch(View view, boolean isOpen) {
        // The request carries all five settings, so the four untouched ones are copied from the
        // user's current state and only the toggled one is replaced below.
        boolean isOpenService = mUser.isServiceRecommendOpen();
        boolean isOpenRequirement = mUser.isRequirementRecommendOpen();
        boolean isOpenSound = mUser.isSoundNotifyOpen();
        boolean isOpenVibrate = mUser.isVibrateNotifyOpen();
        boolean isOpenDaytime = mUser.isDaytimeNotifyOpen();
        switch (view.getId()) {
            case R.id.btn_notify_service:
                mSwitchType = SWITCH_TYPE_SERVICE_RECOMMEND;
                isOpenService = isOpen;
                break;
            case R.id.btn_notify_requirement:
                mSwitchType = SWITCH_TYPE_REQUIREMENT_RECOMMEND;
                isOpenRequirement = isOpen;
                break;
            case R.id.btn_notify_voice:
                mSwitchType = SWITCH_TYPE_SOUND_NOTIFY;
                isOpenSound = isOpen;
                break;
            case R.id.btn_notify_vibration:
                mSwitchType = SWITCH_TYPE_VIBRATE_NOTIFY;
                isOpenVibrate = isOpen;
                break;
            case R.id.btn_notify_day:
                mSwitchType = SWITCH_TYPE_DAYTIME_NOTIFY;
                isOpenDaytime = isOpen;
                break;
        }
        // Example: with vibrate off, switching vibration on sends the current service,
        // requirement, sound and daytime values plus vibrate true, with mSwitchType set to 4.
        this.httpRequest(RequestFactory.updateMessageSetting(isOpenService, isOpenRequirement,
                isOpenSound, isOpenVibrate, isOpenDaytime));
    }

    /**
     * 设置数据
     */
    private void setData() {
        // A status of 0 means closed; any other value shows the switch as open.
        if (mUser.serviceRecommendStatus == 0) {
            mServiceSwitchButton.setButtonClose();
        } else {
            mServiceSwitchButton.setButtonOpen();
        }
        if (mUser.requirementRecommendStatus == 0) {
            mRequirementSwitchButton.setButtonClose();
        } else {
            mRequirementSwitchButton.setButtonOpen();
        }
        if (mUser.soundNotifyStatus == 0) {
            mSoundSwitchButton.setButtonClose();
        } else {
            mSoundSwitchButton.setButtonOpen();
        }
        if (mUser.vibrateNotifyStatus == 0) {
            mVibrationSwitchButton.setButtonClose();
        } else {
            mVibrationSwitchButton.setButtonOpen();
        }
        if (mUser.daytimeNotifyStatus == 0) {
            mDaytimeSwitchButton.setButtonClose();
        } else {
            mDaytimeSwitchButton.setButtonOpen();
        }
    }

    private void initView() {
        // Each view id here must match a case in onSwitch, or toggling that switch sends the
        // current values unchanged and leaves mSwitchType as it was.
        this.mServiceSwitchButton = (SwitchButton) this.findViewById(R.id.btn_notify_service);
        this.mRequirementSwitchButton = (SwitchButton) this.findViewById(R.id.btn_notify_requirement);
        this.mSoundSwitchButton = (SwitchButton) this.findViewById(R.id.btn_notify_voice);
        this.mVibrationSwitchButton = (SwitchButton) this.findViewById(R.id.btn_notify_vibration);
        this.mDaytimeSwitchButton = (SwitchButton) this.findViewById(R.id.btn_notify_day);
        //设置监听
        this.mServiceSwitchButton.setOnSwitchListener(this);
        this.mRequirementSwitchButton.setOnSwitchListener(this);
        this.mSoundSwitchButton.setOnSwitchListener(this);
        this.mVibrationSwitchButton.setOnSwitchListener(this);
        this.mDaytimeSwitchButton.setOnSwitchListener(this);
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        super.onHttpSuccess(url, data);
        switch (url) {
            case UPLOAD_MESSAGE_NOTIFY_SETTING:
                // Flags change only when the response data is true; a null or false result leaves
                // the user object as it was.
                if (data != null && (Boolean) data) {
                    // Negates the stored flag rather than storing the switch value. This matches
                    // the upload only while the user still holds the value from before the toggle,
                    // and mSwitchType holds only the most recent toggle.
                    switch (mSwitchType) {
                        case SWITCH_TYPE_SERVICE_RECOMMEND:
                            mUser.setServiceRecommendOpen(!mUser.isServiceRecommendOpen());
                            break;
                        case SWITCH_TYPE_REQUIREMENT_RECOMMEND:
                            mUser.setRequirementRecommendOpen(!mUser.isRequirementRecommendOpen());
                            break;
                        case SWITCH_TYPE_SOUND_NOTIFY:
                            mUser.setSoundNotifyOpen(!mUser.isSoundNotifyOpen());
                            break;
                        case SWITCH_TYPE_VIBRATE_NOTIFY:
                            mUser.setVibrateNotifyOpen(!mUser.isVibrateNotifyOpen());
                            break;
                        case SWITCH_TYPE_DAYTIME_NOTIFY:
                            mUser.setDaytimeNotifyOpen(!mUser.isDaytimeNotifyOpen());
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

}
