package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen. Start opens Gender_selection; Back opens the app list and closes this menu.
 */
public class MainMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		findViewById(R.id.start).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenuActivity.this, Gender_selection.class));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not leave the app: it opens the app list, and finishing keeps the menu off the
		// back stack.
		startActivity(new Intent(MainMenuActivity.this, AppListActivity.class));
		MainMenuActivity.this.finish();
	}
}
