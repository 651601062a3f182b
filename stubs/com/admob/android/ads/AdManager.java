// Stand-in for the ad network's AdManager: it keeps the test devices that it is told and fetches
// no ads. The ad service itself is not rebuilt.
package com.admob.android.ads;

public class AdManager {

	private static String[] testDevices;

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
