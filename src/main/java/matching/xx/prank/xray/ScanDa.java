/*
 * Plays a timed scan sequence over the photo Camera_activity saved, then draws the whole screen
 * into the static capturedBitmap and opens Last to show it. One Handler runs a chain of nested
 * runnables, each posting the next after a delay: the monitor appears at 200 ms, then the scan
 * animation after 2000, noise after 2500, laser hidden after 2000, result image after 2000 and
 * capture after 1500, 10200 ms in all. The result image depends on ScanSettings gender, bodyType
 * and power. onDestroy clears pending steps and deletes the photo file once the screen is
 * finishing.
 */
package matching.xx.prank.xray;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import unnamed.ScanSettings;

public class ScanDa extends Activity {

	private ImageView capturedView;
	private ImageView monitorView;
	private ImageView laserView;

	private AnimationDrawable scanAnimation;
	private AnimationDrawable noiseAnimation;
	
	private Animation monitorAnimation;

	int frameIndex = 0;
	int[] escanFrames = { R.drawable.escan1, R.drawable.escan2, R.drawable.escan3, R.drawable.escan4,
									R.drawable.escan5, R.drawable.escan6, R.drawable.escan7, R.drawable.escan8, R.drawable.escan9,
									R.drawable.escan10};
	
	/**
	 * Last reads this field after this screen starts it. It keeps the most recent capture until
	 * the next one replaces it.
	 */
	public static Bitmap capturedBitmap;
	private FrameLayout scanLayout;
	/**
	 * Created on the UI thread during construction, so it posts to the main looper and every scan
	 * step may touch views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escaner);

		capturedView = (ImageView) findViewById(R.id.ima_capturada_escaner);
		monitorView = (ImageView) findViewById(R.id.monitore);
		laserView = (ImageView) findViewById(R.id.hueco_laser);
		scanLayout = (FrameLayout)findViewById(R.id.general_escaner);

		rotateCapturedPhoto();

	}

	private void rotateCapturedPhoto(){

		Matrix matrix = new Matrix();

		// A 90 degree rotation swaps width and height, so a 1600x1200 file becomes 1200x1600.
		// FIT_XY then stretches it to the view without keeping its aspect ratio.
		matrix.postRotate(90);
		// Camera_activity.savedPhotoFile must already exist here. onDestroy deletes it only when
		// this screen finishes, so a screen recreated after rotation can reload it.
		Bitmap bm = BitmapFactory.decodeFile(Camera_activity.savedPhotoFile.getAbsolutePath());
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		capturedView.setImageBitmap(bm);
		capturedView.setScaleType(ScaleType.FIT_XY);

		beginScanSequence();

	}

	private void beginScanSequence(){

		// The monitor stays hidden until the first step, 200 ms later, shows it and starts its
		// entry animation.
		monitorView.setVisibility(View.INVISIBLE);
		//runs when process begins
		handler.postDelayed(new ShowMonitorRunnable(), 200);
	}

	/**
	 * Each step is a nested class that posts the next one, so the nesting fixes the order.
	 * Removing or reordering a step means editing the class that posts it.
	 */
	class ShowMonitorRunnable implements Runnable{
		@Override
		public void run() {
			monitorView.setVisibility(View.VISIBLE);
			animateMonitor(monitorView);

			//runs after monitor appears on screen
			handler.postDelayed(new ShowScanFramesRunnable(), 2000);

		}
		class ShowScanFramesRunnable implements Runnable{
			@Override
			public void run() {

				laserView.setImageResource(R.drawable.anim_escaneo);
				// The cast relies on anim_escaneo being an AnimationDrawable. start is called only
				// after the drawable is attached to the view.
				scanAnimation = (AnimationDrawable)laserView.getDrawable();
				scanAnimation.start();

				//runs when scan animation begins
				handler.postDelayed(new ShowNoiseRunnable(), 2500);

			}
			class ShowNoiseRunnable implements Runnable{
				@Override
				public void run() {


					monitorView.setImageResource(R.drawable.anim_ruido);
					noiseAnimation = (AnimationDrawable)monitorView.getDrawable();
					noiseAnimation.start();

					//runs when monitor shows "noise" animation
					handler.postDelayed(new HideLaserRunnable(), 2000);
				}
				class HideLaserRunnable implements Runnable{
					@Override
					public void run() {
						laserView.setVisibility(View.GONE);

						handler.postDelayed(new ShowResultRunnable(), 2000);
					}
					class ShowResultRunnable implements Runnable{
						@Override
						public void run() {

							// Only "male" and "female" with bodyType 1 to 4 change the image; any
							// other value leaves the noise animation showing, and the capture
							// still happens. Power "low" picks the first image of a pair and any
							// other power the second. For example, female, bodyType 3 and power
							// high shows chica3_huesos.
							if(ScanSettings.gender.matches("male")){
								switch(ScanSettings.bodyType){
								case 1:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chico1);
									else
										monitorView.setImageResource(R.drawable.chico1_huesos);
									break;
								case 2:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chico2);
									else
										monitorView.setImageResource(R.drawable.chico2_huesos);
									break;
								case 3:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chico3);
									else
										monitorView.setImageResource(R.drawable.chico3_huesos);
									break;
								case 4:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chico4);
									else
										monitorView.setImageResource(R.drawable.chico4_huesos);
									break;
									}
							}

							else if(ScanSettings.gender.matches("female")){
								switch(ScanSettings.bodyType){
								case 1:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chica1);
									else
										monitorView.setImageResource(R.drawable.chica1_huesos);
									break;
								case 2:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chica2);
									else
										monitorView.setImageResource(R.drawable.chica2_huesos);
									break;
								case 3:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chica3);
									else
										monitorView.setImageResource(R.drawable.chica3_huesos);
									break;
								case 4:
									if(ScanSettings.power.matches("low"))
										monitorView.setImageResource(R.drawable.chica4);
									else
										monitorView.setImageResource(R.drawable.chica4_huesos);
									break;
									}
							}

							handler.postDelayed(new FinishScanRunnable(), 1500);
						}
						class FinishScanRunnable implements Runnable{
							@Override
							public void run() {
								
								// Draws scanLayout, with the result image as it is at this moment,
								// into a new bitmap.
								capturedBitmap = captureView(scanLayout);
								
								openLastScreen();
							}
						}
					}
				}
			}
		}
	}

	private void animateMonitor(View monitor){
		monitorAnimation = AnimationUtils.loadAnimation(this, R.anim.muestra_monitor);
		monitor.startAnimation(monitorAnimation);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.escaner, menu);
       
        return true;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the scan steps still posted, so a screen left by Back or recreated after rotation
		// opens no result screen.
		handler.removeCallbacksAndMessages(null);
		if (isFinishing())
			Camera_activity.savedPhotoFile.delete();
	}

	/**
	 * Finishing here runs onDestroy with isFinishing true, which deletes the saved photo. The
	 * snapshot already holds what Last needs.
	 */
	private void openLastScreen(){
		startActivity(new Intent(getApplicationContext(), Last.class));
		this.finish();
	}
	
	/**
	 * Returns an ARGB_8888 bitmap of the view drawn onto a canvas. A view with no measured height
	 * is first measured and laid out at the origin; otherwise its current size and position are
	 * used. A 1080x1920 view takes 1080 times 1920 times 4 bytes, which is 8,294,400 bytes.
	 */
	public static Bitmap captureView(View v) {

	    if(v.getMeasuredHeight() <= 0) {
	        v.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	        v.draw(c);
	        return b;
	    }
	    else{
	        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	        v.draw(c);
	        return b;
	    }
	}
}
