/*
 * Lists the meeting sources the app knows, each with a display title and home site address;
 * MYFAVORITE stands for locally saved favorites and has an empty address.
 */
package com.jaldeza.meetingcomplex;

public enum MeetingSource {
	MYFAVORITE(0, "我的收藏", ""),
	CSDN(1, "CSDN", "http://huiyi.csdn.net"),
	ZHIHUI(2, "知会网", "http://www.doevent.com"),
	HUIYI31(3, "31会议网", "http://www.31huiyi.com"),
	HUIYI51(4, "51会议网", "http://www.51meeting.com.cn");
	private String title;
	private String url;
	MeetingSource(int type, String title, String url) {
		this.title = title;
		this.url = url;
	}
	public final String getTitle() {
		return title;
	}
	public final String getUrl() {
		return url;
	}
}
