/*
 * Collects a local leader's details in a form, lets the user attach a camera photo, and posts the
 * record to a server. On creation it registers a connectivity receiver. While the network is up
 * and no parties are loaded, the receiver starts a RegisterAsync task in "Partynames" mode, which
 * fills party_List and then the spinner through partyNames. The submit button validates with
 * mandatoryFields and starts the same task class in "Submit" mode; its background step builds the
 * JSON by hand and calls send_addLocalLeader. That method leaves its outcome in connectionTimeOut,
 * errorRspns and errorMsg, which onPostExecute reads to pick a toast or dialog, while fileUri and
 * imageString carry the photo from capture to submit.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocalLeader_Register extends Activity{
	Button submit_btn,back_btn,btnTakeFoto,btnSubmit;
	Context contxt;
	/**
	 * Spinner entries. A length of one (a single empty string) means party names have not loaded,
	 * which the spinner's touch listener checks.
	 */
	String[] partyNames;
	private GoogleAnalytics myInstance;
	ArrayAdapter<String> partyAdapter;
	TextView nav_title_txt;
	Spinner partyname_sp;
	EditText name_et,education_et,city_et,state_et,location_et,backgrnd_et;
	List<Leader_Beans> party_List;
	ImageView leaderImg;
	String occupation;
	/**
	 * Matched in onActivityResult so that only camera results are handled.
	 */
	private static final int REQUEST_CODE_IMAGE_CAPTURED = 11;
	protected Uri fileUri;// keeps information about the picture you will take
							// from camera and work with it
	private Handler imageHandler = new Handler();
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	/**
	 * Outcome code of the last submit, set by send_addLocalLeader and read in onPostExecute.
	 */
	int connectionTimeOut;
	/**
	 * imageString starts empty, so a submit without a photo sends an empty image value.
	 */
	String photo_Path = null, imageString = "", errorRspns , errorMsg;
	private Tracker myTracker;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The screen may be recreated while the camera is open, so the photo's path is kept.
		outState.putParcelable("file_uri", fileUri);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored so onPhotoTaken can still find the captured file if the activity was recreated
		// while the camera was open.
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_leader_regster);
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker(Constants.GA_TrackingId);
		myTracker.sendView("Leader_register");
		
		contxt=this;
		// A one-entry placeholder array stands for "not loaded" until the party task replaces it.
		partyNames = new String[1];
		partyNames[0] = "";
		party_List = new ArrayList<Leader_Beans>();
    	back_btn = (Button) findViewById(R.id.left_btn);
		submit_btn = (Button) findViewById(R.id.right_btn);
		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		
		back_btn.setVisibility(View.VISIBLE);
		submit_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		submit_btn.setText("Submit");
		submit_btn.setVisibility(View.VISIBLE);
		nav_title_txt.setText("Local Leader");
		
		partyname_sp = (Spinner) findViewById(R.id.llr_partyName_sp);
		leaderImg = (ImageView) findViewById(R.id.llr_picImg);
		name_et = (EditText) findViewById(R.id.llr_name_et);
		education_et = (EditText) findViewById(R.id.llr_education_et);
		city_et = (EditText) findViewById(R.id.llr_city_et);
		state_et = (EditText) findViewById(R.id.llr_state_et);
		location_et = (EditText) findViewById(R.id.llr_location_et);
		backgrnd_et = (EditText) findViewById(R.id.llr_backgrnd_et);
		btnTakeFoto = (Button) findViewById(R.id.llr_takePhoto_btn);
		party_List  =new ArrayList<Leader_Beans>();
		
		// Party loading is started only by this receiver; it is unregistered in onDestroy.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		partyname_sp.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Only the placeholder is present, so the user is told the network failed;
		        // returning false still lets the spinner handle the touch.
		        if(partyNames.length == 1){
		        	Constants.getToast(contxt, Constants.NETWORK_ERROR);
		        }
		        return false;
		    }
		});
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before finishing so it does not stay open over the
					// previous screen.
					imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
					finish();
			}
		});
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mandatoryFields returns true when something is missing, so the true branch is
				// the error path.
				if(mandatoryFields()){
					Constants.getToast(contxt, "All feilds are mandatory");
				}else if(Constants.isNetworkAvailable(contxt)){
					// The message constructor makes onPreExecute show a blocking progress dialog,
					// and any first parameter other than "Partynames" selects the submit branch.
					new RegisterAsync("Submitting...").execute(new String[]{"Submit"});
				}else{
					Constants.showDialogOK(contxt, Constants.NO_NETWORK);
				}
			}
		});
		
		btnTakeFoto.setOnClickListener(new View.OnClickListener() {//Intent to open the camera application.
			@Override
			public void onClick(View v) {
				try {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // basic Android camera intent
					// Type 1 is the only type getOutputMediaFile turns into a file; the camera
					// writes the full-size image there rather than into the result intent.
					fileUri = getOutputMediaFileUri(1);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // assign the location specified in fileUri to the
																				// camera Intent
					startActivityForResult(cameraIntent, REQUEST_CODE_IMAGE_CAPTURED);
					
				} catch (Exception e) {
					// Any exception while building the file path or launching the camera lands
					// here.
					Toast.makeText(contxt, "SD Card Not Available", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	
    //Helper method referenced in fileUri
    public Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(getOutputMediaFile(type));
    }
     //Helper method referenced in getOutputMediaFileUri()
    private static File getOutputMediaFile(int type){
        File mediaFile = null;
        final String IMAGE_DIRECTORY_NAME = "politics";
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // mkdirs runs only when the directory is missing; a null return tells the caller that no
        // file could be made.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){                 // Create the storage directory if it does not exist
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            return null;
        }   // Create a media file Name
        // Names take the form IMG_yyyyMMdd_HHmmss.jpg, so the name has one-second resolution.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Any type other than 1 returns null.
        if (type == 1){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +"IMG_"+ timeStamp + ".jpg");
        }else {
            return null;
        }
        return mediaFile;
    }
    
	/**
	 * Returns true when at least one field is missing. Every field is checked so that all error
	 * marks show at once. Spinner position 0 is the "Select Party" placeholder and -1 means no
	 * party names have loaded yet; neither gets error text.
	 */
	public boolean mandatoryFields(){//check fields are mandatory or not
		boolean mandate = false;
		if(name_et.getText().toString().equals("")){
			name_et.setError("This field is mandatory");
			mandate = true;
		}
		if(partyname_sp.getSelectedItemPosition() <= 0){
			mandate = true;
		}
		if(education_et.getText().toString().equals("")){
			education_et.setError("This field is mandatory");
			mandate = true;
		}
		if(city_et.getText().toString().equals("")){
			city_et.setError("This field is mandatory");
			mandate = true;
		}
		if(state_et.getText().toString().equals("")){
			state_et.setError("This field is mandatory");
			mandate = true;
		}
		if(location_et.getText().toString().equals("")){
			location_et.setError("This field is mandatory");
			mandate = true;
		}
		if(backgrnd_et.getText().toString().equals("")){
			backgrnd_et.setError("This field is mandatory");
			mandate = true;
		}
		return mandate;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("resultCode", String.valueOf(resultCode));
		// A cancelled capture returns a code other than RESULT_OK and leaves the form unchanged;
		// on success the image is read from fileUri, not from data.
		if (requestCode == REQUEST_CODE_IMAGE_CAPTURED && resultCode == RESULT_OK) {
			onPhotoTaken(data);
		}
	}

	// referenced in onActivityResult
	public void onPhotoTaken(Intent data) {
		// Decoding and encoding run off the main thread; only setImageBitmap goes back through
		// imageHandler.
		new Thread() {
			@Override 
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 keeps every eighth pixel in each dimension: a 4000x3000 photo
				// decodes to 500x375, about 1/64 of the memory.
				options.inSampleSize = 8;
				final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);//decodingPhoto
				// A file that is not an image decodes to null and leaves the form without a photo.
				if (bitmap == null)
					return;
				// Written here on the worker thread and read later by the submit task when it
				// builds the request.
				imageString =  encodeTobase64(bitmap);
				imageHandler.post(new Runnable() {
					@Override
					public void run() {
						leaderImg.setImageBitmap(bitmap);
					}

				});

			}
		}.start();
	}
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The downsampled bitmap is re-encoded at quality 100, so the upload is the reduced image,
		// not the camera's original file.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		// Base64.DEFAULT breaks lines every 76 characters. Turning each newline into backslash-n
		// keeps the text valid inside a JSON string literal, where it decodes back to a newline.
		imageEncoded = imageEncoded.replace("\n", "\\n");
		Log.e("LOOK", imageEncoded);
		return imageEncoded;
	}

	// escapes backslashes and quotes so user input can't break the request JSON
	private static String escapeJson(String value) {
		// Backslashes are doubled first. If quotes went first, the backslash added before each
		// quote would be doubled again. Example: a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Called from doInBackground. The parsed outcome is left in errorRspns and errorMsg for
	 * onPostExecute. connectionTimeOut is set to 1 on a connect timeout, 2 on a refused connection,
	 * -1 on any other failure and 0 otherwise.
	 */
	private void send_addLocalLeader(String json_req) {
		// Reset at the start so a failure code from an earlier submit does not carry over.
		connectionTimeOut = 0;
		System.out.println("LocalLeader_Register_Api :: " + Constants.LocalLeader_Register_Api);
		try {
			try {
				HttpResponse httpresponse;
				String responseString;
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost postMethod = new HttpPost(Constants.LocalLeader_Register_Api);
				// The body is Base64 of the UTF-8 JSON, not raw JSON, so the server receives
				// Base64 text.
				String base64 = Base64.encodeToString(json_req.getBytes("UTF-8"), Base64.DEFAULT);
				postMethod.setEntity(new StringEntity(base64));
				httpresponse = httpclient.execute(postMethod);
				HttpEntity responseEntity = httpresponse.getEntity();
				responseString = EntityUtils.toString(responseEntity);
				Log.e("LLR response", responseString);
				// The expected reply is {"local_leader":{"error":"true"|"false","message":...}}. A
				// missing key or non-JSON body throws JSONException, which the outer catch turns
				// into -1.
				JSONObject jobj = new JSONObject(responseString);
				JSONObject leaderObj = jobj.getJSONObject("local_leader");
				errorRspns = leaderObj.getString("error");
				if(errorRspns.equalsIgnoreCase("true")){
					errorMsg = leaderObj.getString("message");
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				connectionTimeOut = 1;
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				connectionTimeOut = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
		}
	}
	/**
	 * ===================================================================
	 * PARTY NAME NETWORK CALL BROADCAST RECEIVER
	 * ===================================================================
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			boolean net_status = Constants.isNetworkAvailable(context);
			
			if(!net_status){
				
				// Offline with nothing loaded, the spinner is made unclickable so the empty
				// placeholder cannot be chosen.
				if(party_List==null || party_List.size()==0){
					partyname_sp.setClickable(false);
				}
				
				Constants.getToast(context, Constants.NETWORK_ERROR);
				
			}else{
				// An empty list means the load has not run or returned nothing, so each
				// connectivity change while online retries until parties arrive.
				if(party_List==null || party_List.size()==0){
					new RegisterAsync().execute(new String[]{"Partynames"});
				}
			}
		}
	};
	
	/**
	 * ===============================================================
	 * SUBMIT_BUTTON and PARTY NAME NETWORK CALL ASYNCTASK
	 * ===============================================================
	 */
	public class RegisterAsync extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog ;
		String dialogmsg,message;
		/**
		 * With no message, dialogmsg stays null and the party load runs without a visible progress
		 * dialog.
		 */
		public RegisterAsync() {
			dialog = new ProgressDialog(contxt);
		}
		RegisterAsync(String msg){
			dialog = new ProgressDialog(contxt);
			dialogmsg = msg;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog.show replaces the unshown dialog made in the constructor, and that
			// shown dialog is the one onPostExecute dismisses.
			if(dialogmsg!=null)
				dialog = ProgressDialog.show(contxt, null, dialogmsg, true);
		}
		@Override
		protected String doInBackground(String... params) {
			// params[0] selects the mode and is returned unchanged, so onPostExecute knows which
			// branch ran.
			if(params[0].equalsIgnoreCase("Partynames")){
				// When the parser returns null, the list from LeaderParty_Json.getPartyList is
				// used instead.
				party_List = mLeaderParty_Json.parseLeaders_Json(Constants.PartyList_Api, Constants.Party_List);
				if(party_List==null){
					party_List = LeaderParty_Json.getPartyList();
				}
			}else{
				String json_req, name, partyName, location, city, education, backgrnd ,state;
				name = escapeJson(name_et.getText().toString());
				partyName = escapeJson(partyname_sp.getSelectedItem().toString());
				education = escapeJson(education_et.getText().toString());
				city = escapeJson(city_et.getText().toString());
				state = escapeJson(state_et.getText().toString());
				location = escapeJson(location_et.getText().toString());
				// Only the background text has its newlines escaped, so it can span several lines.
				backgrnd = escapeJson(backgrnd_et.getText().toString()).replace("\n","\\n");
				
				// Produces
				// {"leader":{"name":..,"description":..,"party":..,"location":..,"city":..,"state":..,"education":..,"leader":{"image":..}}
				// }, with the photo in a nested leader object.
				json_req = "{\"leader\":{\"name\":\"" + name
						+ "\",\"description\":\"" + backgrnd
						+ "\",\"party\":\""+ partyName + "\",\"location\":\""
						+ location + "\",\"city\":\"" + city + "\",\"state\":\"" + state + "\",\"education\":\""
						+ education +"\",\"leader\":{\"image\":\"" + imageString + "\"}} }" ;
				
				System.out.println("Local Leader reqJson :: "+json_req);
				send_addLocalLeader(json_req);
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity is already finishing.
			if(!isFinishing()){
				if(dialog !=null || dialog.isShowing()){
					dialog.dismiss();
				}
				if(result.equalsIgnoreCase("Partynames")){
					// The party branch reads the static connectionTimeOut set by LeaderParty_Json,
					// not this activity's field.
					if(LeaderParty_Json.connectionTimeOut==1){
						Constants.getToast(contxt, Constants.NETWORK_ERROR);
						partyNames = new String[1];
						partyNames[0]="";
						partyname_sp.setClickable(false);
					}else{
						partyname_sp.setClickable(true);

						// Index 0 holds "Select Party", so spinner position i+1 maps to
						// party_List.get(i). For example, three parties give four entries, and
						// position 0 fails mandatoryFields.
						partyNames = new String[party_List.size()+1];
						partyNames[0]="Select Party";
						for (int i = 0; i < party_List.size(); i++) {
							partyNames[i+1]=party_List.get(i).getName();
						}
					}
					partyAdapter = new ArrayAdapter<String>(LocalLeader_Register.this,R.layout.spinner_textview,partyNames);
					partyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					partyname_sp.setAdapter(partyAdapter);
				}else{
					// Only code 1 gets the no-network toast; codes 2 and -1 fall through to the
					// checks on errorRspns.
					if(connectionTimeOut==1){
						Constants.getToast(contxt, Constants.NO_NETWORK);
					}else{
						// "false" from the server means success, and showDialogFinish is used for
						// it.
						if(errorRspns !=null && errorRspns.equalsIgnoreCase("false")){
							Constants.showDialogFinish(LocalLeader_Register.this, "Successfully Registered !!");
						}else if(errorRspns !=null && errorRspns.equalsIgnoreCase("true") && errorMsg != null){
							Constants.showDialogOK(contxt, errorMsg);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		System.out.println("pause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		submit_btn.setBackgroundResource(R.drawable.custm_share_btn);
		submit_btn.setText("");
		try{
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// ignored so destruction continues.
			unregisterReceiver(mConnReceiver);
		}catch (Exception e) {}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
