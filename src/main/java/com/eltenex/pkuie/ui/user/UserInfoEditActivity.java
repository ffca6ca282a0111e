/*
 * Lets the signed-in user edit their profile and head image, then saves the edits to the server.
 * Clicking a row opens an editor screen, a picker or a popup, each under its own request code;
 * onActivityResult or a listener stores the returned value in the activity's fields, updates the
 * row's text and calls onUserInfoChanged, which enables Save. Save runs complete(), which sends
 * only the changed fields; on success saveModifyData copies the same changes into the session user
 * and the screen closes. The head image goes from camera or album to a square crop, and the
 * cropped bitmap is uploaded. Back asks for confirmation once anything has changed.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.DateDialogUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.SelectGenderView;
import com.eltenex.pkuie.EditResumeActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.EditMultilineActivity;
import com.eltenex.pkuie.ui.EditSinglelineActivity;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.view.CircleImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Rows register `this` as their click listener, so every tap arrives in onClick below.
 */
public class UserInfoEditActivity extends BaseUserInfoActivity {

	/**
	 * Request codes for the head image flow: pick or shoot, then crop, then upload.
	 */
	private static final int REQUEST_CODE_ALBUM = 200;
	private static final int REQUEST_CODE_CAMERA = 201;
	private static final int REQUEST_CODE_CROP = 202;
	/**
	 * Shared file on external storage: the camera writes to it and the crop writes its output
	 * there too.
	 */
	private static final String PHOTO_FILE_NAME = "pkuie.jpg";

	/**
	 * Birthday popup from showWindow, built lazily. Back and any row click close it first, and
	 * onDestroy dismisses it.
	 */
	private PopupWindow mWindow;

	private View mRealName, mGender, mBirthday;

	private CircleImageView mHeadImage;

	/**
	 * Image handed to the crop screen; startCropActivity points it back at PHOTO_FILE_NAME
	 * whenever storage is mounted.
	 */
	private File tempFile;

	/**
	 * Set only by onUserInfoChanged and read by showNoticeDialog to decide whether leaving needs
	 * confirmation.
	 */
	private boolean mChanged = false;

	/**
	 * True from the start of a head image upload until its success response.
	 */
	private boolean uploadImage = false;

	/**
	 * Cropped image kept until the upload succeeds, then shown in mHeadImage.
	 */
	private Bitmap bitmap = null;

	/**
	 * The codes are chained: NAME 16, DESCRIPTION 17, TAG 18, REQUIREMENT 19, PHONE 20, ADDRESS
	 * 21, MAIL 22, WECHAT 23, SCHOOL 24, RESUME 25 and BIRTH 18 + 14 = 32. None overlaps another
	 * or the 200-202 image codes, which onActivityResult relies on when it switches on them.
	 */
	private static final int REQUEST_CODE_NAME = 16;
	private static final int REQUEST_CODE_DESCRIPTION = REQUEST_CODE_NAME + 1;
	private static final int REQUEST_CODE_TAG = REQUEST_CODE_DESCRIPTION + 1;
	private static final int REQUEST_CODE_BIRTH = REQUEST_CODE_TAG + 14;
	private static final int REQUEST_CODE_REQUIREMENT = REQUEST_CODE_TAG + 1;
	private static final int REQUEST_CODE_PHONE = REQUEST_CODE_REQUIREMENT + 1;
	private static final int REQUEST_CODE_ADDRESS = REQUEST_CODE_PHONE + 1;
	private static final int REQUEST_CODE_MAIL = REQUEST_CODE_ADDRESS + 1;
	private static final int REQUEST_CODE_WECHAT = REQUEST_CODE_MAIL + 1;
	private static final int REQUEST_CODE_SCHOOL = REQUEST_CODE_WECHAT + 1;
	private static final int REQUEST_CODE_RESUME = REQUEST_CODE_SCHOOL + 1;

