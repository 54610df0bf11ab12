package com.melmevio.android.politics.utils;

/**
 * Callback that receives one string, as ServerConnection delivers its response.
 */
public interface ResultListener {
	 void result(String result);
}
