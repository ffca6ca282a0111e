/*
 * Robolectric tests that fill in the publish forms row by row, pick dates and times through
 * dialogs, run child screens for the description, link and album, record a voice, and then submit.
 * After submitting they find the service in the StubServer's store by the id that the next
 * screen's intent carries, and compare its serviceVersion fields with what was entered. Child
 * screens are built with Robolectric and their results are handed back by hand, through
 * PublishTests or receiveResult. The main looper is advanced with idle so that posted dialogs
 * appear before they are read. Two more tests cover the photo wall at its selection limit and a
 * voice file that cannot be played.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.PublishedActivityActivity;
import com.eltenex.pkuie.PublishedFuningActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.EditPublishDescriptionActivity;
import com.eltenex.pkuie.ui.publish.InsertLinkActivity;
import com.eltenex.pkuie.ui.publish.PhotoWallActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.FileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import stubserver.StubServer;

/** The activity form (with a link, a start time, an album picture and a recorded voice) and the funding form. */
@RunWith(RobolectricTestRunner.class)
public class PublishFormsTest {

	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * Tests set getPublishType on this session before building the form, to match the category
	 * type extra in the form's intent.
	 */
	private Session session;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		session = PublishTests.login("13800000002");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle(long millis) {
		// Runs the main-looper work that falls due within millis, such as a dialog shown through a
		// posted message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A depth-first search that checks root before its children and returns the first view of the
	 * type, or null when none is found; the loop condition checks instanceof each time, so a leaf
	 * view is never cast to ViewGroup.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The picker dialog shown last. */
	private static AlertDialog pickerDialog() {
		// The idle lets a dialog the click posted show up before it is read; the cast fails if the
		// latest dialog is not an AlertDialog.
		idle(10);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static Calendar tomorrow() {
		// The present time plus one day; Calendar rolls over month and year ends, so the last day
		// of a month gives the first day of the next.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return tomorrow;
	}

	/** Picks tomorrow at the present hour through the date and then the time picker; the time row's text. */
	private static String pickTomorrow(Activity form) {
		View row = PublishTests.row(form.getWindow().getDecorView(), "时间");
		row.performClick();
		AlertDialog date = pickerDialog();
		Calendar tomorrow = tomorrow();
		// DatePicker takes months from zero, as Calendar.MONTH does, so the value is passed on
		// without any shift.
		find(date.getWindow().getDecorView(), DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the date opens the time dialog, which is accepted as it stands, so the hour is
		// the present one.
		pickerDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// Read after an idle, so that the row's text shows the date and time that were picked.
		return ((TextView) row.findViewById(R.id.text)).getText().toString();
	}

	/** Picks the first category of the form's type and its first tag. */
	private static void pickFirstCategoryAndTag(Activity form) throws Exception {
		View root = form.getWindow().getDecorView();
		PublishTests.row(root, "分类").performClick();
		SelectCategoryActivity categories = PublishTests.runForResult(form, SelectCategoryActivity.class);
		// Position 0 is the first category in the picker's list.
		shadowOf((ListView) categories.findViewById(R.id.listview)).performItemClick(0);
		// The chosen category must reach the form before a tag can be picked, since the tag comes
		// from that category.
		PublishTests.returnResult(form, categories);
		PublishTests.pickFirstTag(form);
	}

	/** Submits the form and waits for the screen it goes on to. */
	private static Intent submit(final Activity form) throws Exception {
		// getNextStartedActivity removes the intent it returns, so this loop empties the queue and
		// the intent awaited after the click can only be one that submit started.
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the screens started so far
		}
		form.findViewById(R.id.submit).performClick();
		final Intent[] next = new Intent[1];
		// A one-element array carries the intent out of the lambda, which cannot assign a local
		// variable.
		assertTrue(TestSupport.await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null));
		return next[0];
	}

	@Test
	public void activityWithLinkTimePictureAndVoiceIsStored() throws Exception {
		session.getPublishType = 4;
		final PublishServiceActivity form = Robolectric.buildActivity(PublishServiceActivity.class,
				new Intent().putExtra("extra.publish_special_category_type", 4)).setup().get();
		View root = form.getWindow().getDecorView();
		PublishTests.type(form, "标题", R.id.text, "周末创业沙龙");
		pickFirstCategoryAndTag(form);
		PublishTests.type(form, "价格", R.id.text, "50");
		// The price row's second field holds the unit, the first holds the amount.
		PublishTests.type(form, "价格", R.id.text1, "人");
		PublishTests.type(form, "地点", R.id.text, "北京大学百周年纪念讲堂");
		PublishTests.type(form, "联系", R.id.text, "13800000002");

		// the start time: tomorrow, through the date and then the time picker
		String time = pickTomorrow(form);
		// %tF formats the date as year-month-day, and the trailing space expects the time to
		// follow; the message shows the text that was found.
		assertTrue(time, time.startsWith(String.format("%tF ", tomorrow())));

		// the description with a link
		PublishTests.row(root, "描述").performClick();
		EditPublishDescriptionActivity description = PublishTests.runForResult(form, EditPublishDescriptionActivity.class);
		EditText text = (EditText) description.findViewById(R.id.edittext);
		text.setText("每周六下午的创业交流，报名见");
		// The cursor is moved to the end so that the link is inserted after the typed text.
		text.setSelection(text.length());
		description.findViewById(R.id.insert_site).performClick();
		Intent linkIntent = shadowOf(description).getNextStartedActivityForResult().intent;
		InsertLinkActivity link = Robolectric.buildActivity(InsertLinkActivity.class, linkIntent).setup().get();
		((EditText) link.findViewById(R.id.link_name)).setText("报名页");
		((EditText) link.findViewById(R.id.link_site)).setText("http://127.0.0.1/signup");
		link.findViewById(R.id.right_btn).performClick();
		// The link screen's result is given to the description screen by hand, and then the
		// description screen returns its own result to the form.
		shadowOf(description).receiveResult(linkIntent, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
		description.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, description);

		// a picture of the album
		form.findViewById(R.id.add_picture_btn_center).performClick();
		PublishTests.clickInDialog(R.id.dialog_album);
		// the system hands the wall a copy of the form's list
		Parcel parcel = Parcel.obtain();
		PublishTests.startedForResult(form, PhotoWallActivity.class).writeToParcel(parcel, 0);
		// The parcel is rewound before it is read; reading it builds a new Intent whose extras are
		// copies, so the wall cannot change the form's list objects.
		parcel.setDataPosition(0);
		ActivityController<PhotoWallActivity> wallController = Robolectric.buildActivity(PhotoWallActivity.class,
				Intent.CREATOR.createFromParcel(parcel));
		// The picture is put into the album before setup(), so that the wall finds it when it
		// first loads.
		albumPicture(wallController.get().getContentResolver());
		final PhotoWallActivity wall = wallController.setup().get();
		// The grid gets its adapter only after the album has been loaded, so the test waits before
		// clicking.
		assertTrue(TestSupport.await(() -> ((GridView) wall.findViewById(R.id.gridview)).getAdapter() != null));
		shadowOf((GridView) wall.findViewById(R.id.gridview)).performItemClick(0);
		wall.findViewById(R.id.submit).performClick();
		PublishTests.returnResult(form, wall);
		// The picture view becomes visible once the form has taken the wall's result.
		assertEquals(View.VISIBLE, form.findViewById(R.id.add_picture_view).getVisibility());

		File voice = PublishTests.recordVoice(form);
		// ShadowMediaPlayer reports a duration of 3000 ms for this path with no delay before it is
		// prepared, so playing shows a length of 3 seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		form.findViewById(R.id.play).performClick();
		assertEquals("3" + form.getString(R.string.second_sign),
				((TextView) form.findViewById(R.id.voice_time)).getText().toString());

		// The form opens the published activity's screen, and the service's id comes in that
		// screen's pubId extra.
		Intent next = submit(form);
		assertEquals(PublishedActivityActivity.class.getName(), next.getComponent().getClassName());
		JSONObject version = server.store.find("services", next.getLongExtra("pubId", 0)).getJSONObject("serviceVersion");
		assertEquals(time, version.getString("startTime"));
		assertEquals("北京大学百周年纪念讲堂", version.getString("address"));
		// The description is stored with the link as an anchor element built from the name and
		// address typed into the link screen.
		assertTrue(version.getString("serviceDesc").contains("<a href=\"http://127.0.0.1/signup\">报名页</a>"));
		assertEquals(3, version.getIntValue("voiceLength"));
		// The stored picture and voice addresses keep the .jpg and .amr endings of the uploaded
		// files.
		assertTrue(version.getString("picUrl").endsWith(".jpg"));
		assertTrue(version.getString("voiceUrl").endsWith(".amr"));
	}

	@Test
	public void fundingProjectIsConfirmedAndStored() throws Exception {
		// Type 8 is set on the session and in the intent alike, and the stored version's type is
		// expected to be 8.
		session.getPublishType = 8;
		final PublishServiceActivity form = Robolectric.buildActivity(PublishServiceActivity.class,
				new Intent().putExtra("extra.publish_special_category_type", 8)).setup().get();
		PublishTests.type(form, "标题", R.id.text, "校园智能硬件项目");
		pickFirstCategoryAndTag(form);
		PublishTests.type(form, "项目价值", R.id.text, "100000");
		PublishTests.type(form, "单股价格", R.id.text, "100");
		PublishTests.type(form, "发售股数", R.id.text, "1000");
		PublishTests.type(form, "单次最低购买", R.id.text, "1");
		PublishTests.type(form, "单次最多购买", R.id.text, "10");
		// The picked date is not checked here; picking it only fills in the time row.
		pickTomorrow(form);
		PublishTests.type(form, "联系", R.id.text, "13800000002");
		PublishTests.row(form.getWindow().getDecorView(), "描述").performClick();
		EditPublishDescriptionActivity description = PublishTests.runForResult(form, EditPublishDescriptionActivity.class);
		((EditText) description.findViewById(R.id.edittext)).setText("面向校园场景的智能硬件创业项目");
		description.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, description);

		// Empties the queue of started screens, so that the intent awaited below is the one the
		// confirmed submit started.
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the screens started so far
		}
		form.findViewById(R.id.submit).performClick();
		// the app asks for a confirmation: the project can't be edited once published
		PublishTests.clickInDialog(R.id.pay_sure);
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null));
		assertEquals(PublishedFuningActivity.class.getName(), next[0].getComponent().getClassName());
		JSONObject version = server.store.find("services", next[0].getLongExtra("pubId", 0)).getJSONObject("serviceVersion");
		assertEquals(8, version.getIntValue("type"));
		assertEquals("100000", version.getString("worth"));
		assertEquals("1000", version.getString("totalNum"));
	}

	/** A picture in the album, as the camera or a download leaves it. */
	private static void albumPicture(ContentResolver resolver) throws Exception {
		ContentValues values = new ContentValues();
		// Only the name and type are given; the resolver assigns the file path, which is read back
		// from the DATA column.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "poster.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File picture;
		try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			picture = new File(cursor.getString(0));
		}
		// The parent folder may not exist yet, so it is created before the file is written.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 40 by 30 PNG, so that the wall has a file it can decode.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void wallAtItsLimitStillLetsAPictureGo() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("extra.file.list", new ArrayList<FileInfo>());
		// An empty list with one picture left allows exactly one selection.
		intent.putExtra("extra.remain.picture.count", 1);
		ActivityController<PhotoWallActivity> wallController = Robolectric.buildActivity(PhotoWallActivity.class, intent);
		albumPicture(wallController.get().getContentResolver());
		final PhotoWallActivity wall = wallController.setup().get();
		final GridView grid = (GridView) wall.findViewById(R.id.gridview);
		// Waits until the grid lists the one album picture inserted above.
		assertTrue(TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
		shadowOf(grid).performItemClick(0);
		// The first click selects the picture, and the counter shows 1.
		assertEquals("1", ((TextView) wall.findViewById(R.id.number)).getText().toString());
		shadowOf(grid).performItemClick(0);
		// A second click on the same picture clears it, and the counter is hidden even though the
		// limit was reached.
		assertEquals(View.INVISIBLE, wall.findViewById(R.id.number).getVisibility());
	}

	@Test
	public void voiceThatCannotBePreparedDoesNotPlay() throws Exception {
		session.getPublishType = 4;
		PublishServiceActivity form = Robolectric.buildActivity(PublishServiceActivity.class,
				new Intent().putExtra("extra.publish_special_category_type", 4)).setup().get();
		File voice = PublishTests.recordVoice(form);
		// The recording is deleted, so the player cannot prepare it when play is clicked.
		voice.delete();
		form.findViewById(R.id.play).performClick();
		// The label keeps the recorded length of 3 seconds; a failed play leaves it as it was.
		assertEquals("3" + form.getString(R.string.second_sign),
				((TextView) form.findViewById(R.id.voice_time)).getText().toString());
	}
}
