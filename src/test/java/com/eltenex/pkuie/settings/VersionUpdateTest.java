/*
 * Opens the settings screen against the stub server without logging in and taps the version row.
 * The server's versions data offers a newer version unless a test rewrites record 2's versionName.
 * checkNewerVersion waits for the update dialog. The tests then start the download and check the
 * install intent and the progress text, or stop the server so that the download fails.
 */
package com.eltenex.pkuie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.eltenex.library.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.Toasts;
import com.eltenex.pkuie.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** Checking the version from the settings screen: newer (download and install), same, download failure. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	private StubServer server;
	private SettingActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// A new settings screen for each test, built after the server is up.
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Checks the version and waits for the update dialog. */
	private Dialog checkNewerVersion() throws Exception {
		activity.findViewById(com.eltenex.pkuie.R.id.version).performClick();
		// The dialog appears only after the server's reply, hence the wait.
		assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		Dialog notice = checkNewerVersion();
		assertEquals("最新版本：1.1", ((TextView) notice.findViewById(R.id.version)).getText().toString());
		notice.findViewById(R.id.update_now).performClick();
		// After update_now is clicked, the latest dialog is the download progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		// getNextStartedActivity consumes the intent, so the lambda keeps the first non-null one
		// in the one-element array.
		assertTrue(TestSupport.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));

		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file at the intent's path must be 4096 bytes long.
		assertEquals(4096, new File(install[0].getData().getPath()).length());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.download_percent)).getText().toString());
	}

	@Test
	public void sameVersionIsTheNewest() throws Exception {
		server.store.find("versions", 2).put("versionName", "1.0");
		activity.findViewById(com.eltenex.pkuie.R.id.version).performClick();
		Toasts.await("当前已是最新版本");
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		Dialog notice = checkNewerVersion();
		// The check has already succeeded, so only the download meets a stopped server.
		server.stop();
		notice.findViewById(R.id.update_now).performClick();
		Toasts.await("下载失败，请稍后重试");
		// No install intent is started after the failure.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
