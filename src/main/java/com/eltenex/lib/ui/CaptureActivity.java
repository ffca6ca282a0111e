/*
 * Opens the camera once the preview surface exists, feeds every preview frame to a QR decoder, and
 * ends the activity on the first frame that decodes. closeCamera runs before each finish and when
 * the surface goes away, so preview callbacks stop and the camera is released.
 */
package com.eltenex.lib.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eltenex.library.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描卡片二维码。二维码内容为 JSON：{"cardId":卡号,"secretKey":密码,"isCourse":是否课程卡,"isVirtual":是否虚拟币卡}，
 * 相机预览的每一帧都识别一次，帧里没有二维码时等下一帧。识别出卡号和密码时以同名 extra 返回 RESULT_OK；
 * 读出的二维码不是卡片二维码或相机打不开时返回结果码 10。
 */
public class CaptureActivity extends AbsBaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** 识别失败的结果码 */
	private static final int RESULT_CAPTURE_FAIL = 10;

	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure here, such as no camera or a camera already in use, releases whatever
			// was opened and ends the activity with the failure code.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			closeCamera();
			setResult(RESULT_CAPTURE_FAIL);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Clearing the callback before stopping keeps frames from arriving during release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			return;
		}
		Intent result = parseCard(text);
		if (result == null) {
			setResult(RESULT_CAPTURE_FAIL);
		} else {
			setResult(RESULT_OK, result);
		}
		closeCamera();
		finish();
	}

	/**
	 * 从预览帧（NV21）开头的亮度数据中识别二维码，识别不出时返回null
	 */
	private static String decode(byte[] data, int width, int height) {
		// NV21 stores the width times height luminance bytes first, so the whole frame is read
		// from offset 0 with no cropping or mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code was found in this frame; the caller waits for the next one.
			return null;
		}
	}

	/**
	 * 二维码内容转为返回的 extra，不是卡片二维码时返回null
	 */
	private static Intent parseCard(String text) {
		try {
			JSONObject card = new JSONObject(text);
			// optString gives an empty string for a missing key and the text form of a number, so
			// the two empty checks catch missing fields.
			String cardId = card.optString("cardId");
			String secretKey = card.optString("secretKey");
			if (cardId.length() == 0 || secretKey.length() == 0) {
				return null;
			}
			Intent intent = new Intent();
			intent.putExtra("cardId", cardId);
			intent.putExtra("secretKey", secretKey);
			// Missing flags read as false.
			intent.putExtra("isCourse", card.optBoolean("isCourse"));
			intent.putExtra("isVirtual", card.optBoolean("isVirtual"));
			return intent;
		} catch (JSONException e) {
			// Text that is not a JSON object counts as not a card.
			return null;
		}
	}
}
