/*
 * Starts one MeetingSites server from the test resource file before a subclass's tests and stops
 * it after, so its parsers and activities read pages from there.
 */
package com.jaldeza.meetingcomplex;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import sites.MeetingSites;

/** Runs a test class against the stand-in meeting sites, serving the tests' own small data. */
public abstract class StandInSitesBase {
    private static MeetingSites sites;

    @BeforeClass
    public static void startSites() throws Exception {
        sites = new MeetingSites("src/test/resources/sites.txt");
        sites.start();
    }

    @AfterClass
    public static void stopSites() {
        sites.stop();
    }
}
