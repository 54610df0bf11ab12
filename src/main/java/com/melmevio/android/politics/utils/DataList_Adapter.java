/*
 * Supplies an Android list with rows for one of eight list kinds, fixed by mlist_type in the
 * constructor. Leader, party and local-leader rows come from the Leader_Beans list, Lok Sabha and
 * Rajya Sabha rows from the ReviewSabha_Beans list, CM and PM rows from the CM_PM_Beans list, and
 * event rows from the PartyEvent_Beans list. getCount returns the size of the list that matches
 * the type. getView inflates or reuses a cached row, then fills its texts, tick or cross marker
 * and thumbnail from the item at that position. For a given type only the matching list is ever
 * read.
 */
package com.melmevio.android.politics.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lst.lazylist.ImageLoader;
import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politicstoday.R;

import java.util.List;

public class DataList_Adapter extends BaseAdapter {

	/**
	 * The activity supplies the inflater and the display width, gives its application context to
	 * the ImageLoader, and is passed into every DisplayImage call.
	 */
	Activity contxt;
	List<Leader_Beans> mlist;
	List<ReviewSabha_Beans> sabha_list;
	/**
	 * Set once in the constructor; getCount uses it to pick a list, and getView uses it to pick
	 * both the row layout and the fields to fill.
	 */
	int mlist_type;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder holder;
	/**
	 * Starts at -1, meaning no row is selected, until setSelectedPosition stores a value.
	 */
	private int selectedPos = -1;
	ImageLoader imageLoader ;
	/**
	 * Side length in pixels of the square thumbnail, computed once in the constructor from the
	 * display width.
	 */
	int thmb_width;
	int thmb_height;
	List<PartyEvent_Beans> event_List;
	List<CM_PM_Beans> ministr_List;


	/**
	 * Holds the child views of one row and is stored as that row's tag, so a recycled row skips
	 * findViewById. Event rows fill only the thumbnail, title and three subtitle fields, and leave
	 * the rest null.
	 */
	public class ViewHolder {
		public TextView Title_tv;
		public ImageView thmb_img;
		public TextView subtitle_key1_tv;
		public TextView subtitle_value1_tv;
		public TextView comment_tv;
		public TextView like_tv;
		public TextView unlike_tv;
		public TextView subtitle_key2_tv;
		public TextView subtitle_value2_tv;
		public ImageView sansad_check;
		public TextView member_val;
		public LinearLayout partyMember_layout;
	}
	/**
	 * The lists are stored by reference and read live by getCount and getView, so changes to them
	 * show after notifyDataSetChanged.
	 */
	@SuppressWarnings("null")
	public DataList_Adapter(Activity contxt,int mlist_type,List<Leader_Beans> leader_list,List<ReviewSabha_Beans> sabha_list,List<CM_PM_Beans> ministr_List,List<PartyEvent_Beans> event_List) {

		this.contxt = contxt;
		this.mlist = leader_list;
		this.sabha_list = sabha_list;
		this.mlist_type = mlist_type;
		this.event_List= event_List;
		this.ministr_List=ministr_List;
		// The ImageLoader gets the application context rather than the activity, together with the
		// list type.
		imageLoader = new ImageLoader(contxt.getApplicationContext(),mlist_type);
		inflater = (LayoutInflater) contxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// For a 720 px wide display the result is 720 * 2 / 8 = 180 px; integer division drops the
		// remainder, so a 722 px display also gives 1444 / 8 = 180.
		Display display = contxt.getWindowManager().getDefaultDisplay(); 
		// thumbnails are a quarter of the screen width
		thmb_width = display.getWidth() * 2 / 8;
	}

	/**
	 * Leader, party and local-leader types share mlist, the two sabha types share sabha_list, and
	 * CM and PM share ministr_List. Each case reads its list with no null check, so that list must
	 * be set. A type that matches no case returns 0, and the list then shows no rows.
	 */
	public int getCount() {

		int size = 0;

		switch (mlist_type) {

		case Constants.Leaders_List:
			size = mlist.size();
			break;

		case Constants.Party_List:
			size = mlist.size();
			break;
		case Constants.LokSabha_List:
			size = sabha_list.size();
			break;

		case Constants.RajyaSabha_List:

			size = sabha_list.size();
			break;

		case Constants.CM_List:
			size = ministr_List.size();
			break;

		case Constants.PM_List:
			size = ministr_List.size();

			break;
		case Constants.LocalLeader_List:
			size = mlist.size();

			break;
		case Constants.Event_List:
			size = event_List.size();

			break;

		default:
			break;
		}

		return size;

	}
	/**
	 * Stores pos and calls notifyDataSetChanged, so the list asks getView to bind its visible rows
	 * again.
	 */
	public void setSelectedPosition(int pos)
    {
		selectedPos = pos;
		notifyDataSetChanged();
	}


