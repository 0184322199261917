/*
 * Runs AppListActivity under Robolectric against a real HTTP process launched from
 * stubs/AppListServer.java. Native graphics mode lets the test write PNG icons and read back their
 * pixels. startServer writes the apps file and two single-colour icons, starts the server and
 * points AppConfig.appListUrl at it. load builds the activity and waits for the grid's adapter,
 * while offline clears the active network first. The tests cover leaving out the app's own
 * package, showing icons, confirming before the store opens, and the exit, back and cancel
 * controls.
 */
package matching.xx.prank.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig;

/**
 * The exit screen against the app-list stand-in, stubs/AppListServer.java, run on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {

	/**
	 * Gives each test fresh directories for the icons and the apps file, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Stays null in tests that only use offline(), so stopServer has to check for null before
	 * destroying it.
	 */
	Process server;

	@Before
	public void freshProcess() {
		// Static state outlives an activity in the same test JVM, so the app list is set to an
		// empty list before each test.
		AppListActivity.AppInfo.setApps(new ArrayList<AppListActivity.AppInfo>());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	@Test
	public void listShowsOtherAppsWithIconsAndYesOpensTheStore() throws Exception {
		// The third entry has this app's own package, and the count of 2 below expects it to be
		// left out of the grid.
		startServer("Alpha\tcom.alpha\ta.png\nBeta\tcom.beta\tb.png\nSelf\tmatching.xx.prank.xray\ta.png\n");
		AppListActivity list = load();
		GridView grid = (GridView) list.findViewById(R.id.adGrid);
		assertEquals(2, grid.getAdapter().getCount());
		// Icons arrive after the list, so this polls up to 200 rounds on the second cell's icon.
		// Each round advances the main looper by 250 ms and sleeps 20 ms of real time.
		for (int i = 0; i < 200 && ((ImageView) grid.getChildAt(1).findViewById(R.id.appicon)).getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(20);
		}
		assertEquals("Alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
		assertEquals("Beta", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.appicon);
		// b.png was filled with Color.BLUE and a.png with red, so a blue pixel at (4,4) of the 8x8
		// icon shows that Beta got its own icon.
		assertEquals(Color.BLUE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4));

		// Position 1 is Beta, and the tap is expected to open a dialog naming it instead of
		// leaving at once.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure, you want to open Beta in Play Store?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click, so the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.beta", store.getDataString());
	}

	@Test
	public void noNetworkOrNoSuccessLeavesTheGridEmpty() throws Exception {
		// With only its own package listed, the server answers {"success":0}, and the test expects
		// an adapter with no items.
		startServer("Self\tmatching.xx.prank.xray\ta.png\n");
		assertEquals(0, ((GridView) load().findViewById(R.id.adGrid)).getAdapter().getCount());

		// Without a network the grid gets no adapter at all, which differs from the empty adapter
		// above.
		assertNull(((GridView) offline().findViewById(R.id.adGrid)).getAdapter());
	}

	@Test
	public void exitAndBackCloseAndCancelGoesBackToTheMenu() {
		AppListActivity exit = offline();
		exit.findViewById(R.id.app_img_exit).performClick();
		assertTrue(exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());

		// Each control gets a new activity because the one before is already finishing.
		AppListActivity back = offline();
		back.onBackPressed();
		assertTrue(back.isFinishing());

		AppListActivity cancel = offline();
		cancel.findViewById(R.id.app_exit_img_cancel).performClick();
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cancel.isFinishing());
	}

	AppListActivity offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network tells the activity there is no connection, and no server is
		// started here.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return Robolectric.setupActivity(AppListActivity.class);
	}

	AppListActivity load() throws Exception {
		AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
		// The list is fetched in the background, so this loops up to 200 times (about 10 s),
		// sleeping 50 ms and then running queued main-thread work until an adapter is set. After
		// that it returns whether or not one was set.
		for (int i = 0; i < 200 && ((GridView) list.findViewById(R.id.adGrid)).getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	/** Starts the stand-in with these apps, and a red a.png and a blue b.png icon. */
	void startServer(String apps) throws Exception {
		File icons = folder.newFolder();
		writeIcon(new File(icons, "a.png"), Color.RED);
		writeIcon(new File(icons, "b.png"), Color.BLUE);
		File appsFile = folder.newFile();
		Files.write(appsFile.toPath(), apps.getBytes(StandardCharsets.UTF_8));
		// Binding port 0 lets the system pick a free port, and closing the socket frees it for the
		// server process.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// Runs the source file directly with the running JDK's java launcher, passing port, apps
		// file and icon directory in the order the server reads them.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppListServer.java",
				String.valueOf(port), appsFile.getPath(), icons.getPath()).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which it does only after server.start().
		// Because error output is merged into this stream, a startup failure also ends the wait.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		AppConfig.appListUrl = "http://127.0.0.1:" + port + "/";
	}

	static void writeIcon(File file, int color) throws Exception {
		// eraseColor fills all 64 pixels with one colour.
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
