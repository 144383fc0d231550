/*
 * Robolectric crawl tests in category mode. crawlTwoLevels enters keywords on Page2, presses Delve
 * and waits until the levels that start by themselves reach level 2. The tests then check what was
 * filed on the backend, stopping and resuming a level, page scoring and extracts, and how the four
 * result tabs order their rows and what clicking a row starts. Results are read straight from the
 * static sharedData fields (titlesDictionary, link arrays, searchID). Many checks poll with
 * waitFor, because the crawl, meta grabbing and filing all run in the background.
 */
package com.dortelio.delveSE;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import delvebackend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrawlTest extends DelveTestSupport {

    /**
     * Holds the counters' timer as it was just after the first Delve, so the test can later check
     * that the following levels cancelled it.
     */
    private java.util.Timer firstCountersTimer;

    private MainActivity crawlTwoLevels() throws Exception {
        MainActivity main = openCategoryMode("red apples");
        main.findViewById(R.id.buttonDelve).performClick();
        // Read right after the click, before a later level replaces it.
        firstCountersTimer = input(main).timer;
        waitFor("level 2", () -> text(main, R.id.textMessageToUser).equals("Level 2 complete - Press Delve to search deeper"));
        return main;
    }

    private static sharedData.TitleObject title(String http) {
        // Null slots in titlesDictionary are skipped; the first entry with that exact http wins,
        // and null means the page was not recorded.
        for (sharedData.TitleObject t : sharedData.titlesDictionary) {
            if (t != null && t.http.equals(http)) return t;
        }
        return null;
    }

    private static void waitForMeta() {
        waitFor("every page analysed", () -> {
            for (sharedData.TitleObject t : sharedData.titlesDictionary) {
                // An extract of "Parsing data" marks a page whose meta is still being fetched, so
                // the wait lasts until none remain.
                if (t != null && t.extract.equals("Parsing data")) return false;
            }
            return true;
        });
    }

    /** The texts of a result tab's table, in order. */
    private static List<String> texts(View view, List<String> into) {
        // Depth-first, with a view's own text before its children's, so the list follows the
        // table's order; Buttons count too, being TextViews.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static TableLayout table(MainActivity main, int scrollId) {
        // The scroll view's single child is the table.
        return (TableLayout) ((ScrollView) main.findViewById(scrollId)).getChildAt(0);
    }

    private static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    @Test
    public void delveFilesTheSearchCrawlsTwoLevelsThenDeeperUntilComplete() throws Exception {
        MainActivity main = crawlTwoLevels();
        // the levels started by themselves each replaced the counters' timer
        assertTrue(cancelled(firstCountersTimer));
        BackendServer.Search search = backend.search(sharedData.searchID);
        // Spaces in the keywords are filed as "+", and the seed is the search engine query built
        // from them.
        assertEquals("red+apples", search.keywords);
        assertEquals("http://seek.test/s/?q=red+apples", search.seed);
        // Filing runs in the background, so the level is polled rather than read once.
        waitFor("drill level 2 filed", () -> search.level == 2);
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("level 3", () -> text(main, R.id.textMessageToUser).equals("Level 3 complete - Press Delve to search deeper"));
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("the end", () -> text(main, R.id.textMessageToUser).equals("Search complete"));
        assertEquals("2", text(main, R.id.textEmailsNB));
        assertEquals("1", text(main, R.id.textImagesNB));
        assertEquals("2 > 1 w' key", text(main, R.id.textInternalNB));
        assertEquals("6 links found", text(main, R.id.textFoundLinksP));
        assertEquals(2, search.emails.size());
        assertEquals("http://alpha.test/dot.png", search.images.get(0).get("link"));
        waitFor("status complete filed", () -> search.level == 3 && search.status == 3);
        waitForMeta();
        assertEquals(5, search.links.size()); // the onion link is not fetched, so not filed
    }

    @Test
    public void aSeedThatCannotBeFetchedEndsTheSearch() throws Exception {
        sharedData.focus = "SCIENCE"; // its one seed, zeta.test, is not on the offline web
        MainActivity main = openCategoryMode("solar");
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("the end", () -> text(main, R.id.textMessageToUser).equals("Search complete"));
    }

    @Test
    public void aLevelThatLeavesARowEmptyKeepsItsLinksAndTheSearchGoesOn() throws Exception {
        // the seed page links only to other sites, so the level-0 internal row stays empty
        sharedData.focus = "NEWS";
        MainActivity main = openCategoryMode("solar");
        main.findViewById(R.id.buttonDelve).performClick();
        String deeper = "Level 2 complete - Press Delve to search deeper";
        // Waiting for either message makes a wrong ending fail the next assert with the real
        // message instead of timing out.
        waitFor("level 2", () -> text(main, R.id.textMessageToUser).equals(deeper) || text(main, R.id.textMessageToUser).equals("Search complete"));
        assertEquals(deeper, text(main, R.id.textMessageToUser));
        // The first two internal links of level 1 are kept even though the level-0 internal row
        // was empty.
        assertEquals(List.of("http://daily.test/story.html", "http://weekly.test/column.html"),
                java.util.Arrays.asList(sharedData.internalLinks[1]).subList(0, 2));
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("level 3", () -> text(main, R.id.textMessageToUser).equals("Level 3 complete - Press Delve to search deeper"));
        assertEquals("http://archive.test/solar.html", sharedData.externalLinks[2][0]);
        selectTab(main, 2);
        ((Switch) main.findViewById(R.id.switchKeywordIN)).setChecked(false);
        ((Switch) main.findViewById(R.id.switchLevelIN)).setChecked(false);
        // With both switches off, the internal tab starts at "LEVEL 1", because level 0 added no
        // internal rows.
        assertEquals("LEVEL 1", texts(table(main, R.id.scrollViewIN), new ArrayList<>()).get(0));
    }

    @Test
    public void stopPausesTheLevelAndDelveResumesIt() throws Exception {
        MainActivity main = crawlTwoLevels();
        waitForMeta();
        // hold the crawl's queue so that STOP comes while the level is under way
        CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask.execute queues tasks one after another, so this blocked task holds back the
        // crawl's own tasks until the latch is released.
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... nothing) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        }.execute();
        // The first click starts the next level and the second one, made while the level is held,
        // stops it.
        main.findViewById(R.id.buttonDelve).performClick();
        main.findViewById(R.id.buttonDelve).performClick();
        assertEquals("Stopping Search", text(main, R.id.textMessageToUser));
        hold.countDown();
        waitFor("pause", () -> text(main, R.id.textMessageToUser).equals("Level 2 paused - Press Delve to continue search"));
        // The level stopped before beta.test was fetched; after Delve resumes, it is recorded at
        // level 2.
        assertEquals(null, title("http://beta.test"));
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("level 3", () -> text(main, R.id.textMessageToUser).equals("Level 3 complete - Press Delve to search deeper"));
        assertEquals(2, title("http://beta.test").level);
    }

    @Test
    public void metaGrabbingScoresFilesEachFoundPageAndSkipsOnions() throws Exception {
        crawlTwoLevels();
        waitForMeta();
        sharedData.TitleObject alpha = title("http://alpha.test");
        assertEquals("Alpha red", alpha.title);
        // red: title 1, body 4, h1 1; apples: body 1; both keywords seen
        assertEquals(10 + 4 + 1 + 1 + 2000, alpha.score);
        assertEquals(1, alpha.show);
        assertEquals("...alpha red red alpha red red apples deep mail...", alpha.extract);
        sharedData.TitleObject deep = title("http://alpha.test/deep.html");
        assertEquals("Deep", deep.title);
        assertEquals(1, deep.level);
        // The onion page is not fetched; it gets an extract asking to copy the link instead.
        assertEquals("cope/paste link into Tor Browser", title("http://hidden.onion").extract);
        BackendServer.Search search = backend.search(sharedData.searchID);
        waitFor("filed", () -> search.link("http://alpha.test/deep.html") != null && backend.meta.containsKey("http://alpha.test"));
        // nbkey counts both keywords, and cbody is the body count 4 for red plus 1 for apples,
        // which gives 5.
        assertEquals("2", search.link("http://alpha.test").get("nbkey"));
        assertEquals("5", search.link("http://alpha.test").get("cbody"));
        assertEquals("Deep", backend.meta.get("http://alpha.test/deep.html").get("title"));
    }

    @Test
    public void extAndIntTabsOrderRowsAndOpenTheLink() throws Exception {
        MainActivity main = crawlTwoLevels();
        waitForMeta();
        selectTab(main, 1);
        // keywords given: keyword-only rows, by relevance
        assertTrue(((Switch) main.findViewById(R.id.switchLevelEX)).isChecked());
        List<String> rows = texts(table(main, R.id.scrollViewEX), new ArrayList<>());
        assertEquals("Alpha red", rows.get(1));
        // Each entry takes two table children, so two entries are expected.
        assertEquals(2, table(main, R.id.scrollViewEX).getChildCount() / 2);
        ((Switch) main.findViewById(R.id.switchKeywordEX)).setChecked(false);
        ((Switch) main.findViewById(R.id.switchLevelEX)).setChecked(false);
        assertEquals("ordered by level", text(main, R.id.textSwitchLevelEX));
        rows = texts(table(main, R.id.scrollViewEX), new ArrayList<>());
        List<String> headersAndTitles = new ArrayList<>();
        for (String row : rows) {
            if (row.startsWith("LEVEL") || row.equals("Alpha red") || row.equals("Beta more") || row.equals("hidden")) headersAndTitles.add(row);
        }
        // Ordered by level, each level gets a "LEVEL n" header before its rows.
        assertEquals(List.of("LEVEL 0", "Alpha red", "hidden", "LEVEL 1", "Beta more"), headersAndTitles);
        table(main, R.id.scrollViewEX).getChildAt(2).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        // Clicking an entry opens its link with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://alpha.test", view.getDataString());

        selectTab(main, 2);
        assertEquals("all links", text(main, R.id.textSwitchKeywordIN));
        assertEquals("ordered by level", text(main, R.id.textSwitchLevelIN));
        rows = texts(table(main, R.id.scrollViewIN), new ArrayList<>());
        // The internal tab starts on all links ordered by level, with "WEB" shown before each
        // title.
        assertEquals(List.of("LEVEL 0", "WEB", "Seek next"), rows.subList(0, 3));
        table(main, R.id.scrollViewIN).getChildAt(2).performClick();
        assertEquals("http://seek.test/s/next.html", shadowOf(main).getNextStartedActivity().getDataString());
        // the external page's relative link is read against that page's own site
        assertEquals(List.of("LEVEL 1", "WEB", "Deep", "http://alpha.test/deep.html"), rows.subList(5, 9));
        table(main, R.id.scrollViewIN).getChildAt(6).performClick();
        assertEquals("http://alpha.test/deep.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void emailsTabListsByLevelAndOpensAChooser() throws Exception {
        MainActivity main = crawlTwoLevels();
        selectTab(main, 3);
        List<String> rows = texts(table(main, R.id.scrollViewEM), new ArrayList<>());
        // The emails tab lists by level, and its first header is LEVEL 2.
        assertEquals("LEVEL 2", rows.get(0));
        assertTrue(rows.contains("one@alpha.test"));
        table(main, R.id.scrollViewEM).getChildAt(2).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent of type message/rfc822 that is addressed only to the
        // clicked email.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"one@alpha.test"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void imagesTabShowsTheImageAndTheViewer() throws Exception {
        MainActivity main = crawlTwoLevels();
        selectTab(main, 4);
        TableLayout table = table(main, R.id.scrollViewIM);
        ImageView thumbnail = table.findViewById(R.id.row1_item1);
        // The thumbnail arrives from CustomTableRowImage's background download, so it is polled.
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
        table.getChildAt(2).performClick();
        View viewer = main.findViewById(R.id.imageDisplayMain);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // The full picture also loads in the background; the hidden spinner shows that loading has
        // ended.
        waitFor("the picture", () -> ((ImageView) viewer).getDrawable() != null
                && main.findViewById(R.id.spinnerDisplayMain).getVisibility() == View.INVISIBLE);
        main.findViewById(R.id.buttonDisplayMain).performClick();
        // The close button hides both the viewer and itself.
        assertEquals(View.INVISIBLE, viewer.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.buttonDisplayMain).getVisibility());
    }
}