	/**
	 * Returns the boxed position, not the bean; callers that need the data must index the lists
	 * themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The id is the position, so ids follow row order rather than item identity.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// Cleared first so it is set only by one of the two branches below, either the fresh
		// holder or the saved tag.
		holder =null;
		if (convertView == null) {

			// Event rows use their own layout, which has location, date and time fields. key1 is
			// mapped to the city, key2 to the date and value1 to the time, so the shared
			// ViewHolder can serve both layouts.
			if(mlist_type==Constants.Event_List){

				vi = inflater.inflate(R.layout.eventlist_row, null);
				holder = new ViewHolder();

				holder.thmb_img = (ImageView) vi.findViewById(R.id.thmb_img);
				holder.Title_tv = (TextView) vi.findViewById(R.id.title_txt);
				holder.subtitle_key1_tv = (TextView) vi.findViewById(R.id.list_loc_val);
				holder.subtitle_key2_tv = (TextView) vi.findViewById(R.id.list_date_val);
				holder.subtitle_value1_tv = (TextView) vi.findViewById(R.id.list_time_val);

				// Forces the thumbnail to a square of thmb_width by thmb_width, whatever the size
				// of the loaded image.
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(thmb_width,thmb_width);
				holder.thmb_img.setLayoutParams(parms);
				// The saved holder is what the recycled-view branch reads back.
				vi.setTag(holder);
							

			}else{
			
			vi = inflater.inflate(R.layout.list_row, null);
			holder = new ViewHolder();

			holder.thmb_img = (ImageView) vi.findViewById(R.id.thmb_img);
			holder.Title_tv = (TextView) vi.findViewById(R.id.title_txt);
			holder.subtitle_key1_tv = (TextView) vi.findViewById(R.id.subtitle_key1_txt);
			holder.subtitle_key2_tv = (TextView) vi.findViewById(R.id.subtitle_key2_txt);
			holder.subtitle_value1_tv = (TextView) vi.findViewById(R.id.subtitle_value1_txt);
			holder.subtitle_value2_tv = (TextView) vi.findViewById(R.id.subtitle_value2_txt);
			
		
			holder.like_tv = (TextView) vi.findViewById(R.id.like_val);
			holder.unlike_tv = (TextView) vi.findViewById(R.id.unlike_val);			
			holder.comment_tv = (TextView) vi.findViewById(R.id.comment_);
			holder.sansad_check = (ImageView) vi.findViewById(R.id.sansad_check);
			holder.member_val = (TextView) vi.findViewById(R.id.member_val);
			holder.partyMember_layout = (LinearLayout) vi.findViewById(R.id.party_member_layout);

			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(thmb_width,thmb_width);
			holder.thmb_img.setLayoutParams(parms);
			vi.setTag(holder);
			}

		}else{

			// Recycled row: reuses the views looked up when it was first inflated.
			holder = (ViewHolder) vi.getTag();
		}
		
		// Positions at or beyond the current size return the row unfilled instead of calling get
		// out of range.
		if(position<getCount())
		{
		switch (mlist_type) {
		case Constants.Leaders_List:

			// Leader row: labelled party and status lines, like and dislike counts, and a comment
			// count such as "12 comments". The member block is hidden and the parliament marker is
			// shown.
			if (mlist != null && mlist.size() > 0 ) {
				holder.Title_tv.setText(mlist.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(mlist.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(mlist.get(position).getStatus());
				holder.like_tv.setText(mlist.get(position).getTotalLikes());
				holder.unlike_tv.setText(mlist.get(position).getTotalDislike());
				holder.comment_tv.setText(mlist.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				// True sets the tick background and false sets the cross.
				if(mlist.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);

				// Hands the bean's image value, the activity and the thumbnail view to the
				// ImageLoader.
				imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;

		// Party row: the first subtitle is labelled "President : " and filled from
		// getPartyLeaders. The second subtitle pair and the marker are hidden, and
		// partyMember_layout is shown with the member count.
		case Constants.Party_List:

			if (mlist != null && mlist.size() > 0 ) {
				holder.Title_tv.setText(mlist.get(position).getName());
				holder.subtitle_key1_tv.setText("President : ");				
				holder.subtitle_value1_tv.setText(mlist.get(position).getPartyLeaders());	
				
				holder.subtitle_key2_tv.setVisibility(View.GONE);				
				holder.subtitle_value2_tv.setVisibility(View.GONE);
				
				holder.like_tv.setText(mlist.get(position).getTotalLikes());
				holder.unlike_tv.setText(mlist.get(position).getTotalDislike());
				holder.comment_tv.setText(mlist.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.GONE);
				holder.member_val.setText(mlist.get(position).getMembers());
				holder.partyMember_layout.setVisibility(View.VISIBLE);

				imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;
		// Fills the same fields as a leader row, but from sabha_list.
		case Constants.LokSabha_List:

			if (sabha_list != null && sabha_list.size() > 0 ) {
				holder.Title_tv.setText(sabha_list.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(sabha_list.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(sabha_list.get(position).getStatus());
				holder.like_tv.setText(sabha_list.get(position).getTotalLikes());
				holder.unlike_tv.setText(sabha_list.get(position).getTotalDislike());
				holder.comment_tv.setText(sabha_list.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				if(sabha_list.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);
				imageLoader.DisplayImage(sabha_list.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;

		// Identical to the Lok Sabha case and reads the same sabha_list, so the two differ only in
		// the list the caller passes in.
		case Constants.RajyaSabha_List:

			if (sabha_list != null && sabha_list.size() > 0) {
				holder.Title_tv.setText(sabha_list.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(sabha_list.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(sabha_list.get(position).getStatus());
				holder.like_tv.setText(sabha_list.get(position).getTotalLikes());
				holder.unlike_tv.setText(sabha_list.get(position).getTotalDislike());
				holder.comment_tv.setText(sabha_list.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				if(sabha_list.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);
				imageLoader.DisplayImage(sabha_list.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;

		// The second line keeps the "Status : " label but shows getPosition instead of a status.
		case Constants.CM_List:

			if (ministr_List != null && ministr_List.size() >0) {
				holder.Title_tv.setText(ministr_List.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(ministr_List.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(ministr_List.get(position).getPosition());
				holder.like_tv.setText(ministr_List.get(position).getTotalLikes());
				holder.unlike_tv.setText(ministr_List.get(position).getTotalDislike());
				holder.comment_tv.setText(ministr_List.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				if(ministr_List.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);
				imageLoader.DisplayImage(ministr_List.get(position).getImage(), contxt, holder.thmb_img);

			}

			break;

		// Same binding as the CM case, from the same ministr_List.
		case Constants.PM_List:

			if (ministr_List != null && ministr_List.size() > 0 ) {
				holder.Title_tv.setText(ministr_List.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(ministr_List.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(ministr_List.get(position).getPosition());
				holder.like_tv.setText(ministr_List.get(position).getTotalLikes());
				holder.unlike_tv.setText(ministr_List.get(position).getTotalDislike());
				holder.comment_tv.setText(ministr_List.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				if(ministr_List.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);
				imageLoader.DisplayImage(ministr_List.get(position).getImage(), contxt, holder.thmb_img);

			}

			break;
		// Same binding as a leader row, from mlist.
		case Constants.LocalLeader_List:

			if (mlist != null && mlist.size() > 0 ) {
				holder.Title_tv.setText(mlist.get(position).getName());
				holder.subtitle_key1_tv.setText("Party : ");				
				holder.subtitle_value1_tv.setText(mlist.get(position).getPartyName());
				holder.subtitle_key2_tv.setText("Status : ");				
				holder.subtitle_value2_tv.setText(mlist.get(position).getStatus());
				holder.like_tv.setText(mlist.get(position).getTotalLikes());
				holder.unlike_tv.setText(mlist.get(position).getTotalDislike());
				holder.comment_tv.setText(mlist.get(position).getTotalComment()+" comments");
				holder.sansad_check.setVisibility(View.VISIBLE);
				holder.partyMember_layout.setVisibility(View.GONE);
				if(mlist.get(position).getIs_ParliamentMember()){					
					holder.sansad_check.setBackgroundResource(R.drawable.tick);
				}
				else
					holder.sansad_check.setBackgroundResource(com.facebook.android.R.drawable.cross);

				imageLoader.DisplayImage(mlist.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;
		// Event row: sets the title, city, time and date, then the thumbnail. The event layout has
		// no like, comment or marker views to fill.
		case Constants.Event_List:

			if (event_List != null && event_List.size() > 0 ) {
				holder.Title_tv.setText(event_List.get(position).getEventTitle());
				holder.subtitle_key1_tv.setText(event_List.get(position).getCity());				
				holder.subtitle_value1_tv.setText(event_List.get(position).getEventTime());
				holder.subtitle_key2_tv.setText(event_List.get(position).getEventDate());				

				imageLoader.DisplayImage(event_List.get(position).getImage(), contxt, holder.thmb_img);
			}

			break;

		default:
			break;
		}
		}		
		return vi;

	}
}
