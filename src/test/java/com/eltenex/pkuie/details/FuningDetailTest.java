/*
 * Drives the funding project screen for id 605 against a stub server, checking results on screen
 * and in the server's store. A visitor's buy goes through a confirm dialog to the order form. The
 * owner opens the new progress screen, sets date, time, text and an album picture, waits for the
 * upload and adds the progress, then deletes a progress row from the detail screen. Each test logs
 * in before it opens a screen.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltenex.pkuie.FuningDetailActivity;
import com.eltenex.service.bean.FileInfo;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.eltenex.pkuie.NewProgressActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.ImageTouchActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Funding detail: invest through the agreement, the owner's new progress with a picture, delete progress. */
@RunWith(RobolectricTestRunner.class)
public class FuningDetailTest {

	/**
	 * Started in setUp and stopped in tearDown, so rows one test writes to the store never reach
	 * another test.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The funding project, once its progress rows are shown. */
	private FuningDetailActivity open() throws Exception {
		final FuningDetailActivity activity = CourseDetailTest.open(FuningDetailActivity.class, 605);
		// A non-null delete button is taken as the sign that the progress rows have been built.
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.bt_delete) != null));
		return activity;
	}

	@Test
	public void visitorInvestsAfterTheAgreement() throws Exception {
		TestSupport.login("13800000002", "123456");
		FuningDetailActivity activity = open();
		// The visitor's delete button exists in the layout but is gone; the owner test below taps
		// the same button.
		assertEquals(View.GONE, activity.findViewById(R.id.bt_delete).getVisibility());

		activity.findViewById(R.id.buy).performClick();
		// The buy tap opens a confirm dialog, and its pay_sure button is what starts the order
		// form.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_sure).performClick();

		assertEquals(OrderSubmitActivity.class.getName(), Details.next(activity));
	}

	@Test
	public void ownerAddsProgressWithAPictureAndDeletesOne() throws Exception {
		TestSupport.login("13800000001", "123456");
		final FuningDetailActivity activity = open();

		activity.findViewById(R.id.bt_new_progress).performClick();
		// Details.next only peeks at this intent; the new progress screen is then built separately
		// for project 605 rather than from it.
		assertEquals(NewProgressActivity.class.getName(), Details.next(activity));
		final NewProgressActivity progress = CourseDetailTest.open(NewProgressActivity.class, 605);
		// The date and time pickers answer the screen's listener.
		progress.findViewById(R.id.show_date).performClick();
		TestSupport.await(() -> progress.getSupportFragmentManager().findFragmentByTag(NewProgressActivity.DATEPICKER_TAG) != null);
		// The picker counts months from zero, so month 5 is stored as 06 in the progressDate
		// checked below, and the time 9, 30 becomes 09:30:00.
		progress.onDateSet((DatePickerDialog) progress.getSupportFragmentManager().findFragmentByTag(NewProgressActivity.DATEPICKER_TAG), 2016, 5, 1);
		progress.onTimeSet(null, 9, 30);
		((EditText) progress.findViewById(R.id.progress_edit)).setText("装修完成");
		pickPicture(progress);
		// The picked picture is uploaded at once; a row in the files table shows the upload
		// reached the server before the progress is sent.
		assertTrue(TestSupport.await(() -> !server.store.table("files").isEmpty()));
		final int[] polls = {0};
		// The condition turns true on the eleventh poll whatever the screen's state, so this is a
		// fixed pause of ten polls and its result is not checked.
		TestSupport.await(() -> ++polls[0] > 10); // the upload's reply reaches the screen
		progress.findViewById(R.id.add_bt).performClick();

		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "schedules", "progressContent", "装修完成") != null));
		assertEquals("2016-06-01 09:30:00", DetailHandlers.findBy(server.store, "schedules", "progressContent", "装修完成").getString("progressDate"));
		assertEquals(1, DetailHandlers.findBy(server.store, "schedules", "progressContent", "装修完成").getJSONArray("crowdfundingProgressImageList").size());
		// After a successful add the screen closes itself.
		assertTrue(TestSupport.await(progress::isFinishing));

		// findViewById returns the first delete button among the rows; after the dialog is
		// confirmed, the row with the seeded content "选好了店面" must be gone from the store.
		activity.findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_sure).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "schedules", "progressContent", "选好了店面") == null));
	}

	/** A picture from the album: the photo wall answers with the chosen file. */
	private static void pickPicture(NewProgressActivity progress) throws Exception {
		// The picture button opens a dialog whose album choice starts the photo wall; that intent
		// is taken off the queue so the result can be answered to it.
		progress.findViewById(R.id.add_picture_btn_center).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album).performClick();
		Intent wall = shadowOf(progress).getNextStartedActivity();
		FileInfo picture = new FileInfo();
		// A real 40 by 30 PNG is written to a temp file so the screen has something to decode and
		// upload.
		picture.uploadPath = File.createTempFile("shop", ".png").getPath();
		picture.path = picture.uploadPath; // an album picture: shown by its thumbnail
		try (FileOutputStream out = new FileOutputStream(picture.uploadPath)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries a list of one FileInfo under extra.file.list, the shape the screen
		// reads from the photo wall.
		shadowOf(progress).receiveResult(wall, Activity.RESULT_OK,
				new Intent().putExtra("extra.file.list", new ArrayList<FileInfo>(Collections.singletonList(picture))));
	}

	@Test
	public void pickedPictureIsShownLargeWithItsDeleteButton() throws Exception {
		TestSupport.login("13800000001", "123456");
		NewProgressActivity progress = CourseDetailTest.open(NewProgressActivity.class, 605);
		pickPicture(progress);
		ViewGroup pictures = progress.findViewById(R.id.layout);

		// The last child of the picture layout is taken as the picture just added; tapping its
		// image starts the large view.
		pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.image).performClick();
		Intent large = shadowOf(progress).getNextStartedActivity();
		assertEquals(ImageTouchActivity.class.getName(), large.getComponent().getClassName());
		ImageTouchActivity touch = Robolectric.buildActivity(ImageTouchActivity.class, large).setup().get();
		assertNotNull(((ImageView) touch.findViewById(R.id.image)).getDrawable());
		// The right button ends the large view with RESULT_OK and finishes it.
		touch.findViewById(R.id.right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(touch).getResultCode());
		assertTrue(touch.isFinishing());
	}
}
