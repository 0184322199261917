/*
 * Shows a grid of other apps fetched from a remote list and offers to open a tapped one in Google
 * Play. onCreate starts LoadAppsTask only when a network is connected; its background step,
 * loadApps, posts this app's package name and stores the parsed entries in the static AppInfo.apps
 * list, and its UI-thread step, populateGrid, binds an AppGridAdapter that reads that same list.
 * Item clicks look entries up in AppInfo.apps by grid position. The back key and the exit buttons
 * close the screen.
 */
package matching.xx.prank.xray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;
import unnamed.AppConfig;

@SuppressWarnings("deprecation")
public class AppListActivity extends Activity implements OnItemClickListener {

	GridView appGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_list);

		appGrid = (GridView) findViewById(R.id.adGrid);
		appGrid.setOnItemClickListener(this);

		// With no connected network no task runs, no adapter is set and the grid stays empty.
		if (isNetworkAvailable()) {
			new LoadAppsTask().execute();
		}

	}

	@SuppressWarnings("static-access")
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// must come before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Runs the request off the main thread, then builds the grid back on it. onPostExecute runs
	 * even when loadApps swallowed an error, and the adapter then shows whatever AppInfo.apps
	 * already held.
	 */
	class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			loadApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateGrid();
		}
	}

	/**
	 * Posts a single form field, pid, holding this app's package name, and parses the JSON reply.
	 * Entries are stored only when success equals 1. Protocol, I/O and JSON errors are swallowed,
	 * and the finally block shuts down the client's connection manager on every path.
	 */
	public void loadApps() {
		String jsonResult = "";
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

		String appUrl = AppConfig.appListUrl;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(appUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// Adding data to request
			nameValuePairs.add(new BasicNameValuePair("pid",
					AppListActivity.this.getApplicationContext()
							.getPackageName()));

			// Encoding POST data
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(post);
			jsonResult = EntityUtils.toString(response.getEntity());
			JSONObject mainObject = new JSONObject(jsonResult);

			// getInt throws JSONException when success is missing, which ends parsing before
			// anything is stored.
			int success = mainObject.getInt("success");
			if (success == 1) {
				JSONArray appsArray = mainObject.getJSONArray("app_list");
				// Each entry needs app_name, package_name and infinity_icon. A missing key throws
				// and stops the loop, but earlier entries stay published. For example, with three
				// entries where the second lacks app_name, AppInfo.apps ends up holding one entry.
				for (int i = 0; i < appsArray.length(); i++) {
					JSONObject jsonObject = appsArray.getJSONObject(i);

					String appName = jsonObject.getString("app_name");
					String packageName = jsonObject.getString("package_name");
					String imageUrl = jsonObject.getString("infinity_icon");

					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(appName);
					appInfo.setPackageName(packageName);
					appInfo.setIconUrl(imageUrl);
					apps.add(appInfo);
					// Publishes the same list object on every pass, so AppInfo.apps refers to it
					// from the first entry onward.
					AppInfo.setApps(apps);
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException je) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Must run on the UI thread. The adapter takes the AppInfo.apps reference once, at
	 * construction, so it does not see a later setApps call.
	 */
	public void populateGrid() {
		AppGridAdapter appAdapter = new AppGridAdapter(getApplicationContext());
		appGrid.setAdapter(appAdapter);
	}

	/**
	 * Holds one listed app's name, package and icon URL. The static apps field is the one list
	 * shared by the loader, the adapter and the click handler.
	 */
	public static class AppInfo {
		public static ArrayList<AppInfo> apps = new ArrayList<AppListActivity.AppInfo>();
		String appName = "";
		String packageName = "";
		String iconUrl = "";

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public static ArrayList<AppInfo> getApps() {
			return apps;
		}

		public static void setApps(ArrayList<AppInfo> apps) {
			AppInfo.apps = apps;
		}
	}

	/**
	 * getItem and getItemId both return the position itself, so code that needs an entry indexes
	 * the list directly.
	 */
	public static class AppGridAdapter extends BaseAdapter {
		Context context;
		ArrayList<AppListActivity.AppInfo> items = new ArrayList<AppListActivity.AppInfo>();

		public AppGridAdapter(Context context) {
			super();
			this.context = context;
			this.items = AppListActivity.AppInfo.getApps();
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		LayoutInflater inflater;
		ScaleAnimation iconAnimation;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when no recycled view is passed in. A recycled cell gets its
			// ViewHolder back from the tag and skips the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ad_main_item, null);

				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.appicon);
				holder.name = (TextView) convertView.findViewById(R.id.appname);
				// Scales the cell from full size to 90% around its centre. With infinite repeats
				// in REVERSE mode it pulses 1.0, 0.9, 1.0, and each half takes 600 ms.
				iconAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				convertView.startAnimation(iconAnimation);
				iconAnimation.setDuration(600);
				iconAnimation.setInterpolator(new LinearInterpolator());
				iconAnimation.setRepeatCount(Animation.INFINITE);
				iconAnimation.setRepeatMode(Animation.REVERSE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Picasso fetches the icon in the background into the holder's ImageView.
			Picasso.with(context)
					.load(items.get(position).getIconUrl()).into(holder.icon);
			
			holder.name.setText(items.get(position).getAppName());

			return convertView;
		}

		public static class ViewHolder {
			public ImageView icon;
			public TextView name;
		}
	}

	/**
	 * Asks for confirmation before leaving the app. Yes first tries a market: URI, which a store
	 * app handles, and falls back to the web store page when no activity can handle it. No only
	 * closes the dialog.
	 */
	private void showPlayStoreDialog(String appName,
			final String packageName) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(appName);
		alertDialog.setCancelable(false);
		alertDialog
				.setMessage(
						"Are you sure, you want to open " + appName + " in Play Store?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + packageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ packageName)));
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the grid and indexes AppInfo.apps, the list the adapter was built
		// on.
		showPlayStoreDialog(AppInfo.getApps().get(position).getAppName(),
				AppInfo.getApps().get(position).getPackageName());
	}

	/**
	 * app_img_exit closes this screen; app_exit_img_cancel opens MainMenuActivity and then closes
	 * this screen. Any other view id does nothing.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.app_img_exit:

			AppListActivity.this.finish();
			break;
		case R.id.app_exit_img_cancel:
			startActivity(new Intent(AppListActivity.this, MainMenuActivity.class));
			AppListActivity.this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		AppListActivity.this.finish();
	}
}
