/*
 * Builds a form for publishing or editing a post, picks its rows from flags in the shared session,
 * checks the entered values and sends them through one of several RequestFactory calls. onCreate
 * chooses the voice directory, reads the intent extras, binds the shared views in init and then
 * builds the rows in initView from the generate helpers; each helper registers its interactive
 * views in mItemViewSet so that voice recording can disable them all. Pictures are tracked in the
 * inherited mViewMap, and voice recording is a chain of mVoiceHandler messages with amplitude
 * polling on mHandler. The date picker leads into the time picker, which fills mTimeTextView.
 * submit and submitResponseInfo check the required fields in a fixed order and show a toast for
 * the first one missing; subclasses supply isOperateService and getOperateType and may override
 * the list hooks that the success dialog calls.
 */
package com.eltenex.pkuie.ui.publish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseSelectPictureActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.DialogUtils.OnDialogButtonClickListener;
import com.eltenex.service.utils.FastClickUtil;
import com.eltenex.service.utils.SoundMeterUtils;
import com.eltenex.service.utils.VoicePlayHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for the publish screens. Layout choices and validation rules branch on
 * session.getType and session.getPublishType, together with the two abstract answers
 * isOperateService and getOperateType, so subclasses control the service-or-requirement path and
 * the publish-or-edit path.
 */
