package com.jaldeza.meetingcomplex;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	private MainActivity parent = null;
	ReloadClickListener(MainActivity mainActivity){
		parent = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing until a menu node is chosen; the next page's address comes from the last
		// parse result.
		if (parent.currentNode != null) {
			parent.statusText.setText("正在加载中...");
			parent.query.directUrl = parent.parseResult.nextUrl;//这一句是真正用来做翻页效果的：使后续查询时使用下一页的内容
			parent.mainLoadTabContent(parent.currentNode, false, parent.query);
		}
	}
}
