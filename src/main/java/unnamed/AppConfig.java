package unnamed;

/**
 * Where the app list comes from and which ad units the screens ask for. The default list address
 * is the stand-in server of stubs/AppListServer.java on this machine.
 */
public class AppConfig {

	/**
	 * AppListTest overwrites this with a local server on a free port.
	 */
	public static String appListUrl = "http://127.0.0.1:8080/";
	public static String bannerAdUnitId = "banner-ad-unit";
	public static String fullScreenAdUnitId = "full-screen-ad-unit";
}
