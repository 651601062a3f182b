// Stand-in for the ad network's AdManager: it takes the test devices that it is told and fetches
// no ads. The ad service itself is not rebuilt.
package com.admob.android.ads;

public class AdManager {

	public static void setTestDevices(String[] devices) {
	}
}
