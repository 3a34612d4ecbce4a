/*
 * Fetches meeting list and detail pages from doevent.com with Jsoup. parseMeetings picks a keyword
 * search URL, a given directUrl or queryParams.url, parses either the search or the plain list
 * layout into FavoriteEntry items tagged MeetingSource.ZHIHUI, and reads the yiiPager block for
 * nextUrl and lastPage. fetchMeetingDetail tries two page layouts for title, intro and body,
 * rebuilds a local HTML page with a button back to the original, writes it to meeting_detail.html
 * in the files directory and returns its path and text. The detail call needs the Context
 * constructor.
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
 * 知会列表页面解析器
 *
 */
public final class ZhiHuiPageParser {
	private String logTag = "PageParseZhiHuiLogic";
	/**
	 * Read only by fetchMeetingDetail; null with the no-argument constructor, which makes that
	 * method fail internally and return null.
	 */
	private Context context;

	/**
	 * 初始化一个新的实例化 ZhiHuiPageParser 页面解析器对象
	 */
	public ZhiHuiPageParser(){}

	public ZhiHuiPageParser(Context context){
		this.context = context;
	}

	/**
	 * Drops tags and attributes outside the relaxed whitelist and resolves relative links against
	 * baseUri, so copied fragments keep working links in the local file.
	 */
	private static String cleanHtml(String html, String baseUri) {
		return Jsoup.clean(html, baseUri, Whitelist.relaxed());
	}

