package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.ScanSettings;

/**
 * Lets the user pick one of four body types, stores it in ScanSettings.bodyType as 1 to 4 and
 * opens PowerDa.
 */
public class BodyLa extends Activity {

	int[] bodyFrames = { R.id.fr_body1, R.id.fr_body2, R.id.fr_body3, R.id.fr_body4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_la);

		// Frame i sets bodyType i + 1, so the order of bodyFrames decides which type each frame
		// stands for; reordering it changes every choice.
		for (int i = 0; i < bodyFrames.length; i++) {
			final int bodyType = i + 1;
			findViewById(bodyFrames[i]).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ScanSettings.bodyType = bodyType;
					startActivity(new Intent(BodyLa.this, PowerDa.class));
				}
			});
		}
	}
}
