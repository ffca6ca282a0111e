/*
 * Builds two title-less dialogs from layout resources. The first is a notice with either a
 * cancel/submit pair or a single button. The second is a picture-source chooser with camera, album
 * and cancel buttons. Both go through createDialog, wire click handlers that dismiss the dialog
 * before calling the caller's listener, and end with show().
 */
package com.eltenex.service.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltenex.pkuie.R;

/**
 * 提示对话框和选择图片对话框
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/** 提示对话框按钮点击 */
	public interface OnDialogButtonClickListener {
		void onSubmitClick();

		void onCancelClick();
	}

	/** 选择图片：拍照或从相册选择 */
	public interface OnDialogPictureSelectListener {
		void onCameraClick();

		void onAlbumClick();
	}

	/**
	 * 提示对话框。cancelResId、submitResId不为0时显示取消、确定两个按钮；
	 * 否则只显示一个singleResId按钮，点击它回调onSubmitClick。点击任一按钮后关闭。
	 */
	public static void showNoticeDialogNew(Context context, int titleResId, String message, int cancelResId,
			int submitResId, int singleResId, final OnDialogButtonClickListener listener) {
		final Dialog dialog = createDialog(context, R.layout.dialog_notice);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(titleResId);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel);
		TextView submitButton = (TextView) dialog.findViewById(R.id.dialog_submit);
		TextView singleButton = (TextView) dialog.findViewById(R.id.dialog_single);
		// Shared by the submit button and the single button, so both report through onSubmitClick.
		// It dismisses first and calls the listener only if one was given.
		View.OnClickListener submitClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSubmitClick();
				}
			}
		};
		// Both ids must be non-zero for the two-button mode. If either is 0 (for example
		// cancelResId 0 with submitResId set), only the single button is shown and submitResId is
		// not used.
		if (cancelResId != 0 && submitResId != 0) {
			cancelButton.setText(cancelResId);
			submitButton.setText(submitResId);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onCancelClick();
					}
				}
			});
			submitButton.setOnClickListener(submitClickListener);
			singleButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			singleButton.setText(singleResId);
			singleButton.setOnClickListener(submitClickListener);
		}
		dialog.show();
	}

	/**
	 * 选择图片对话框：拍照、从相册选择、取消
	 */
	public static void showSelectPictureDialog(Context context, int titleResId,
			final OnDialogPictureSelectListener listener) {
		final Dialog dialog = createDialog(context, R.layout.dialog_select_picture);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(titleResId);
		dialog.findViewById(R.id.dialog_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The listener is called without a null check, so this dialog needs a non-null
				// listener for the camera and album buttons.
				listener.onCameraClick();
			}
		});
		dialog.findViewById(R.id.dialog_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onAlbumClick();
			}
		});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no listener method is called.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static Dialog createDialog(Context context, int layoutResId) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		return dialog;
	}
}
