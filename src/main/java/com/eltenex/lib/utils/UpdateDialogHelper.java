/*
 * Runs an in-app update. A notice dialog describes the new version, and accepting it opens a
 * progress dialog that downloads the APK into a fresh local file and installs it when done.
 * Download callbacks reach the UI through messages to mHandler, which updates either the dialog
 * widgets or, once the user has sent the download to the background, a status-bar notification.
 * All state lives in instance fields set by showUpdateNoticeDialog, so that method must run first.
 * For forced updates the notice dialog reopens after cancel, background or completion, and Back
 * finishes the activity.
 */
package com.eltenex.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.eltenex.lib.asynchttp.AsyncHttpClient;
import com.eltenex.lib.asynchttp.FileAsyncHttpResponseHandler;
import com.eltenex.lib.asynchttp.RequestHandle;
import com.eltenex.lib.bean.Version;
import com.eltenex.library.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class UpdateDialogHelper {

	/**
	 * The what codes that mHandler switches on.
	 */
	private static final int MESSAGE_CONNECTED = 256;
	private static final int MESSAGE_DOWNLOAD_PROGRESS = 512;
	private static final int MESSAGE_DOWNLOAD_COMPLETE = 768;
	private static final int MESSAGE_DOWNLOAD_FAILED = 1024;
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Percent scale shared by the progress values and the notification's progress bar.
	 */
	private static final int MAX_PROGRESS = 100;

	private Context mContext = null;
	private String mDownloadFileName = null;
	private String mDownloadUrl = null;
	private int mAppIconResId = 0;
	private int mAppNameResId = 0;
	/**
	 * Set when the user sends the download to the background; from then on progress goes to the
	 * notification instead of the dialog.
	 */
	private boolean mDownloadBackground = false;
	private boolean mIsForce = false;

	private OnKeyDownDialog mUpdateNoticeDialog = null;
	private Dialog mUpdateProgressDialog = null;

	private ProgressBar mProgressBar;
	private TextView mPercentTextView;
	private TextView mCurrentTextView;

	private File mUpdateFile = null;
	/**
	 * Size shown in the dialog; newStartDownload stores it in megabytes rounded to two decimals.
	 */
	private double mFileSize = 0;
	private boolean mCanceled = false;
	/**
	 * Reset to true by stopDownload so that a restarted download reads the total size again.
	 */
	private boolean mFirstGetConnected = true;
	/**
	 * Last percent seen, so that only rising values are posted.
	 */
	private int mPreviousProgress = 0;

	/**
	 * Handle of the running request, which stopDownload uses to cancel it.
	 */
	private RequestHandle request = null;

	public void showUpdateNoticeDialog(Context context, Version ver, String downloadFileName, int appIconResId, int appNameResId) {
		mContext = context;
		mDownloadFileName = downloadFileName;
		mDownloadUrl = ver.downloadUrl;
		mAppIconResId = appIconResId;
		mAppNameResId = appNameResId;
		// Kept for the progress dialog buttons and for the Back-key handling in OnKeyDownDialog.
		mIsForce = ver.isForce();
		mUpdateNoticeDialog = new OnKeyDownDialog(context, R.style.no_title_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_notice, null);
		TextView titleTextView = (TextView) contentView.findViewById(R.id.title);
		titleTextView.getPaint().setFakeBoldText(true);
		SpannableString version = new SpannableString(context.getString(R.string.update_version, ver.versionName));
		// Greys characters 5 to the end of the formatted version string, which must be at least
		// that long or setSpan throws.
		version.setSpan(new ForegroundColorSpan(0xff666666), 5, version.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) contentView.findViewById(R.id.version)).setText(version);
		SpannableString description = new SpannableString(context.getString(R.string.update_content, ver.description));
		// Same for the description, starting at character 6.
		description.setSpan(new ForegroundColorSpan(0xff666666), 6, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) contentView.findViewById(R.id.description)).setText(description);
		View doubleButtonLayout = contentView.findViewById(R.id.double_button_layout);
		final Button singleUpdateButton = (Button) contentView.findViewById(R.id.single_update_now);
		// Notice and manual updates get cancel plus update buttons; forced updates get only the
		// single update button.
		if (ver.isNotice() || ver.isManual()) {
			doubleButtonLayout.setVisibility(View.VISIBLE);
			singleUpdateButton.setVisibility(View.GONE);
		} else if (ver.isForce()) {
			doubleButtonLayout.setVisibility(View.GONE);
			singleUpdateButton.setVisibility(View.VISIBLE);
		}
		Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdateNoticeDialog.dismiss();
			}
		});
		Button updateNowButton = (Button) contentView.findViewById(R.id.update_now);
		updateNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdateNoticeDialog.dismiss();
				// The notice dialog is dismissed, not discarded: it stays in mUpdateNoticeDialog
				// so a forced update can show it again.
				showUpdateProgressDialog();
			}
		});
		singleUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdateNoticeDialog.dismiss();
				showUpdateProgressDialog();
			}
		});
		// The dialog is three quarters of the screen width, e.g. 810 px on a 1080 px screen.
		mUpdateNoticeDialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (ver.isNotice() || ver.isManual()) {
			mUpdateNoticeDialog.setCancelable(true);
		}
		mUpdateNoticeDialog.setCanceledOnTouchOutside(false);
		mUpdateNoticeDialog.show();
	}

	/**
	 * The order matters. The notification views and the target file must exist before the download
	 * starts, because handler messages write to both. The dialog's text views must be bound before
	 * newStartDownload, because the first progress callback writes mCurrentTextView.
	 */
	private void showUpdateProgressDialog() {
		initNotification();
		initDownloadFile();
		mUpdateProgressDialog = new Dialog(mContext, R.style.no_title_dialog);
		View progressView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_progress, null);
		mProgressBar = (ProgressBar) progressView.findViewById(R.id.download_progress);
		mPercentTextView = (TextView) progressView.findViewById(R.id.download_percent);
		mCurrentTextView = (TextView) progressView.findViewById(R.id.download_current);
		View doubleButtonLayout = progressView.findViewById(R.id.double_button_layout);
		Button singleCancelButton = (Button) progressView.findViewById(R.id.single_download_cancel);
		mProgressBar.setProgress(0);
		mPercentTextView.setText("0%");
		mCurrentTextView.setText(mContext.getString(R.string.update_progress_current_download, 0, 0));
		// Non-forced updates offer both background and cancel; forced updates offer only a cancel
		// that returns to the notice dialog.
		if (!mIsForce) {
			doubleButtonLayout.setVisibility(View.VISIBLE);
			singleCancelButton.setVisibility(View.GONE);
		} else {
			doubleButtonLayout.setVisibility(View.GONE);
			singleCancelButton.setVisibility(View.VISIBLE);
		}
		progressView.findViewById(R.id.download_background).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Progress messages after this point go to the notification instead of the
				// dismissed dialog.
				mDownloadBackground = true;
				mUpdateProgressDialog.dismiss();
				// A forced update reopens the notice dialog while the download keeps running.
				if (mIsForce && mUpdateNoticeDialog != null && !mUpdateNoticeDialog.isShowing()) {
					mUpdateNoticeDialog.show();
				}
			}
		});
		progressView.findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopDownload();
				mUpdateProgressDialog.dismiss();
			}
		});
		singleCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopDownload();
				mUpdateProgressDialog.dismiss();
				if (mUpdateNoticeDialog != null && !mUpdateNoticeDialog.isShowing()) {
					mUpdateNoticeDialog.show();
				}
			}
		});
		mUpdateProgressDialog.setContentView(progressView, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(mContext) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
		mUpdateProgressDialog.setCancelable(true);
		mUpdateProgressDialog.setCanceledOnTouchOutside(false);
		mUpdateProgressDialog.show();
		newStartDownload();
	}

	/**
	 * Cancels the request if one was started and resets progress tracking, so a later download
	 * starts from 0% and reads the size again.
	 */
	private void stopDownload() {
		if (request != null) {
			request.cancel(true);
		}
		mPreviousProgress = 0;
		mFirstGetConnected = true;
	}

	/**
	 * Streams mDownloadUrl into mUpdateFile through FileAsyncHttpResponseHandler and turns its
	 * callbacks into mHandler messages; the returned handle is kept so stopDownload can cancel it.
	 */
	private void newStartDownload() {
		AsyncHttpClient client = new AsyncHttpClient();
		request = client.get(mContext, mDownloadUrl, new FileAsyncHttpResponseHandler(mUpdateFile) {

			@Override
			public void onProgress(double process, double total) {
				if (mFirstGetConnected) {
					mFirstGetConnected = false;
					// Converts bytes to megabytes rounded half-up to two decimals, e.g. 3,000,000
					// bytes become 2.86.
					mFileSize = new BigDecimal(total / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // byte convert to M
					mCurrentTextView.setText(mContext.getString(R.string.update_progress_current_download, 0, mFileSize));
				}
				// E.g. 524,288 of 2,097,152 bytes gives 25; the cast truncates, so 99.9% still
				// reads 99.
				int percent = (int) ((process * 100.0f) / total);
				// Posts only when the whole percent grows, so many small chunks within the same
				// percent produce one message.
				if (percent > mPreviousProgress) {
					Message.obtain(mHandler, MESSAGE_DOWNLOAD_PROGRESS, percent).sendToTarget();
				}
				mPreviousProgress = percent;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_COMPLETE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FAILED);
			}
		});
	}

	private void startDownload() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				downloadFileAndNotify();
			}
		}).start();
	}

	private void downloadFileAndNotify() {
		FileUtils.downloadFile(mDownloadUrl, mUpdateFile, new FileUtils.OnDownloadListener() {

			@Override
			public void onConnected(double total) {
				if (!mCanceled) {
					mFileSize = total;
					mHandler.sendEmptyMessage(MESSAGE_CONNECTED);
				}
			}

			@Override
			public void onDownloadProgress(int percent) {
				if (!mCanceled) {
					Message.obtain(mHandler, MESSAGE_DOWNLOAD_PROGRESS, percent).sendToTarget();
				}
			}

			@Override
			public void onDownloadCompleted() {
				if (!mCanceled) {
					mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_COMPLETE);
				}
			}
			
			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FAILED);
			}
		});
	}

	/**
	 * Created without a Looper argument, the Handler binds to the Looper of the thread that builds
	 * the helper, so the helper must be constructed on the UI thread for these widget updates to
	 * work.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CONNECTED:
				mCurrentTextView.setText(mContext.getString(R.string.update_progress_current_download, 0, mFileSize));
				break;
			case MESSAGE_DOWNLOAD_PROGRESS:
				// Percent posted by onProgress, boxed as an Integer.
				int progress = (Integer) msg.obj;
				if (mDownloadBackground) {
					// The notification's RemoteViews are changed in place and posted again under
					// one id, so the same status entry refreshes.
					mContentView.setTextViewText(R.id.percent, new StringBuilder().append(progress).append("%").toString());
					mContentView.setProgressBar(R.id.progress, MAX_PROGRESS, progress, false);
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					// At 100% the title switches to the completed text and the notification is
					// posted again.
					if (progress == 100) {
						mContentView.setTextViewText(R.id.title, mContext.getString(R.string.update_notification_download_complete, mContext.getString(mAppNameResId)));
						mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					}
				} else {
					mProgressBar.setProgress(progress);
					mPercentTextView.setText(new StringBuilder().append(progress).append("%").toString());
					// Megabytes downloaded, from percent and size, e.g. 50% of 2.86 MB gives 1.43.
					double current = new BigDecimal(progress * mFileSize / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					mCurrentTextView.setText(mContext.getString(R.string.update_progress_current_download, current, mFileSize));
				}
				break;
			case MESSAGE_DOWNLOAD_COMPLETE:
				// Installs in both foreground and background modes; only the dialog handling below
				// depends on mDownloadBackground.
				DeviceUtils.installAPK(mContext, mUpdateFile);
				if (!mDownloadBackground) {
					// Dismisses the progress dialog if it is still showing; a forced update then
					// reopens the notice dialog.
					showProgressDialog();
					if (mIsForce) {
						showNoticeDialog();
					}
				}
				break;
			case MESSAGE_DOWNLOAD_FAILED:
				// A failure only shows a toast; the dialog and the file stay as they are.
				UIUtils.showToast(R.string.update_notification_download_fail);
				break;
			}
		}
	};

	private void showNoticeDialog() {
		if (mUpdateNoticeDialog != null && !mUpdateNoticeDialog.isShowing()) {
			mUpdateNoticeDialog.show();
		}
	}

	private void showProgressDialog() {
		if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
			mUpdateProgressDialog.dismiss();
		}
	}

	/**
	 * Uses a download folder on external storage when it is mounted, or under the app's private
	 * files dir otherwise, and prepares an empty <mDownloadFileName>.apk in it, e.g. name
	 * app_update gives .../download/app_update.apk.
	 */
	private void initDownloadFile() {
		File downloadDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downloadDir = new File(Environment.getExternalStorageDirectory() + "/eltenex/download/");
		} else {
			downloadDir = new File(mContext.getFilesDir(), "download");
		}
		mUpdateFile = new File(downloadDir.getPath(), new StringBuilder().append(mDownloadFileName).append(".apk").toString());
		try {
			// A missing folder is created; an existing one is passed to FileUtils.deleteFileDir
			// before the file is made again.
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			} else {
				FileUtils.deleteFileDir(downloadDir);
			}
			if (mUpdateFile.exists()) {
				mUpdateFile.delete();
			}
			mUpdateFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private RemoteViews mContentView;

	/**
	 * Builds the notification once per progress dialog with a custom RemoteViews layout showing
	 * the app icon, a downloading title, 0% and an empty progress bar. In the shown code only
	 * mHandler posts it, after the download moves to the background.
	 */
	private void initNotification() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mContentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_update);
		mContentView.setImageViewResource(R.id.icon, mAppIconResId);
		mNotification.icon = mAppIconResId;
		mNotification.tickerText = mContext.getString(R.string.update_notification_ticker);
		mNotification.when = System.currentTimeMillis();
		// FLAG_AUTO_CANCEL removes the entry when the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(mContext, mContext.getString(R.string.update_notification_title),
				mContext.getString(R.string.update_notification_content), PendingIntent.getActivity(mContext, 0, new Intent(), 0));
		// The custom contentView replaces the layout that setLatestEventInfo set just above.
		mNotification.contentView = mContentView;
		mContentView.setTextViewText(R.id.title, mContext.getString(R.string.update_notification_download_ing, mContext.getString(mAppNameResId)));
		mContentView.setTextViewText(R.id.percent, "0%");
		mContentView.setProgressBar(R.id.progress, MAX_PROGRESS, 0, false);
	}

	/**
	 * Dialog used for the notice. For forced updates it turns Back into finishing the host
	 * activity, so mContext must then be an Activity or the cast throws ClassCastException.
	 */
	private class OnKeyDownDialog extends Dialog {

		protected OnKeyDownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public OnKeyDownDialog(Context context, int theme) {
			super(context, theme);
		}

		public OnKeyDownDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			// Returning true consumes Back, so the dialog does not handle it as well.
			if (mIsForce && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				((Activity) mContext).finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
	}

}
