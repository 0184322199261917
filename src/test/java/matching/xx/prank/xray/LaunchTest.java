/*
 * Gets the launch intent from the package manager the way a home screen would, checks that it
 * names MainMenuActivity and starts the menu with that intent. The test then checks that Start
 * opens Gender_selection and that Back opens AppListActivity and finishes the menu.
 */
package matching.xx.prank.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMenuWhoseStartAndBackOpenTheNextScreens() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
		// Building with the launch intent starts the menu with the same intent a launcher sends.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();

		menu.findViewById(R.id.start).performClick();
		assertEquals(Gender_selection.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Called directly instead of through a key event. Each getNextStartedActivity call takes
		// the oldest intent in the queue, so the Start intent was already consumed above.
		menu.onBackPressed();
		assertEquals(AppListActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
