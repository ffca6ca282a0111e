package com.eltenex.pkuie.accounts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.bean.FileInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubserver.StubServer;

/** Steps the account tests share: typing, clicking, the captcha dialog, the codes the server holds. */
final class Accounts {

	private Accounts() {
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The text of the latest toast (UIUtils.showToast shows it in its own TextView, showNormalToast as a plain toast). */
	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Adds one picture through the screen's add button, the album choice and the photo wall's answer. */
	static void addPicture(Activity activity, int button) throws IOException {
		click(activity, button);
		ShadowDialog.getLatestDialog().findViewById(com.eltenex.pkuie.R.id.dialog_album).performClick();
		Intent wall = shadowOf(activity).getNextStartedActivity();
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FileInfo picture = new FileInfo();
		picture.id = 1;
		// a picked original (path set) shows as a thumbnail, not through a file URI
		picture.path = file.getPath();
		picture.uploadPath = file.getPath();
		ArrayList<FileInfo> pictures = new ArrayList<FileInfo>();
		pictures.add(picture);
		shadowOf(activity).receiveResult(wall, Activity.RESULT_OK, new Intent().putExtra("extra.file.list", pictures));
	}

	/** Waits until a toast with that text shows. */
	static void awaitToast(final String text) throws InterruptedException {
		assertTrue("no toast " + text + ", last " + latestToast(), TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return text.equals(latestToast());
			}
		}));
	}

	/** The latest record of the server's smscodes table. */
	static JSONObject latestCode(StubServer server) {
		JSONArray codes = server.store.table("smscodes");
		return codes.getJSONObject(codes.size() - 1);
	}

	/** Waits for the captcha dialog and its captcha id, then types the captcha (or the given text) and confirms. */
	static void answerCaptcha(final StubServer server, final Activity activity, String typed) throws InterruptedException {
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// the picture shows once the screen holds the captcha id of step one
				return latest != null && latest.findViewById(com.eltenex.pkuie.R.id.img_code_edit) != null
						&& ((ContextWrapper) latest.getContext()).getBaseContext() == activity
						&& ((ImageView) latest.findViewById(com.eltenex.pkuie.R.id.img_code_iv)).getDrawable() != null;
			}
		}));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View edit = dialog.findViewById(com.eltenex.pkuie.R.id.img_code_edit);
		((TextView) edit).setText(typed != null ? typed : latestCode(server).getString("captcha"));
		dialog.findViewById(com.eltenex.pkuie.R.id.ok).performClick();
	}

	/** Answers the captcha right and waits for the SMS code to be sent. */
	static void sendSmsCode(StubServer server, Activity activity) throws InterruptedException {
		answerCaptcha(server, activity, null);
		awaitToast(activity.getString(com.eltenex.pkuie.R.string.send_sms_verify_code_success));
	}
}
