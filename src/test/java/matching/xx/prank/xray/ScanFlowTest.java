/*
 * Drives the scan path under Robolectric with native graphics. choose taps through the gender,
 * body and power screens and returns the Camera_activity that PowerDa opened. takePhoto writes the
 * file the camera app would, and idle moves the main looper's clock to step ScanDa's timed
 * sequence. next checks which screen was started and builds it from that intent. Together they
 * check the ScanSettings values, the result image chosen from them, saving and sharing in Last,
 * the failure paths, and the scan's restart on rotation and stop on back.
 */
package matching.xx.prank.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScanSettings;

/**
 * The way a user goes from gender selection through the scan to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFlowTest {

	/**
	 * The JPEG that Last writes. It is null in tests that save nothing.
	 */
	File saved;

	@Before
	public void registerMediaProvider() {
		// Registers MediaProvider under MediaStore.AUTHORITY before each test, so calls to the
		// media authority get an answer.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
	}

	@After
	public void removeSavedFiles() {
		if (saved != null) {
			saved.delete();
			// File.delete removes a directory only when it is empty, so other files in the app
			// folder stay.
			saved.getParentFile().delete();
		}
	}

	@Test
	public void girlLowPowerScanIsSavedSharedAndGoesHome() throws Exception {
		Camera_activity camera = choose(R.id.fr_gene_girl, R.id.fr_body2, R.id.fr_low);
		assertEquals("female", ScanSettings.gender);
		assertEquals(2, ScanSettings.bodyType);
		assertEquals("low", ScanSettings.power);
		assertFalse(ScanSettings.highPower);

		Intent request = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write exactly the file that Camera_activity.savedPhotoFile names.
		assertEquals(Camera_activity.savedPhotoFile, new File(output.getPath()));
		// The photo must exist before RESULT_OK, because the ScanDa built next shows it.
		takePhoto(Camera_activity.savedPhotoFile);
		shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());

		ScanDa scan = next(camera, ScanDa.class);
		Bitmap photo = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.ima_capturada_escaner)).getDrawable()).getBitmap();
		// The photo was written 40 wide and 30 tall, so 30 by 40 means the test expects it turned
		// a quarter turn.
		assertEquals(30, photo.getWidth());
		assertEquals(40, photo.getHeight());
		assertTrue(scan.onCreateOptionsMenu(new RoboMenu(scan)));
		View laser = scan.findViewById(R.id.hueco_laser);
		ImageView monitor = (ImageView) scan.findViewById(R.id.monitore);
		// Timeline from ScanDa's start: at 4800 ms the monitor shows the noise animation and the
		// laser is visible, at 6800 ms the laser is gone, and at 10400 ms the result image is
		// shown.
		idle(4800);
		assertEquals(R.drawable.anim_ruido, shadowOf(monitor.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, laser.getVisibility());
		idle(2000);
		assertEquals(View.GONE, laser.getVisibility());
		idle(3600);
		// The test expects chica2 for female, body type 2 and low power, and the second test
		// expects chico4_huesos for male, body type 4 and high power.
		assertEquals(R.drawable.chica2, shadowOf(monitor.getDrawable()).getCreatedFromResId());
		// capturedBitmap is as wide as the general_escaner view, and the test expects this colour
		// at the monitor's centre in it.
		assertEquals(scan.findViewById(R.id.general_escaner).getWidth(), ScanDa.capturedBitmap.getWidth());
		assertEquals(Color.rgb(240, 100, 180), ScanDa.capturedBitmap.getPixel(
				monitor.getLeft() + monitor.getWidth() / 2, monitor.getTop() + monitor.getHeight() / 2));

		Last last = next(scan, Last.class);
		// assertSame expects Last to show the same Bitmap object, not a copy.
		assertSame(ScanDa.capturedBitmap, ((BitmapDrawable) ((ImageView) last.findViewById(R.id.hueco_fotito)).getDrawable()).getBitmap());
		assertTrue(last.onCreateOptionsMenu(new RoboMenu(last)));
		last.findViewById(R.id.fr_save).performClick();
		// Last is expected to save to /sdcard/<app_name>/<timestamp>.jpg, with a timestamp of 8
		// digits, an underscore and 6 digits.
		saved = new File("/sdcard/" + last.getString(R.string.app_name) + "/" + last.timestamp + ".jpg");
		assertTrue(last.timestamp.matches("\\d{8}_\\d{6}"));
		assertEquals("Save Successfully...", ShadowToast.getTextOfLatestToast());
		assertEquals(ScanDa.capturedBitmap.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
		// After this delete, a second save and a share do not write the file again, yet the share
		// still sends its path.
		saved.delete();
		last.findViewById(R.id.fr_save).performClick();
		last.findViewById(R.id.fr_share).performClick();
		assertFalse(saved.exists());
		assertSharedFile(last, saved);

		last.findViewById(R.id.fr_home).performClick();
		Intent home = shadowOf(last).getNextStartedActivity();
		assertEquals(Gender_selection.class.getName(), home.getComponent().getClassName());
		// Equality with getFlags expects FLAG_ACTIVITY_CLEAR_TOP to be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(last.isFinishing());
	}

	@Test
	public void boyOtherPowerShowsBonesAndShareSavesFirst() throws Exception {
		Camera_activity camera = choose(R.id.fr_gene_boy, R.id.fr_body4, R.id.fr_high);
		assertEquals("male", ScanSettings.gender);
		assertEquals(4, ScanSettings.bodyType);
		assertEquals("high", ScanSettings.power);
		assertTrue(ScanSettings.highPower);

		// A cancelled capture finishes the camera screen without starting ScanDa.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		assertNull(shadowOf(camera).getNextStartedActivity());

		takePhoto(Camera_activity.savedPhotoFile);
		// Built directly because the cancelled camera started nothing, using the photo just
		// written.
		ScanDa scan = Robolectric.setupActivity(ScanDa.class);
		// 10400 ms runs the whole timeline to the result image.
		idle(10400);
		ImageView monitor = (ImageView) scan.findViewById(R.id.monitore);
		assertEquals(R.drawable.chico4_huesos, shadowOf(monitor.getDrawable()).getCreatedFromResId());

		Last last = next(scan, Last.class);
		saved = new File("/sdcard/" + last.getString(R.string.app_name) + "/" + last.timestamp + ".jpg");
		// A directory made at the JPEG's path makes the save fail.
		saved.mkdirs();
		last.findViewById(R.id.fr_save).performClick();
		assertEquals("Save failed...", ShadowToast.getTextOfLatestToast());
		last.findViewById(R.id.fr_share).performClick();
		// Share after a failed save is expected to start nothing.
		assertNull(shadowOf(last).getNextStartedActivity());
		saved.delete();
		// With the directory gone, share alone writes the file and then sends it.
		last.findViewById(R.id.fr_share).performClick();
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
		assertSharedFile(last, saved);
	}

	@Test
	public void scanStartsAgainAfterRotationAndStopsOnBack() throws Exception {
		// Set up only so savedPhotoFile gets a path, and its camera request is cleared.
		shadowOf(Robolectric.setupActivity(Camera_activity.class)).clearNextStartedActivities();
		takePhoto(Camera_activity.savedPhotoFile);
		ActivityController<ScanDa> controller = Robolectric.buildActivity(ScanDa.class).setup();
		idle(3000);
		// Recreated 3000 ms into the scan, and the photo is still shown afterwards.
		controller.recreate();
		assertNotNull(((ImageView) controller.get().findViewById(R.id.ima_capturada_escaner)).getDrawable());
		idle(7400);
		// 3000 + 7400 = 10400 ms after the first start, yet nothing has started, so the sequence
		// began again at the recreate.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		idle(3000);
		// 7400 + 3000 = 10400 ms after the recreate, and Last is opened.
		next(controller.get(), Last.class);

		takePhoto(Camera_activity.savedPhotoFile);
		controller = Robolectric.buildActivity(ScanDa.class).setup();
		idle(3000);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Back and destroy 3000 ms in remove the photo file.
		assertFalse(Camera_activity.savedPhotoFile.exists());
		idle(7400);
		// Another 7400 ms reach the 10400 ms mark, and no Last is started, so the stopped scan's
		// timers did not fire.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** Taps these choices on the gender, body type and power screens; PowerDa opens the camera. */
	static Camera_activity choose(int genderFrame, int bodyFrame, int powerFrame) {
		Gender_selection gender = Robolectric.setupActivity(Gender_selection.class);
		gender.findViewById(genderFrame).performClick();
		BodyLa body = next(gender, BodyLa.class);
		body.findViewById(bodyFrame).performClick();
		PowerDa power = next(body, PowerDa.class);
		assertTrue(power.onCreateOptionsMenu(new RoboMenu(power)));
		power.findViewById(powerFrame).performClick();
		// PowerDa is expected to finish once a power is chosen, so Back does not return to it.
		assertTrue(power.isFinishing());
		return next(power, Camera_activity.class);
	}

	static void assertSharedFile(Activity last, File file) {
		Intent chooser = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// MediaProvider.call answers with the file's own Uri, so the shared stream is expected to
		// be the saved file's Uri.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Plays the camera app's part: a 40x30 JPEG in the file it was asked to write. */
	static void takePhoto(File file) throws Exception {
		// Creates the storage folder, which may not exist in the test sandbox.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// An all-zero ARGB bitmap, where only the 40 by 30 size matters to the assertions.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	static void idle(long millis) {
		// Moves the main looper's fake clock forward, running every delayed message that falls due
		// in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the intent off the queue, so a later call sees the next one. A null result
		// makes the next line throw.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the started intent, so the new screen receives the same extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The device's media provider, which scans the file of an old app's file: camera address; here
	 * the address it answers is that file's own.
	 */
	public static class MediaProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers every call with the Uri of the file at the given path, ignoring the method
			// name and extras.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other operations answer null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
