/*
 * Fetches CSDN meeting list and detail pages with Jsoup and turns them into app data.
 * parseMeetings builds or takes a list URL from a MeetingQuery, maps each list entry to a
 * FavoriteEntry tagged MeetingSource.CSDN, and reads the pager to fill nextUrl and lastPage on a
 * ParseResult. fetchMeetingDetail copies selected sections of one meeting page into a new HTML
 * page, writes it to meeting_detail.html in the app files directory and returns its path and text.
 * Only fetchMeetingDetail reads the Context, so it needs the Context constructor.
 */
package com.jaldeza.meetingcomplex.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaldeza.meetingcomplex.MeetingSource;
import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.model.MeetingQuery;
import com.google.android.gms.games.appcontent.g;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.safety.Whitelist;

/**
 * CSDN会议列表页面解析器
 * 
 */
public final class CsdnPageParser {
	private String logTag = "PageParseCsdnLogic";
	/**
	 * Read only by fetchMeetingDetail; the no-argument constructor leaves it null, and that method
	 * then throws internally and returns null.
	 */
	private Context context;
	
	public CsdnPageParser(){}
	
	public CsdnPageParser(Context context){
		this.context = context;
	}

	/**
	 * Drops tags and attributes outside Jsoup's relaxed whitelist and resolves relative links
	 * against baseUri, so fragments copied from the remote page keep working links and images when
	 * shown from a local file.
	 */
	private static String cleanHtml(String html, String baseUri) {
		return Jsoup.clean(html, baseUri, Whitelist.relaxed());
	}
	
