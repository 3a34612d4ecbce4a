/*
 * Calls CsdnPageParser and ZhiHuiPageParser directly with MeetingQuery values built by query. The
 * tests check which address each combination of conditions reads, the fields and paging each list
 * yields, and how failures return as results with success false and a message. Detail fetches are
 * checked through the file and HTML text they return, which read requires to match. A nextUrl from
 * one result is fed back as directUrl to read the following page.
 */
package com.jaldeza.meetingcomplex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldeza.meetingcomplex.StandInSitesBase;
import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.model.MeetingQuery;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list and detail parsers' rules, against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class PageParserTest extends StandInSitesBase {
    private static final String CSDN_HOME = "http://huiyi.csdn.net/activity/home";
    private static final String HULIANWANG = "http://www.doevent.com/group/list-hulianwang.html";
    /**
     * Arguments follow the query's priority: directUrl first, then url, keyword and categoryId,
     * with -1 meaning no category.
     */
    private static MeetingQuery query(String directUrl, String url, String keyword, int categoryId) {
        MeetingQuery query = new MeetingQuery();
        query.directUrl = directUrl;
        query.url = url;
        query.keyword = keyword;
        query.categoryId = categoryId;
        return query;
    }

    private static List<String> titles(ParseResult result) {
        // A failed parse stops the test with the parser's own error message.
        assertTrue(result.errorMessage, result.success);
        List<String> titles = new ArrayList<>();
        for (Object item : result.items) {
            titles.add(((FavoriteEntry) item).title);
        }
        return titles;
    }

    /**
     * The written file and the ContentHtml entry must hold the same page.
     */
    private static String read(Hashtable detail) throws Exception {
        String path = ((String) detail.get("LocalHtmlPath")).substring("file://".length());
        String page = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        assertEquals(page, detail.get("ContentHtml"));
        return page;
    }

    private final CsdnPageParser csdn = new CsdnPageParser(RuntimeEnvironment.getApplication());
    private final ZhiHuiPageParser zhihui = new ZhiHuiPageParser(RuntimeEnvironment.getApplication());

    @Test
    public void csdnBuildsItsAddressFromTheQuery() {
        // directUrl comes before every other condition.
        assertEquals(Arrays.asList("云计算大会", "前端论坛", "游戏交流会"), titles(csdn.parseMeetings(query(CSDN_HOME + "?c=2", null, "Java", 1))));
        // The keyword is sent encoded, so "+" stays a plus.
        assertEquals(Arrays.asList("C++ 峰会"), titles(csdn.parseMeetings(query(null, null, "C++", -1))));
        // Keyword and category combine: 大会 alone matches three meetings, and with category 1 only
        // two.
        assertEquals(Arrays.asList("Java 大会", "云计算大会", "数据大会"), titles(csdn.parseMeetings(query(null, null, "大会", -1))));
        assertEquals(Arrays.asList("Java 大会", "数据大会"), titles(csdn.parseMeetings(query(null, null, "大会", 1))));
        // Category 0 is a category, not "none".
        assertTrue(titles(csdn.parseMeetings(query(null, null, null, 0))).isEmpty());
        // A url field counts as a condition: the home list is read, not the url itself.
        assertEquals(5, titles(csdn.parseMeetings(query(null, "http://huiyi.csdn.net/not-here", null, -1))).size());
        assertEquals(5, titles(csdn.parseMeetings(query(null, null, null, -1))).size());
    }

    @Test
    public void csdnReadsEveryFieldAndTellsTheLastPage() {
        // The first home page isn't the last, and its nextUrl asks for page 2.
        ParseResult first = csdn.parseMeetings(query(null, CSDN_HOME, null, -1));
        FavoriteEntry entry = (FavoriteEntry) first.items.get(0);
        assertEquals("http://huiyi.csdn.net/activity/detail?id=0|2026-01-01|北京|[Java]",
                entry.originalUrl + "|" + entry.date + "|" + entry.address + "|" + entry.tags.keySet());
        // A meeting without tags has null tags, not an empty map.
        assertNull(((FavoriteEntry) first.items.get(2)).tags);
        assertFalse(first.lastPage);
        assertEquals(CSDN_HOME + "?page=2", first.nextUrl);

        // The nextUrl fed back as directUrl reads the second page, which is marked as the last.
        ParseResult last = csdn.parseMeetings(query(first.nextUrl, null, null, -1));
        assertTrue(last.lastPage);
        // An item without a link has no title; it and the others are still read.
        assertEquals(Arrays.asList("C++ 峰会", null), titles(csdn.parseMeetings(query(null, null, null, 3))));
    }

    @Test
    public void csdnFailuresBecomeFailedResults() {
        // An HTTP failure returns as a failed result whose message includes the status.
        ParseResult missing = csdn.parseMeetings(query("http://huiyi.csdn.net/missing", null, null, -1));
        assertFalse(missing.success);
        assertTrue(missing.errorMessage, missing.errorMessage.contains("Status=404"));
        // A null query gives a failed result with a message instead of an exception.
        assertEquals("queryParams不能为空", csdn.parseMeetings(null).errorMessage);
        // An unknown detail id gives null rather than a result object.
        assertNull(csdn.fetchMeetingDetail("http://huiyi.csdn.net/activity/detail?id=99"));
    }

    @Test
    public void csdnDetailWritesAStandalonePage() throws Exception {
        String page = read(csdn.fetchMeetingDetail("http://huiyi.csdn.net/activity/detail?id=0"));
        assertTrue(page, page.contains("<h2>Java 大会</h2><br>2026-01-01"));
        // The page carries each section and the button script that calls the detail page's bridge.
        for (String part : new String[] {"活动信息", "演讲嘉宾</div><p>张三</p>", "会议介绍</div><p>Java 详情</p>", "时间地点", "window.NativeBridge.openOriginalPage()"}) {
            assertTrue(part, page.contains(part));
        }
        // Without guests there is no guests section.
        assertFalse(read(csdn.fetchMeetingDetail("http://huiyi.csdn.net/activity/detail?id=1")).contains("演讲嘉宾"));
    }

    @Test
    public void zhihuiListPagesWithRelativeLinks() {
        // With a url and no keyword the list page at that url is read even though category 3 is
        // set; its nextUrl is built from the same address.
        ParseResult first = zhihui.parseMeetings(query(null, HULIANWANG, null, 3));
        assertEquals(5, titles(first).size());
        FavoriteEntry entry = (FavoriteEntry) first.items.get(0);
        assertEquals("互联网年会 1|2026-02-01|北京|[创业]", entry.title + "|" + entry.date + "|" + entry.address + "|" + entry.tags.keySet());
        assertEquals(HULIANWANG + "?page=2", first.nextUrl);
        assertFalse(first.lastPage);

        ParseResult last = zhihui.parseMeetings(query(first.nextUrl, null, null, -1));
        assertEquals(Arrays.asList("互联网年会 6"), titles(last));
        assertTrue(last.lastPage);

        // An item without date and address lines leaves both null; the others are still read.
        ParseResult noLines = zhihui.parseMeetings(query(null, "http://www.doevent.com/group/list-jinrong.html", null, -1));
        // 金融沙龙 is the item without date and address lines.
        assertEquals(Arrays.asList("金融峰会", "金融沙龙"), titles(noLines));
        assertNull(((FavoriteEntry) noLines.items.get(1)).date);
    }

    @Test
    public void zhihuiKeywordReadsTheSearchLayout() {
        // A keyword switches to the site's search layout, whose rows still yield date, address and
        // tags; its nextUrl points into the search pages.
        ParseResult found = zhihui.parseMeetings(query(null, HULIANWANG, "年会", -1));
        assertEquals(5, titles(found).size());
        FavoriteEntry entry = (FavoriteEntry) found.items.get(0);
        assertEquals("2026-02-01|北京|[创业]", entry.date + "|" + entry.address + "|" + entry.tags.keySet());
        // A direct address under /search/ is read with the search layout too.
        assertEquals(Arrays.asList("互联网年会 6"), titles(zhihui.parseMeetings(query(found.nextUrl, null, null, -1))));
    }

    @Test
    public void zhihuiFailuresBecomeFailedResults() {
        // Unlike the CSDN parser, which falls back to its home list, this one fails when neither
        // directUrl nor url is given.
        assertEquals("url不能为空", zhihui.parseMeetings(query(null, null, null, -1)).errorMessage);
        assertEquals("queryParams不能为空", zhihui.parseMeetings(null).errorMessage);
        ParseResult missing = zhihui.parseMeetings(query("http://www.doevent.com/missing.html", null, null, -1));
        assertFalse(missing.success);
        assertTrue(missing.errorMessage, missing.errorMessage.startsWith("页面解析出错：HTTP error fetching URL"));
    }

    @Test
    public void zhihuiDetailWritesAStandalonePage() throws Exception {
        String page = read(zhihui.fetchMeetingDetail("http://www.doevent.com/meeting/6.html"));
        assertTrue(page, page.contains("<h2>互联网年会 1</h2><br>2026-02-01 北京"));
        assertTrue(page, page.contains("会议介绍</div><p>年会 详情 1</p>"));
        // This detail page leaves out h4 headings, and meeting 0 has no page, so null comes back.
        assertFalse(page.contains("<h4>"));
        assertNull(zhihui.fetchMeetingDetail("http://www.doevent.com/meeting/0.html"));
    }
}
