/*
 * Exercises the app's support classes under Robolectric. It checks that the resource ids of the
 * com.facebook.android R equal those of the app's R, and that LeaderParty_Json parses each list
 * and keeps its last good lists after a failed request. It also checks that PollDetail reads its
 * options and survives a Parcel round trip, and that DataList_Adapter fills leader, party and
 * event rows by list type. The JSON test depends on the replies at the Constants API addresses and
 * on the static connectionTimeOut flag, which carries over between calls.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;
import com.melmevio.android.politics.utils.PollDetail;
import com.melmevio.android.politicstoday.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class SupportClassesTest extends AppTestBase {

	@Test
	public void everyResourceKeepsTheIdOfTheCommittedR() throws Exception {
		int checked = 0;
		// Each nested resource class of the facebook R, such as drawable, is matched by simple
		// name to the app's R; Class.forName or getField throws if the app lacks the class or
		// field, which fails the test.
		for (Class<?> type : com.facebook.android.R.class.getClasses()) {
			Class<?> committed = Class.forName(R.class.getName() + "$" + type.getSimpleName());
			for (Field field : type.getFields()) {
				// getInt(null) reads the static constants, and the message names the resource, for
				// example drawable.cross, so a mismatch says which id differs.
				assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), committed.getField(field.getName()).getInt(null));
				checked++;
			}
		}
		// The lower bound stops the test from passing when the loops compared almost nothing, for
		// instance if the facebook R had no nested classes.
		assertTrue(checked > 100);
	}

	@Test
	public void parsesEachListAndKeepsTheLastGoodOne() {
		LeaderParty_Json json = new LeaderParty_Json();
		// Offset 10 with maxCount 10 asks for the second page; the second argument is 100 here and
		// 200 for the party list, the same values later given to DataList_Adapter.
		List<Leader_Beans> page = json.parseLeaders_Json(Constants.Leaders_Api + "&offset=10&maxCount=10&name=", 100);
		// 0 means this request went through; the flag is static, so it must be checked right after
		// the call it describes.
		assertEquals(0, LeaderParty_Json.connectionTimeOut);
		assertEquals(Arrays.asList("Kabir Anand", "Meera Joshi"), Arrays.asList(page.get(0).getName(), page.get(1).getName()));
		assertFalse(page.get(0).getIs_ParliamentMember());
		assertTrue(page.get(1).getIs_ParliamentMember());
		assertEquals("770", page.get(1).getTotalLikes());

		Leader_Beans party = json.parseLeaders_Json(Constants.PartyList_Api + "&name=jan", 200).get(0);
		assertEquals("Aarav Deshmukh", party.getPartyLeaders());
		assertEquals("120000", party.getMembers());
		// The state name is appended straight to CM_Api.
		CM_PM_Beans cm = json.parseMinister_Json(Constants.CM_Api + "punjab").get(0);
		assertEquals("CM candidate", cm.getPosition());
		PartyEvent_Beans event = json.parseEvents_Json(Constants.Events_Api + "&name=y").get(0);
		assertEquals("Youth Parliament", event.getEventTitle());
		assertEquals("10:30 AM", event.getEventTime());

		// A failed request: null, the flag set, the last good lists kept.
		assertNull(json.parseLeaders_Json("http://localhost:9/products/leader/apis/?api=leader_list", 100));
		assertEquals(1, LeaderParty_Json.connectionTimeOut);
		// getPartyList is static, so the kept party list is shared by every LeaderParty_Json,
		// while the leader list is read from this instance.
		assertEquals(page.get(0).getName(), json.getLeaderList().get(0).getName());
		assertEquals(party.getName(), LeaderParty_Json.getPartyList().get(0).getName());
		// A reply that is no list: null, but the request itself went through.
		assertNull(json.parseSabha_Json(Constants.Comment_Api.replace("leader_list", "no_such_api")));
		// The flag went from 1 back to 0, so each request resets it, not only the first.
		assertEquals(0, LeaderParty_Json.connectionTimeOut);
	}

	@Test
	public void pollDetailReadsOptionsUpToTheFirstMissingKeyAndSurvivesAParcel() throws Exception {
		// Options has keys 1, 2 and 4: reading stops at the missing 3, so Skipped is dropped;
		// Result stops at its missing 3 the same way.
		PollDetail poll = new PollDetail(new JSONObject("{\"PollId\":\"5\",\"UserStatus\":{\"option\":\"2\"},"
				+ "\"Options\":{\"1\":\"Yes\",\"2\":\"No\",\"4\":\"Skipped\"},\"Result\":{\"1\":\"60\",\"2\":\"40\"}}"));
		assertEquals(Arrays.asList("Yes", "No"), poll.getOptions());
		assertEquals(Arrays.asList("60", "40"), poll.getResult());
		assertEquals("2", poll.getOption());
		// A missing key gives an empty string rather than null, here for Question and, with an
		// empty object, for the user's option.
		assertEquals("", poll.getQuestion());
		assertEquals("", new PollDetail(new JSONObject("{}")).getOption());

		Parcel parcel = Parcel.obtain();
		poll.writeToParcel(parcel, 0);
		// Without rewinding, createFromParcel would start reading after the data just written.
		parcel.setDataPosition(0);
		PollDetail copy = PollDetail.CREATOR.createFromParcel(parcel);
		assertEquals("5", copy.getPollId());
		assertEquals("2", copy.getOption());
		assertEquals(poll.getOptions(), copy.getOptions());
		assertEquals(poll.getResult(), copy.getResult());
	}

	@Test
	public void adapterBindsLeaderPartyAndEventRows() {
		// setup() takes the activity from create through resume, so it can serve as the context
		// for inflating rows.
		Main_TabActivity activity = Robolectric.buildActivity(Main_TabActivity.class).setup().get();
		Leader_Beans leader = new Leader_Beans();
		leader.setName("Anita Rao");
		leader.setPartyName("Bharat Pragati Dal");
		leader.setStatus("Member of Parliament");
		leader.setTotalComment("36");
		leader.setMembers("95000");
		// A null convertView makes the adapter inflate a new row into the FrameLayout parent.
		View row = new DataList_Adapter(activity, 100, Arrays.asList(leader), null, null, null).getView(0, null, new FrameLayout(activity));
		assertEquals("Anita Rao", text(row, R.id.title_txt));
		assertEquals("Bharat Pragati Dal", text(row, R.id.subtitle_value1_txt));
		assertEquals("Member of Parliament", text(row, R.id.subtitle_value2_txt));
		assertEquals("36 comments", text(row, R.id.comment_));
		// With isParliamentMember never set, the mark shows the cross drawable of the facebook R,
		// whose id the first test ties to the app's R.
		assertEquals(com.facebook.android.R.drawable.cross, Shadows.shadowOf(row.findViewById(R.id.sansad_check).getBackground()).getCreatedFromResId());
		leader.setIs_ParliamentMember(true);
		// Passing the previous row as convertView checks that a reused view has its mark switched
		// to tick.
		row = new DataList_Adapter(activity, 100, Arrays.asList(leader), null, null, null).getView(0, row, null);
		assertEquals(R.drawable.tick, Shadows.shadowOf(row.findViewById(R.id.sansad_check).getBackground()).getCreatedFromResId());

		// Type 200 lays the same bean out as a party row: members shown, second subtitle hidden.
		row = new DataList_Adapter(activity, 200, Arrays.asList(leader), null, null, null).getView(0, null, null);
		assertEquals("95000", text(row, R.id.member_val));
		assertEquals(View.VISIBLE, row.findViewById(R.id.party_member_layout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.subtitle_value2_txt).getVisibility());

		PartyEvent_Beans event = new PartyEvent_Beans();
		event.setEventTitle("Youth Parliament");
		event.setCity("New Delhi");
		event.setEventDate("2025-02-03");
		event.setEventTime("10:30 AM");
		// Type 800 reads the fourth list, the events, and shows the date text as given.
		row = new DataList_Adapter(activity, 800, null, null, null, Arrays.asList(event)).getView(0, null, null);
		assertEquals("New Delhi", text(row, R.id.list_loc_val));
		assertEquals("2025-02-03", text(row, R.id.list_date_val));
		assertEquals("10:30 AM", text(row, R.id.list_time_val));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
