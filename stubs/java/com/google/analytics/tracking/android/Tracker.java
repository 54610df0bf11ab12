// Stand-in for the Google Analytics library's Tracker; it sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendView(String screenName) {
	}
}
