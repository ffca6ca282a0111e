package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltenex.lib.camera.CameraManager;
import com.eltenex.lib.ui.CaptureActivity;
import com.eltenex.pkuie.CardToVirtualActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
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

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Scanning a card's code from Settings: the camera's picture decides which card screen opens. */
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
		System.clearProperty(CameraManager.PICTURE_PROPERTY);
	}

	/** Points the camera at a picture: the text as a QR code, or a blank picture when text is null. */
	private static void picture(String text) throws Exception {
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("card", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		System.setProperty(CameraManager.PICTURE_PROPERTY, file.getPath());
	}

	/** Taps the scan entry, runs the scanner and hands its result back to the screen. */
	private static Activity scan(Activity screen, int entry) throws Exception {
		screen.findViewById(entry).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		TestSupport.await(() -> capture.isFinishing());
		shadowOf(screen).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return screen;
	}

	private static Activity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void aGoldCardCodeOpensTheGoldCardScreen() throws Exception {
		picture("{\"cardId\":\"30160001\",\"secretKey\":\"ABCDEFGH12345678\",\"isCourse\":false,\"isVirtual\":true}");
		Intent card = shadowOf(scan(settings(), R.id.message_setting)).getNextStartedActivity();
		assertEquals(CardToVirtualActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("30160001", card.getStringExtra("cardId"));
		assertEquals("ABCDEFGH12345678", card.getStringExtra("secretKey"));
	}

	@Test
	public void aPictureWithoutCodeTellsTheScanFailed() throws Exception {
		picture(null);
		Activity settings = scan(settings(), R.id.message_setting);
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
		assertEquals("拍照失败，请重试", Toasts.latest());
	}
}
