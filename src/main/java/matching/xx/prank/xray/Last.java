/*
 * Shows the bitmap ScanDa captured and lets the user save it as a JPEG in a folder named after the
 * app on external storage, share that file, or go back to Gender_selection. The file name is a
 * timestamp fixed in onCreate, so saving and sharing use the same file. The saveState flag is "a"
 * before a successful save and "b" after, which stops either button from writing the file twice.
 */
package matching.xx.prank.xray;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AdEventListener;
import unnamed.AdRequestData;
import unnamed.BannerSize;
import unnamed.BannerView;
import unnamed.FullScreenAd;
import unnamed.AppConfig;

public class Last extends Activity {
	
	
	ImageView photoView,saveButton,shareButton,homeButton;
	Bitmap bitmap;
	String timestamp;
	/**
	 * "a" means not saved yet and "b" means saved. matches on these literals acts as equality
	 * because they contain no regex metacharacters.
	 */
	String saveState="a";
	
	
	private FullScreenAd interstitialAd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last);
		
		
		try {

			BannerView adView = new BannerView(this);
			adView.setAdSize(BannerSize.STANDARD);
			adView.setAdUnitId(AppConfig.bannerAdUnitId);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.addView(adView);
			AdRequestData adRequest = new AdRequestData.Builder().build();
			adView.loadAd(adRequest);
			
			interstitialAd = new FullScreenAd(this);
			interstitialAd.setAdUnitId(AppConfig.fullScreenAdUnitId);
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdEventListener() {
				@Override
				public void onAdFailed(int errorCode) {}
				
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			});
		} catch (Exception e) {}
		
		photoView = (ImageView)findViewById(R.id.hueco_fotito);
		saveButton = (ImageView)findViewById(R.id.fr_save);
		shareButton = (ImageView)findViewById(R.id.fr_share);
		homeButton = (ImageView)findViewById(R.id.fr_home);
		
		// Reads the static field that ScanDa sets just before it starts this screen.
		bitmap=ScanDa.capturedBitmap;
		photoView.setImageBitmap(bitmap);
		// Produces eight date digits, an underscore and six time digits. This becomes the one file
		// name used by both save and share.
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		timestamp = sdf.format(new Date());
		
		
		shareButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share saves first when needed and stops if the save fails. It sets "b" only
				// after a save succeeds, so a failed attempt can be retried.
				if(saveState.matches("a")){
					if(!saveBitmap(bitmap, timestamp))
						return;
					saveState = "b";
				}
				// Must match the path saveBitmap writes: the app_name folder, then the timestamp
				// plus .jpg.
				Uri imageUri = Uri.fromFile(new File("/sdcard/"+getResources().getString(R.string.app_name)+"/"+timestamp+".jpg"));
				Intent shareIntent = new Intent();
			    shareIntent.setAction(Intent.ACTION_SEND);
			    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			    shareIntent.setType("image/*");
			    startActivity(Intent.createChooser(shareIntent, "Share image via:"));
			}
		});
		
		saveButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets "b" before saving and reverts to "a" on failure. A second tap after success
				// does nothing; a tap after failure retries.
				if(saveState.matches("a")){
					saveState = "b";
					if(!saveBitmap(bitmap, timestamp))
						saveState = "a";
				}
					
			}
		});
		
		homeButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Last.this, Gender_selection.class);
				// CLEAR_TOP removes the activities above an existing Gender_selection in the task
				// instead of stacking another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Last.this.finish();
			}
		});
	}
	
	
	/**
	 * Writes the bitmap as a JPEG at quality 100. The success toast appears only when the write
	 * does not throw an IOException; otherwise a failure toast appears and false is returned.
	 */
	@SuppressLint("ShowToast") public boolean saveBitmap(Bitmap bitmap,String fileName) {
	    
		// The whole JPEG is built in memory at quality 100 and then written to the file in a
		// single call.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    File folder = new File("/sdcard/"+getResources().getString(R.string.app_name)+"/");
	    // The result of mkdirs is ignored. If the folder cannot be made, createNewFile or
	    // FileOutputStream throws IOException below and the failure toast appears.
	    folder.mkdirs();
	    File f = new File(folder, fileName+".jpg");
	    
        try {
            // createNewFile returns false when the file already exists; FileOutputStream then
            // overwrites it anyway.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            Toast.makeText(Last.this, "Save Successfully...", Toast.LENGTH_SHORT).show();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(Last.this, "Save failed...", Toast.LENGTH_SHORT).show();
            return false;
        }
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.last, menu);
		return true;
	}

}
