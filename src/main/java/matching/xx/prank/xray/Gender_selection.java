/*
 * Lets the user pick a gender, stores it in the shared ScanSettings.gender and opens BodyLa, while
 * a banner and a full-screen ad load. The full-screen ad is shown as soon as it loads. Any
 * exception during ad setup is swallowed, so the two selection frames are wired either way. The
 * screen does not finish on a pick, so Back returns to it.
 */
package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class Gender_selection extends Activity {

	FrameLayout girlFrame,boyFrame;
	
	private FullScreenAd interstitialAd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_selection);
        
        
        try {

			// Any failure in this block, such as a missing adView container, is ignored and the
			// screen goes on without ads.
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
			// The full-screen ad shows the moment onAdLoaded fires, and a failed load is ignored.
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
		
		
		girlFrame=(FrameLayout)findViewById(R.id.fr_gene_girl);
		boyFrame=(FrameLayout)findViewById(R.id.fr_gene_boy);
		
		girlFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ScanDa tests this value with matches("female") to choose its result images, so
				// the string must stay exactly this.
				ScanSettings.gender = "female";
				startActivity(new Intent(Gender_selection.this, BodyLa.class));
					
			}
		});
		
		boyFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ScanDa tests for exactly "male"; any other value skips the male image set.
				ScanSettings.gender = "male";
				startActivity(new Intent(Gender_selection.this, BodyLa.class));
				
			}
		});

	}
}