@SuppressLint( { "HandlerLeak", "InflateParams" })
public abstract class BasePublishActivity extends BaseSelectPictureActivity
		implements OnDateSetListener, OnTimeSetListener {
	// Fragment tags for the two picker dialogs, used to show them and to look them up again in the
	// support fragment manager so their listeners can be reattached.
	public static final String TIMEPICKER_TAG = "timepicker";
	public static final String DATEPICKER_TAG = "datepicker";

	protected LinearLayout mContentLinearLayout;
	protected LinearLayout mPictureLayout;
	protected TextView mCategoryTextView;
	protected TextView mTagTextView;
	protected TextView mTimeTextView;
	protected EditText mFuningPersonEditText;// 可购人数
	protected EditText mStockPriceEditText;// 单股金额
	protected EditText mStockNumEditText;// 份数
	protected EditText mStockTotalPriceEditText;// 项目价值
	protected EditText mStockLittlePriceEditText;// 单次最低购买额度
	protected EditText mStockMaxPriceEditText;// 单次最多购买额度
	protected EditText mUnitEditText;
	protected EditText mTitleEditText;
	protected EditText mAddressEditText;
	protected EditText mPriceEditText;
	protected TextView mDescriptionTextView;
	protected TextView mDescriptionHintTextView;
	// Created only by generateExtraMarketView, which initView calls only on the response branch;
	// submitResponseInfo reads isChecked on it without a null check, so that method relies on the
	// response layout having been built.
	private CheckBox mExtraMarkrtChectBox;
	// Built only on the general branch of initView; every request call in submit sends 0 when it
	// is null, so the other layouts still submit.
	protected CheckBox mExtraClassMateChectBox;
	protected Button mSubmitButton;
	protected Button mPictureAddCenterButton;
	protected Button mPictureAddLeftButton;
	protected EditText mTelEditText;// 联系方式
	protected TextView mShowContent;// 显示的联系方式
	protected Button mSuccessDialogRightButton;// 添加成功对话框右边按钮

	protected View mPictureView;
	private EditText mExtractEditText;
	private View mVoiceRecordButton;
	private TextView mVoiceRecordBtnTextView;

	private View mVoicePlayLayout;
	private TextView mVoicePlayTimeTextView;
	private ImageView mVoicePlayIndicatorImageView;
	private VoicePlayHelper mVoiceHelper;

	// These layout params are all created in init, which onCreate runs before initView, because
	// every row added in initView uses one of them.
	protected LinearLayout.LayoutParams mDividerHeightParams = null;// 分割线
	protected LinearLayout.LayoutParams mWhiteHeightParams = null;
	protected LinearLayout.LayoutParams mSelectPicParams = null;// 上传图片整个view
	protected LinearLayout.LayoutParams mItemParams = null;// 标题，价格等item
	protected LinearLayout.LayoutParams mBorderParams = null;

	// Every clickable or editable row view is added here; setItemViewEnabled walks the set to lock
	// the form while a recording is in progress. It is a HashSet, so adding the same view twice
	// has no effect.
	protected Set<View> mItemViewSet = null;

	// Selected category. It is set from the category screen result, or preset for publish type 9.
	// The tag row refuses to open while it is null, and submit reads its id.
	protected Category mCategory = null;
	// Tag list returned with the category. When it is non-empty it is forwarded to the tag screen;
	// otherwise only the category id is sent.
	private ArrayList<String> mTagList = null;
	protected ArrayList<String> mSelectTagList = null;
	// Joined tag names built by getSelectTags. For publish type 5 it holds the category name
	// instead, which is what lets submit's tag check pass on that path.
	protected String mSelectTags = null;

	protected String mDescription = null;
	// Description variant returned with link markup. Whenever it is non-empty, the submit paths
	// send it in place of mDescription.
	protected String mDescriptionWithLink = null;

	private LocationInfo mLocationInfo = null;

	// Chooses which back-confirmation text showBackNoticeDialog shows: the edit text or the
	// publish text.
	private boolean mEditable = false;

	protected ServiceInfo mServiceInfo = null;
	protected Requirement mRequirement = null;
	// Original picture URLs of the item being edited, used to build the comma-separated keep or
	// drop flags. mServiceImageChangedIndexs holds the positions removed in this session and is
	// created lazily by onPictureDeleted.
	protected List<String> mServiceImageUrls = null;
	private List<Integer> mServiceImageChangedIndexs = null;

	protected String mSpecialCategoryName = null;
	// Special category type from the intent; the category screen receives it when no mServiceInfo
	// is being edited.
	protected int mPublishType = 0;

	// Length in whole seconds of the current recording. Submit counts the voice as content only
	// when this is at least MIN_VOICE_LENGTH.
	protected int mVoiceLength = 0;
	// Set when recording stops itself at MAX_VOICE_LENGTH. The next ACTION_UP then only clears the
	// flag instead of stopping a recorder that is already stopped.
	private boolean mIsTimeoutStop = false;
	private boolean mIsRecording = false;

	// 语音
	private String voicePath = null;
	// File name of the local recording. A non-empty name blocks MESSAGE_START_RECORD, so a new
	// recording can start only after deleteVoiceFile clears it.
	protected String mVoiceName = null;

	// Forces the play button to build a new VoicePlayHelper after a delete, so it does not replay
	// the old source.
	private boolean mVoicePlayNeedChange = false;

	// Remote voice of an item being edited. When it is non-empty, playback streams it instead of
	// reading a local file.
	protected String mVoiceUrl = null;

	// Seconds left on the success dialog countdown. Only mCountdownHandler lowers it, and it
	// starts at the 5 that showPublishSuccessDialog first displays.
	private int time = 5;// 初始设置为5s

	// Seconds counted by MESSAGE_RECORD_COUNTDOWN during the current recording. It is copied into
	// mVoiceLength on release and then reset to 0.
	private int mDuring = 0;

	protected String title = null;
	// Sent to the update requests. It is cleared when the user deletes the remote voice, or at
	// submit when there is no remote voice and a local file exists.
	private boolean mKeepPreviousVoice = true;// 是否保持语音
	// Parallel arrays: submitResponseInfo finds the responded category in the first array and
	// sends the id at the same index of the second. Both must keep the same length and order.
	private long[] requirementCategoryId = { 66, 82, 71, 72, 78, 57, 95, 97 };
	private long[] serviceCategoryId = { 26, 42, 31, 32, 38, 17, 96, 17 };
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private String mMonth;
	private String mDay;
	private String mHour;
	private String mMinute;
	public Session session;// 全局session
	// Built in two steps: onDateSet appends the date, onTimeSet appends the time. A new builder is
	// made each time the time row is tapped.
	private StringBuilder strTime;
	// Instance fields rather than locals, because submit fills them and the confirmation dialog's
	// click listener reads them later.
	String city = null;
	String district = null;
	String business = null;
	double latitude = 0.0;
	double longitude = 0.0;
	String extract = null;
	List<File> pictureFiles = null;
	String updateDescription = null;
	String price = null;
	// When set, the back confirmation also resets session.getType.
	private boolean publishQuestionFlag = false;
	// Unit text from the intent, sent unchanged with the response request.
	private String formRequirementToUnit;

	// Upper limits for the minimum and maximum purchase rows. Each is copied from the stock count
	// field when that row gains focus, and it keeps its previous value (initially 0) if the stock
	// count is empty then.
	int funinglittlePrice = 0;
	int funingMaxPrice = 0;

	// Index of the chosen contact kind, matching the position in items. It sets the tel label and
	// is sent with the requests.
	protected int contentType = 0;
	private String[] items = { "电话", "邮箱", "微信号" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_publish);
		// The session is kept in a field because listeners and both submit paths read and reset
		// its publish flags.
		session = getSession();

		mLocationInfo = getSession().mLocation;

		// Voice files go under external storage when it is mounted. Otherwise the app's own
		// files directory is used.
		String rootPath;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory().getPath();
		} else {
			rootPath = getFilesDir().getPath();
		}

		// Recordings go under this fixed subfolder of whichever root was chosen above.
		voicePath = rootPath + "/eltenex/voice/";

		mSoundMeter = new SoundMeterUtils();

		// Must exist before init and initView run, since both of them add views to it.
		mItemViewSet = new HashSet<View>();

		// Extras must be read before the rows are built, because the row builders look at
		// mServiceInfo, mSpecialCategoryName and mPublishType.
		getExtras();

		init();
		initView();

		// The title bar publish action follows the same split as the bottom button: the response
		// path when session.isResponseFlag is set, the general path otherwise. FastClickUtil drops
		// rapid repeated taps so that a request is not sent twice.
		NewPublishAddTitleViewWithBack("", "发布", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (session.isResponseFlag) {
					// 对需求进行响应发布
					if (!FastClickUtil.isFastClick()) {
						submitResponseInfo();
					}
				} else {
					if (!FastClickUtil.isFastClick()) {
						submit();
					}
				}

			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				pressedBack();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops pending recording, countdown and polling callbacks so none of them runs against a
		// destroyed activity.
		mVoiceHandler.removeCallbacksAndMessages(null);
		mCountdownHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacks(mPollTask);
		// If the screen closes mid-recording, the meter is stopped here, and any failure during
		// that stop is only logged.
		if (mIsRecording) {
			mIsRecording = false;
			try {
				mSoundMeter.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mVoiceHelper != null) {
			mVoiceHelper.destory();
		}
		// Clears the link data held in the shared session, so the next publish screen does not see
		// this screen's links.
		getSession().mLinkSparseArray = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Shows the edited description, or the hint again when the editor returned empty text. A
		// missing link extra resets mDescriptionWithLink so an old linked version is not sent.
		case REQUESTCODE_EDIT_PUBLISH_DESCRIPTION:
			if (resultCode == RESULT_OK) {
				mDescription = data
						.getStringExtra("extra.show.text");

				if (data
						.hasExtra("extra.real.text")) {
					mDescriptionWithLink = data
							.getStringExtra("extra.real.text");
				} else {
					mDescriptionWithLink = null;
				}

				if (!StringUtils.isEmpty(mDescription)) {
					mDescriptionTextView.setText(mDescription);
					mDescriptionHintTextView.setVisibility(View.GONE);
				} else {
					mDescriptionTextView.setText("");
					mDescriptionHintTextView.setVisibility(View.VISIBLE);
				}
			}
			break;
		// A new category drops the previously selected tags, because those belonged to the old
		// category. For publish type 5 the category name is stored as the tag value instead of
		// clearing the tag label.
		case REQUESTCODE_EDIT_PUBLISH_CATEGORY:
			if (resultCode == RESULT_OK) {
				mCategory = (Category) data
						.getSerializableExtra("extra.category");
				mTagList = data
						.getStringArrayListExtra("extra.tag.list");

				mCategoryTextView.setText(mCategory.name);

				mSelectTagList = null;
				mSelectTags = null;
				
				if (session.getPublishType != 5) {
					mTagTextView.setText("");
				} else {
					mSelectTags = mCategory.name;
				}
			}
			break;
		case REQUESTCODE_EDIT_PUBLISH_TAG:
			if (resultCode == RESULT_OK) {
				mSelectTagList = data
						.getStringArrayListExtra("extra.select.tag.list");

				// An empty or missing selection leaves the previous mSelectTags and the label as
				// they were.
				if (mSelectTagList != null && !mSelectTagList.isEmpty()) {
					mSelectTags = getSelectTags();
					mTagTextView.setText(mSelectTags);
				}
			}
			break;
		// Applies the returned time text whenever data is present; the result code is not checked.
		case REQUESTCODE_EDIT_PUBLISH_Time:
			if (data != null) {
				String resultStr = data.getStringExtra("resultStr");
				mTimeTextView.setText(resultStr);
			}

			break;
		default:
			break;
		}
	}

	// Joins the selected tags with the localized comma, skipping the manual_input marker, and
	// drops the trailing separator. With a one-character comma, ["A","manual_input","B"] gives
	// "A,B," and then "A,B". It returns null when nothing is left.
	protected String getSelectTags() {
		String comma = getString(R.string.comma_zh);
		StringBuffer buffer = new StringBuffer("");

		int count = 0;

		if (mSelectTagList != null) {
			for (int i = 0; i < mSelectTagList.size(); ++i) {
				String item = mSelectTagList.get(i);
				if (!item.equals("manual_input")) {
					buffer.append(item + comma);
					count++;
				}
			}
		}

		return count == 0 ? null : buffer
				.substring(0, buffer.length() - 1).toString();
	}

	@Override
	public void onBackPressed() {
		pressedBack();
	}

	// With a network connection the user must confirm leaving. Offline, the screen closes at once
	// with RESULT_CANCELED.
	private void pressedBack() {
		if (isNetworkAvailable()) {
			showBackNoticeDialog();
		} else {
			finishWithAnimation();
			setResult(RESULT_CANCELED);
		}
	}

	// On confirm, clears the response flags and the publish type in the shared session before
	// finishing, so the next screen starts from a neutral state. Cancel does nothing.
	private void showBackNoticeDialog() {
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
				mEditable ? getString(R.string.edit_back_notice_content)
						: getString(R.string.publish_back_notice_content),
				R.string.cancel, R.string.ok, 0,
				new OnDialogButtonClickListener() {

					@Override
					public void onSubmitClick() {
						if (publishQuestionFlag) {
							session.getType = 0;
						}
						session.isResponseFlag = false;
						session.responseRequirementId = 0;
						session.responseCategoryId = 0;
						session.getPublishType = 0;
						finish();
					}

					@Override
					public void onCancelClick() {

					}
				});
	}

	// Both add buttons open the same picker. setViewChanged later shows the center button when
	// there are no pictures, and the left button beside the thumbnails once there is at least one.
	private View generateSelectPictureView() {
		View pictureView = getLayoutInflater().inflate(
				R.layout.publish_view_select_picture, null);

		mPictureAddCenterButton = (Button) pictureView
				.findViewById(R.id.add_picture_btn_center);
		mPictureView = pictureView.findViewById(R.id.add_picture_view);
		mPictureAddLeftButton = (Button) pictureView
				.findViewById(R.id.add_picture_btn_left);
		mPictureLayout = (LinearLayout) pictureView.findViewById(R.id.layout);

		mItemViewSet.add(mPictureAddLeftButton);
		mItemViewSet.add(mPictureAddCenterButton);

		TextViewUtils.setBold(mPictureAddCenterButton);
		TextViewUtils.setBold(mPictureAddLeftButton);

		mPictureAddCenterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});

		mPictureAddLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});

		return pictureView;
	}

	// The title is capped at 30 characters by the filter. Losing focus with an empty title, or a
	// trimmed title under 2 characters, shows a toast; submit enforces the same two rules.
	private View generateTitleView() {
		View titleView = getLayoutInflater().inflate(
				R.layout.publish_view_edittext_hint_singleline, null);

		mTitleEditText = (EditText) titleView.findViewById(R.id.text);
		((TextView) titleView.findViewById(R.id.label)).setText("标题");
		mItemViewSet.add(mTitleEditText);
		mTitleEditText.setHint(R.string.new_publish_service_title_hint);
		
		mTitleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(StringUtils.isEmpty((mTitleEditText.getText().toString().trim()))){
						UIUtils.showToast("请输入标题");
					}else if (mTitleEditText.getText().toString().trim().length()<2) {
						UIUtils.showToast(R.string.publish_common_title_too_short);
					}
				}
			}
		});
		mTitleEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)});
		mTitleEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>=50){
					UIUtils.showToast(R.string.publish_title_count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return titleView;
	}
	
	// Buyer count row. It starts at 199, is capped at 199, and a leading zero is removed: "012"
	// becomes "12" and "0" becomes empty. The setText calls re-enter this watcher, which then sees
	// a valid value and stops.
	private View generatePersonCountView(){
		View personCount = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit, null);
		mFuningPersonEditText = (EditText) personCount.findViewById(R.id.text);
		((TextView) personCount.findViewById(R.id.label)).setText("人数");
		((TextView) personCount.findViewById(R.id.unit)).setText(R.string.new_funing_can_buy_person);
		mItemViewSet.add(mFuningPersonEditText);
		mFuningPersonEditText.setHint("购买人数");
		mFuningPersonEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mFuningPersonEditText.setText("199");
		mFuningPersonEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mFuningPersonEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null && !s.equals("")){
					String value = s.toString();
					
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mFuningPersonEditText.setText(formatStr);
						mFuningPersonEditText.setSelection(formatStr.length());
					} else {
						// Text that does not parse, such as an oversized number, counts as 0 here
						// and so passes the cap.
						int num = 0;
						try {
							num = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						if(num > 199){
							mFuningPersonEditText.setText("199");
							mFuningPersonEditText.setSelection(mFuningPersonEditText.getText().length());
							UIUtils.showLongToast(R.string.publish_funing_too_large_format, 199);
						}
					} 
				}
			}
		});
		
		return personCount;
	}

	// Category row. Publish type 9 presets a fixed category id and label so the user does not have
	// to pick one. A tap opens the selector with a type value: 5 for publish type 5; when editing,
	// 8 for type 8 or the parent id of the edited category; otherwise mPublishType.
	private View generateCategoryView() {
		View categoryView = getLayoutInflater().inflate(
				R.layout.publish_view_new_page_value, null);
		mCategoryTextView = (TextView) categoryView.findViewById(R.id.text);

		((TextView) categoryView.findViewById(R.id.label)).setText("分类");

		mCategoryTextView.setHint("请选择");
		mCategoryTextView.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mItemViewSet.add(categoryView);

		if (session.getPublishType == 9) {
			mCategory = new Category();
			mCategoryTextView.setText(R.string.publish_category_souring);
			mCategory.id = 97;
		}

		categoryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BasePublishActivity.this,
						SelectCategoryActivity.class);
				if (session.getPublishType == 5) {
					intent.putExtra("extra.current.publish.type", 5);
				} else {
					if (mServiceInfo != null) {
						if(session.getType == 8 || session.getPublishType == 8){
							intent.putExtra("extra.current.publish.type", 8);
						}else {
							intent.putExtra(
									"extra.current.publish.type",
									(int) getParentCategoryIdByCategoryID(mServiceInfo.categoryID).parentId);
						}
					} else {
						intent.putExtra(
								"extra.current.publish.type",
								mPublishType);
					}
				}
				intent.putExtra(
						"extra.current.publish.type.name",
						mSpecialCategoryName);
				startActivityForResult(intent,
						REQUESTCODE_EDIT_PUBLISH_CATEGORY);
			}
		});

		return categoryView;
	}

	// Tag row. It refuses to open until a category is chosen. The selector gets the cached tag
	// list when there is one, or else the category id so it can load the tags, plus the current
	// selection to pre-check.
	private View generateTagView() {
		View tagView = getLayoutInflater().inflate(
				R.layout.publish_view_new_page_value, null);
		mTagTextView = (TextView) tagView.findViewById(R.id.text);
		((TextView) tagView.findViewById(R.id.label)).setText("标签");

		mTagTextView.setHint("更利于查找和管理哦~例：创新、实践");
		mTagTextView.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mItemViewSet.add(tagView);

		tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCategory == null) {
					UIUtils.showToast("请选择分类");
				} else {
					Intent intent = new Intent(BasePublishActivity.this,
							SelectTagActivity.class);
					if (mTagList != null && !mTagList.isEmpty()) {
						intent.putStringArrayListExtra(
								"extra.tag.list", mTagList);
					} else {
						intent.putExtra("extra.category.id",
								mCategory.id);
					}
					if (mSelectTagList != null && !mSelectTagList.isEmpty()) {
						intent.putStringArrayListExtra(
								"extra.select.tag.list",
								mSelectTagList);
					}
					startActivityForResult(intent,
							REQUESTCODE_EDIT_PUBLISH_TAG);
				}
			}
		});

		return tagView;
	}

	// Optional remark row. The radio group shows either the tip or the editor. When an edited
	// service already has hideInfo, the text is prefilled, the editor is shown and the group's
	// second child is checked.
	private View generateExtractView() {
		View view = getLayoutInflater()
				.inflate(R.layout.publish_view_extract, null);
		final View tipView = view.findViewById(R.id.tip);
		final View dividerView = view.findViewById(R.id.horizontal_divider);
		((TextView) view.findViewById(R.id.label)).setText("备注");
		((TextView) view.findViewById(R.id.label1)).setText("(选填)");
		mExtractEditText = (EditText) view.findViewById(R.id.edit);

		RadioGroup group = (RadioGroup) view.findViewById(R.id.radiogroup);

		if (mServiceInfo != null && !StringUtils.isEmpty(mServiceInfo.hideInfo)) {
			mExtractEditText.setText(mServiceInfo.hideInfo);
			tipView.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
			mExtractEditText.setVisibility(View.VISIBLE);

			((RadioButton) group.getChildAt(1)).setChecked(true);
		}

		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.none:
					tipView.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.GONE);
					mExtractEditText.setVisibility(View.GONE);
					break;
				case R.id.add:
					tipView.setVisibility(View.GONE);
					dividerView.setVisibility(View.VISIBLE);
					mExtractEditText.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

		return view;

	}

	// Price row. The unit field is shown for the listed publish and get types; otherwise only a
	// fixed currency label is shown with a right margin. The label reads price or budget depending
	// on isOperateService, and for publish type 5 it is overridden. The later setHint call
	// replaces the earlier one.
	private View generatePriceView() {
		View priceView = getLayoutInflater().inflate(
				R.layout.publish_view_double_edittext, null);
		mPriceEditText = (EditText) priceView.findViewById(R.id.text);
		mUnitEditText = (EditText) priceView.findViewById(R.id.text1);
		mUnitEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		if (session.getPublishType == 1 || session.getPublishType == 2
				|| session.getPublishType == 9 || session.getType == 1
				|| session.getType == 2 || session.getType == 9 || session.getType == 4 || session.getPublishType == 4) {
			mUnitEditText.setVisibility(View.VISIBLE);
			((TextView) priceView.findViewById(R.id.unit)).setText("元/");
		} else {
			mUnitEditText.setVisibility(View.GONE);
			((TextView) priceView.findViewById(R.id.unit)).setText("元");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 16, 0);
			((TextView) priceView.findViewById(R.id.unit)).setLayoutParams(lp);
		}

		((TextView) priceView.findViewById(R.id.label))
				.setText(isOperateService() ? "价格" : "预算");
		if (session.getPublishType == 5) {
			mPriceEditText.setHint("打赏会更快得到答案");
			((TextView) priceView.findViewById(R.id.label)).setText("赏金");
		}
		mPriceEditText.setHint("仅限整数");
		mPriceEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));

		mUnitEditText.setHint("例：次、个、只");
		mUnitEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));

		mItemViewSet.add(mPriceEditText);

		mPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPriceEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// A leading zero is removed only when more than one character is present, so a lone
			// "0" stays: "05" becomes "5". Each of the three branches caps the value at 100000, so
			// "100001" becomes "100000" with a toast; only the last branch also clears a value of
			// 0.
			@Override
			public void afterTextChanged(Editable s) {
				int num;

				if (s != null && !s.equals("")) {
					String value = s.toString();
					if (value.length() > 1 && value.startsWith("0")) {
						String formatStr = value.replaceFirst("0", "");
						mPriceEditText.setText(formatStr);
						mPriceEditText.setSelection(formatStr.length());
					} else {
						if (getSession().isResponseFlag) {
							num = 0;
							try {
								num = Integer.parseInt(s.toString());
							} catch (NumberFormatException e) {
							}
							if (num > 100000) {
								mPriceEditText.setText("100000");
								mPriceEditText.setSelection(mPriceEditText
										.getText().length());
								UIUtils.showLongToast(
										R.string.publish_price_too_large_format,
										100000);
							}
						}else if(session.getPublishType != 8 && !mCategoryTextView.getText().toString().equals("众筹让股")){
							num = 0;
							try {
								num = Integer.parseInt(s.toString());
							} catch (NumberFormatException e) {
							}
							if (num > 100000) {
								mPriceEditText.setText("100000");
								mPriceEditText.setSelection(mPriceEditText
										.getText().length());
								UIUtils.showLongToast(
										R.string.publish_price_too_large_format,
										100000);
							}
						}else {
							num = 0;
							try {
								num = Integer.parseInt(s.toString());
							} catch (NumberFormatException e) {
							}
							if (num > 100000) {
								mPriceEditText.setText("100000");
								mPriceEditText.setSelection(mPriceEditText
										.getText().length());
								UIUtils.showLongToast(
										R.string.publish_price_too_large_format,
										100000);
							}else if(num == 0 && !StringUtils.isEmpty(s.toString())){
								UIUtils.showLongToast(
										R.string.publish_price_too_little);
								mPriceEditText.setText("");
							}
						}
				}
				}
			}
		});
		return priceView;
	}
	
	// Total value row. It only removes a leading zero and has no upper cap; the stock count check
	// compares against it.
	private View generateFuningToTalPriceView(){
		View stockView = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mStockTotalPriceEditText = (EditText) stockView.findViewById(R.id.text);
		((TextView) stockView.findViewById(R.id.label)).setText("项目价值");
		((TextView) stockView.findViewById(R.id.unit)).setText(R.string.yuan);
		mItemViewSet.add(mStockTotalPriceEditText);
		mStockTotalPriceEditText.setHint("项目的预估价值");
		mStockTotalPriceEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mStockTotalPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mStockTotalPriceEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null && !s.equals("")){
					String value = s.toString();
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mStockTotalPriceEditText.setText(formatStr);
						mStockTotalPriceEditText.setSelection(formatStr.length());
					}
				}
			}
		});
		return stockView;
	}
	
	// Price per share. Gaining focus while the total value is empty switches the input type to
	// TYPE_NULL, which stops keyboard entry until focus returns after the total is filled. Values
	// above 100000 are reset to the cap.
	private View generateFuningPriceView(){
		View stockView = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mStockPriceEditText = (EditText) stockView.findViewById(R.id.text);
		((TextView) stockView.findViewById(R.id.label)).setText("单股价格");
		((TextView) stockView.findViewById(R.id.unit)).setText(R.string.yuan);
		mItemViewSet.add(mStockPriceEditText);
		mStockPriceEditText.setHint("每股价格");
		mStockPriceEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mStockPriceEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtils.isEmpty(mStockTotalPriceEditText.getText().toString())){
						UIUtils.showLongToast("请输入项目价值");
						mStockPriceEditText.setInputType(InputType.TYPE_NULL);
					} else {
						mStockPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
			}
		});
		mStockPriceEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int num;
				if(s != null && !s.equals("")){
					String value = s.toString();
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mStockPriceEditText.setText(formatStr);
						mStockPriceEditText.setSelection(formatStr.length());
					} else {
						num = 0;
						try {
							num = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}

						if (num > 100000) {
							mStockPriceEditText.setText("100000");
							mStockPriceEditText.setSelection(mStockPriceEditText.getText().length());
							UIUtils.showLongToast(
									R.string.publish_price_too_large_format,
									100000);
						}
					}
				}
			}
		});
		return stockView;
	}
	
	// Share count. When focused before the share price is filled, entry is blocked in the same
	// way. After each edit, count × price must not exceed the total value: with price 100 and
	// total 1000, a count of 11 gives 1100 and the field is cleared.
	private View generateFuningStockNumView(){
		View stockNum = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mStockNumEditText = (EditText) stockNum.findViewById(R.id.text);
		((TextView) stockNum.findViewById(R.id.label)).setText("发售股数");
		((TextView) stockNum.findViewById(R.id.unit)).setText("股");
		mItemViewSet.add(mStockNumEditText);
		mStockNumEditText.setHint("发售总股数");
		mStockNumEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mStockNumEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtils.isEmpty(mStockPriceEditText.getText().toString())){
						UIUtils.showLongToast("请输入单股价格");
						mStockNumEditText.setInputType(InputType.TYPE_NULL);
					}else {
					mStockNumEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				
			}
		});
		mStockNumEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				int num;
				if(s != null && !s.equals("")){
					String value = s.toString();
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mStockNumEditText.setText(formatStr);
						mStockNumEditText.setSelection(formatStr.length());
					}
					
					num = 0;
					try {
						num = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
					}
					int total;
					int totalPrice;
					// If either the price or the total does not parse, the check is skipped rather
					// than clearing the count.
					try {
						total = num * Integer.parseInt(mStockPriceEditText.getText().toString());
					
						totalPrice = Integer.parseInt(mStockTotalPriceEditText.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					
					if(total > totalPrice){
						mStockNumEditText.setText("");
						mStockNumEditText.setSelection(mStockNumEditText.getText().length());
						UIUtils.showLongToast("不能超过项目价值");
					}
					
				}
			}
		});
		return stockNum;
	}
	
	// Minimum purchase row. Any value above funinglittlePrice (the share count copied on focus) is
	// replaced by that limit; with 50 shares, typing 60 leaves "50". The toast asks for the share
	// count when it is still empty.
	private View generateFuninglittlePriceView(){
		View stockLittlePric = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mStockLittlePriceEditText = (EditText) stockLittlePric.findViewById(R.id.text);
		((TextView) stockLittlePric.findViewById(R.id.label)).setText("单次最低购买");
		((TextView) stockLittlePric.findViewById(R.id.unit)).setText("股");
		mItemViewSet.add(mStockLittlePriceEditText);
		mStockLittlePriceEditText.setHint("单次最少购买数(选填)");
		mStockLittlePriceEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mStockLittlePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mStockLittlePriceEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtils.isEmpty(mStockNumEditText.getText().toString())){
						UIUtils.showLongToast("请输入发售股数");
					}else {
						funinglittlePrice = Integer.parseInt(mStockNumEditText.getText().toString());
					}
				}
			}
		});
		mStockLittlePriceEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int num;
				if(s != null && !s.equals("")){
					String value = s.toString();
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mStockLittlePriceEditText.setText(formatStr);
						mStockLittlePriceEditText.setSelection(formatStr.length());
					} else {
						num = 0;
						try {
							num = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						
						if(num > funinglittlePrice ){
							mStockLittlePriceEditText.setText(funinglittlePrice + "");
							mStockLittlePriceEditText.setSelection(mStockLittlePriceEditText.getText().length());
							if(StringUtils.isEmpty(mStockNumEditText.getText().toString())){
								UIUtils.showLongToast("请输入发售股数");
							}else {
								UIUtils.showLongToast(R.string.new_funing_little_price,funinglittlePrice);
							}
						}
					}
				}
			}
		});
		return stockLittlePric;
	}
	
	// Maximum purchase row. It follows the same rule as the minimum row, using funingMaxPrice as
	// its limit.
	private View generateFuningMaxPriceView(){
		View stockMaxPrice = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mStockMaxPriceEditText = (EditText) stockMaxPrice.findViewById(R.id.text);
		((TextView) stockMaxPrice.findViewById(R.id.label)).setText("单次最多购买");
		((TextView) stockMaxPrice.findViewById(R.id.unit)).setText("股");
		mItemViewSet.add(mStockMaxPriceEditText);
		mStockMaxPriceEditText.setHint("单次最多购买数(选填)");
		mStockMaxPriceEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mStockMaxPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mStockMaxPriceEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtils.isEmpty(mStockNumEditText.getText().toString())){
						UIUtils.showLongToast("请输入发售股数");
					}else {
						funingMaxPrice = Integer.parseInt(mStockNumEditText.getText().toString());
					}
				}
			}
		});
		mStockMaxPriceEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int num;
				if(s != null && !s.equals("")){
					String value = s.toString();
					if(value.length() >= 1 && value.startsWith("0")){
						String formatStr = value.replaceFirst("0", "");
						mStockMaxPriceEditText.setText(formatStr);
						mStockMaxPriceEditText.setSelection(formatStr.length());
					} else {
						num = 0;
						try {
							num = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						if(num > funingMaxPrice ){
							mStockMaxPriceEditText.setText(funingMaxPrice + "");
							mStockMaxPriceEditText.setSelection(mStockMaxPriceEditText.getText().length());
							if(StringUtils.isEmpty(mStockNumEditText.getText().toString())){
								UIUtils.showLongToast("请输入发售股数");
							}else {
								UIUtils.showLongToast(R.string.new_funing_little_price,funingMaxPrice);
							}
						}
					}
				}
			}
		});
		return stockMaxPrice;
	}
	
	private View generateUnitView(){
		final View unitView = getLayoutInflater().inflate(R.layout.publish_view_edittext_unit,
				null);
		mUnitEditText = (EditText) unitView.findViewById(R.id.text);
		mUnitEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		((TextView) unitView.findViewById(R.id.label)).setText("单位");
		((TextView) unitView.findViewById(R.id.unit)).setText(R.string.units);
		mItemViewSet.add(mUnitEditText);
		mUnitEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtils.isEmpty(mUnitEditText.getText().toString())){
						((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.VISIBLE);
					}else {
						((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.GONE);
					}
				}else {
					if(StringUtils.isEmpty(mUnitEditText.getText().toString())){
						((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.VISIBLE);
					}else {
						((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.GONE);
					}
				}
			}
		});
		mUnitEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtils.isEmpty(s)){
					((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.VISIBLE);
				}else { 
					((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(s)){
					((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.VISIBLE);
				}else { 
					((TextView)unitView.findViewById(R.id.unit)).setVisibility(View.GONE);
				}
			}
		});
		return unitView;
	}


	
	// Contact row. The visible label follows contentType, so an existing choice is shown when the
	// row is rebuilt. Losing focus with empty text shows a toast; both submit paths also require
	// this field where contact is needed.
	private View generateTelView() {
		View telView = getLayoutInflater().inflate(R.layout.publish_view_tel_item,
				null);
		mTelEditText = (EditText) telView.findViewById(R.id.text);
		LinearLayout arrow = (LinearLayout) telView.findViewById(R.id.lin_text);
		mShowContent = (TextView) telView.findViewById(R.id.tel_show_text);

		if (contentType == 0) {
			mShowContent.setText(getString(R.string.new_publish_tel));
		} else if (contentType == 1) {
			mShowContent.setText(getString(R.string.new_publish_email));
		} else {
			mShowContent.setText(getString(R.string.new_publish_wxnum));
		}

		((TextView) telView.findViewById(R.id.label)).setText("联系");

		mTelEditText.setHint("电话、邮箱、微信任你选");
		
		mTelEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(StringUtils.isEmpty(mTelEditText.getText().toString().trim())){
						UIUtils.showToast("请输入联系方式");
					}
				}
			}
		});

		arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectContentTpye();
			}
		});
		mItemViewSet.add(mTelEditText);
		return telView;
	}
	// Bottom sheet for choosing the contact kind. An ArrayAdapter's item id equals its position,
	// so the chosen index becomes contentType directly. Each choice clears the field; index 1 sets
	// a 30-character filter, index 2 a 20-character filter, and index 0 sets none, so the previous
	// filter stays.
	public void selectContentTpye() {

		final Dialog dlg = new Dialog(this, R.style.ActionSheet2);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.publish_tel_dialog, null);

		// The layout requests a minimum width far beyond any screen, so the sheet stretches to the
		// full width the dialog allows.
		layout.setMinimumWidth(10000);
		final ListView lv_content = (ListView) layout
				.findViewById(R.id.lv_content);

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				R.layout.public_tel_dialog_item, items);
		lv_content.setAdapter(mAdapter);

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (lv_content.getItemIdAtPosition(position) == 0) {
					contentType = 0;
					mShowContent.setText(getString(R.string.new_publish_tel));
					mTelEditText.setText("");
				} else if (lv_content.getItemIdAtPosition(position) == 1) {
					contentType = 1;
					mShowContent.setText(getString(R.string.new_publish_email));
					mTelEditText.setText("");
					mTelEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				} else if (lv_content.getItemIdAtPosition(position) == 2) {
					contentType = 2;
					mShowContent.setText(getString(R.string.new_publish_wxnum));
					mTelEditText.setText("");
					mTelEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				}

				dlg.dismiss();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// BOTTOM gravity anchors the window to the lower edge; the x and y values are offsets
		// applied relative to that gravity.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	
	// Time row. The hint reads deadline for type 8 and start time otherwise. A tap builds both
	// pickers from the current date and time but shows only the date picker; onDateSet opens the
	// time picker after checking the date.
	private View generateTimeView() {
		View timeView = getLayoutInflater().inflate(
				R.layout.publish_view_new_page_value, null);
		mTimeTextView = (TextView) timeView.findViewById(R.id.text);
		((TextView) timeView.findViewById(R.id.label)).setText("时间");

		if (session.getType == 8 || session.getPublishType == 8) {
			mTimeTextView.setHint("截止时间");
		} else {
			mTimeTextView.setHint("开始时间");
		}
		mTimeTextView.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mItemViewSet.add(timeView);

		timeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				strTime = new StringBuilder();

				final Calendar calendar = Calendar.getInstance();
				datePickerDialog = DatePickerDialog.newInstance(
						BasePublishActivity.this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), false);

				timePickerDialog = TimePickerDialog.newInstance(
						BasePublishActivity.this,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false, false);

				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(),
						DATEPICKER_TAG);

				// A picker already in the fragment manager, for example one restored with the
				// activity, gets this activity set again as its listener.
				DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
						.findFragmentByTag(DATEPICKER_TAG);

				if (dpd != null) {
					dpd.setOnDateSetListener(BasePublishActivity.this);
				}

				TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager()
						.findFragmentByTag(TIMEPICKER_TAG);
				if (tpd != null) {
					tpd.setOnTimeSetListener(BasePublishActivity.this);
				}

			}
		});

		return timeView;
	}

	private View generateAddressView() {
		View addressView = getLayoutInflater().inflate(
				R.layout.publish_view_edittext_unit, null);
		mAddressEditText = (EditText) addressView.findViewById(R.id.text);
		((TextView) addressView.findViewById(R.id.label)).setText("地点");
		mAddressEditText.setHint("活动地点");
		mAddressEditText.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));
		mItemViewSet.add(mAddressEditText);
		return addressView;
	}

	// Description row. Its hint is chosen from isOperateService and from matching
	// mSpecialCategoryName against the special category string resources; no match leaves the hint
	// unset. A tap opens the editor with an edit type and the current text, and the result returns
	// through REQUESTCODE_EDIT_PUBLISH_DESCRIPTION.
	private View generateDescriptionView() {
		View descriptionView = getLayoutInflater().inflate(
				R.layout.publish_view_new_desc, null);
		mDescriptionTextView = (TextView) descriptionView.findViewById(R.id.text);
		((TextView) descriptionView.findViewById(R.id.label)).setText("描述");
		((TextView) descriptionView.findViewById(R.id.label1)).setText("(选填)");
		mDescriptionHintTextView = (TextView) descriptionView
				.findViewById(R.id.text_hint);
		mDescriptionHintTextView.setVisibility(View.VISIBLE);
		mDescriptionHintTextView.setHintTextColor(Color.rgb(0xCE, 0xCE, 0xCE));

		if (isOperateService()) {
			if (StringUtils.isEmpty(mSpecialCategoryName)) {
				mDescriptionHintTextView
						.setHint(R.string.publish_service_description_hint);
			} else {
				if (mSpecialCategoryName
						.equals(getString(R.string.pkuie_special_category_course))) {
					mDescriptionHintTextView
							.setHint(R.string.publish_course_description_hint);
				} else if (mSpecialCategoryName
						.equals(getString(R.string.pkuie_special_category_activity))) {
					mDescriptionHintTextView
							.setHint(R.string.publish_activity_description_hint);
				} else if (mSpecialCategoryName
						.equals(getString(R.string.pkuie_special_category_funing))) {
					mDescriptionHintTextView
							.setHint(R.string.publish_funing_description_hint);
				}
			}
		} else {
			if (StringUtils.isEmpty(mSpecialCategoryName)) {
				if (session.getPublishType != 5) {
					mDescriptionHintTextView
							.setHint(R.string.publish_requirement_description_hint);
				}
			} else {
				if (mSpecialCategoryName
						.equals(getString(R.string.pkuie_special_category_souring))) {
					mDescriptionHintTextView
							.setHint(R.string.publish_souring_description_hint);
				} else if (mSpecialCategoryName
						.equals(getString(R.string.pkuie_special_category_question))) {
					mDescriptionHintTextView
							.setHint(R.string.publish_question_description_hint);
				}
			}
		}
		mItemViewSet.add(descriptionView);
		descriptionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BasePublishActivity.this,
						EditPublishDescriptionActivity.class);

				// 描述编辑类型：课程11、活动9、服务10、问答15、需求12
				int editType;
				if (isOperateService()) {
					if (!StringUtils.isEmpty(mSpecialCategoryName)
							&& getString(
									R.string.pkuie_special_category_course)
									.equals(mSpecialCategoryName)) {
						editType = 11;
					} else {
						if (!StringUtils.isEmpty(mSpecialCategoryName)
								&& getString(
										R.string.pkuie_special_category_activity)
										.equals(mSpecialCategoryName)) {
							editType = 9;
						} else {
							editType = 10;
						}
					}
				} else {
					if (session.getPublishType == 5 || session.getType == 5) {
						editType = 15;
					} else {
						editType = 12;
					}
				}
				intent.putExtra(
						"extra.edit",
						editType);
				intent.putExtra("extra.text",
						mDescription);

				startActivityForResult(intent,
						REQUESTCODE_EDIT_PUBLISH_DESCRIPTION);
			}
		});

		return descriptionView;
	}

	// Voice row, used as press and hold. ACTION_DOWN schedules the start 500 ms later, so a quick
	// tap is cancelled on release before recording begins. Releasing during a recording stops it
	// and stores the elapsed seconds; fewer than MIN_VOICE_LENGTH deletes the file and briefly
	// shows the too-short window, otherwise the play view appears.
	private View generateVoiceView() {
		View voiceView = getLayoutInflater()
				.inflate(R.layout.publish_view_voice, null);
		mVoiceRecordButton = voiceView.findViewById(R.id.record_layout);
		mVoiceRecordBtnTextView = (TextView) voiceView
				.findViewById(R.id.record_label);
		mVoicePlayLayout = voiceView.findViewById(R.id.play_layout);
		mVoicePlayTimeTextView = (TextView) voiceView
				.findViewById(R.id.voice_time);
		mVoicePlayIndicatorImageView = (ImageView) voiceView
				.findViewById(R.id.voice_indicator);

		mVoiceRecordBtnTextView.setText(getString(R.string.publish_common_voice_normal));

		mVoiceRecordButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mVoiceHandler.sendEmptyMessageDelayed(
							MESSAGE_START_RECORD, 500);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mVoiceHandler.removeMessages(MESSAGE_START_RECORD);

					// When the 60-second limit already stopped the recording, this release only
					// clears the flag.
					if (mIsTimeoutStop) {
						mIsTimeoutStop = false;
					} else {
						if (mIsRecording) {
							try {
								stopSoundMeter();
							} catch (Exception e) {
								e.printStackTrace();
							}
							mVoiceHandler
									.removeMessages(MESSAGE_RECORD_COUNTDOWN);
							mIsRecording = false;
							mVoiceLength = mDuring;
							mDuring = 0;

							mVoiceRecordBtnTextView
									.setText(getString(R.string.publish_common_voice_normal));

							hideVoiceAnimWindow();

							if (mVoiceLength < MIN_VOICE_LENGTH) {
								deleteVoiceFile();
								mVoiceHandler
										.sendEmptyMessage(MESSAGE_SHOW_TOO_SHORT_VIEW);
							} else {
								showVoicePlayView();
							}
						}
					}

					break;
				default:
					v.performClick();
					break;
				}
				return false;
			}
		});

		// The player is built once and then reused until a delete sets mVoicePlayNeedChange. With
		// no remote URL it plays the local file at voicePath + mVoiceName; otherwise it uses the
		// URL with voicePath as its directory.
		voiceView.findViewById(R.id.play).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mVoiceHelper == null || mVoicePlayNeedChange) {
							if (StringUtils.isEmpty(mVoiceUrl)) {
								mVoiceHelper = new VoicePlayHelper(
										BasePublishActivity.this,
										mVoicePlayTimeTextView,
										mVoicePlayIndicatorImageView,
										mVoiceLength, voicePath + mVoiceName);
							} else {
								mVoiceHelper = new VoicePlayHelper(
										BasePublishActivity.this,
										mVoicePlayTimeTextView,
										mVoicePlayIndicatorImageView,
										mVoiceUrl, mVoiceLength, voicePath);
							}

							mVoicePlayNeedChange = false;
						}

						mVoiceHelper.start();
					}
				});

		// Delete stops playback, drops a remote voice (which marks it as not kept for the update
		// request), cancels any countdown, returns to the record view and removes the local file.
		voiceView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mVoiceHelper != null) {
							mVoiceHelper.stopVoice();
						}

						if (!StringUtils.isEmpty(mVoiceUrl)) {
							mVoiceUrl = null;
							mKeepPreviousVoice = false;
						}

						mVoicePlayNeedChange = true;
						mIsTimeoutStop = false;
						mDuring = 0;
						mVoiceHandler.removeMessages(MESSAGE_RECORD_COUNTDOWN);
						showVoiceRecordView();
						deleteVoiceFile();
					}
				});

		return voiceView;
	}

	private View generateExtraMarketView() {
		View extraMarketView = getLayoutInflater().inflate(
				R.layout.publish_view_extra_market, null);
		mExtraMarkrtChectBox = (CheckBox) extraMarketView
				.findViewById(R.id.cb_extra_market);
		return extraMarketView;
	}

	private View generateExtraClassMateView() {
		View extraClassView = getLayoutInflater().inflate(
				R.layout.publish_view_eatra_classmate, null);
		mExtraClassMateChectBox = (CheckBox) extraClassView
				.findViewById(R.id.cb_extra_market);
		return extraClassView;
	}

	private void showVoiceRecordView() {
		mVoiceRecordButton.setVisibility(View.VISIBLE);
		mVoicePlayLayout.setVisibility(View.GONE);
		mVoiceRecordBtnTextView.setText(getString(R.string.publish_common_voice_normal));
	}

	// Shows the stored length followed by the seconds sign, for example "12" plus that sign for a
	// 12-second clip.
	protected void showVoicePlayView() {
		mVoiceRecordButton.setVisibility(View.GONE);
		mVoicePlayLayout.setVisibility(View.VISIBLE);
		mVoicePlayTimeTextView.setText(mVoiceLength
				+ getString(R.string.second_sign));
	}

	// Shows the recording overlay at 0 seconds and locks the whole form while recording.
	private void showVoiceAnimWindow() {
		mWindow.setVisibility(View.VISIBLE);

		mRecordNormalView.setVisibility(View.VISIBLE);
		mRecordTooShortView.setVisibility(View.GONE);
		mAnimTextView.setText(getString(R.string.publish_common_voice_time_length,
				0));

		setItemViewEnabled(false);
	}

	// Reuses the same overlay with the too-short view; MESSAGE_REMOVE_TOO_SHORT_VIEW hides it
	// after TOO_SHORT_VIEW_DURING.
	private void showVoiceTooShortWindow() {
		mWindow.setVisibility(View.VISIBLE);

		mRecordNormalView.setVisibility(View.GONE);
		mRecordTooShortView.setVisibility(View.VISIBLE);
		mAnimTextView.setText(R.string.publish_common_voice_too_short);

		setItemViewEnabled(false);
	}

	private void hideVoiceAnimWindow() {
		mWindow.setVisibility(View.GONE);

		setItemViewEnabled(true);
	}

	// After re-enabling everything, the left add button is switched off again when mViewMap
	// already holds MAX_PICTURE_COUNT pictures, matching setViewChanged.
	private void setItemViewEnabled(boolean enabled) {
		for (View view : mItemViewSet) {
			view.setEnabled(enabled);
		}

		if (enabled && mViewMap.size() == MAX_PICTURE_COUNT) {
			mPictureAddLeftButton.setEnabled(false);
		}
	}

	// The name is copied before the fields are cleared, so the background thread deletes the right
	// file while a new recording may start at once. Delete failures are ignored.
	private void deleteVoiceFile() {
		final String voiceName = mVoiceName;
		mVoiceName = null;
		mVoiceLength = 0;

		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					new File(voicePath + voiceName).delete();
				}
			}).start();
		} catch (Exception e) {

		}
	}

	// Builds one of three layouts inside bordered containers: the response form, the type 8 form,
	// or the general form, in which rows are added or left out by publish and get type. Every
	// divider is a fresh view because a view can have only one parent. The bottom button is bound
	// to the submit path that fits the layout.
	private void initView() {
		if (session.isResponseFlag) {
			// 对需求进行响应发布
			LinearLayout titleBorder = generateBorderView();
			titleBorder.addView(generateTitleView(), mItemParams);
			View dividerView0 = generateHorizontalDividerView();
			titleBorder.addView(dividerView0, mDividerHeightParams);
			titleBorder.addView(generatePriceView(), mItemParams);
			View dividerView1 = generateHorizontalDividerView();
			titleBorder.addView(dividerView1, mDividerHeightParams);
			titleBorder.addView(generateTelView(), mItemParams);
			View dividerView2 = generateHorizontalDividerView();
			titleBorder.addView(dividerView2, mDividerHeightParams);
			titleBorder.addView(generateDescriptionView(), mItemParams);
			View dividerView3 = generateHorizontalDividerView();
			titleBorder.addView(dividerView3, mDividerHeightParams);
			titleBorder.addView(generateSelectPictureView(), mSelectPicParams);
			titleBorder.addView(generateExtractView(), mItemParams);
			mContentLinearLayout.addView(titleBorder, mBorderParams);

			LinearLayout ExtraMarketBorder = generateBorderView();
			ExtraMarketBorder.addView(generateExtraMarketView(), mItemParams);
			mContentLinearLayout.addView(ExtraMarketBorder, mBorderParams);

			mSubmitButton.setText(R.string.publish_button_edit);

			mSubmitButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					submitResponseInfo();
				}
			});
		} else if ((session.getType == 8 || session.getPublishType == 8)) {// 众筹让股
			LinearLayout titleBorder = generateBorderView();

			titleBorder.addView(generateTitleView(), mItemParams);
			View dividerView5 = generateHorizontalDividerView();
			titleBorder.addView(dividerView5, mDividerHeightParams);
			titleBorder.addView(generateCategoryView(), mItemParams);
			View dividerView = generateHorizontalDividerView();
			titleBorder.addView(dividerView, mDividerHeightParams);
			titleBorder.addView(generateTagView(), mItemParams);
			View dividerView4 = generateHorizontalDividerView();
			titleBorder.addView(dividerView4, mDividerHeightParams);
			titleBorder.addView(generatePersonCountView(), mItemParams);
			View dividerView0 = generateHorizontalDividerView();
			titleBorder.addView(generateFuningToTalPriceView(), mItemParams);
			titleBorder.addView(dividerView0, mDividerHeightParams);
			View dividerView1 = generateHorizontalDividerView();
			titleBorder.addView(generateFuningPriceView(), mItemParams);
			titleBorder.addView(dividerView1, mDividerHeightParams);
			View dividerView2 = generateHorizontalDividerView();
			titleBorder.addView(generateFuningStockNumView(), mItemParams);
			titleBorder.addView(dividerView2, mDividerHeightParams);
			View dividerView3 = generateHorizontalDividerView();
			titleBorder.addView(generateFuninglittlePriceView(), mItemParams);
			titleBorder.addView(dividerView3, mDividerHeightParams);
			titleBorder.addView(generateFuningMaxPriceView(), mItemParams);
			View dividerView6 = generateHorizontalDividerView();
			titleBorder.addView(dividerView6, mDividerHeightParams);
			titleBorder.addView(generateTimeView(), mItemParams);
			View dividerView7 = generateHorizontalDividerView();
			titleBorder.addView(dividerView7, mDividerHeightParams);
			titleBorder.addView(generateTelView(), mItemParams);
			View dividerView8 = generateHorizontalDividerView();
			titleBorder.addView(dividerView8, mDividerHeightParams);
			titleBorder.addView(generateDescriptionView(), mItemParams);
			View dividerView9 = generateHorizontalDividerView();
			titleBorder.addView(dividerView9, mDividerHeightParams);
			titleBorder.addView(generateSelectPictureView(), mSelectPicParams);
			titleBorder.addView(generateVoiceView(), mItemParams);
			View dividerView10 = generateHorizontalDividerViewWhite();
			titleBorder.addView(dividerView10, mWhiteHeightParams);
			titleBorder.addView(generateExtractView(), mItemParams);
			mContentLinearLayout.addView(titleBorder, mBorderParams);

			// The button label reflects getOperateType: the publish text for PUBLISH and the edit
			// text otherwise.
			mSubmitButton.setText(getOperateType() == PUBLISH ? R.string.publish_button_publish : R.string.publish_button_edit);
			mSubmitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();

				}
			});
		} 
		else {
			LinearLayout titleBorder = generateBorderView();

			titleBorder.addView(generateTitleView(), mItemParams);
			View dividerView5 = generateHorizontalDividerView();
			titleBorder.addView(dividerView5, mDividerHeightParams);
			titleBorder.addView(generateCategoryView(), mItemParams);
			View dividerView = generateHorizontalDividerView();
			// Publish type 5 has no tag row; its category name stands in for the tags.
			if (session.getPublishType != 5) {
				titleBorder.addView(dividerView, mDividerHeightParams);
				titleBorder.addView(generateTagView(), mItemParams);
			}
			View dividerView4 = generateHorizontalDividerView();
			titleBorder.addView(dividerView4, mDividerHeightParams);
			titleBorder.addView(generatePriceView(), mItemParams);

			if (session.getType == 4 || session.getPublishType == 4) {
				View dividerView6 = generateHorizontalDividerView();
				titleBorder.addView(dividerView6, mDividerHeightParams);
				titleBorder.addView(generateTimeView(), mItemParams);
				View dividerView7 = generateHorizontalDividerView();
				titleBorder.addView(dividerView7, mDividerHeightParams);
				titleBorder.addView(generateAddressView(), mItemParams);
			}

			if (session.getPublishType == 1 || session.getType == 1
					|| session.getType == 4 || session.getPublishType == 4) {
				View dividerView8 = generateHorizontalDividerView();
				titleBorder.addView(dividerView8, mDividerHeightParams);
				titleBorder.addView(generateTelView(), mItemParams);
			}

			View dividerView1 = generateHorizontalDividerView();
			titleBorder.addView(dividerView1, mDividerHeightParams);
			titleBorder.addView(generateDescriptionView(), mItemParams);
			if (isOperateService() || session.getPublishType == 5) {
				
				View dividerView0 = generateHorizontalDividerView();
				titleBorder.addView(dividerView0, mDividerHeightParams);
				titleBorder.addView(generateSelectPictureView(),
						mSelectPicParams);
			}
			if(session.getPublishType != 5){
				titleBorder.addView(generateVoiceView(), mItemParams);
				View dividerView17 = generateHorizontalDividerViewWhite();
				titleBorder.addView(dividerView17, mWhiteHeightParams);
			}
			
			if (isOperateService() && session.getPublishType != 5) {
				titleBorder.addView(generateExtractView(), mItemParams);
			}
			mContentLinearLayout.addView(titleBorder, mBorderParams);

			// This test is always true here, because the response case took the first branch.
			if (!session.isResponseFlag) {
				LinearLayout classMateBorder = generateBorderView();
				classMateBorder.addView(generateExtraClassMateView(),
						mItemParams);
				mContentLinearLayout.addView(classMateBorder, mBorderParams);
			}

			mSubmitButton.setText(getOperateType() == PUBLISH ? R.string.publish_button_publish
					: R.string.publish_button_edit);
			mSubmitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
		}
	}

	// Checks, in order, a title of at least 2 trimmed characters, a price, a contact and a
	// description, showing a toast at the first failure. Unlike submit, voice cannot replace the
	// description here. Location is sent only when the session has one, and every picture in
	// mViewMap is uploaded.
	protected void submitResponseInfo() {
		title = mTitleEditText.getText().toString().trim();
		if (StringUtils.isEmpty(title)) {
			UIUtils.showToast(R.string.toast_input_format,
					getString(R.string.title));
		} else {
			int titleLength = title.length();
			if (titleLength < 2) {
				UIUtils.showToast(R.string.publish_common_title_too_short);
			} else {
				String price = mPriceEditText.getText().toString().trim();
				if (StringUtils.isEmpty(price)) {
					UIUtils.showToast(R.string.toast_input_format,
							getString(isOperateService() ? R.string.price
									: R.string.budget));
				} else if (StringUtils.isEmpty(mTelEditText.getText().toString())) {
					UIUtils.showToast(R.string.account_can_not_empty);
				} else {
					String updateDescription;
					if (StringUtils.isEmpty(mDescriptionWithLink)) {
						updateDescription = mDescription;
					} else {
						updateDescription = mDescriptionWithLink;
					}

					if (StringUtils.isEmpty(updateDescription)) {
						UIUtils.showToast(R.string.publish_common_description_both);
					} else {
						if (mExtractEditText != null) {
							extract = mExtractEditText.getText().toString().trim();
						}

						String city = null;
						String district = null;
						String business = null;
						double latitude = 0.0;
						double longitude = 0.0;
						if (mLocationInfo != null) {
							city = mLocationInfo.city;
							district = mLocationInfo.district;
							business = mLocationInfo.business;
							latitude = mLocationInfo.latitude;
							longitude = mLocationInfo.longitude;
						}

						List<File> pictureFiles = null;
						if (mViewMap != null && !mViewMap.isEmpty()) {
							pictureFiles = new ArrayList<File>();
							for (FileInfo file : mViewMap.keySet()) {
								pictureFiles.add(new File(file.uploadPath));
							}
						}

						// 将所响应需求的分类对应到服务分类
						int index = 0;
						if (session.responseCategoryId != 0) {
							for (int i = 0; i < requirementCategoryId.length; i++) {
								if (requirementCategoryId[i] == session.responseCategoryId) {
									index = i;
								}
							}
						}

						httpRequest(RequestFactory.addServiceAndResponseRequirement(
								title, serviceCategoryId[index], price,
								updateDescription, pictureFiles, city, district,
								business, latitude, longitude,
								session.responseRequirementId, extract,
								formRequirementToUnit,
								mTelEditText.getText().toString().trim(),
								mExtraMarkrtChectBox.isChecked() ? 1 : 0,
								contentType), R.string.request_responding);
					}
				}
			}
		}
	}

	// Checks the form as a nested cascade whose else branches each show the toast for the first
	// missing value, then picks the request by operate type and by publish and get type. The order
	// is: title, type 8 numeric fields, category, tags, price, unit, address, time, contact, then
	// description or voice.
	protected void submit() {
		// When no recording exists, the path ends in "null" and exists() is false; exists() is
		// what the later checks use to tell that a fresh local recording is present.
		final File voiceFile = new File(voicePath + mVoiceName);
		title = mTitleEditText.getText().toString().trim();
		if (StringUtils.isEmpty(title)) {
			UIUtils.showToast(R.string.toast_input_format,
					getString(R.string.title));
		} else {
			int titleLength = title.length();
			if (titleLength < 2) {
				UIUtils.showToast(R.string.publish_common_title_too_short);
			} else {
				// Type 8 checks return early, so only the first empty field is reported.
				if (session.getType == 8 || session.getPublishType == 8) {
					if (StringUtils.isEmpty(mStockTotalPriceEditText.getText().toString())) {
						UIUtils.showToast("项目价值不能为空");
						return;
					}
					if (StringUtils.isEmpty(mFuningPersonEditText.getText().toString())) {
						UIUtils.showToast("可购人数不能为空");
						return;
					}
					if (StringUtils.isEmpty(mStockPriceEditText.getText().toString())) {
						UIUtils.showToast("单股价格不能为空");
						return;
					}
					if (StringUtils.isEmpty(mStockNumEditText.getText().toString())) {
						UIUtils.showToast("发售股数不能为空");
						return;
					}
					if (StringUtils.isEmpty(mTimeTextView.getText().toString().trim())) {
						UIUtils.showToast(R.string.toast_select_format,
								getString(R.string.time));
						return;
					}
				}

				if (StringUtils.isEmpty(mCategoryTextView.getText().toString())) {
					UIUtils.showToast(R.string.toast_select_format,
							getString(R.string.category));
				} else {
					// Publish type 5 keeps the category name in mSelectTags, so an empty value
					// there is reported as a missing category instead.
					if (session.getPublishType != 5) {
						if (StringUtils.isEmpty(mSelectTags)) {
							UIUtils.showToast(R.string.toast_select_format,
									getString(R.string.tag));
							return;
						}
					} else if (StringUtils.isEmpty(mSelectTags)) {
						UIUtils.showToast(R.string.toast_select_format,
								getString(R.string.category));
						return;
					}

					// Type 8 forms have no price row filled in; the share price is sent as the
					// price.
					if (session.getType != 8 && session.getPublishType != 8) {
						price = mPriceEditText.getText().toString().trim();
					} else {
						price = mStockPriceEditText.getText().toString().trim();
					}

					// The price may be empty only when both get type and publish type are 8;
					// otherwise an empty price shows the price or budget toast.
					if (session.getType == 8 && session.getPublishType == 8
							|| !StringUtils.isEmpty(price)) {
						// A unit is required only for the listed types; every other type passes
						// this test whatever the unit field holds.
						if (session.getPublishType != 1
								&& session.getPublishType != 2
								&& session.getType != 1
								&& session.getPublishType != 9
								&& session.getType != 4
								&& session.getPublishType != 4
								|| !StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
							// Address and then time are required only for type 4.
							if (session.getType != 4 && session.getPublishType != 4
									|| !StringUtils.isEmpty(mAddressEditText.getText().toString().trim())) {
								if (session.getType != 4 && session.getPublishType != 4
										|| !StringUtils.isEmpty(mTimeTextView.getText().toString().trim())) {
									// Contact is required for publish types 1 and 8, get type 1,
									// and type 4.
									if (session.getPublishType != 1
											&& session.getPublishType != 8
											&& session.getType != 1
											&& session.getType != 4
											&& session.getPublishType != 4
											|| !StringUtils.isEmpty(mTelEditText.getText().toString())) {
										if (StringUtils.isEmpty(mDescriptionWithLink)) {
											updateDescription = mDescription;
										} else {
											updateDescription = mDescriptionWithLink;
										}

										// Except for publish type 5, there must be a description
										// or a usable voice. The voice counts only when it lasts
										// at least 2 seconds, has a name and, when publishing, its
										// file exists. An empty description with a 1-second clip
										// shows the toast.
										if (session.getPublishType != 5
												&& StringUtils.isEmpty(updateDescription)
												&& (mVoiceLength < MIN_VOICE_LENGTH
														|| StringUtils.isEmpty(mVoiceName)
														|| getOperateType() == PUBLISH && !voiceFile.exists())) {
											UIUtils.showToast(R.string.publish_common_description_voice_both);
										} else {
											if (mLocationInfo != null) {
												city = mLocationInfo.city;
												district = mLocationInfo.district;
												business = mLocationInfo.business;
												latitude = mLocationInfo.latitude;
												longitude = mLocationInfo.longitude;
											}

											if (mExtractEditText != null) {
												extract = mExtractEditText.getText().toString().trim();
											}

											// When publishing, every picture is new, so every
											// upload path in mViewMap is sent.
											if (getOperateType() == PUBLISH) {
												if (mViewMap != null && !mViewMap.isEmpty()) {
													pictureFiles = new ArrayList<File>();
													for (FileInfo file : mViewMap.keySet()) {
														pictureFiles.add(new File(file.uploadPath));
													}
												}

												// On the service path, type 1 needs a unit and sends
												// contact data, type 8 waits for confirmation, type
												// 4 sends time and address, and any other type sends
												// the basic service request.
												if (isOperateService()) {
													if (session.getPublishType == 1) {
														if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
															httpRequest(RequestFactory.addService(title, mCategory.id,
																	mSelectTags, price, updateDescription, pictureFiles,
																	voiceFile, mVoiceLength, city, district, business,
																	latitude, longitude, getRequirementId(), extract,
																	mUnitEditText.getText().toString().trim(),
																	mTelEditText.getText().toString(), contentType,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_publishing);
														} else {
															UIUtils.showToast(R.string.toast_select_format,
																	getString(R.string.unit));
														}
													} else if (session.getPublishType == 8) {
														// 融资项目发布前需确认
														final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
														LayoutInflater layoutInflater = LayoutInflater.from(this);
														View view = layoutInflater.inflate(R.layout.publish_funing_deal, null);
														TextView payResultTitle = (TextView) view.findViewById(R.id.pay_title);
														TextView payResultMsg = (TextView) view.findViewById(R.id.pay_result);
														TextView payResultSure = (TextView) view.findViewById(R.id.pay_sure);
														TextView payResultCancle = (TextView) view.findViewById(R.id.pay_cancle);
														int screenWidth = DeviceUtils.getScreenWidth(this);
														DeviceUtils.getScreenHeight(this);
														dialog.setContentView(view, new ViewGroup.LayoutParams(
																screenWidth * 4 / 5, screenWidth * 1 / 2));
														dialog.setCancelable(false);
														dialog.show();
														payResultSure.setText("发布");
														payResultCancle.setText("取消");
														payResultTitle.setText("提示");
														payResultMsg.setText("为保障融资项目双方权益，融资项目发布后不可编辑，并达到融资期限后下线，请确认信息无误后发布！");
														payResultSure.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																dialog.dismiss();
																httpRequest(RequestFactory.addFuningService(title,
																		mCategory.id, mSelectTags, price,
																		updateDescription, pictureFiles, voiceFile,
																		mVoiceLength, city, district, business,
																		latitude, longitude, extract,
																		mTelEditText.getText().toString(),
																		contentType,
																		mFuningPersonEditText.getText().toString().trim(),
																		mStockNumEditText.getText().toString().trim(),
																		mStockLittlePriceEditText.getText().toString().trim(),
																		mStockMaxPriceEditText.getText().toString().trim(),
																		mStockTotalPriceEditText.getText().toString().trim(),
																		mTimeTextView.getText().toString().trim()),
																		R.string.request_publishing);
															}
														});
														payResultCancle.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																dialog.dismiss();
															}
														});
													} else if (session.getPublishType == 4) {
														httpRequest(RequestFactory.addActivityService(title,
																mCategory.id, mSelectTags, price, updateDescription,
																pictureFiles, voiceFile, mVoiceLength, city, district,
																business, latitude, longitude, getRequirementId(),
																extract, mUnitEditText.getText().toString(),
																mTelEditText.getText().toString(),
																mTimeTextView.getText().toString().trim(),
																mAddressEditText.getText().toString(), contentType,
																mExtraClassMateChectBox == null ? 0
																		: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																R.string.request_publishing);
													} else {
														httpRequest(RequestFactory.addService(title, mCategory.id,
																mSelectTags, price, updateDescription, pictureFiles,
																voiceFile, mVoiceLength, city, district, business,
																latitude, longitude, getRequirementId(), extract,
																mExtraClassMateChectBox == null ? 0
																		: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																R.string.request_publishing);
													}
												} else if (session.getPublishType == 9) {
													httpRequest(RequestFactory.addRequirement(title, mCategory.id,
															mSelectTags, updateDescription, price, voiceFile,
															mVoiceLength, city, district, business, latitude, longitude,
															mUnitEditText.getText().toString().trim(),
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_publishing);
												} else if (session.getPublishType == 5) {
													httpRequest(RequestFactory.addQuestion(title, mCategory.id,
															mSelectTags, price, updateDescription, pictureFiles, city,
															district, business, latitude, longitude,
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_publishing);
												} else if (getOperateType() == EDIT) {
													if (mViewMap != null && !mViewMap.isEmpty()) {
														pictureFiles = new ArrayList<File>();
														for (FileInfo file : mViewMap.keySet()) {
															if (StringUtils.isEmpty(file.url)) {
																pictureFiles.add(new File(file.uploadPath));
															}
														}
														if (pictureFiles.isEmpty()) {
															pictureFiles = null;
														}
													}
													String mKeepPreviousPicture = null;
													if (mServiceImageUrls != null && !mServiceImageUrls.isEmpty()) {
														StringBuffer urlStr = new StringBuffer();
														for (int i = 0; i < mServiceImageUrls.size(); i++) {
															if (mServiceImageChangedIndexs != null
																	&& mServiceImageChangedIndexs.contains(i)) {
																urlStr.append("0,");
															} else {
																urlStr.append("1,");
															}
														}
														mKeepPreviousPicture = urlStr.substring(0, urlStr.length() - 1);
													}
													if (StringUtils.isEmpty(mVoiceUrl) && voiceFile.exists()) {
														mKeepPreviousVoice = false;
													}
													if (session.getPublishType != 1 && session.getPublishType != 8) {
														if (session.getPublishType != 4 && session.getType != 4) {
															httpRequest(RequestFactory.updateService(title,
																	mServiceInfo.id, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles, voiceFile,
																	mVoiceLength, city, district, business, latitude,
																	longitude, mKeepPreviousPicture, mKeepPreviousVoice,
																	extract,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														} else if (!StringUtils.isEmpty(mAddressEditText.getText().toString())) {
															httpRequest(RequestFactory.updateActivityService(title,
																	mServiceInfo.id, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles, voiceFile,
																	mVoiceLength, city, district, business, latitude,
																	longitude, mKeepPreviousPicture, mKeepPreviousVoice,
																	extract, mUnitEditText.getText().toString().trim(),
																	mTelEditText.getText().toString(),
																	mTimeTextView.getText().toString(),
																	mAddressEditText.getText().toString(), contentType,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														}
													} else if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
														httpRequest(RequestFactory.updateService(title, mServiceInfo.id,
																mCategory.id, mSelectTags, price, updateDescription,
																pictureFiles, voiceFile, mVoiceLength, city, district,
																business, latitude, longitude, mKeepPreviousPicture,
																mKeepPreviousVoice, extract,
																mUnitEditText.getText().toString().trim(),
																mTelEditText.getText().toString(), contentType,
																mExtraClassMateChectBox == null ? 0
																		: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																R.string.request_submiting);
													} else {
														UIUtils.showToast(R.string.toast_select_format,
																getString(R.string.unit));
													}
												} else if (session.getPublishType == 2) {
													httpRequest(RequestFactory.addRequirement(title, mCategory.id,
															mSelectTags, updateDescription, price, voiceFile,
															mVoiceLength, city, district, business, latitude, longitude,
															mUnitEditText.getText().toString().trim(),
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_publishing);
												} else {
													httpRequest(RequestFactory.addRequirement(title, mCategory.id,
															mSelectTags, updateDescription, price, voiceFile,
															mVoiceLength, city, district, business, latitude, longitude,
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_publishing);
												}
											} else if (getOperateType() == PUBLISH) {
												if (session.getPublishType != 9 && session.getPublishType != 2) {
													if (session.getPublishType == 5) {
														httpRequest(RequestFactory.addQuestion(title, mCategory.id,
																mSelectTags, price, updateDescription, pictureFiles,
																city, district, business, latitude, longitude,
																mExtraClassMateChectBox == null ? 0
																		: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																R.string.request_publishing);
													} else {
														httpRequest(RequestFactory.addRequirement(title, mCategory.id,
																mSelectTags, updateDescription, price, voiceFile,
																mVoiceLength, city, district, business, latitude,
																longitude,
																mExtraClassMateChectBox == null ? 0
																		: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																R.string.request_publishing);
													}
												} else if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
													httpRequest(RequestFactory.addRequirement(title, mCategory.id,
															mSelectTags, updateDescription, price, voiceFile,
															mVoiceLength, city, district, business, latitude, longitude,
															mUnitEditText.getText().toString().trim(),
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_publishing);
												} else {
													UIUtils.showToast(R.string.toast_select_format,
															getString(R.string.unit));
												}
											} else if (getOperateType() == EDIT) {
												if (StringUtils.isEmpty(mVoiceUrl) && voiceFile.exists()) {
													mKeepPreviousVoice = false;
												}
												if (session.getPublishType != 2 && session.getPublishType != 9) {
													if (session.getPublishType == 1) {
														// Only pictures without a url are new and need
														// uploading; if all of them came from the server,
														// the list becomes null so nothing is uploaded.
														if (mViewMap != null && !mViewMap.isEmpty()) {
															pictureFiles = new ArrayList<File>();
															for (FileInfo file : mViewMap.keySet()) {
																if (StringUtils.isEmpty(file.url)) {
																	pictureFiles.add(new File(file.uploadPath));
																}
															}
															if (pictureFiles.isEmpty()) {
																pictureFiles = null;
															}
														}
														// One flag per original URL: "0" for positions
														// deleted in this session, "1" for kept ones. With
														// three URLs and index 1 deleted the string is
														// "1,0,1"; with no original URLs it stays null.
														String mKeepPreviousPicture = null;
														if (mServiceImageUrls != null && !mServiceImageUrls.isEmpty()) {
															StringBuffer urlStr = new StringBuffer();
															for (int i = 0; i < mServiceImageUrls.size(); i++) {
																if (mServiceImageChangedIndexs != null
																		&& mServiceImageChangedIndexs.contains(i)) {
																	urlStr.append("0,");
																} else {
																	urlStr.append("1,");
																}
															}
															mKeepPreviousPicture = urlStr.substring(0,
																	urlStr.length() - 1);
														}
														if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
															httpRequest(RequestFactory.updateService(title,
																	mServiceInfo.id, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles, voiceFile,
																	mVoiceLength, city, district, business, latitude,
																	longitude, mKeepPreviousPicture, mKeepPreviousVoice,
																	extract, mUnitEditText.getText().toString().trim(),
																	mTelEditText.getText().toString(), contentType,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														} else {
															UIUtils.showToast(R.string.toast_select_format,
																	getString(R.string.unit));
														}
													} else if (session.getPublishType != 4 && session.getType != 4) {
														if (session.getPublishType == 5) {
															if (mViewMap != null && !mViewMap.isEmpty()) {
																pictureFiles = new ArrayList<File>();
																for (FileInfo file : mViewMap.keySet()) {
																	if (StringUtils.isEmpty(file.url)) {
																		pictureFiles.add(new File(file.uploadPath));
																	}
																}
																if (pictureFiles.isEmpty()) {
																	pictureFiles = null;
																}
															}
															String mKeepPreviousPicture = null;
															if (mServiceImageUrls != null
																	&& !mServiceImageUrls.isEmpty()) {
																StringBuffer urlStr = new StringBuffer();
																for (int i = 0; i < mServiceImageUrls.size(); i++) {
																	if (mServiceImageChangedIndexs != null
																			&& mServiceImageChangedIndexs.contains(i)) {
																		urlStr.append("0,");
																	} else {
																		urlStr.append("1,");
																	}
																}
																mKeepPreviousPicture = urlStr.substring(0,
																		urlStr.length() - 1);
															}
															httpRequest(RequestFactory.updateQuestion(mRequirement.id,
																	title, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles,
																	mKeepPreviousPicture, city, district, business,
																	latitude, longitude,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														} else if (session.getType == 3) {
															if (mViewMap != null && !mViewMap.isEmpty()) {
																pictureFiles = new ArrayList<File>();
																for (FileInfo file : mViewMap.keySet()) {
																	if (StringUtils.isEmpty(file.url)) {
																		pictureFiles.add(new File(file.uploadPath));
																	}
																}
																if (pictureFiles.isEmpty()) {
																	pictureFiles = null;
																}
															}
															String mKeepPreviousPicture = null;
															if (mServiceImageUrls != null
																	&& !mServiceImageUrls.isEmpty()) {
																StringBuffer urlStr = new StringBuffer();
																for (int i = 0; i < mServiceImageUrls.size(); i++) {
																	if (mServiceImageChangedIndexs != null
																			&& mServiceImageChangedIndexs.contains(i)) {
																		urlStr.append("0,");
																	} else {
																		urlStr.append("1,");
																	}
																}
																mKeepPreviousPicture = urlStr.substring(0,
																		urlStr.length() - 1);
															}
															httpRequest(RequestFactory.updateService(title,
																	mServiceInfo.id, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles, voiceFile,
																	mVoiceLength, city, district, business, latitude,
																	longitude, mKeepPreviousPicture, mKeepPreviousVoice,
																	extract,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														} else if (session.getType == 1) {
															if (mViewMap != null && !mViewMap.isEmpty()) {
																pictureFiles = new ArrayList<File>();
																for (FileInfo file : mViewMap.keySet()) {
																	if (StringUtils.isEmpty(file.url)) {
																		pictureFiles.add(new File(file.uploadPath));
																	}
																}
																if (pictureFiles.isEmpty()) {
																	pictureFiles = null;
																}
															}
															String mKeepPreviousPicture = null;
															if (mServiceImageUrls != null
																	&& !mServiceImageUrls.isEmpty()) {
																StringBuffer urlStr = new StringBuffer();
																for (int i = 0; i < mServiceImageUrls.size(); i++) {
																	if (mServiceImageChangedIndexs != null
																			&& mServiceImageChangedIndexs.contains(i)) {
																		urlStr.append("0,");
																	} else {
																		urlStr.append("1,");
																	}
																}
																mKeepPreviousPicture = urlStr.substring(0,
																		urlStr.length() - 1);
															}
															if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
																httpRequest(RequestFactory.updateService(title,
																		mServiceInfo.id, mCategory.id, mSelectTags,
																		price, updateDescription, pictureFiles,
																		voiceFile, mVoiceLength, city, district,
																		business, latitude, longitude,
																		mKeepPreviousPicture, mKeepPreviousVoice,
																		extract,
																		mUnitEditText.getText().toString().trim(),
																		mTelEditText.getText().toString(), contentType,
																		mExtraClassMateChectBox == null ? 0
																				: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																		R.string.request_submiting);
															} else {
																UIUtils.showToast(R.string.toast_select_format,
																		getString(R.string.unit));
															}
														} else {
															httpRequest(RequestFactory.updateRequirement(title,
																	mCategory.id, mSelectTags, updateDescription, price,
																	voiceFile, mVoiceLength, city, district, business,
																	latitude, longitude, mRequirement.id,
																	mKeepPreviousVoice,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														}
													} else {
														if (mViewMap != null && !mViewMap.isEmpty()) {
															pictureFiles = new ArrayList<File>();
															for (FileInfo file : mViewMap.keySet()) {
																if (StringUtils.isEmpty(file.url)) {
																	pictureFiles.add(new File(file.uploadPath));
																}
															}
															if (pictureFiles.isEmpty()) {
																pictureFiles = null;
															}
														}
														String mKeepPreviousPicture = null;
														if (mServiceImageUrls != null && !mServiceImageUrls.isEmpty()) {
															StringBuffer urlStr = new StringBuffer();
															for (int i = 0; i < mServiceImageUrls.size(); i++) {
																if (mServiceImageChangedIndexs != null
																		&& mServiceImageChangedIndexs.contains(i)) {
																	urlStr.append("0,");
																} else {
																	urlStr.append("1,");
																}
															}
															mKeepPreviousPicture = urlStr.substring(0,
																	urlStr.length() - 1);
														}
														if (!StringUtils.isEmpty(mAddressEditText.getText().toString())) {
															httpRequest(RequestFactory.updateActivityService(title,
																	mServiceInfo.id, mCategory.id, mSelectTags, price,
																	updateDescription, pictureFiles, voiceFile,
																	mVoiceLength, city, district, business, latitude,
																	longitude, mKeepPreviousPicture, mKeepPreviousVoice,
																	extract, mUnitEditText.getText().toString().trim(),
																	mTelEditText.getText().toString(),
																	mTimeTextView.getText().toString(),
																	mAddressEditText.getText().toString(), contentType,
																	mExtraClassMateChectBox == null ? 0
																			: mExtraClassMateChectBox.isChecked() ? 1 : 0),
																	R.string.request_submiting);
														}
													}
												} else if (!StringUtils.isEmpty(mUnitEditText.getText().toString().trim())) {
													httpRequest(RequestFactory.updateRequirement(title, mCategory.id,
															mSelectTags, updateDescription, price, voiceFile,
															mVoiceLength, city, district, business, latitude, longitude,
															mRequirement.id, mKeepPreviousVoice,
															mUnitEditText.getText().toString().trim(),
															mExtraClassMateChectBox == null ? 0
																	: mExtraClassMateChectBox.isChecked() ? 1 : 0),
															R.string.request_submiting);
												} else {
													UIUtils.showToast(R.string.toast_select_format,
															getString(R.string.unit));
												}
											}
										}
									} else {
										UIUtils.showToast(R.string.account_can_not_empty);
									}
								} else {
									UIUtils.showToast(R.string.toast_select_format,
											getString(R.string.time));
								}
							} else {
								UIUtils.showToast(R.string.toast_select_format,
										getString(R.string.address));
							}
						} else {
							UIUtils.showToast(R.string.toast_select_format,
									getString(R.string.unit));
						}
					} else {
						UIUtils.showToast(R.string.toast_input_format,
								getString(isOperateService() ? R.string.price
										: R.string.budget));
					}
				}
			}
		}
	}

	// Binds the shared views in the activity layout, including the recording overlay, and builds
	// the layout params from dimension resources. The submit button joins mItemViewSet so it is
	// also locked while recording.
	private void init() {
		mContentLinearLayout = (LinearLayout) findViewById(R.id.content);
		mSubmitButton = (Button) findViewById(R.id.submit);

		mWindow = findViewById(R.id.record_window);
		mAnimImageView = (ImageView) findViewById(R.id.voice_record_amplitude);
		mAnimTextView = (TextView) findViewById(R.id.voice_record_time);
		mRecordNormalView = findViewById(R.id.voice_record_normal);
		mRecordTooShortView = findViewById(R.id.voice_record_too_short);

		mSelectPicParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mItemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.publish_view_item_height));
		mBorderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mBorderParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.publish_view_item_top_margin);
		mDividerHeightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.horizontal_divider_height));
		mWhiteHeightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.white_horizontal_divider_height));

		mItemViewSet.add(mSubmitButton);
	}

	// Every value has a default when the extra is missing: false, null or 0.
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			publishQuestionFlag = intent.getBooleanExtra("publishQuestionFlag",
					false);
			mEditable = intent.getBooleanExtra("extra.editable",
					false);
			mServiceInfo = (ServiceInfo) intent
					.getSerializableExtra("extra.service.info");
			mRequirement = (Requirement) intent
					.getSerializableExtra("extra.requirement");
			mPublishType = intent
					.getIntExtra(
							"extra.publish_special_category_type",
							0);
			mSpecialCategoryName = intent
					.getStringExtra("extra.publish_special_category");
			formRequirementToUnit = intent
					.getStringExtra("extra.requirement.unit");
		}
	}

	private LinearLayout generateBorderView() {
		return (LinearLayout) getLayoutInflater().inflate(
				R.layout.publish_view_border, null);
	}

	private View generateHorizontalDividerView() {
		return getLayoutInflater().inflate(
				R.layout.view_publish_horizontal_divider, null);
	}
	
	private View generateHorizontalDividerViewWhite(){
		return getLayoutInflater().inflate(R.layout.view_publish_horizontal_divider_blue, null);
	}
	
	@Override
	protected boolean isMultipart() {
		return true;
	}

	@Override
	protected int getMaxPicCount() {
		return MAX_PICTURE_COUNT;
	}

	// Removes the thumbnails and temporary copies of the deselected pictures, adds the newly
	// selected ones, and then refreshes the add-button state.
	@Override
	protected void onPhotoWallChanged(List<FileInfo> deletedList,
			List<FileInfo> addedList) {
		for (FileInfo file : deletedList) {
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}

		for (FileInfo file : addedList) {
			addSingleImage(file);
		}

		setViewChanged();
	}

	@Override
	protected void onPhotoWallClear(List<FileInfo> files) {
		for (FileInfo file : files) {
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}

		setViewChanged();
	}

	@Override
	protected void onTakePictureEnd(FileInfo file) {
		addSingleImage(file);
		setViewChanged();
	}

	// Deleting a picture that came from the server records its position among the original URLs,
	// so the keep-flag string marks it "0" at submit.
	@Override
	protected void onPictureDeleted(FileInfo file) {
		mPictureLayout.removeView(mViewMap.get(file));
		mViewMap.remove(file);

		deletePicFile(file);

		setViewChanged();

		if (!StringUtils.isEmpty(file.url)) {
			if (mServiceImageUrls != null && !mServiceImageUrls.isEmpty()) {
				int index = mServiceImageUrls.indexOf(file.url);

				if (mServiceImageChangedIndexs == null) {
					mServiceImageChangedIndexs = new ArrayList<Integer>();
				}

				mServiceImageChangedIndexs.add(index);
			}
		}
	}

	// One child of mPictureLayout is not a picture, so it is subtracted. With 11 children the
	// count is 10, which equals MAX_PICTURE_COUNT, so the left add button is disabled and shown as
	// selected.
	protected void setViewChanged() {
		int count = mPictureLayout.getChildCount() - 1;
		if (count > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);

			if (count == MAX_PICTURE_COUNT) {
				mPictureAddLeftButton.setEnabled(false);
				mPictureAddLeftButton.setSelected(true);
			} else {
				mPictureAddLeftButton.setEnabled(true);
				mPictureAddLeftButton.setSelected(false);
			}
		} else {
			mPictureAddCenterButton.setVisibility(View.VISIBLE);
			mPictureView.setVisibility(View.GONE);
		}
	}

	// Adds a thumbnail with its own delete button and records it in mViewMap, which removal and
	// submit both read. A file without a path is shown from its upload path; otherwise the media
	// thumbnail for its id is used.
	protected void addSingleImage(final FileInfo file) {
		View itemView = getLayoutInflater().inflate(
				R.layout.publish_view_select_picture_item, null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		// 添加删除按钮
		final ImageView deleteImg = (ImageView) itemView
				.findViewById(R.id.delete_publish_img);
		deleteImg.setVisibility(View.VISIBLE);
		mItemViewSet.add(imageView);

		if (StringUtils.isEmpty(file.path)) {
			imageView.setImageURI(Uri.parse("file://" + file.uploadPath));
		} else {
			imageView.setImageBitmap(BitmapUtils.getThumbnail(this, file.id));
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImageActivity(file);
			}
		});

		deleteImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches lower cameraPhotoCount; only gallery pictures are also removed
				// from photoFiles.
				if (file.isFromCamera) {
					cameraPhotoCount--;
				} else {
					cameraPhotoCount--;
					photoFiles.remove(file);
				}
				onPictureDeleted(file);
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.select_picture_item_width),
				getResources().getDimensionPixelSize(
						R.dimen.select_picture_item_height));
		params.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.select_picture_item_marginleft);
		mPictureLayout.addView(itemView, params);
		mViewMap.put(file, itemView);
	}

	// Deletes the upload file on a background thread only when it differs from the source path, so
	// the user's original picture is left in place.
	private void deletePicFile(final FileInfo file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!file.uploadPath.equals(file.path)) {
					new File(file.uploadPath).delete();
				}
			}
		}).start();
	}

	protected abstract boolean isOperateService();

	// Distinct message codes on mVoiceHandler, so a removeMessages call for one step leaves the
	// others queued.
	private static final int MESSAGE_START_RECORD = 4096;

	private static final int MESSAGE_RECORD_COUNTDOWN = 8192;

	private static final int MESSAGE_SHOW_TOO_SHORT_VIEW = 12288;

	private static final int MESSAGE_REMOVE_TOO_SHORT_VIEW = 16384;

	// Milliseconds between amplitude samples, and how long the too-short notice stays visible.
	private static final int POLL_DELAY = 300;

	private static final int TOO_SHORT_VIEW_DURING = 500;

	// Request codes matched in onActivityResult; each must be unique within this activity.
	private static final int REQUESTCODE_EDIT_PUBLISH_DESCRIPTION = 48;
	private static final int REQUESTCODE_EDIT_PUBLISH_Time = 64;
	private static final int REQUESTCODE_EDIT_PUBLISH_CATEGORY = 256;
	private static final int REQUESTCODE_EDIT_PUBLISH_TAG = 512;

	protected static final int PUBLISH = 1;
	protected static final int EDIT = 2;

	public static final int CURRENT_PUBLISH_TYPE_SERVICE = 1;
	public static final int CURRENT_PUBLISH_TYPE_REQUIREMENT = 2;

	// Recording limits in seconds; a clip shorter than 2 is discarded and recording stops by
	// itself at 60.
	private static final int MIN_VOICE_LENGTH = 2;
	private static final int MAX_VOICE_LENGTH = 60;
	private static final int MAX_PICTURE_COUNT = 10;
	private static final int MIN_DESC_LENGTH = 10;

	private View mWindow;
	private ImageView mAnimImageView;
	private TextView mAnimTextView;
	private View mRecordNormalView;
	private View mRecordTooShortView;

	private SoundMeterUtils mSoundMeter;

	// Drives recording. START runs only when no recording exists: it names the file by the current
	// time, starts the recorder and sends the first countdown tick with no delay. Each tick adds
	// one second, so mDuring reaches 1 immediately and 60 about 59 seconds later; at 60 it stops
	// everything itself and shows the play view.
	private Handler mVoiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_START_RECORD:
				if (StringUtils.isEmpty(mVoiceName)) {
					mIsRecording = true;
					mVoiceRecordBtnTextView
							.setText(R.string.publish_common_voice_pressed);
					showVoiceAnimWindow();

					mVoiceName = System.currentTimeMillis() + ".mp3";
					startRecord(mVoiceName);
					mVoiceHandler.sendEmptyMessage(MESSAGE_RECORD_COUNTDOWN);
				}
				break;
			case MESSAGE_RECORD_COUNTDOWN:
				mDuring += 1;
				mAnimTextView
						.setText(getString(R.string.publish_common_voice_time_length,
								mDuring));

				if (mDuring == MAX_VOICE_LENGTH) {
					mVoiceHandler.removeMessages(MESSAGE_RECORD_COUNTDOWN);
					mVoiceLength = MAX_VOICE_LENGTH;
					mIsTimeoutStop = true;
					mIsRecording = false;

					stopSoundMeter();

					hideVoiceAnimWindow();
					showVoicePlayView();
					mDuring = 0;
				} else {
					mVoiceHandler.sendEmptyMessageDelayed(
							MESSAGE_RECORD_COUNTDOWN, 1000);
				}

				break;
			case MESSAGE_SHOW_TOO_SHORT_VIEW:
				showVoiceTooShortWindow();
				mVoiceHandler.sendEmptyMessageDelayed(
						BasePublishActivity.MESSAGE_REMOVE_TOO_SHORT_VIEW,
						TOO_SHORT_VIEW_DURING);

				break;
			case BasePublishActivity.MESSAGE_REMOVE_TOO_SHORT_VIEW:
				hideVoiceAnimWindow();

				break;
			default:
				break;
			}
		}
	};

	// Starts the recorder in voicePath and begins the amplitude polling loop.
	private void startRecord(String name) {
		mSoundMeter.start(voicePath, name);

		mHandler.postDelayed(mPollTask, POLL_DELAY);
	}

	// Stops polling before the recorder, so no sample is read after stop, and resets the level
	// image to its lowest frame.
	private void stopSoundMeter() {
		mHandler.removeCallbacks(mPollTask);
		mSoundMeter.stop();

		mAnimImageView.setImageResource(R.drawable.amplitude_1);
	}

	// Has no message handling; it only schedules mPollTask on the main thread.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	// Reschedules itself every POLL_DELAY ms until stopSoundMeter or onDestroy removes it.
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSoundMeter.getAmplitude();

			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_DELAY);

		}
	};

	// The amplitude is truncated to an int and mapped in pairs to seven level images: 5.7 becomes
	// 5 and shows amplitude_3; 12 and above, and any negative value, fall to the default
	// amplitude_7.
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			mAnimImageView.setImageResource(R.drawable.amplitude_1);
			break;
		case 2:
		case 3:
			mAnimImageView.setImageResource(R.drawable.amplitude_2);
			break;
		case 4:
		case 5:
			mAnimImageView.setImageResource(R.drawable.amplitude_3);
			break;
		case 6:
		case 7:
			mAnimImageView.setImageResource(R.drawable.amplitude_4);
			break;
		case 8:
		case 9:
			mAnimImageView.setImageResource(R.drawable.amplitude_5);
			break;
		case 10:
		case 11:
			mAnimImageView.setImageResource(R.drawable.amplitude_6);
			break;
		default:
			mAnimImageView.setImageResource(R.drawable.amplitude_7);
			break;
		}
	}

	// Counts down on the success dialog's right button. The dialog starts with 5 shown; after each
	// second the number drops, and on the tick after 1 is shown, startSearchList runs and further
	// ticks stop.
	private Handler mCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (time > 1) {

				time = time - 1;
				setCountdownText(time);
				mCountdownHandler.sendEmptyMessageDelayed(
						0, 1000);

			} else if (time == 1) {
				startSearchList();
				mCountdownHandler
						.removeMessages(0);
			}
		}

	};

	// Format string for the right button; it receives the remaining seconds as its one argument.
	private int publishedListResId;

	private void setCountdownText(int time) {
		mSuccessDialogRightButton.setText(getString(publishedListResId, time));
	}

	// Shows a dialog that cannot be cancelled. With countdown set it shows two buttons and the
	// right one counts down toward the search list; otherwise it shows one OK button. The left and
	// right buttons stop the countdown before dismissing and navigating.
	protected void showPublishSuccessDialog(int contentResId,
			int leftBtnResId, int rightBtnResId, int singleBtnResId,
			boolean countdown) {
		final View view = getLayoutInflater().inflate(
				R.layout.dialog_publish_success, null);
		((TextView) view.findViewById(R.id.title))
				.setText(R.string.notice_dialog_title);
		TextView contentTextView = (TextView) view.findViewById(R.id.content);
		View doubleBtnView = view.findViewById(R.id.double_btn_layout);
		View singleBtnView = view.findViewById(R.id.single_btn_layout);

		Button leftButton = (Button) view.findViewById(R.id.cancel);
		mSuccessDialogRightButton = (Button) view.findViewById(R.id.ok);

		Button singleOKButton = (Button) view.findViewById(R.id.single_ok);

		contentTextView.setText(contentResId);

		if (countdown) {
			doubleBtnView.setVisibility(View.VISIBLE);
			singleBtnView.setVisibility(View.GONE);
			leftButton.setText(leftBtnResId);
			publishedListResId = rightBtnResId;
			setCountdownText(5);
		} else {
			doubleBtnView.setVisibility(View.GONE);
			singleBtnView.setVisibility(View.VISIBLE);
			singleOKButton.setText(singleBtnResId);
		}

		final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils
				.getScreenWidth(this) * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCountdownHandler.removeMessages(0);
				dialog.dismiss();
				startPublishedList();
			}
		});
		mSuccessDialogRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCountdownHandler.removeMessages(0);
				dialog.dismiss();
				startSearchList();
			}
		});

		singleOKButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPublishedList();
			}
		});

		dialog.show();

		if (countdown) {
			mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	protected View initSingleLineEditTextView(String label, String hint,
			EditText editText) {
		View view = getLayoutInflater().inflate(
				R.layout.publish_view_edittext_singleline, null);
		EditText text = (EditText) view.findViewById(R.id.text);
		setLabelText(view, label, hint);

		return view;
	}

	// Gives the clickable row the caller's id, so a single listener can tell the rows apart by
	// view id.
	protected View initNewPageValueView(String label, String hint,
			TextView textView, int id,
			final OnStartNewPageForValueListener listener) {
		View view = getLayoutInflater().inflate(
				R.layout.publish_view_new_page_value, null);
		final View layout = view.findViewById(R.id.layout);
		layout.setId(id);

		TextView view1 = (TextView) view.findViewById(R.id.text);
		setLabelText(view, label, hint);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStartNewPageForValue(layout);
				}
			}
		});

		return view;
	}

	protected View initUnitEditTextView(String label, String hint,
			String unit, EditText editText) {
		View view = getLayoutInflater().inflate(
				R.layout.publish_view_edittext_unit, null);
		EditText text = (EditText) view.findViewById(R.id.text);
		setLabelText(view, label, hint);
		((TextView) view.findViewById(R.id.unit)).setText(unit);

		return view;
	}

	protected View initVoiceView(View recordView, View playLayout,
			View playView, View deleteView) {
		View view = getLayoutInflater().inflate(R.layout.publish_view_voice,
				null);

		view.findViewById(R.id.record_layout);
		view.findViewById(R.id.play_layout);

		view.findViewById(R.id.play);
		view.findViewById(R.id.delete);

		return view;
	}

	protected View initSubmitButtonView() {
		View view = getLayoutInflater().inflate(R.layout.publish_view_submit_btn,
				null);

		return view;
	}

	// Sets the label and, when a hint is given, the hint on the view's text child.
	private void setLabelText(View view, String label, String hint) {
		((TextView) view.findViewById(R.id.label)).setText(label);

		if (!StringUtils.isEmpty(hint)) {
			((TextView) view.findViewById(R.id.text)).setHint(hint);
		}
	}

	// Navigation hooks with empty defaults; the success dialog and the countdown call them, and
	// subclasses override them.
	protected void startSearchList() {

	}
	protected void startPublishedList() {

	}

	// Default requirement id sent with addService and addActivityService when a subclass does not
	// override it.
	protected long getRequirementId() {
		return -1;
	}

	// Must return PUBLISH or EDIT; submit and the button label compare against these two values.
	protected abstract int getOperateType();

	public interface OnStartNewPageForValueListener {
		void onStartNewPageForValue(View view);
	}

	// Pads the month (given from 0) and the day to two digits, so month index 0 and day 5 give
	// "-01-05". A date earlier than today resets the builder and shows a toast; today or later
	// opens the time picker.
	@Override
	public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		if ((month + 1) > 9) {
			mMonth = (month + 1) + "";
		} else {
			mMonth = "0" + (month + 1);
		}

		if (day > 9) {
			mDay = day + "";
		} else {
			mDay = "0" + day;
		}

		strTime.append(year + "-" + mMonth + "-" + mDay);

		if (timeCompare(strTime.toString(), getCurrTime())) {
			view.dismiss();
			timePickerDialog.show(getSupportFragmentManager(),
					TIMEPICKER_TAG);
		} else {
			strTime = new StringBuilder();
			UIUtils.showToast(getString(R.string.time_compare_string_result));
		}
	}

	// Appends the time with seconds fixed at 00 and accepts it only if it is not earlier than now.
	// Choosing the current minute therefore fails once any seconds of that minute have passed,
	// since "HH:mm:00" is then earlier than the current time.
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		if (hourOfDay > 9) {
			mHour = hourOfDay + "";
		} else {
			mHour = "0" + hourOfDay;
		}

		if (minute > 9) {
			mMinute = minute + "";
		} else {
			mMinute = "0" + minute;
		}

		strTime.append(" " + mHour + ":" + mMinute + ":00");

		if (timeCompare1(strTime.toString(), getCurrTime1())) {
			mTimeTextView.setText(strTime.toString());
		} else {
			mHour = null;
			mMinute = null;
			UIUtils.showToast(getString(R.string.time1_compare_string_result));
		}
	}

	// Today's date in the same yyyy-MM-dd pattern that onDateSet builds, so timeCompare parses
	// both strings with one format.
	@SuppressLint("SimpleDateFormat")
	private String getCurrTime() {
		long time = System.currentTimeMillis();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	private String getCurrTime1() {
		long time = System.currentTimeMillis();
		final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	// True when the first date is the same as the second or later. A parse failure returns false,
	// which onDateSet treats as an invalid date.
	@SuppressLint("SimpleDateFormat")
	private Boolean timeCompare(String s1, String s2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			if (d1.getTime() - d2.getTime() >= 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Same comparison down to the second, using the full date and time pattern.
	private Boolean timeCompare1(String s1, String s2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			try {
				Date d1 = sdf.parse(s1);
				Date d2 = sdf.parse(s2);
				if (d1.getTime() - d2.getTime() >= 0) {
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
