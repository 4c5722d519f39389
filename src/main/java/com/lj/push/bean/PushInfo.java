/*
 * Holds one scheduled notification entry as plain strings: its id, its kind, the time text, the
 * title and body, how it alerts, an on/off switch, a user type and a closed flag. AlwaysOnService
 * reads these entries every timer tick. After it shows a one-shot entry, it changes only isClosed,
 * in memory and in SharedPreferences.
 */
package com.lj.push.bean;

public class PushInfo {
	private String PushID;
	private String PushType;
	/**
	 * The format depends on PushType as AlwaysOnService reads it: "HH:mm:ss" for daily,
	 * "yyyy-MM-dd HH:mm:ss" for a set date, "H:M:S" as an offset from the last exit, or "days
	 * HH:mm:ss" for the delay-date kind.
	 */
	private String Time;
	private String Title;
	private String Content;
	private String PromptType;
	/**
	 * An entry whose value equals Constants.Switch.OFF is skipped for every kind.
	 */
	private String Switch;
	private String UserType;
	/**
	 * One-shot kinds fire only while this equals Constants.IsClosed.OPEN; a null or any other
	 * value keeps them silent.
	 */
	private String isClosed;
	
	public PushInfo() {
		super();
	}

	public PushInfo(String pushID, String pushType, String time, String title,
			String content, String promptType, String switch1, String userType,
			String isClosed) {
		super();
		PushID = pushID;
		PushType = pushType;
		Time = time;
		Title = title;
		Content = content;
		Content = content;
		PromptType = promptType;
		Switch = switch1;
		UserType = userType;
		this.isClosed=isClosed;
	}

	public String getPushID() {
		return PushID;
	}

	public void setPushID(String pushID) {
		PushID = pushID;
	}

	public String getPushType() {
		return PushType;
	}

	public void setPushType(String pushType) {
		PushType = pushType;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPromptType() {
		return PromptType;
	}

	public void setPromptType(String promptType) {
		PromptType = promptType;
	}

	public String getSwitch() {
		return Switch;
	}

	public void setSwitch(String switch1) {
		Switch = switch1;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getIsClosed() {
		return isClosed;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}


}
