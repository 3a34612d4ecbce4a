package com.jaldeza.meetingcomplex.parser;

import com.google.android.gms.games.appcontent.g;

import java.util.List;

/**
 * 页面解析结果类
 *
 */
public final class ParseResult extends g {

	/**
	 * 会议列表页面解析，保存的是单条会议记录列表
	 */
	public List items;
	/**
	 * 返回下一页 URL
	 */
	public String nextUrl;
	/**
	 * 是否为最后一页
	 */
	public Boolean lastPage = false;
	/**
	 * 解析是否成功
	 */
	public boolean success;
	/**
	 * 解析结果详细信息
	 */
	public String errorMessage;

	/**
	 * 初始化一个新的实例化解析结果
	 */
	public ParseResult() {
	}

	/**
	 * 初始化一个新的实例化解析结果
	 * @param boolStatus 解析是否成功
	 * @param strMsg 解析结果详细信息
	 */
	public ParseResult(Boolean boolStatus, String strMsg) {
		this.success = boolStatus;
		this.errorMessage = strMsg;
	}

	/**
	 * 初始化一个新的实例化解析结果
	 * @param list 会议列表项集合
	 */
	public ParseResult(List list) {
		this.success = true;
		this.items = list;
	}

	/**
	 * Empties the list in place, so anyone holding the same list sees it empty. lastPage is left
	 * unchanged.
	 */
	public final void clear() {
		if (this.items != null) {
			this.items.clear();
		}
		this.nextUrl = null;
	}
}
