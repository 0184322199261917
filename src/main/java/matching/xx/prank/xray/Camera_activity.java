package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the device's camera app for a photo written to savedPhotoFile, opens ScanDa when a photo
 * came back and closes itself either way.
 */
public class Camera_activity extends Activity {

	/**
	 * Read and deleted by ScanDa.
	 */
	public static File savedPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static so ScanDa can find the photo; through EXTRA_OUTPUT the camera app writes here, so
		// the result intent is not read.
		savedPhotoFile = new File(Environment.getExternalStorageDirectory(), "xray_photo.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(savedPhotoFile));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, as 1 is the only request made. A cancelled capture opens
		// nothing, and this screen closes in both cases.
		if (resultCode == RESULT_OK) {
			startActivity(new Intent(Camera_activity.this, ScanDa.class));
		}
		Camera_activity.this.finish();
	}
}
