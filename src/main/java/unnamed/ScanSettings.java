package unnamed;

/**
 * The choices made on the way to a scan: Gender_selection sets gender, BodyLa bodyType, PowerDa
 * power and highPower; ScanDa reads them to pick the result image.
 */
public class ScanSettings {

	public static String gender = "";
	public static String power = "";
	public static boolean highPower;
	/**
	 * Stays 0 until BodyLa sets 1 to 4.
	 */
	public static int bodyType;
}
