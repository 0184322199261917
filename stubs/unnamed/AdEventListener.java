/*
 * Stand-in for an ad service: it serves no ad and never stops the screen that asks for one.
 */
package unnamed;

public interface AdEventListener {

	void onAdLoaded();

	void onAdFailed(int errorCode);
}
