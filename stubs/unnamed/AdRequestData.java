/*
 * Stand-in for an ad service: it serves no ad and never stops the screen that asks for one.
 */
package unnamed;

public class AdRequestData {

	public static class Builder {

		public AdRequestData build() {
			return new AdRequestData();
		}
	}
}