	/**
	 * Read from "extra.from", default 0. A value of 1 makes finishActivity report a result to the
	 * caller.
	 */
	private int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getExtras must run before any exit path reads mFrom, and initView must run before
		// onResume touches mHeadImage.
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.user_info_edit_title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showNoticeDialog();
					}
				}, R.string.save, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						complete();
					}
				});
		// Save stays disabled until the first edit calls onUserInfoChanged.
		setTitleRightTextButtonEnabled(false);
		getExtras();
		initView();
	}

	// Only fields that differ from the saved profile are sent; the others stay empty.
	private void complete() {
		// Empty strings and gender 0 are the request's way of saying "leave unchanged".
		String realName = "";
		int gender = 0;
		String birthday = "";
		String description = "";
		String tags = "";
		String requirement = "";
		String phone = "";
		String province = "";
		String city = "";
		String area = "";
		String mail = "";
		String weichat = "";
		String school = "";
		String company = "";
		String subject = "";
		String job = "";

		if (!StringUtils.isEmpty(this.realName)
				&& !this.realName.equals(userInfo.name)) {
			realName = this.realName;
		}
		// A gender of 0 means the picker was never used; it sets 1 for male and 2 for female.
		if (this.gender > 0 && this.gender != userInfo.gender) {
			gender = this.gender;
		}
		if (!StringUtils.isEmpty(this.birthday)
				&& !this.birthday.equals(userInfo.birthday)) {
			birthday = this.birthday;
		}
		if (!StringUtils.isEmpty(this.description)
				&& !this.description.equals(userInfo.description)) {
			description = this.description;
		}
		// Tags are compared with the profile's string form. The profile keeps them as an array,
		// which saveModifyData parses back.
		String tagArrayStr = userInfo.getTags(this);
		if (!StringUtils.isEmpty(this.tags) && !this.tags.equals(tagArrayStr)) {
			tags = this.tags;
		}
		if (!StringUtils.isEmpty(this.requirement)
				&& !this.requirement.equals(userInfo.requirement)) {
			requirement = this.requirement;
		}
		if (!StringUtils.isEmpty(this.phone)
				&& !this.phone.equals(userInfo.contactPhone)) {
			phone = this.phone;
		}
		if (this.gender > 0 && this.gender != userInfo.gender) {
			gender = this.gender;
		}
		if (!StringUtils.isEmpty(this.province)
				&& !this.province.equals(userInfo.province)) {
			province = this.province;
		}
		if (!StringUtils.isEmpty(this.city) && !this.city.equals(userInfo.city)) {
			city = this.city;
		}
		if (!StringUtils.isEmpty(this.area) && !this.area.equals(userInfo.area)) {
			area = this.area;
		}
		if (!StringUtils.isEmpty(this.mail) && !this.mail.equals(userInfo.mail)) {
			mail = this.mail;
		}
		if (!StringUtils.isEmpty(this.weichat)
				&& !this.weichat.equals(userInfo.wechat)) {
			weichat = this.weichat;
		}
		if (!StringUtils.isEmpty(this.school)
				&& !this.school.equals(userInfo.school)) {
			school = this.school;
		}
		if (!StringUtils.isEmpty(this.company)
				&& !this.company.equals(userInfo.company)) {
			company = this.company;
		}
		if (!StringUtils.isEmpty(this.subject)
				&& !this.subject.equals(userInfo.subject)) {
			subject = this.subject;
		}
		if (!StringUtils.isEmpty(this.job)
				&& !this.job.equals(userInfo.job)) {
			job = this.job;
		}
		// The arguments follow the factory's parameter order, not the order of the fields above,
		// because phone and tags come right after realName. For example, changing only the phone
		// from "123" to "456" sends phone "456", gender 0 and every other string empty.
		httpRequest(RequestFactory.updateUserInfo(realName, phone, tags,
				gender, birthday, province, city, area, description,
				requirement, mail, weichat, school, company, subject, job
				));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag and dismissing the popup keep the popup's window from outliving the
		// activity.
		mChanged = false;
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
			mWindow = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The session user is reloaded on every resume, so a User replaced after a head image
		// upload is picked up here.
		userInfo = getSession().mUser;
		// A stored head image name is relative and is appended to the head image base URL. Without
		// one, a default icon chosen by gender is shown.
		if (!StringUtils.isEmpty(userInfo.headImageUrl)) {
			ImageUtils.displayImage(this,
					URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl,
					mHeadImage, 0, 0);
		} else {
			mHeadImage.setImageResource(getUserDefaultIconRes(userInfo.gender));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and every field keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				if (data == null) {
					return;
				}
				String path = "";
				Uri uri = data.getData();
				if (uri != null && uri.getScheme().compareTo("file") == 0) {
					path = uri.toString().replace("file://", "");
				} else if (uri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				}
				tempFile = new File(path);
				startCropActivity(Uri.fromFile(tempFile));
				break;
			case REQUEST_CODE_CAMERA:
				// The camera was told to write to PHOTO_FILE_NAME in onCameraClick, so the crop
				// reads that same file.
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					startCropActivity(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_CODE_CROP:
				// The crop returns the bitmap inline under "data" because startCropActivity sets
				// "return-data". If the conversion throws, the error is only printed and no upload
				// starts.
				bitmap = data.getParcelableExtra("data");
				try {
					InputStream inStream = BitmapUtils.bitmap2InputStream(bitmap);
					uploadImage = true;
					httpRequest(RequestFactory.uploadUserHeadImage(inStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Single-line and multi-line editors return their text under "extra.text". Each case
			// stores it, shows it and marks the form changed.
			case REQUEST_CODE_NAME:
				realName = data.getStringExtra("extra.text");
				mRealNameTextView.setText(realName);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_DESCRIPTION:
				description = data.getStringExtra("extra.text");
				mDescriptionTextView.setText(description);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_TAG:
				tags = data.getStringExtra("extra.text");
				mTagTextView.setText(tags);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_PHONE:
				phone = data.getStringExtra("extra.text");
				mPhoneTextView.setText(phone);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_ADDRESS:
				// The location picker returns city and area separately, and the row shows them
				// joined by a space.
				city = data.getStringExtra("extra.city");
				area = data.getStringExtra("extra.area");
				mAddressTextView.setText(city + " " + area);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_MAIL:
				mail = data.getStringExtra("extra.text");
				mMailTextView.setText(mail);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_WECHAT:
				weichat = data.getStringExtra("extra.text");
				mWeichatTextView.setText(weichat);
				onUserInfoChanged();
				break;
			case REQUEST_CODE_SCHOOL:
				school = data.getStringExtra("extra.text");
				mSchoolTextView.setText(school);
				onUserInfoChanged();
				break;
				case REQUEST_CODE_RESUME:
				// The resume editor returns three values, and the row shows them separated by
				// spaces.
				company = data.getStringExtra("extra.company");
				subject = data.getStringExtra("extra.subject");
				job = data.getStringExtra("extra.job");
				mResumeTextView.setText(company + " " + subject + " " + job);
				onUserInfoChanged();
				break;

				case REQUEST_CODE_BIRTH:
				// The calendar returns its date under "resultStr", and the value is applied only
				// when the result carries an intent.
				if (null != data) {
					birthday = data.getStringExtra("resultStr");
					mBirthdayTextView.setText(data.getStringExtra("resultStr"));
					onUserInfoChanged();
				}
				break;

			}
		}

	}

	/**
	 * True only while external storage reports MEDIA_MOUNTED.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the system crop screen for a 1:1 crop scaled to 250 x 250 JPEG with face detection off.
	 * The output is written to PHOTO_FILE_NAME when storage is mounted and is also returned
	 * inline.
	 */
	private void startCropActivity(Uri uri) {
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		if (hasSdcard()) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！",
					Toast.LENGTH_SHORT).show();
		}

		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public void onBackPressed() {
		// The hardware back button takes the same path as the title bar's back button.
		showNoticeDialog();
	}

	/**
	 * Confirming leaves and discards the unsaved edits; cancelling keeps the user on the form.
	 */
	private void showBackNoticeDialog() {
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
				getString(R.string.user_info_edit_back_notice_content),
				R.string.cancel, R.string.ok, 0,
				new DialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onSubmitClick() {
						finishActivity();
					}

					@Override
					public void onCancelClick() {
					}
				});
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			mFrom = intent.getIntExtra("extra.from", 0);
		}
	}

	private void onUserInfoChanged() {
		mChanged = true;
		setTitleRightTextButtonEnabled(true);
	}

	/**
	 * The first press only closes an open date popup. Later presses confirm before leaving if
	 * something changed, and otherwise leave at once.
	 */
	private void showNoticeDialog() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		} else {
			if (mChanged) {
				showBackNoticeDialog();
			} else {
				finishActivity();
			}
		}
	}

	private void finishActivity() {
		// Only when mFrom is 1 is a result set: RESULT_OK needs both a description and a phone.
		// For example, description "hi" with an empty phone gives RESULT_CANCELED.
		if (mFrom == 1) {
			if (!StringUtils.isEmpty(description)
					&& !StringUtils.isEmpty(phone)) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		finishWithAnimation();
	}

	private void startSelectActivity(String city, String area) {
		// The current city and area are passed so the picker opens on them; the choice returns
		// under REQUEST_CODE_ADDRESS.
		Intent intent = new Intent(this, SelectLocationActivity.class);
		intent.putExtra("extra.city", city);
		intent.putExtra("extra.area", area);
		startActivityForResult(intent, REQUEST_CODE_ADDRESS);
	}

	/**
	 * Applies the same "non-empty and different" test as complete(), field by field, so the local
	 * profile matches what the server was asked to change.
	 */
	protected void saveModifyData() {
		if (!StringUtils.isEmpty(realName)
				&& !realName.equals(userInfo.name)) {
			userInfo.name = realName;
		}
		if (gender > 0 && gender != userInfo.gender) {
			userInfo.gender = gender;
		}
		if (!StringUtils.isEmpty(birthday)
				&& !birthday.equals(userInfo.birthday)) {
			userInfo.birthday = birthday;
		}
		if (!StringUtils.isEmpty(description)
				&& !description.equals(userInfo.description)) {
			userInfo.description = description;
		}
		if (!StringUtils.isEmpty(tags)
				&& !tags.equals(userInfo.getTags(this))) {
			userInfo.tagArray = userInfo.parseTags2Array(this,tags);
		}
		if (!StringUtils.isEmpty(requirement)
				&& !requirement.equals(userInfo.requirement)) {
			userInfo.requirement = requirement;
		}
		if (!StringUtils.isEmpty(mail)
				&& !mail.equals(userInfo.mail)) {
			userInfo.mail = mail;
		}
		if (!StringUtils.isEmpty(weichat)
				&& !weichat.equals(userInfo.wechat)) {
			userInfo.wechat = weichat;
		}
		if (!StringUtils.isEmpty(phone)
				&& !phone.equals(userInfo.contactPhone)
				) {
			userInfo.contactPhone = phone;
		}
		if (!StringUtils.isEmpty(city)
				&& !city.equals(userInfo.city)
				) {
			userInfo.city = city;
		}
		if (!StringUtils.isEmpty(area)
				&& !area.equals(userInfo.area)
				) {
			userInfo.area = area;
		}
		if (!StringUtils.isEmpty(school)
				&& !school.equals(userInfo.school)
				) {
			userInfo.school = school;
		}
		if (!StringUtils.isEmpty(company)
				&& !company.equals(userInfo.company)
				) {
			userInfo.company = company;
		}
		if (!StringUtils.isEmpty(subject)
				&& !subject.equals(userInfo.subject)
				) {
			userInfo.subject = subject;
		}
		if (!StringUtils.isEmpty(job)
				&& !job.equals(userInfo.job)
				) {
			userInfo.job = job;
		}
	}

	private void showWindow() {
		if (mWindow == null) {
			// Built once, starting from the saved birthday. Later calls toggle the same window.
			DateDialogUtils dateUtils = new DateDialogUtils();
			mWindow = dateUtils.createDateSelectDialog(this,
					userInfo.birthday, 1,
					new DateDialogUtils.OnDateSubmitClickListener() {
						@Override
						public void onDateSubmitClick(String date) {
							// Picking a date updates the field and the row just as the calendar
							// result does.
							birthday = date;
							mBirthdayTextView.setText(birthday);
							onUserInfoChanged();
						}

					});
		}
		if (mWindow.isShowing()) {
			mWindow.dismiss();
		} else {
			mWindow.showAtLocation(getChildRootView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private void initView() {
		// Realname, gender and birthday are kept as fields, while the other rows only need their
		// click listener.
		mRealName = findViewById(R.id.user_info_realname_layout);
		mGender = findViewById(R.id.user_info_gender_layout);
		mBirthday = findViewById(R.id.user_info_birthday_layout);
		mHeadImage = (CircleImageView) findViewById(R.id.user_image);
		findViewById(R.id.user_info_resume_layout).setOnClickListener(this);
		findViewById(R.id.user_info_description_layout).setOnClickListener(this);
		findViewById(R.id.user_info_tag_layout).setOnClickListener(this);
		findViewById(R.id.user_info_mail_layout).setOnClickListener(this);
		findViewById(R.id.user_info_weichat_layout).setOnClickListener(this);
		findViewById(R.id.user_info_phone_layout).setOnClickListener(this);
		findViewById(R.id.user_info_address_layout).setOnClickListener(this);
		findViewById(R.id.user_info_school_layout).setOnClickListener(this);
		findViewById(R.id.top_change_head).setOnClickListener(this);
		mRealName.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
	}

	/**
	 * editType tells the editor which field it edits (1 name, 5 phone, 6 mail, 7 WeChat, 14
	 * school), and the current value is pre-filled.
	 */
	private void startEditSinglelineForResult(int editType, int requestCode,
			String oldContent) {
		Intent intent = new Intent(this, EditSinglelineActivity.class);
		intent.putExtra("extra.edit", editType);
		intent.putExtra("extra.text", oldContent);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The multi-line editor uses type 2 for the description and 3 for tags.
	 */
	private void startEditMultilineForResult(int editType, int requestCode,
								 String oldContent) {
		Intent intent = new Intent(this, EditMultilineActivity.class);
		intent.putExtra("extra.edit", editType);
		intent.putExtra("extra.text", oldContent);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any open date popup closes before the tapped row is handled.
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.top_change_head:
			DialogUtils.showSelectPictureDialog(this,
					R.string.picture_user_title, new DialogPictureSelect());
			break;
		case R.id.user_info_realname_layout:
			// The label is the company name for company accounts and the real name otherwise.
			String name = getString(userInfo.isCompany() ? R.string.company_name
					: R.string.user_realname);
			// Once identity or bank card verification has succeeded, the name is locked and a
			// toast names the verification that passed. While identity verification is pending,
			// only a notice is shown.
			if (userInfo.isBankCardVerifySuccess()
					|| userInfo.isIdentityVerifySuccess()) {
				String verify;
				if (userInfo.isBankCardVerifySuccess()
						&& userInfo.isIdentityVerifySuccess()) {
					verify = getString(R.string.identity_verify)
							+ getString(R.string.and)
							+ getString(R.string.bankcard_verify);
				} else if (userInfo.isBankCardVerifySuccess()) {
					verify = getString(R.string.bankcard_verify);
				} else {
					verify = getString(R.string.identity_verify);
				}
				UIUtils.showToast(getString(
						R.string.user_info_real_name_passed_notice_content,
						verify, name));
			} else if (userInfo.isIdentityVerifyWaiting()) {
				UIUtils.showToast(getString(
						R.string.user_info_real_name_ing_notice_content, name));
			} else {
				startEditSinglelineForResult(1,
						REQUEST_CODE_NAME, realName);
			}
			break;
		case R.id.user_info_gender_layout:
			// While gender is still 0 the picker starts from the saved gender; otherwise it starts
			// from the choice already made.
			new SelectGenderView(this, gender == 0 ? userInfo.gender : gender, new SelectGenderView.OnGenderChangeListener() {

				@Override
				public void onMaleChecked() {
					gender = 1;
					mGenderTextView.setText(getString((gender == 1) ? R.string.male
							: R.string.female));
					onUserInfoChanged();
				}

				@Override
				public void onFemaleChecked() {
					gender = 2;
					mGenderTextView.setText(getString((gender == 1) ? R.string.male
							: R.string.female));
					onUserInfoChanged();
				}
			}).show();
			break;
		case R.id.user_info_address_layout:
			startSelectActivity(city, area);
			break;
			case R.id.user_info_resume_layout:
				Intent intent = new Intent(this, EditResumeActivity.class);
				intent.putExtra("extra.company", company);
				intent.putExtra("extra.subject", subject);
				intent.putExtra("extra.job", job);
				startActivityForResult(intent, REQUEST_CODE_RESUME);
				break;
		case R.id.user_info_description_layout:
			startEditMultilineForResult(2,
					REQUEST_CODE_DESCRIPTION, description);
			break;
		case R.id.user_info_tag_layout:
			startEditMultilineForResult(3, REQUEST_CODE_TAG,
					tags);
			break;
		case R.id.user_info_birthday_layout:
			// The displayed date is passed as the starting date only when the profile has a
			// birthday; otherwise the calendar opens without one.
			if (userInfo.birthday != null) {
				Intent intentB = new Intent(this, CalendarPopupActivity.class);
				intentB.putExtra("requestDate",
						mBirthdayTextView.getText().toString());
				startActivityForResult(intentB, REQUEST_CODE_BIRTH);
			} else {
				Intent calendarintent = new Intent(this, CalendarPopupActivity.class);
						startActivityForResult(calendarintent, REQUEST_CODE_BIRTH);
			}
			break;
		case R.id.user_info_phone_layout:
			startEditSinglelineForResult(5,
					REQUEST_CODE_PHONE, phone);
			break;
		case R.id.user_info_mail_layout:
			startEditSinglelineForResult(6,
					REQUEST_CODE_MAIL, mail);
			break;
		case R.id.user_info_weichat_layout:
			startEditSinglelineForResult(7,
					REQUEST_CODE_WECHAT, weichat);
			break;
		case R.id.user_info_school_layout:
			startEditSinglelineForResult(14,
					REQUEST_CODE_SCHOOL, school);
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case UPDATE_USER_INFO:
			// The success toast text depends on whether the account is a company.
			if (userInfo.isCompany()) {
				UIUtils.showToast(R.string.description_company_success);
			} else {
				UIUtils.showToast(R.string.description_modify_success);
			}
			// The local profile must be updated before finishActivity(), so the calling screen sees the
			// new values.
			saveModifyData();
			finishActivity();
			break;
		case UPLOAD_HEAD_IMAGE_BY_FILE:
			uploadImage = false;
			if (data != null) {
				// The server returns the updated User, which replaces the session user so the next
				// onResume reloads it.
				User detail = (User) data;
				getSession().mUser = detail;
				if (bitmap != null) {
					// The cropped bitmap is shown right away instead of waiting for the image to
					// load from its URL.
					mHeadImage.setImageBitmap(bitmap);
				}
				UIUtils.showToast(R.string.picture_upload_success);
			}
			break;
		}
	}

	/**
	 * Callbacks from the picture source dialog that start the first step of the head image flow.
	 */
	private class DialogPictureSelect implements DialogUtils.OnDialogPictureSelectListener {

		@Override
		public void onCameraClick() {
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With storage mounted, the full-size photo is written to PHOTO_FILE_NAME, which the
			// REQUEST_CODE_CAMERA case then crops.
			if (hasSdcard()) {
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME));
				take.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			startActivityForResult(take, REQUEST_CODE_CAMERA);
		}

		@Override
		public void onAlbumClick() {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(intent, REQUEST_CODE_ALBUM);
		}
	}
}
