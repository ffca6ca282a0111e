/*
 * Screen for adding a progress entry with a chosen date-time, a text description and up to ten
 * pictures, sent for the service id passed in the launching intent. Tapping the date label runs a
 * date dialog and then a time dialog, which together build the label text in strTime. Each picture
 * added is shown as a thumbnail and uploaded at once; the URL returned is stored in listMapData.
 * The submit button checks both fields, turns listMapData into a JSON-like list string and sends
 * it with the date and text, and a successful reply closes the screen with RESULT_OK.
 */
package com.eltenex.pkuie;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener;
import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseSelectPictureActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewProgressActivity extends BaseSelectPictureActivity implements OnDateSetListener,
		OnTimeSetListener {

	/**
	 * Shown only while at least one picture is counted; setViewChanged switches it against the
	 * centre add button.
	 */
	protected View mPictureView;
	private Button mAddButton;
	private EditText mProgressEdit;
	private Button mPictureAddCenterButton;
	private Button mPictureAddLeftButton;
	private LinearLayout mPictureLayout;
	private TextView mShowTime;
	/**
	 * Recreated on each tap of the date label; onDateSet appends the date part and onTimeSet the
	 * time part, so the two must run in that order.
	 */
	private StringBuilder strTime;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	public static final String DATEPICKER_TAG = "datepicker"; // 时间控件
	public static final String TIMEPICKER_TAG = "timepicker"; // 时间控件
	private String mMonth, mDay, mHour, mMinute;
	/**
	 * One map per successful image upload, holding the returned "url" and an empty "content"; it
	 * is read when the entry is submitted.
	 */
	private List<Map<String, String>> listMapData = new ArrayList<Map<String, String>>();
	private Map<String, String> mapData = null;
	private static final int MAX_PICTURE_COUNT = 10;
	private long serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.new_funing_progress_title, 0, 0, null, null, null);
		addContentView(R.layout.activity_new_funing_progress);

		getExtras();
		initView();
	}

	private void getExtras() {
		// Defaults to 0 when the intent carries no id.
		serviceId = getIntent().getLongExtra("extra.service.id", 0);
	}

	private void initView() {
		mShowTime = (TextView) findViewById(R.id.show_date);
		mProgressEdit = (EditText) findViewById(R.id.progress_edit);
		mPictureView = findViewById(R.id.add_picture_view);
		mPictureAddCenterButton = (Button) findViewById(R.id.add_picture_btn_center);
		mPictureAddLeftButton = (Button) findViewById(R.id.add_picture_btn_left);
		mPictureLayout = (LinearLayout) findViewById(R.id.layout);
		mAddButton = (Button) findViewById(R.id.add_bt);
		mShowTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strTime = new StringBuilder();
				Calendar calendar = Calendar.getInstance();
				datePickerDialog = DatePickerDialog.newInstance(NewProgressActivity.this,
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), false);
				timePickerDialog = TimePickerDialog.newInstance(NewProgressActivity.this,
						calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false,
						false);
				// Limits the years the date dialog will offer.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
				// Hands this activity to any dialog already registered in the fragment manager
				// under each tag, so its date and time callbacks still arrive here.
				DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
						.findFragmentByTag(DATEPICKER_TAG);
				if (dpd != null) {
					dpd.setOnDateSetListener(NewProgressActivity.this);
				}
				TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager()
						.findFragmentByTag(TIMEPICKER_TAG);
				if (tpd != null) {
					tpd.setOnTimeSetListener(NewProgressActivity.this);
				}
			}
		});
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
		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mShowTime.getText().toString())) {
					UIUtils.showNormalToast("请选择日期");
				} else if (StringUtils.isEmpty(mProgressEdit.getText().toString())) {
					UIUtils.showNormalToast("请输入进度详情");
				} else {
					// Each map becomes a JSON object string, and List.toString joins them, so two
					// uploads give [{"url":"a","content":""}, {"url":"b","content":""}], and no
					// uploads give [].
					List<String> tempData = new ArrayList<String>();
					if (listMapData.size() != 0) {
						for (int j = 0; j < listMapData.size(); j++) {
							JSONObject object = new JSONObject(listMapData.get(j));
							tempData.add(object.toString());
						}
					}
					httpRequest(
							RequestFactory.addFuningProgress(serviceId, mShowTime.getText()
									.toString(), mProgressEdit.getText().toString(),
									tempData.toString()), R.string.request_responding);
				}
			}
		});
	}

	@Override
	protected boolean isMultipart() {
		return true;
	}

	protected void addSingleImage(final FileInfo file) {
		View itemView = getLayoutInflater().inflate(R.layout.publish_view_select_picture_item,
				null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		// With no path, the image is read straight from the upload file; otherwise a thumbnail is
		// looked up by the file's id.
		if (StringUtils.isEmpty(file.path)) {
			imageView.setImageURI(Uri.parse("file://" + file.uploadPath));
		} else {
			imageView.setImageBitmap(BitmapUtils.getThumbnail(this, file.id));
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startImageActivity(file);
			}
		});
		LayoutParams params = new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.select_picture_item_width),
				getResources().getDimensionPixelSize(R.dimen.select_picture_item_height));
		params.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.select_picture_item_marginleft);
		mPictureLayout.addView(itemView, params);
		// Kept so onPhotoWallChanged and onPhotoWallClear can find and remove this thumbnail
		// later.
		mViewMap.put(file, itemView);
		// Uploads the picture as soon as it is added; its URL reaches listMapData in
		// onHttpSuccess.
		httpRequest(RequestFactory.addFuningProgressImg(new File(file.uploadPath)),
				R.string.request_responding);
	}

	@Override
	protected void onTakePictureEnd(FileInfo file) {
		addSingleImage(file);
		setViewChanged();
	}

	@Override
	protected int getMaxPicCount() {
		return MAX_PICTURE_COUNT;
	}

	@Override
	protected void onPhotoWallChanged(List<FileInfo> deletedList, List<FileInfo> addedList) {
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

	protected void setViewChanged() {
		// One child of the layout is not counted as a picture, so a layout with three children
		// counts two pictures.
		int count = mPictureLayout.getChildCount() - 1;
		if (count > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);
			// At ten pictures the left add button is disabled and shown as selected, so no more
			// can be added.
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

	private void deletePicFile(final FileInfo file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread and deletes the upload file only when it differs from the
				// source path, so a source used directly for upload is kept.
				if (!file.uploadPath.equals(file.path)) {
					new File(file.uploadPath).delete();
				}
			}
		}).start();
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case UPLOAD_IMG_URL:
			if (data != null) {
				// The upload reply carries the image URL as a String.
				String imgUrl = (String) data;
				mapData = new HashMap<String, String>();
				mapData.put("url", imgUrl);
				mapData.put("content", "");
				listMapData.add(mapData);
			}
			break;
		case ADD_FUNING_PROGRESS:
			// The reply is a Boolean; on true the caller is given RESULT_OK before the screen
			// closes.
			boolean success = (Boolean) data;
			if (success) {
				setResult(RESULT_OK);
				UIUtils.showToast("添加成功");
				finish();
			}
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The dialog's month is zero-based, so it is shifted by one and padded to two digits:
		// index 2 becomes "03", and day 5 becomes "05".
		if ((month + 1) > 9) {
			mMonth = String.valueOf(month + 1);
		} else {
			mMonth = "0" + String.valueOf(month + 1);
		}
		if (day > 9) {
			mDay = String.valueOf(day);
		} else {
			mDay = "0" + String.valueOf(day);
		}
		strTime.append(new StringBuilder().append(year).append("-").append(mMonth).append("-")
				.append(mDay).toString());
		datePickerDialog.dismiss();
		// The time dialog opens only after a date is picked, so the label is set once both parts
		// are in strTime.
		timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Hour and minute are padded to two digits and seconds fixed at zero, so 9 and 7 append "
		// 09:07:00" after the date.
		if (hourOfDay > 9) {
			mHour = String.valueOf(hourOfDay);
		} else {
			mHour = "0" + String.valueOf(hourOfDay);
		}
		if (minute > 9) {
			mMinute = String.valueOf(minute);
		} else {
			mMinute = "0" + String.valueOf(minute);
		}
		strTime.append(" " + mHour + ":" + mMinute + ":00");
		mShowTime.setText(strTime.toString());
	}

	/**
	 * 得到现在的系统时间
	 * 
	 * @return 返回时间字符串 格式为:(yyyy-MM-dd)
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrTime() {
		// Formats the current system time as a day only, dropping the time of day.
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(time);
		String t1 = formatter.format(d1);
		return t1;
	}

	/**
	 * 比较两个时间的大小
	 * 
	 * @return s1>=s2返回true, s1<s2 返回false
	 */
	@SuppressLint("SimpleDateFormat")
	private Boolean timeCompare(String s1, String s2) {
		// Both strings are parsed as days only, so a later or equal day gives true because the
		// difference is zero or more; if either cannot be parsed, the stack trace is printed and
		// false is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1;
		try {
			d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			if (d1.getTime() - d2.getTime() >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

}
