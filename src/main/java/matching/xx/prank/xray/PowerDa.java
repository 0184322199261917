/*
 * Lets the user choose low or high scan power, records the choice in ScanSettings as both a string
 * and a boolean, and opens Camera_activity. It finishes itself on either choice, so Back from the
 * camera skips this screen. Ads load as on the other screens: the full-screen ad shows once
 * loaded, and any setup exception is ignored.
 */
package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import unnamed.AdEventListener;
import unnamed.AdRequestData;
import unnamed.BannerSize;
import unnamed.BannerView;
import unnamed.FullScreenAd;
import unnamed.AppConfig;
import unnamed.ScanSettings;

public class PowerDa extends Activity {
	
	FrameLayout lowButton, highButton;
	
	private FullScreenAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_power);
		
		
        
        // Ad setup failures are caught here so the power buttons below are still wired.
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
		
		
		highButton=(FrameLayout)findViewById(R.id.fr_high);
		lowButton=(FrameLayout)findViewById(R.id.fr_low);
		
		highButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields describe one choice and are set together. ScanDa compares power with
				// "low", so any other value, this one included, selects the second image of each
				// pair.
				ScanSettings.power = "high";
				ScanSettings.highPower = true;
				startActivity(new Intent(PowerDa.this, Camera_activity.class));
				PowerDa.this.finish();
			}
		});
		
		lowButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScanSettings.power = "low";
				ScanSettings.highPower = false;
				startActivity(new Intent(PowerDa.this, Camera_activity.class));
				PowerDa.this.finish();
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scanner_power, menu);
		return true;
	}

}
