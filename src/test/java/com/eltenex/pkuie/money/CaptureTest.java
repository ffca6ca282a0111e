/*
 * Tests the scan entry in Settings as user 2. Settings starts CaptureActivity for a result; the
 * test then triggers surfaceCreated by hand so the scanner opens its camera. It feeds the scanner
 * NV21 frames that hold a QR code built with ZXing, or a blank frame. The scanner's result is then
 * handed back to Settings. A card code must open CardToVirtualActivity with the card id and secret
 * key, and a code that is no card must start nothing and show a toast.
 */
package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eltenex.lib.ui.CaptureActivity;
import com.eltenex.pkuie.CardToVirtualActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.Toasts;
import com.eltenex.pkuie.ui.setting.SettingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Scanning a card's code from Settings: what the camera sees decides which card screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A preview frame of the camera's 640x480 NV21 preview: the text as a QR code, or a blank frame when text is null. */
	private static byte[] frame(String text) throws Exception {
		// A new BitMatrix has every bit clear, so a null text yields an all-light frame that holds
		// no code.
		BitMatrix code = text == null ? new BitMatrix(640, 480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		// NV21 is a full-size luma plane followed by a half-size chroma plane: 640*480 + 640*480/2
		// = 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Only the luma plane is written, dark modules as 0 and light as 255; the chroma
				// bytes stay 0.
				frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	/** Taps the scan entry in Settings, shows the camera one frame per code and hands the scanner's result back. */
	private static Activity scan(String... codes) throws Exception {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.message_setting).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		// Built from the started intent so the scanner sees the request Settings made.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		// the device makes the preview surface; then the camera delivers its frames
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		// mCamera is read by reflection; it is set only after the surfaceCreated calls above, so
		// this line must follow them.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(capture, "mCamera"));
		for (String code : codes) {
			// The scanner must still be open before each frame, so every frame but the last must
			// leave it running.
			assertFalse(capture.isFinishing());
			camera.invokePreviewCallback(frame(code));
		}
		// The last frame must end the scan; its result is then handed to Settings against the
		// intent Settings started.
		assertTrue(capture.isFinishing());
		shadowOf(settings).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return settings;
	}

	@Test
	public void aGoldCardCodeOpensTheGoldCardScreen() throws Exception {
		Intent card = shadowOf(scan("{\"cardId\":\"30160001\",\"secretKey\":\"ABCDEFGH12345678\",\"isCourse\":false,\"isVirtual\":true}"))
				.getNextStartedActivity();
		assertEquals(CardToVirtualActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("30160001", card.getStringExtra("cardId"));
		assertEquals("ABCDEFGH12345678", card.getStringExtra("secretKey"));
	}

	@Test
	public void aCodeThatIsNoCardTellsTheScanFailed() throws Exception {
		// The blank frame keeps the scanner open, while the URL decodes and closes it; Settings
		// then rejects the text as no card.
		Activity settings = scan(null, "http://example.com/");
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
		assertEquals("拍照失败，请重试", Toasts.latest());
	}
}
