/*
 * Holds one leader's or party's row data as plain fields: LeaderParty_Json fills every field from
 * one JSON item, List_Detail_Activity reads them back to fill the detail screen, and nothing here
 * checks or converts a value.
 */
package com.melmevio.android.politics.Beans;

/**
 * A leader or a party, as the lists and the detail screen show it. Counts are kept as text.
 */
public class Leader_Beans {
	private String name;
	private String image;
	private String partyName;
	/**
	 * Shown under "Status : " for leaders and members; CM and PM candidates show their position in
	 * that line instead.
	 */
	private String status;
	/**
	 * Shown exactly as sent, with no number parsing, so any text the API returns appears
	 * unchanged.
	 */
	private String totalLikes;
	private String totalDislike;
	private String totalComment;
	/**
	 * Parsed with optBoolean, so a missing key leaves it false.
	 */
	private boolean is_ParliamentMember;
	/**
	 * Only party rows use this field and members, under "President : " and "Members : ".
	 */
	private String partyLeaders;
	private String members;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes;
	}

	public String getTotalDislike() {
		return totalDislike;
	}

	public void setTotalDislike(String totalDislike) {
		this.totalDislike = totalDislike;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public boolean getIs_ParliamentMember() {
		return is_ParliamentMember;
	}

	public void setIs_ParliamentMember(boolean is_ParliamentMember) {
		this.is_ParliamentMember = is_ParliamentMember;
	}

	public String getPartyLeaders() {
		return partyLeaders;
	}

	public void setPartyLeaders(String partyLeaders) {
		this.partyLeaders = partyLeaders;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
