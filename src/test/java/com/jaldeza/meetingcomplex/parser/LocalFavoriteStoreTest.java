/*
 * Works a LocalFavoriteStore built on the Robolectric application through save, find, list, delete
 * and detail. Each test begins with no saved favourites, which the first null look-up relies on.
 * Entries from the entry helper share one title-and-address shape, so that finding, duplicate
 * saves and deletion can be checked against each other. Detail checks read the written file back
 * from disk and compare it with the returned table.
 */
package com.jaldeza.meetingcomplex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldeza.meetingcomplex.MeetingSource;
import com.jaldeza.meetingcomplex.model.FavoriteEntry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的收藏's store over SQLite t_Favorite. */
@RunWith(RobolectricTestRunner.class)
public class LocalFavoriteStoreTest {
    private final LocalFavoriteStore store = new LocalFavoriteStore(RuntimeEnvironment.getApplication());

    /**
     * Every entry shares the same CSDN detail address and a single Java tag; only the title and
     * saved content vary.
     */
    private static FavoriteEntry entry(String title, String content) {
        HashMap tags = new HashMap();
        tags.put("Java", "http://huiyi.csdn.net/activity/home?t=Java");
        FavoriteEntry entry = new FavoriteEntry(title, "http://huiyi.csdn.net/activity/detail?id=0", "2026-01-01", "北京", tags, true);
        entry.type = MeetingSource.CSDN;
        entry.detailContent = content;
        return entry;
    }

    @Test
    public void saveFindsByTitleOrIdAndListsOnce() {
        FavoriteEntry entry = entry("Java 大会", "<p>内容</p>");
        assertNull(store.findFavoriteId(entry));
        assertTrue(store.save(entry));
        // A second save of the same entry still reports success, yet the list below holds it once.
        assertTrue(store.save(entry));
        String favId = store.findFavoriteId(entry);
        assertNotNull(favId);

        ParseResult favourites = store.loadFavorites();
        assertEquals(1, favourites.items.size());
        FavoriteEntry saved = (FavoriteEntry) favourites.items.get(0);
        assertEquals(favId, saved.favId);
        // The saved row keeps the tag as its key text and the source as the CSDN ordinal, and its
        // type becomes MYFAVORITE so the list treats it as a favourite.
        assertEquals("Java 大会|北京|Java|" + MeetingSource.CSDN.ordinal(), saved.title + "|" + saved.address + "|" + saved.tag + "|" + saved.source);
        assertEquals(MeetingSource.MYFAVORITE, saved.type);
        // An entry that carries its id is taken as saved without a look-up.
        FavoriteEntry withId = new FavoriteEntry();
        withId.favId = "given";
        assertEquals("given", store.findFavoriteId(withId));
    }

    @Test
    public void deleteReportsWhetherARowWent() {
        FavoriteEntry entry = entry("Java 大会", null);
        store.save(entry);
        // Deleting an id that has no row reports false rather than throwing.
        assertFalse(store.deleteFavorite("unknown"));
        assertTrue(store.deleteFavorite(store.findFavoriteId(entry)));
        assertNull(store.findFavoriteId(entry));
        assertTrue(store.loadFavorites().items.isEmpty());
    }

    @Test
    public void detailComesFromTheSavedContent() throws Exception {
        FavoriteEntry entry = entry("Java 大会", "<p>保存的内容</p>");
        store.save(entry);
        Hashtable detail = store.loadFavoriteDetail(store.findFavoriteId(entry));
        String path = ((String) detail.get("LocalHtmlPath")).substring("file://".length());
        assertEquals("<p>保存的内容</p>", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        assertEquals("<p>保存的内容</p>", detail.get("ContentHtml"));

        FavoriteEntry empty = entry("无内容", null);
        store.save(empty);
        // An entry saved without content has no detail, and neither does an unknown id.
        assertNull(store.loadFavoriteDetail(store.findFavoriteId(empty)));
        assertNull(store.loadFavoriteDetail("unknown"));
    }
}
