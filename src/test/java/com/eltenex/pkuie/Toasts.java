package com.eltenex.pkuie;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** UIUtils shows its toasts in its own TextView: their text, and a wait for one. */
public final class Toasts {

	private Toasts() {
	}

	public static String latest() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || !(toast.getView() instanceof TextView) ? null : ((TextView) toast.getView()).getText().toString();
	}

	public static void await(String text) throws InterruptedException {
		assertTrue("no toast " + text + ", last " + latest(), TestSupport.await(() -> text.equals(latest())));
	}
}
