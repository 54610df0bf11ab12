package com.melmevio.android.politics.Json;

import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.utils.ApiResponse;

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
	public static int connectionTimeOut;
	private static List<Leader_Beans> leaderList = new ArrayList<Leader_Beans>();
	private static List<Leader_Beans> partyList = new ArrayList<Leader_Beans>();

	/**
	 * listType 200 reads a party list, 100 and 700 a leader list. The last good leader (100) and
	 * party lists are kept for getLeaderList and getPartyList.
	 */
	public List<Leader_Beans> parseLeaders_Json(String url, int listType) {
		JSONArray items = getList(url, listType == 200 ? "Party_list" : "Leader_list");
		if (items == null)
			return null;
		List<Leader_Beans> list = new ArrayList<Leader_Beans>();
		for (int i = 0; i < items.length(); i++) {
			list.add(setLeader(new Leader_Beans(), items.optJSONObject(i)));
		}
		if (listType == 200)
			partyList = new ArrayList<Leader_Beans>(list);
		else if (listType == 100)
			leaderList = new ArrayList<Leader_Beans>(list);
		return list;
	}

	/**
	 * Lok Sabha (300) and Rajya Sabha (400) members.
	 */
	public List<ReviewSabha_Beans> parseSabha_Json(String url) {
		JSONArray items = getList(url, "Member_list");
		if (items == null)
			return null;
		List<ReviewSabha_Beans> list = new ArrayList<ReviewSabha_Beans>();
		for (int i = 0; i < items.length(); i++) {
			list.add((ReviewSabha_Beans) setLeader(new ReviewSabha_Beans(), items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * CM (500) and PM (600) candidates.
	 */
	public List<CM_PM_Beans> parseMinister_Json(String url) {
		JSONArray items = getList(url, "Minister_list");
		if (items == null)
			return null;
		List<CM_PM_Beans> list = new ArrayList<CM_PM_Beans>();
		for (int i = 0; i < items.length(); i++) {
			CM_PM_Beans minister = (CM_PM_Beans) setLeader(new CM_PM_Beans(), items.optJSONObject(i));
			minister.setPosition(items.optJSONObject(i).optString("position"));
			list.add(minister);
		}
		return list;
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
		connectionTimeOut = json.length() == 0 ? 1 : 0;
		try {
			JSONObject root = new JSONObject(json);
			return root.getString("error").equals("false") ? root.getJSONArray(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private Leader_Beans setLeader(Leader_Beans leader, JSONObject item) {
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
		return leader;
	}
}
