/*
 * Holds one poll: app and poll ids, app name, question, the user's chosen option, and up to four
 * option texts with their results. It is built from a server JSON object or rebuilt from a Parcel,
 * and can be written back to a Parcel. The Parcel constructor and writeToParcel must read and
 * write the fields in the same order, five strings followed by the two string lists.
 */
package com.melmevio.android.politics.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PollDetail implements Parcelable {
	private String AppId;
	private String PollId;
	private String AppName;
	private String Question;
	private String option;
	private ArrayList<String> Options = new ArrayList<String>();
	private ArrayList<String> Result = new ArrayList<String>();

	public PollDetail() {

	}

	/**
	 * Android calls this to rebuild a PollDetail from a Parcel, for example when it travels
	 * between activities in an Intent.
	 */
	public static final Parcelable.Creator<PollDetail> CREATOR = new Parcelable.Creator<PollDetail>() {
		public PollDetail createFromParcel(Parcel in) {
			return new PollDetail(in);
		}

		@Override
		public PollDetail[] newArray(int size) {
			return new PollDetail[size];
		}

	};

	/**
	 * Reads in exactly the order writeToParcel writes; changing either order without the other
	 * shifts every field that follows.
	 */
	private PollDetail(final Parcel in) {

		AppId = in.readString();
		PollId = in.readString();
		AppName = in.readString();
		Question = in.readString();
		option = in.readString();
		in.readStringList(Options);
		in.readStringList(Result);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(@SuppressWarnings("hiding") Parcel outParcel,
			int flags) {
		outParcel.writeString(AppId);
		outParcel.writeString(PollId);
		outParcel.writeString(AppName);
		outParcel.writeString(Question);
		outParcel.writeString(option);
		outParcel.writeStringList(Options);
		outParcel.writeStringList(Result);
	}

	/**
	 * A missing key leaves its string field as "" instead of throwing, so the constructor always
	 * returns a usable object.
	 */
	public PollDetail(JSONObject json) {

		try {
			AppId = json.getString("AppId");
		} catch (JSONException e) {
			AppId = "";
		}
		try {
			PollId = json.getString("PollId");
		} catch (JSONException e) {
			PollId = "";
		}
		try {

			AppName = json.getString("AppName");
		} catch (JSONException e) {
			AppName = "";
		}
		try {
			Question = json.getString("Question");
		} catch (JSONException e) {
			Question = "";
		}
		try {
			// The chosen option sits inside a nested "UserStatus" object; if that object or its
			// key is missing, option becomes "".
			option = json.getJSONObject("UserStatus").getString("option");
		} catch (JSONException e) {
			option = "";
		}

		try {
			JSONObject JSONoptions = json.getJSONObject("Options");
			Options = new ArrayList<String>();
			// Reads keys "1" to "4" in order and stops at the first missing one, keeping the
			// entries read so far. For example, if keys "1" and "2" exist but "3" does not, the
			// list holds two texts.
			try {
				Options.add(JSONoptions.getString("1"));
				Options.add(JSONoptions.getString("2"));
				Options.add(JSONoptions.getString("3"));
				Options.add(JSONoptions.getString("4"));
			} catch (JSONException e) {
			}

		} catch (JSONException e) {
			// With no "Options" object, Options keeps the empty list from its field initializer.
			e.printStackTrace();
		}

		try {
			JSONObject JSONresult = json.getJSONObject("Result");
			Result = new ArrayList<String>();
			// Same stop-at-first-missing rule as the options, so Result can be shorter than
			// Options.
			try {
				Result.add(JSONresult.getString("1"));
				Result.add(JSONresult.getString("2"));
				Result.add(JSONresult.getString("3"));
				Result.add(JSONresult.getString("4"));
			} catch (JSONException e) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getPollId() {
		return PollId;
	}

	public void setPollId(String pollId) {
		PollId = pollId;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	/**
	 * Returns the internal list itself, so changes by callers alter this poll.
	 */
	public ArrayList<String> getOptions() {
		return Options;
	}

	public void setOptions(ArrayList<String> options) {
		Options = options;
	}

	public ArrayList<String> getResult() {
		return Result;
	}

	public void setResult(ArrayList<String> result) {
		Result = result;
	}

}
