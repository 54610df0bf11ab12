/*
 * Fills one detail screen from a list another screen has already loaded: listType picks the static
 * list and position picks the item, so the launching screen's list must still hold the clicked
 * rows. Events go to their own layout and every other type to the shared leader layout; both paths
 * end by setting the title, loading the image and wiring the back button to finish.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lst.lazylist.ImageLoader;
import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.util.List;

/**
 * Shows the item at "position" of the list that the "listType" screen shows: a leader, party,
 * member or candidate in leader_party_detail, an event in event_party_detail.
 */
public class List_Detail_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras the screen shows the first item of the leader list (100).
		int listType = getIntent().getIntExtra("listType", Constants.Leaders_List);
		int position = getIntent().getIntExtra("position", 0);
		String title, image;
		if (listType == Constants.Event_List) {
			setContentView(R.layout.event_party_detail);
			PartyEvent_Beans event = CM_PM_ListActivity.event_List.get(position);
			title = event.getEventTitle();
			image = event.getImage();
			setText(R.id.detail_loc_val, event.getCity());
			setText(R.id.detail_date_val, event.getEventDate());
			setText(R.id.detail_time_val, event.getEventTime());
			setText(R.id.description_val, event.getDescription());
		} else {
			setContentView(R.layout.leader_party_detail);
			Leader_Beans leader;
			switch (listType) {
			case Constants.Leaders_List:
				// Leader and party screens may be showing a filtered subset, so the position is
				// looked up in whichever list their rows come from.
				leader = shown(Leaders_TabActivity.leader_reference, Leaders_TabActivity.leader_List, Leaders_TabActivity.list_sort).get(position);
				break;
			case Constants.Party_List:
				leader = shown(Party_TabActivity.party_reference, Party_TabActivity.party_List, Party_TabActivity.list_sort).get(position);
				break;
			case Constants.LokSabha_List:
			case Constants.RajyaSabha_List:
				// Lok Sabha and Rajya Sabha share sabha_List, which holds the house loaded last.
				leader = Review_TabActivity.sabha_List.get(position);
				break;
			case Constants.LocalLeader_List:
				leader = CM_PM_ListActivity.leader_List.get(position);
				break;
			default:
				// Reached for 500 and 600, which both read minister_List.
				leader = CM_PM_ListActivity.minister_List.get(position);
			}
			title = leader.getName();
			image = leader.getImage();
			// Parties show president and members; everyone else shows party and status, with CM
			// and PM candidates showing their position in the status line.
			if (listType == Constants.Party_List) {
				setText(R.id.subtitle_key1_txt, "President : ");
				setText(R.id.subtitle_value1_txt, leader.getPartyLeaders());
				setText(R.id.subtitle_key2_txt, "Members : ");
				setText(R.id.subtitle_value2_txt, leader.getMembers());
			} else {
				setText(R.id.subtitle_key1_txt, "Party : ");
				setText(R.id.subtitle_value1_txt, leader.getPartyName());
				setText(R.id.subtitle_key2_txt, "Status : ");
				setText(R.id.subtitle_value2_txt, leader instanceof CM_PM_Beans ? ((CM_PM_Beans) leader).getPosition()
						: leader.getStatus());
			}
			setText(R.id.detail_like_val, leader.getTotalLikes());
			setText(R.id.detail_unlike_val, leader.getTotalDislike());
			// The comment count arrives as text, so "12" shows as "12 comments".
			setText(R.id.detail_comment_val, leader.getTotalComment() + " comments");
			setText(R.id.description_val, leader.getDescription());
		}
		setText(R.id.title_txt, title);
		new ImageLoader(getApplicationContext(), listType).DisplayImage(image, this, (ImageView) findViewById(R.id.thmb_img));

		TextView nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		nav_title_txt.setTypeface(Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path));
		nav_title_txt.setText(title);
		Button back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The list the screen's rows come from: all it loaded, or the live filter's matches while the
	 * filter hides some (a filter hiding none keeps them in the same order).
	 */
	private static List<Leader_Beans> shown(Activity screen, List<Leader_Beans> all, List<Leader_Beans> filtered) {
		ListView list = (ListView) screen.findViewById(R.id.mlist);
		// Footers are excluded from the count: with 40 loaded and one footer the adapter counts
		// 41, giving 40 and the full list; a filter leaving 12 counts 13, giving 12 and the
		// filtered list. The list's adapter must already be set.
		return list.getAdapter().getCount() - list.getFooterViewsCount() == all.size() ? all : filtered;
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