	/**
	 * 解析知会会议列表，根据查询条件获取会议列表
	 * @param queryParams 查询条件，可以设置会议标题关键字或指定访问URL，具体参数请参考 MeetingQuery 类
	 * @return 返回解析结果状态码和内容，具体请参考 ParseResult 类
	 */
	public ParseResult parseMeetings(MeetingQuery queryParams) {
		ParseResult res = null;

		try {
			if(queryParams==null){
				res = new ParseResult(false, "queryParams不能为空");
				return res;
			}
			// Logs queryParams.url even when directUrl or a keyword decides the real URL, which is
			// logged again below.
			Log.d(logTag, ">>> into getMeetings, url=" + queryParams.url);

			String url = null;
			// 搜索结果页与列表页的DOM结构不同，需要分别解析
			Boolean boolIsSearch = false;
			// 如果指定了 URL 参数则优先于其它查询参数
			if (queryParams.directUrl != null) {
				url = queryParams.directUrl;
				// A directUrl is parsed with the search layout only when it contains /search/; any
				// other directUrl uses the list layout.
				if (url.indexOf("/search/") >= 0) {
					boolIsSearch = true;
				}
			} else {
				// 判断参数设置是否可用
				Boolean boolHasParams = false;
				// Only the keyword counts here; url and categoryId never build a query for this
				// site.
				if (!boolHasParams && queryParams.keyword != null
						&& queryParams.keyword.length() > 0) {
					boolHasParams = true;
				}
				if (boolHasParams) {
					/*
					  	http://www.doevent.com/search/meeting?keyWord=<关键字>
					 */
					boolIsSearch = true;
					StringBuilder strBuild = new StringBuilder();
					// 关键字
					if (queryParams.keyword != null
							&& queryParams.keyword.length() > 0) {
						strBuild.append("http://www.doevent.com/search/meeting?keyWord=" + URLEncoder.encode(queryParams.keyword, "UTF-8"));
						url = strBuild.toString();
					}
				} else {
					// 没有查询参数时使用 url 字段
					url = queryParams.url;
				}
			}
			// With no directUrl, no keyword and a null queryParams.url, the method fails with
			// "url不能为空" instead of fetching.
			if (url != null) {

				Log.d(logTag, ">>> getMeetings, url=" + url);

				Document doc = Jsoup.connect(url).get();
				// 解析会议列表信息
				java.util.List meetings = new ArrayList();
				// 获取所有的会议列表项
				Elements elesList = null;
				// Search results nest each li inside div.list-view div.items within the list, so
				// the search selector adds those two levels.
				if(boolIsSearch){
					elesList = doc.select("ul.list").select("ul.list_mt").select("ul.list_mt_attend").select("div.list-view").select("div.items").select("li");
				}else{
					elesList = doc.select("ul.list").select("ul.list_mt").select("ul.list_mt_attend").select("li");
				}

				for (Element eleLi : elesList) {
					String strTitle = null;
					String strHref = null;
					String strBeginDate = null;
					String strAddress = null;
					java.util.HashMap objTagList = null;
					// Never changed below, so every entry from this site is marked free.
					Boolean boolIsFree = true;

					Element eleTitle = eleLi.select("h4 > a").first();
					if (eleTitle != null) {
						Log.d(logTag, "title,  text=" + eleTitle.text() + ", href="
								+ eleTitle.attr("href"));
						strTitle = eleTitle.text();
						strHref = eleTitle.attr("href");
					}
					if (boolIsSearch) {
						// In search results the date and address are taken from anywhere in
						// div.key_mt; an empty match simply leaves them null.
						Elements eleInfo = eleLi.select("div.key_mt");
						if(eleInfo!=null){
							Element eleBeginDate = eleInfo.select("div.key_line").select("span.tm").first();
							if (eleBeginDate != null) {
								// 取文本内容为开始时间
								strBeginDate = eleBeginDate.text();
							}
							Element eleAddress = eleInfo.select("address").first();
							if (eleAddress != null) {
								// 取文本内容为地址
								strAddress = eleAddress.text().trim();
							}
						}
					} else {
						Elements eleInfo = eleLi.select("div.key_mt").select(
								"div.key_line");
						// In the list layout the date comes from the first key_line and the
						// address from the last, so with one key_line both are read from it;
						// unlike the search branch, this address is not trimmed.
						if(eleInfo.size()>0){
							Element eleBeginDate = eleInfo.first().select("span.tm").first();
							if (eleBeginDate != null) {
								// 取文本内容为开始时间
								strBeginDate = eleBeginDate.text();
							}
							Element eleAddress = eleInfo.last().select("address").first();
							if (eleAddress != null) {
								// 取文本内容为地址
								strAddress = eleAddress.text();
							}
						}
					}

					if (boolIsSearch) {
						Elements eleTagList = eleLi.select("div.mt5")
								.select("div.ml60").select("div.pl10")
								.select("div.meet_class").select("span");
						if (eleTagList != null && eleTagList.size() > 0) {
							objTagList = new HashMap();
							for (Element ele : eleTagList) {
								// These tags carry no link, so each maps to an empty string;
								// duplicate tag texts collapse to one key.
								objTagList.put(ele.text(), "");
							}
						}
					} else {
						Elements eleTagList = eleLi.select("div.auto")
								.select("div.meet_class")
								.select("div.js_meeting_tags")
								.select("span.js_condition_query");
						if (eleTagList != null && eleTagList.size() > 0) {
							objTagList = new HashMap();
							for (Element ele : eleTagList) {
								objTagList.put(ele.text(), "");
							}
						}
					}
					FavoriteEntry oneMeetingItem = new FavoriteEntry(strTitle,
							strHref, strBeginDate, strAddress, objTagList, boolIsFree);
					oneMeetingItem.type = MeetingSource.ZHIHUI;
					meetings.add(oneMeetingItem);
				}

				// Built before pager parsing so a pager failure below still returns the list.
				res = new ParseResult(meetings);

				// 解析下一页和末页链接
				try {
					// A page without ul.yiiPager throws on the next line; the inner catch keeps
					// the list result with nextUrl null and lastPage false.
					Element elePager = doc.select("ul.yiiPager").first();
					Element eleNextPage = elePager.select("li.next")
							.select("a").first();
					if (eleNextPage != null) {
						String currentPageUrl = eleNextPage.attr("href");
						Log.d(logTag, ">>> next page url text="
								+ eleNextPage.text() + ", href="
								+ currentPageUrl);

						res.nextUrl = "http://www.doevent.com" + currentPageUrl;
					}

					String strCurrentPageUrl = null;
					Element eleCurrentPage = elePager.select(
							"li.page").select("li.selected").select("a").first();
					if (eleCurrentPage != null) {
						strCurrentPageUrl = eleCurrentPage.attr("href");
						Log.d(logTag,
								">>> current page url text="
										+ eleCurrentPage.text() + ", href="
										+ strCurrentPageUrl);
					}
					Element eleLastPage = elePager.select(
							"li.last").select("a").first();

					// 有当前页链接时才与末页链接比较
					if (eleLastPage != null) {
						if (strCurrentPageUrl != null) {
							String strLastPageUrl = eleLastPage.attr("href");
							Log.d(logTag, ">>> last page url text="
									+ eleLastPage.text() + ", href="
									+ strLastPageUrl);
							if (strLastPageUrl != null
									&& strLastPageUrl.equalsIgnoreCase(strCurrentPageUrl)) {
								// 如果末页链接和当前页面一致，那么说明在末页
								res.lastPage = true;
							}
						}
					}
				} catch (Exception ex) {
					Log.e(logTag, ex.toString());
				}
			} else {
				res = new ParseResult(false, "url不能为空");
			}
		} catch (Exception ex) {
			// Also reached by URLEncoder or network errors; the failure message uses getMessage,
			// which can be null for some exceptions.
			Log.e(logTag, "页面解析出错：" + ex.toString() + "   "
					+ ex.getMessage());
			ex.printStackTrace();
			res = new ParseResult(false, "页面解析出错：" + ex.getMessage());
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
				// A missing banner gives an empty selection, not an exception, so title and intro
				// stay empty and the fallback below runs.
				Elements eleDetailAreas = doc.select(
						"div#banner_comb");

				String strTitle = "";
				String strIntro = "";
				Element elementTitle = eleDetailAreas.select("h1").first();
				if (elementTitle != null) {
					strTitle = elementTitle.text();
				}
				Element elementIntro = eleDetailAreas.select("p").first();
				if (elementIntro != null) {
					strIntro = elementIntro.text();
				}
				// 因为存在不同的页面结构，当上述元素不存在时，需要尝试其它页面结构
				if(strTitle.length()==0&&strIntro.length()==0){
					// The fallback runs only when title and intro are both empty; one value found
					// in the banner keeps the first layout.
					Element eleEditShow = doc.select("div.edit_show").select("div.pr").first();
					if(eleEditShow!=null){
						elementTitle = eleEditShow.select("h1").first();
						if(elementTitle!=null){
							strTitle = elementTitle.text();
						}
						elementIntro = eleEditShow.select("div.key_mt").select("div.pt5").select("div.pb5").first();
						if(elementIntro!=null){
							strIntro = elementIntro.text();
						}
					}
				}

				// 会议内容，即会议主题和流程安排等
				String strMeetingBody = "";
				Element eleAreaContent = doc.select(
						"div#content").select("div.left").first();
				if (eleAreaContent != null) {
					// 删除其中的 h4 标签
					Element eleH4 = eleAreaContent.select("h4").first();
					if(eleH4!=null){
						// Removing the node edits the parsed document before html() is read, so
						// the heading is left out of the body; only the first h4 is removed.
						eleH4.remove();
					}
					strMeetingBody = eleAreaContent.html();
				}
				// 因为存在不同的页面结构，当上述元素不存在时，需要尝试其它页面结构
				if (strMeetingBody.length() == 0) {
					// This excerpt is used only when div#content div.left is missing or yields
					// empty HTML.
					Element eleExcerpt = doc.select("div#m_description_excerpt").first();
					if(eleExcerpt!=null){
						strMeetingBody = eleExcerpt.html();
					}
				}

				// Title and intro are escaped plain text; only the body is HTML and goes through
				// cleanHtml with meetingUrl as the base for relative links.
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
				if (strIntro != null && strIntro.length() > 0) {
					strBuilder.append("<br>" + TextUtils.htmlEncode(strIntro));
				}
				if (strMeetingBody != null && strMeetingBody.length() > 0) {
					strBuilder.append("<br><br>");
					String strSplitLine = "<div style=\"background-color:#CCC\">";
					strSplitLine += "会议介绍</div>";
					strBuilder.append(strSplitLine);
					strBuilder.append(cleanHtml(strMeetingBody, meetingUrl));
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
			// Any network, layout, context or file failure ends here, and hashRes stays null.
			Log.e(logTag, ex.toString());
		}
		return hashRes;
	}
}
