/*
 * Turns the leader API's JSON replies into bean lists. Each public parse method calls getList,
 * which makes a blocking GET through ApiResponse, records in connectionTimeOut whether the body
 * was empty, and returns the array under the given key; parseList then builds one bean per element
 * of the requested class, while events get their own loop. The calls block on the network, so the
 * screens run them inside AsyncTask.
 */
package com.melmevio.android.politics.Json;

import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.utils.ApiResponse;
import com.melmevio.android.politics.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a list from the leader API and parses it into beans. Each parse method returns null when
 * the reply can't be parsed; connectionTimeOut is 1 when the request itself failed, else 0.
 */
public class LeaderParty_Json {
	/**
	 * Static and shared by every instance, so it reflects only the most recent request of any
	 * caller.
	 */
	public static int connectionTimeOut;
	/**
	 * The caches start empty and are replaced wholesale with a copy of each good parse, never
	 * appended to.
	 */
	private static List<Leader_Beans> leaderList = new ArrayList<Leader_Beans>();
	private static List<Leader_Beans> partyList = new ArrayList<Leader_Beans>();

	/**
	 * listType 200 reads a party list, 100 and 700 a leader list. The last good leader (100) and
	 * party lists are kept for getLeaderList and getPartyList.
	 */
	public List<Leader_Beans> parseLeaders_Json(String url, int listType) {
		// Party_List (200) reads "Party_list"; every other type, including 700, reads
		// "Leader_list".
		List<Leader_Beans> list = parseList(url, listType == Constants.Party_List ? "Party_list" : "Leader_list", Leader_Beans.class);
		// Only 200 and 100 update a cache; a 700 result or a failed parse leaves both caches as
		// they were.
		if (list != null && listType == Constants.Party_List)
			partyList = new ArrayList<Leader_Beans>(list);
		else if (list != null && listType == Constants.Leaders_List)
			leaderList = new ArrayList<Leader_Beans>(list);
		return list;
	}

	/**
	 * Lok Sabha (300) and Rajya Sabha (400) members.
	 */
	public List<ReviewSabha_Beans> parseSabha_Json(String url) {
		return parseList(url, "Member_list", ReviewSabha_Beans.class);
	}

	/**
	 * CM (500) and PM (600) candidates.
	 */
	public List<CM_PM_Beans> parseMinister_Json(String url) {
		return parseList(url, "Minister_list", CM_PM_Beans.class);
	}

	/**
	 * Political events (800).
	 */
	public List<PartyEvent_Beans> parseEvents_Json(String url) {
		JSONArray items = getList(url, "Event_list");
		if (items == null)
			return null;
		List<PartyEvent_Beans> list = new ArrayList<PartyEvent_Beans>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			PartyEvent_Beans event = new PartyEvent_Beans();
			// optString yields "" for a missing key, so the fields of a parsed item are never
			// null.
			event.setEventTitle(item.optString("eventTitle"));
			event.setImage(item.optString("image"));
			event.setCity(item.optString("city"));
			event.setEventDate(item.optString("eventDate"));
			event.setEventTime(item.optString("eventTime"));
			event.setDescription(item.optString("description"));
			list.add(event);
		}
		return list;
	}

	public List<Leader_Beans> getLeaderList() {
		return leaderList;
	}

	public static List<Leader_Beans> getPartyList() {
		return partyList;
	}

	/**
	 * Returns the array under key of a reply whose "error" is "false", else null.
	 */
	private JSONArray getList(String url, String key) {
		String json = new ApiResponse().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
		// ApiResponse returns "" on failure, so only an empty body counts as a timeout; an HTML
		// error page sets 0 and then fails as JSON below.
		connectionTimeOut = json.length() == 0 ? 1 : 0;
		try {
			JSONObject root = new JSONObject(json);
			// A missing "error" or key, or any reply that is not a JSON object, throws and yields
			// null.
			return root.getString("error").equals("false") ? root.getJSONArray(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private <T extends Leader_Beans> List<T> parseList(String url, String key, Class<T> type) {
		JSONArray items = getList(url, key);
		if (items == null)
			return null;
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			T leader;
			try {
				// newInstance needs a public no-argument constructor, which the bean classes here
				// have by default.
				leader = type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			leader.setName(item.optString("name"));
			leader.setImage(item.optString("image"));
			leader.setPartyName(item.optString("partyName"));
			leader.setStatus(item.optString("status"));
			leader.setTotalLikes(item.optString("totalLikes"));
			leader.setTotalDislike(item.optString("totalDislike"));
			leader.setTotalComment(item.optString("totalComment"));
			leader.setIs_ParliamentMember(item.optBoolean("isParliamentMember"));
			leader.setPartyLeaders(item.optString("partyLeaders"));
			leader.setMembers(item.optString("members"));
			leader.setDescription(item.optString("description"));
			// Only CM and PM candidates carry a position.
			if (leader instanceof CM_PM_Beans)
				((CM_PM_Beans) leader).setPosition(item.optString("position"));
			list.add(leader);
		}
		return list;
	}
}
