package com.eltenex.pkuie.money;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.pkuie.TestSupport;

import org.robolectric.shadows.ShadowToast;

/** UIUtils shows its toasts in its own TextView: a wait for one with the given text. */
final class Toasts {

	private Toasts() {
	}

	static String latest() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || !(toast.getView() instanceof TextView) ? null : ((TextView) toast.getView()).getText().toString();
	}

	static void await(String text) throws InterruptedException {
		assertTrue("no toast " + text + ", last " + latest(), TestSupport.await(() -> text.equals(latest())));
	}
}
