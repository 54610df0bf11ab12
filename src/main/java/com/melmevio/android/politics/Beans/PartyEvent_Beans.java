/*
 * Holds one event's fields as text, filled from one JSON item by LeaderParty_Json.parseEvents_Json
 * and read by List_Detail_Activity for the event detail screen.
 */
package com.melmevio.android.politics.Beans;

/**
 * A political event of the event list.
 */
public class PartyEvent_Beans {
	private String eventTitle;
	private String image;
	private String city;
	/**
	 * Date and time stay as the API's text and are shown unchanged; nothing here parses or orders
	 * them.
	 */
	private String eventDate;
	private String eventTime;
	private String description;

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
