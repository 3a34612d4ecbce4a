package com.jaldeza.meetingcomplex;

import com.jaldeza.meetingcomplex.model.MenuNode;

@Deprecated
public interface MeetingCallback {
	/**
	 * @deprecated
	 * 已知不再启用的接口 
	 * @param menu 元素节点
	 */
    void onMeetingReady(MenuNode menu);
}
