/*
 * Edits a logged-in user's profile and checks the ID number step of the identity form, using a
 * stub server and a login made in setUp. The head picture path feeds results back to the edit
 * screen for both the album and the crop screens. It then expects the session's head image URL to
 * match the picture URL the server stored. The name path goes through the single-line editor and
 * hands its result back before saving. The ID test checks the order of toasts: a bad number gets
 * the number error, and a good one moves on to the missing-picture toast.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.EditSinglelineActivity;
import com.eltenex.pkuie.ui.user.UserInfoEditActivity;
import com.eltenex.pkuie.ui.user.VerifyUserActivity;
import com.eltenex.service.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** Edit profile (an editor and the head picture) and the ID card check of identity verification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndVerifyTest {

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

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void nameAndHeadPictureAreStored() throws Exception {
		UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		// The head button opens a dialog whose album choice starts the picker intent read below.
		click(edit, R.id.top_change_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album).performClick();
		Intent album = shadowOf(edit).getNextStartedActivity();
		// The album result carries a file URI to a new, empty temp file.
		File picture = File.createTempFile("album", ".jpg");
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// A successful album result is followed by a crop intent; its result returns an 8 by 8
		// bitmap in the "data" extra.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		awaitToast(text(R.string.picture_upload_success));
		// The same row object is read again after the name is saved, so the later check sees what
		// the server wrote to it.
		JSONObject user = server.store.userByLoginName("13800000002");
		// The session must hold the URL the server recorded for the upload.
		assertEquals(user.getString("picUrl"), Session.getInstance().mUser.headImageUrl);

		click(edit, R.id.user_info_realname_layout);
		Intent nameIntent = shadowOf(edit).getNextStartedActivity();
		EditSinglelineActivity editor = Robolectric.buildActivity(EditSinglelineActivity.class, nameIntent).setup().get();
		type(editor, R.id.edittext, "李明");
		click(editor, R.id.right_btn);
		// The editor's result is handed back by hand, because Robolectric does not pass results
		// between activities.
		shadowOf(edit).receiveResult(nameIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The title button on the edit screen saves the profile with the new name.
		click(edit, R.id.right_btn);
		awaitToast(text(R.string.description_modify_success));
		assertEquals("李明", user.getString("realname"));
	}

	@Test
	public void badIdNumberIsCaught() throws Exception {
		VerifyUserActivity verify = Robolectric.buildActivity(VerifyUserActivity.class).setup().get();
		type(verify, R.id.person_name, "李同学");
		type(verify, R.id.person_number, "110101199003070000");
		click(verify, R.id.right_btn);
		// The first number fails the form's check, so the number error shows.
		awaitToast(text(R.string.verify_user_toast_number_error));
		// With a number the form accepts, the next check finds no picture added and shows the
		// picture toast.
		type(verify, R.id.person_number, "11010119900307803X");
		click(verify, R.id.right_btn);
		awaitToast(text(R.string.verify_user_toast_image));
	}
}
