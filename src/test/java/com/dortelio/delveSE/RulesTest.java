/*
 * Calls sharedData's helpers and MainActivity's table refreshes directly, with no screen started,
 * to pin down URL handling, link sorting, extracts and table order. The helpers are called on an
 * instance but read and write static fields of sharedData, so emptyCrawl resets that state before
 * each test. MainActivity is built with new, and its results are read from its static tables. Each
 * expected value is a worked case of one rule.
 */
package com.dortelio.delveSE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the crawl and its screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final sharedData rules = new sharedData();

    /**
     * Static state survives from one test to the next. Every crawl array is therefore replaced
     * with ten empty slots, enough for the few links a test files, and level 0, status
     * "processing", engine 0 and the single keyword "rose" are restored.
     */
    @Before
    public void emptyCrawl() {
        sharedData.whichSearchEngine = 0;
        sharedData.levelDelve = 0;
        sharedData.statusDelve = "processing";
        sharedData.myOutsideLinks = new String[10];
        sharedData.myOutsideLinksFrom = new String[10];
        sharedData.myInsideLinks = new String[10];
        sharedData.myInsideLinksFrom = new String[10];
        sharedData.myEmailLinks = new String[10];
        sharedData.myImageLinks = new String[10];
        sharedData.externalLinks = new String[10][10];
        sharedData.internalLinks = new String[10][10];
        sharedData.titlesDictionary = new sharedData.TitleObject[10];
        sharedData.keywordsTable = new String[]{"rose"};
        sharedData.searchForTitles = 1;
    }

    @Test
    public void globalUrlCountsAndSizes() {
        assertEquals("http://a.example/x", rules.giveMeGlobalURL("http://a.example/x/page?q=1"));
        assertEquals("https://a.example", rules.giveMeGlobalURL("https://a.example/"));
        assertEquals("http://a.example", rules.giveMeGlobalURL("a.example"));
        sharedData.startingPointsOn = new String[]{"1", "0", "1", null};
        // countNumberOfUrls counts the "1" flags, 2 here. countSizeArray counts non-null entries,
        // 3 including the "0", and gives 0 for a null array.
        assertEquals(2, rules.countNumberOfUrls());
        assertEquals(3, rules.countSizeArray(sharedData.startingPointsOn));
        assertEquals(0, rules.countSizeArray(null));
        assertEquals(2, rules.countSizeArray2(new String[][]{{null}, {"x"}, {null}}));
        // countSizeArray5 counts non-zero entries: {3, 0, 1} gives 2.
        assertEquals(2, rules.countSizeArray5(new int[]{3, 0, 1}));
        sharedData.FromObject from = new sharedData.FromObject();
        // A freshly built FromObject is not counted. Neither is the default TitleObject below;
        // only the one with http set is.
        assertEquals(0, rules.countSizeArray3(new sharedData.FromObject[]{from, null}));
        sharedData.TitleObject title = new sharedData.TitleObject();
        title.http = "http://x";
        assertEquals(1, rules.countSizeArray4(new sharedData.TitleObject[]{title, new sharedData.TitleObject()}));
        sharedData.SearchListObject search = new sharedData.SearchListObject();
        assertEquals(0, rules.countSizeArray6(new sharedData.SearchListObject[]{search}));
    }

    @Test
    public void modUrlMakesLinksAbsolute() {
        // A "/url?q=" wrapper is unwrapped up to the "&". "/wiki/" paths go to en.wikipedia.org,
        // and "//" links get "http:". Relative paths are joined to the root without their trailing
        // slash. Fragments are cut, so a lone "#top" gives the root itself, and mailto links pass
        // unchanged.
        assertEquals("http://a.example/page", rules.modURL("/url?q=http://a.example/page&sa=U", "http://root.example"));
        assertEquals("http://en.wikipedia.org/wiki/Rose", rules.modURL("/wiki/Rose", "http://root.example"));
        assertEquals("http://en.wiktionary.org/wiki/rose", rules.modURL("//en.wiktionary.org/wiki/rose", "http://root.example"));
        assertEquals("http://root.example/a/b", rules.modURL("a/b/", "http://root.example"));
        assertEquals("http://root.example/a", rules.modURL("/a#top", "http://root.example"));
        assertEquals("http://root.example", rules.modURL("#top", "http://root.example"));
        assertEquals("mailto:me@a.example", rules.modURL("mailto:me@a.example", "http://root.example"));
        sharedData.whichSearchEngine = 3;
        assertEquals("http://a.example/p", rules.modURL("/r?u=http%3a%2f%2fa.example%2fp/x", "http://root.example"));
        assertEquals("https://b.example", rules.modURL("/r?u=https%3a%2f%2fb.example/x", "http://root.example"));
    }

    @Test
    public void processLinkSortsEmailsInsideOutsideAndDuplicates() {
        rules.processLink("mailto:me@a.example", "http://root.example", "http://root.example/p", "mail");
        assertEquals("me@a.example", sharedData.myEmailLinks[0]);
        rules.processLink("mailto:?subject=hi", "http://root.example", "http://root.example/p", "share");
        rules.processLink("http://root.example/in", "http://root.example", "http://root.example/p", "a rose");
        rules.processLink("http://other.example/out", "http://root.example", "http://root.example/p", "other");
        // The repeated outside link and the link back to the current page are both dropped, which
        // the counts of 1 inside and 2 outside confirm.
        rules.processLink("http://other.example/out", "http://root.example", "http://root.example/p", "other");
        rules.processLink("http://root.example/p", "http://root.example", "http://root.example/p", "itself");
        assertEquals(1, rules.countSizeArray(sharedData.myEmailLinks));
        assertEquals("http://root.example/in", sharedData.myInsideLinks[0]);
        assertEquals(1, rules.countSizeArray(sharedData.myInsideLinks));
        // a bare "mailto:?" carries no address: it is a link
        assertEquals("mailto:?subject=hi", sharedData.myOutsideLinks[0]);
        assertEquals("http://other.example/out", sharedData.myOutsideLinks[1]);
        assertEquals(2, rules.countSizeArray(sharedData.myOutsideLinks));
        assertEquals("internal", sharedData.titlesDictionary[1].type);
        assertEquals(1, sharedData.titlesDictionary[1].show);
        assertEquals("external", sharedData.titlesDictionary[2].type);
        assertEquals(0, sharedData.titlesDictionary[2].show);
        // deeper levels also count the links of earlier levels as seen
        sharedData.levelDelve = 1;
        sharedData.externalLinks[0] = new String[]{"http://seen.example"};
        // The outside list is emptied so that the next count sees only what this call adds.
        sharedData.myOutsideLinks = new String[10];
        rules.processLink("http://seen.example", "http://root.example", "http://root.example/p", "seen");
        assertEquals(0, rules.countSizeArray(sharedData.myOutsideLinks));
        // Once the status is "STOP", processLink files nothing, even a link not seen before.
        sharedData.statusDelve = "STOP";
        rules.processLink("http://new.example", "http://root.example", "http://root.example/p", "new");
        assertEquals(0, rules.countSizeArray(sharedData.myOutsideLinks));
    }

    @Test
    public void imagesTextAndTitles() {
        // Extensions match regardless of case, but only at the end: ".PNG" is kept, while
        // ".png.html" and ".css" are not.
        rules.processImages("http://a.example/pic.PNG");
        rules.processImages("http://a.example/page.png.html");
        rules.processImages("http://a.example/style.css");
        assertEquals(1, rules.countSizeArray(sharedData.myImageLinks));
        // Runs of whitespace collapse to one space, and the extract is wrapped in "...".
        assertEquals("...short text...", rules.getExtract("short \t text", "rose", "x"));
        String text = "a".repeat(100) + "rose" + "b".repeat(100);
        // The window is 75 characters: 35 before "rose", its 4, then 36 after. With no keyword it
        // is the first 75, and with the keyword at the very end it is the 71 characters before it.
        assertEquals("..." + "a".repeat(35) + "rose" + "b".repeat(36) + "...", rules.getExtract(text, "rose", "x"));
        assertEquals("..." + "a".repeat(75) + "...", rules.getExtract("a".repeat(200), "rose", "x"));
        assertEquals("..." + "a".repeat(71) + "rose" + "...", rules.getExtract("a".repeat(200) + "rose", "rose", "x"));
        // an even-length keyword with just its share of room after it
        assertEquals("..." + "a".repeat(36) + "ok" + "b".repeat(36) + "...", rules.getExtract("a".repeat(50) + "ok" + "b".repeat(36), "ok", "x"));
        // Matching ignores case and does not overlap: "aAaa" holds "aa" twice, not three times.
        assertEquals(2, rules.countString("aa", "aAaa"));
        assertEquals(0, rules.countString("rose", "tulip"));
        assertTrue(rules.textCheck("Red ROSES", "roses"));
        assertFalse(rules.textCheck("Red", "roses"));
        assertFalse(rules.checkURLisAllowed("http://www.google.com/x"));
        assertFalse(rules.checkURLisAllowed("http://en.wikipedia.org/wiki/x"));
        assertTrue(rules.checkURLisAllowed("http://a.example"));
        assertTrue(rules.iAmAnONION("http://abc.onion/"));
        assertTrue(rules.iAmAnONION("http://abc.onion.to/x"));
        assertTrue(rules.iAmAnONION("http://abc.tor2web.fi"));
        // A ".onion" host, a ".onion.to" gateway or a tor2web host counts, but "onion" as the
        // first label of another domain does not.
        assertFalse(rules.iAmAnONION("http://onion.example/recipes"));
        // The title is the text between the first ">" and the next "<". An empty span gives "",
        // and a nested tag gives the "parsing title" marker.
        assertEquals("Home", rules.getTitleTor("<a href=x>Home</a>"));
        assertEquals("", rules.getTitleTor("no brackets"));
        assertEquals("", rules.getTitleTor("<img src=x>"));
        assertEquals("parsing title", rules.getTitleTor("<a href=x><b>Home</b></a>"));
        // Labels come from the host: the BBC and CNN news hosts, Google, and an onion host as TOR
        // even when it names bbc; anything else is WEB.
        assertEquals("BBC", rules.assignText("https://news.bbc.co.uk/x"));
        assertEquals("CNN", rules.assignText("http://cnnnewsource.com/x"));
        assertEquals("GOOG", rules.assignText("http://www.google.com"));
        assertEquals("WEB", rules.assignText("http://a.example"));
        assertEquals("TOR", rules.assignText("http://www.bbc.onion"));
    }

    @Test
    public void tablesOrderByLevelOrByRelevance() {
        sharedData.TitleObject[] titles = new sharedData.TitleObject[10];
        String[][] rows = {{"http://a", "external", "0", "9", "1"}, {"http://c", "external", "0", "1", "0"},
                {"http://i", "internal", "0", "7", "1"}, {"http://x", "external", "0", "20", "1"},
                {"http://b", "external", "1", "5", "1"}};
        for (int i = 0; i < rows.length; i++) {
            titles[i] = new sharedData.TitleObject();
            titles[i].http = rows[i][0];
            titles[i].type = rows[i][1];
            titles[i].level = Integer.parseInt(rows[i][2]);
            titles[i].score = Integer.parseInt(rows[i][3]);
            titles[i].show = Integer.parseInt(rows[i][4]);
            titles[i].title = rows[i][0].equals("http://x") ? "invalid url" : "t";
        }
        sharedData.titlesDictionary = titles;
        MainActivity main = new MainActivity();
        sharedData.wantToSeeKeywordOnly = 0;
        sharedData.wantToSeeTableOrdered = 0;
        main.refreshTableToShowEXT();
        // Unordered, rows go by level and then by position: a and c at level 0, then b at level 1.
        assertEquals("http://a http://c http://b", links(MainActivity.myTableEx));
        sharedData.wantToSeeTableOrdered = 1;
        main.refreshTableToShowEXT();
        // Ordered, the external rows go by score from high to low: 9, 5, 1.
        assertEquals("http://a http://b http://c", links(MainActivity.myTableEx));
        sharedData.wantToSeeKeywordOnly = 1;
        main.refreshTableToShowEXT();
        // Keyword-only drops c, whose show is 0.
        assertEquals("http://a http://b", links(MainActivity.myTableEx));
        main.refreshTableToShowINT();
        assertEquals("http://i", links(MainActivity.myTableIn));
    }

    /**
     * Joins the http of the entries countSizeArray4 counts, that is, those with http set.
     */
    private String links(sharedData.TitleObject[] table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rules.countSizeArray4(table); i++) sb.append(i == 0 ? "" : " ").append(table[i].http);
        return sb.toString();
    }
}
