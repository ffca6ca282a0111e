package com.eltenex.pkuie.publish;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.Session;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the publish tests share: a logged-in session set up as the app's start sets it up. */
final class PublishTests {

	private PublishTests() {
	}

	/** Logs in and gives the session the start's settings (Session.init). */
	static Session login(String loginName) throws Exception {
		TestSupport.login(loginName, "123456");
		Session session = Session.getInstance();
		session.init(Robolectric.buildActivity(Activity.class).setup().get());
		return session;
	}

	/** Clicks a view of the latest dialog. */
	static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}
}
