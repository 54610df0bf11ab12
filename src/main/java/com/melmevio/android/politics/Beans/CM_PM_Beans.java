package com.melmevio.android.politics.Beans;

/**
 * A PM or CM candidate: a leader with the position he stands for.
 */
public class CM_PM_Beans extends Leader_Beans {
	private String position;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
