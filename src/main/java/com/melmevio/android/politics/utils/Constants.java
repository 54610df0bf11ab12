/*
 * Holds app-wide values as public static fields: analytics and app ids, server endpoint URLs,
 * list-type codes, user messages and a font path. It also provides small helpers used from
 * screens: screen size capture, a network check, OK dialogs, a centered toast, a GPS prompt and
 * the device id. Most fields are not final, so any code in the process can change them and every
 * reader sees the change.
 */
package com.melmevio.android.politics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.melmevio.android.politicstoday.R;

public class Constants {
	
	public static final String GA_TrackingId = "UA-XXXXXXXX-X";
	public static final String FB_API_ID="YOUR_FACEBOOK_APP_ID";
	
	/**
	 * Flag strings compared by callers to choose whether a progress bar is shown.
	 */
	public static String  noProgressBar="NoPB",showProgressBar="ShowPb",buglink="bugs@app-vendor.example";
	
	/**
	 * Endpoints ending in "=" expect the caller to append a value such as a username, file or
	 * city. PmState_Api returns the object that States_List parses, with "error" and "State_list".
	 */
	public static String  facebookLogin_Api="https://www.staging-server.example/products/leader/apis/?device=iphone&api=registration&type=F&username=",
			postcommentApi="http://www.staging-server.example/products/leader/apis/?device=iphone&api=comment",
			commentApi="http://www.staging-server.example/products/leader/apis/?device=iphone&api=comment_list&file=",
			
	PmState_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=minister_state&type=state",
	Login_Api="https://www.staging-server.example/products/leader/apis/?device=iphone&api=login",
	Registration_Api="https://www.staging-server.example/products/leader/apis/?device=iphone&api=registration",
	Leaders_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=leader_list&type=cm",
	PartyList_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=party_list",
	RajyaMember_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=member_list&type=rajya",
	LokMember_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=member_list&type=lok",
	Events_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=event_list",
	CM_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=minister_list&type=cm&city=",
	PM_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=minister_list&type=pm",
	LocalLeader_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=leader_list&type=lal",
	LocalLeader_Register_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=add_local_leader",
	Feedback_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=feedback",
	ForgetPwrd_Api="https://www.staging-server.example/products/leader/apis/?device=iphone&api=forgot_pwd&username=",
	Dis_Like_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=like",
	Comment_Api="http://www.staging-server.example/products/leader/apis/?device=iphone&api=leader_list&type=lal",
	polling_api="http://staging-server.example/products/poll/apis/?device=iphone";

	
		
	/**
	 * Codes passed as the "listType" intent extra so one list screen knows what to load, for
	 * example CM_List 500 from the state list; each value is distinct.
	 */
	public final static int Leaders_List = 100;
	public final static int Party_List = 200;
	public final static int LokSabha_List = 300;
	public final static int RajyaSabha_List = 400;
	public final static int CM_List = 500;
	public final static int PM_List = 600;
	public final static int LocalLeader_List = 700;
	public final static int Event_List = 800;
	
	/**
	 * User-facing text; NETWORK_ERROR is the toast States_List shows both on a failed fetch and on
	 * lost connectivity.
	 */
	public static String  NetworkError="Please connect your device to available network.",
			NO_NETWORK = "There is currently no connection. Please check network connectivity.",
			NETWORK_ERROR = "Network failure! Please Try again",
			FILL_DETAILS_FIRST="Field(s) marked in red cannot be left blank.",
			SomeProblem="Please try after some time !",
			ConnectionError="Network error !",
			CommentPrompt="No comment to post !",
			sucessComment="Sucessfully posted",
			Invalid_login="Can't login ! Wrong username or password";
	public static String SelectOption = "Please select an option !";
	
	
	
	public static String SYSTEM_ERROR = "Generic processing error.";
	public static String AUTHENTICATION_FAILED = "Credential of the user is not valid or the security token is no longer valid.";
	public static String AUTHORIZATION_FAILED = "The user has unauthorized operation.";
	public static String DEVICE_NOT_FOUND = "The requested device is not found in the system or is not associated with the user.";
	/**
	 * Zero until getScreen_Height runs.
	 */
	public static int screen_width,screen_height;
	
	/**
	 * Path inside the app's assets, passed to Typeface.createFromAsset.
	 */
	public static String Font_Typface_Path="fonts/20THCENT.TTF";

	
	public static String getLocation="getLocation";
	public static String getLogin="getLogin";
	public static String getLogout="getLogout";
	public static String getStatus="getStatus";
	public static String getDoOperation="getDoOperation";
	public static String getAbortOperation="getAbortOperation";
	
	
	/**
	 * Ends with an open id parameter, so callers append the app's package id.
	 */
	public static String shareMsg=" Check Out New Politics Today " +
									" App By Acme Apps!" +
									" View, Rate and Review your national and local leaders." +
									" Check reviews, ratings and know your leaders more closely." +
									" Download Politics Today from Play store-" +
									"   \nhttps://market.android.com/details?id=";
	
	
	/**
	 * Fills both screen_width and screen_height from the default display's metrics, in pixels;
	 * needs an Activity for its window manager.
	 */
	public static void getScreen_Height(Activity c){

		DisplayMetrics dm = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
  }
	
	/**
	 * Wi-Fi is checked first, then mobile; CONNECTING counts as online. Only these two network
	 * types are considered, so a device on any other type reports false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context

		.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isOnline = false;
		// A device without Wi-Fi or without mobile data has no info for that type.
		if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

				.getState() == NetworkInfo.State.CONNECTED)|| (connMgr

						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

						.getState() == NetworkInfo.State.CONNECTING)))

			isOnline = true;

		else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

				.getState() == NetworkInfo.State.CONNECTED)|| (connMgr

						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

						.getState() == NetworkInfo.State.CONNECTING)))

			isOnline = true;

		return isOnline;

	}
	
	
	/**
	 * Not cancelable, so only the OK button closes it.
	 */
	public static void showDialogOK(Context context,String message) {
		   
        
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        
        alt_bld.setMessage(message).setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        
        AlertDialog alert = alt_bld.create();
        // Title for AlertDialog
        alert.setTitle("\t" + context.getString(R.string.app_name));
        // Icon for AlertDialog
        alert.setIcon(-2);
        alert.show();
    }
	
	/**
	 * Same as showDialogOK, but pressing OK also finishes the given activity.
	 */
	public static void showDialogFinish(final Activity context,String message) {
	   
        
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        
        alt_bld.setMessage(message).setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                context.finish();
                                
                              
                            }
                        });
        
        AlertDialog alert = alt_bld.create();
        // Title for AlertDialog
        alert.setTitle("\t" + context.getString(R.string.app_name));
        // Icon for AlertDialog
        alert.setIcon(-2);
        alert.show();
    }
	
	/**
	 * The offset moves the toast 60 pixels below the screen center.
	 */
	public static void getToast(Context c, String prompt) {
		Toast toast = Toast.makeText(c, prompt,Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.CENTER, 0, 60);
		toast.show();
	}
	
	/**
	 * "Yes" opens the system location settings and "No" just closes the dialog; the setting is not
	 * checked again here.
	 */
	public static void buildAlertMessageNoGps(final Context contxt) {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
	    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	               	contxt.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, final int id) {
	                    dialog.cancel();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	
	
	

	/**
	 * Returns an empty string instead of null, so callers can use the result without a null check.
	 */
	public static String getDeviceAndroidID(Context c){
        String android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) android_id = "";
        return android_id;
    }


}