	/**
	 * 解析CSDN会议列表，根据查询条件获取会议列表
	 * @param queryParams 查询条件，可以设置会议标题关键字、类目编号、指定访问URL等，具体请参考 MeetingQuery 类
	 * @return 返回解析结果状态码和内容，具体请参考 ParseResult 类
	 */
	public ParseResult parseMeetings(MeetingQuery queryParams) {
		ParseResult res = null;

		try {
			if (queryParams == null) {
				res = new ParseResult(false, "queryParams不能为空");
				return res;
			}

			// directUrl wins; otherwise a non-empty url, a keyword or a non-negative category
			// turns on URL building from keyword and category, with none of them queryParams.url
			// is used as is, and a null result falls back to the home list.
			String url = null;
			// 如果指定了 URL 参数则优先于其它查询参数
			if (queryParams.directUrl != null) {
				url = queryParams.directUrl;
			} else {
				// 判断参数设置是否可用
				Boolean boolHasParams = false;
				// A non-empty url only switches building on; with url set but no keyword or
				// category, the built string has no query part and is just the home address.
				if (!boolHasParams && queryParams.url != null
						&& queryParams.url.length() > 0) {
					boolHasParams = true;
				}
				if (!boolHasParams && queryParams.keyword != null
						&& queryParams.keyword.length() > 0) {
					boolHasParams = true;
				}
				// Category 0 is valid; only negative values mean no category filter.
				if (!boolHasParams && queryParams.categoryId >= 0) {
					boolHasParams = true;
				}
				if (boolHasParams) {
					/*
					 * http://huiyi.csdn.net/activity/home?t=<关键字>&c=<类别编号>
					 */
					StringBuilder strBuild = new StringBuilder();
					// 关键字
					if (queryParams.keyword != null
							&& queryParams.keyword.length() > 0) {
						// URLEncoder uses form encoding, so the keyword "big data" becomes
						// t=big+data.
						strBuild.append("t=" + URLEncoder.encode(queryParams.keyword, "UTF-8"));
					}
					// 类别编号
					if (queryParams.categoryId >= 0) {
						if (strBuild.length() > 0) {
							strBuild.append("&");
						}
						strBuild.append("c=" + queryParams.categoryId);
					}
					if (strBuild.length() > 0) {
						strBuild.insert(0, "?");
					}
					strBuild
							.insert(0, "http://huiyi.csdn.net/activity/home");
					url = strBuild.toString();
				} else {
					// 没有查询参数时使用 url 字段
					url = queryParams.url;
				}
			}
			if (url == null) {
				url = "http://huiyi.csdn.net/activity/home";
			}

			Log.d(logTag, ">>> getMeetings, url=" + url);

			// Blocking fetch; any IO or HTTP error jumps to the outer catch and yields a failed
			// ParseResult.
			Document doc = Jsoup.connect(url).get();
			// 解析会议列表信息
			java.util.List meetings = new ArrayList();
			// 获取所有的会议列表项
			Elements elesList = doc.select("div.item").select("div.clearfix").select("div.dis").select("dl");
			// Every dl becomes one entry even without a title link, leaving title and href null.
			for (Element eleDL : elesList) {
				String strTitle = null;
				String strHref = null;
				String strBeginDate = null;
				String strAddress = null;
				HashMap objTagList = null;
				Boolean boolIsFree = true;
				Elements eleTitle = eleDL.select("dt > a");
				Element oneElement = eleTitle.first();
				if (oneElement != null) {
					Log.d(logTag, "title,  text=" + oneElement.text() + ", href="
							+ oneElement.attr("href"));
					strTitle = oneElement.text();
					strHref = oneElement.attr("href");
				}
				Elements eleInfo = eleDL.select("dd");
				// The dd elements are positional: 0 holds the fee text (any 收费 marks it paid), 1
				// the start date, 2 the address, 3 the tag links; extra dd elements are ignored
				// and missing ones leave their fields at the defaults.
				for(int idx=0;idx<eleInfo.size();idx++){
					if(idx==0){
						String strInfo = eleInfo.eq(idx).text().trim();
						if(strInfo.indexOf("收费")>=0){
							boolIsFree = false;
						}else{
							boolIsFree = true;
						}
					}else if(idx==1){
						strBeginDate = eleInfo.eq(idx).text().trim();
					}else if(idx==2){
						strAddress = eleInfo.eq(idx).text().trim();
					}else if(idx==3){
						Elements eleTagList = eleInfo.eq(idx).select("a");
						if(eleTagList.size()>0){
							objTagList = new HashMap();
							for(Element ele:eleTagList){
								// Keyed by tag text, so two tags with the same text keep only the
								// last href.
								objTagList.put(ele.text(), ele.attr("href"));
							}
						}
					}
				}
				FavoriteEntry oneMeetingItem = new FavoriteEntry(strTitle, strHref, strBeginDate, strAddress, objTagList, boolIsFree);
				oneMeetingItem.type = MeetingSource.CSDN;
				meetings.add(oneMeetingItem);
			}

			// Built before pager parsing so a pager failure below still returns the entries.
			res = new ParseResult(meetings);

			// 解析下一页链接
			try {
				// A page without div.csdn-pagination throws on the next line; the inner catch
				// keeps the list result with nextUrl null and lastPage false.
				Element elePagination = doc.select("div.csdn-pagination").first();
				Element elePageButton = elePagination.select("a.btn").select("a.btn-xs").select("a.btn-default").select("a.btn-next").first();
				String currentPageUrl = null;
				if (elePageButton != null) {
					currentPageUrl = elePageButton.attr("href");
					Log.d(logTag, ">>> next page url text="
							+ elePageButton.text() + ", href="
							+ currentPageUrl);
					res.nextUrl = currentPageUrl;
				}
				Element currentPageButton = elePagination.select("span.btn").select("span.btn-xs").select("span.btn-default").select("span.active").first();
				String currentPage = null;
				if(currentPageButton!=null){
					currentPage = currentPageButton.text();
				}
				HashMap hashParams = null;
				if(currentPageUrl!=null){
					hashParams = g.queryParams(currentPageUrl);
				}
				if(currentPage!=null&&hashParams!=null){
					// When the next link's page parameter equals the active page text, for example
					// both "7", the page counts as the last one; a missing page key throws and
					// lands in the inner catch.
					if(((String)hashParams.get("page")).equals(currentPage)){
						res.lastPage = true;
					}
				}
			} catch (Exception ex) {
				Log.e(logTag, ex.toString());
			}
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
			res = new ParseResult(false, ex.toString());
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public Hashtable fetchMeetingDetail(String meetingUrl) {
		Hashtable hashRes = null;
		try {

			Log.d(logTag, ">>> getMeetingDetailHTML, url=" + meetingUrl);
			Document doc = Jsoup.connect(meetingUrl).get();
			if (doc != null) {
				Elements eleDetailAreas = doc.select("div.main").select("div.clearfix");
				String strTitle = "";
				String strDate = "";
				String strActiveInfo = "";
				String strGuestInfo = "";
				String strMeetingInfo = "";
				String strAddress = "";

				// This head block is required: without div.act-head dl.con the next line throws
				// and the method returns null, while the sections below are optional.
				Element elementTitleArea = eleDetailAreas.select("div.act-head").select(
						"dl.con").first();
				Element elementH2 = elementTitleArea.select("dt").first();
				if (elementH2 != null) {
					strTitle = elementH2.text();
				}
				Element elementDate = elementTitleArea.select("dd").first();
				if (elementDate != null) {
					strDate = elementDate.text();
				}
				// Each missing part leaves its string empty, and its section is then skipped in
				// the output.
				Element elementDetailArea = eleDetailAreas.select("div.clearfix")
						.select("div.act-mianbg").first();
				if (elementDetailArea != null) {
					Element leftSide = elementDetailArea.select("div.left-side").first();
					if (leftSide != null) {
						Element eleActiveInfo = leftSide.select(
								"div.active-info").first();
						if (eleActiveInfo != null) {
							strActiveInfo = eleActiveInfo.html();
						}
						Element eleGuestIntro = leftSide.select(
								"div.guests-intro").first();
						if (eleGuestIntro != null) {
							Element eleGuestInfo = eleGuestIntro.select(
									"div.guests").first();
							if (eleGuestInfo != null) {
								strGuestInfo = eleGuestInfo.html();
							}
							Element eleMeetingInfo = eleGuestIntro.select("div.intro")
							.select("div.dec").first();
							if (eleMeetingInfo != null) {
								strMeetingInfo = eleMeetingInfo.html();
							}
						}
					}
					
					Element rightSide = elementDetailArea.select("div.right-side").first();
					if(rightSide!=null){
						// Jsoup's select includes the element it is called on, so the repeated
						// div.right-side matches rightSide itself rather than needing a nested
						// one.
						Element eleAddress = rightSide.select("div.right-side").select("div.map-wraper").select("div.addr-time").first();
						if(eleAddress!=null){
							strAddress = eleAddress.html(); 
						}
					}
				}
				// The page is rebuilt from scratch: title and date are plain text escaped with
				// htmlEncode, while the four HTML sections go through cleanHtml, each under a grey
				// heading bar.
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("<html>");
				strBuilder.append("<head>");
				strBuilder
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
				strBuilder.append("</head>");
				strBuilder.append("<body>");

				if (strTitle != null && strTitle.length() > 0) {
					strBuilder.append("<h2>" + TextUtils.htmlEncode(strTitle) + "</h2>");
				}
				if (strDate != null && strDate.length() > 0) {
					strBuilder.append("<br>" + TextUtils.htmlEncode(strDate));
				}
				if (strActiveInfo != null && strActiveInfo.length() > 0) {
					strBuilder.append("<br><br>");
					String strSplitLine = "<div style=\"background-color:#CCC\">";
					strSplitLine += "活动信息</div>";
					strBuilder.append(strSplitLine);
					strBuilder.append(cleanHtml(strActiveInfo, meetingUrl));
				}
				if (strGuestInfo != null && strGuestInfo.length() > 0) {
					strBuilder.append("<br><br>");
					String strSplitLine = "<div style=\"background-color:#CCC\">";
					strSplitLine += "演讲嘉宾</div>";
					strBuilder.append(strSplitLine);
					strBuilder.append(cleanHtml(strGuestInfo, meetingUrl));
				}
				if (strMeetingInfo != null && strMeetingInfo.length() > 0) {
					strBuilder.append("<br><br>");
					String strSplitLine = "<div style=\"background-color:#CCC\">";
					strSplitLine += "会议介绍</div>";
					strBuilder.append(strSplitLine);
					strBuilder.append(cleanHtml(strMeetingInfo, meetingUrl));
				}
				if (strAddress != null && strAddress.length() > 0) {
					strBuilder.append("<br><br>");
					String strSplitLine = "<div style=\"background-color:#CCC\">";
					strSplitLine += "时间地点</div>";
					strBuilder.append(strSplitLine);
					strBuilder.append(cleanHtml(strAddress, meetingUrl));
				}
				// 添加“查看原文”按钮
				strBuilder
						.append("<br><br>")
						.append(" <table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"5\" cellspacing=\"5\"> ")
						.append("   <tr> ")
						.append("     <td align=\"center\"><input type=\"button\" name=\"button\" value=\"查看原文\" onclick=\"window.NativeBridge.openOriginalPage();\" style=\"border:1 solid black;FONT-SIZE: 9pt; FONT-STYLE: normal; FONT-VARIANT: normal; FONT-WEIGHT: normal; HEIGHT: 20pt; width:100pt; LINE-HEIGHT: normal\"></td> ")
						.append("   </tr> ").append(" </table> ")
						.append("<br><br><br>");
				// The button above calls window.NativeBridge.openOriginalPage(), which exists only
				// when the hosting WebView registers a JavaScript interface under that name.
				strBuilder.append("</body>");
				strBuilder.append("</html>");

				String strNewHtml = strBuilder.toString();
				String strFilesDir = context.getFilesDir()
						.getPath();
				String strFilePath = strFilesDir + "/meeting_detail.html";
				g.writeText(strBuilder.toString(),
						strFilePath);

				hashRes = new Hashtable();
				hashRes.put("LocalHtmlPath", "file://" + strFilePath);
				hashRes.put("ContentHtml", strNewHtml);
			}
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
		return hashRes;
	}
}
