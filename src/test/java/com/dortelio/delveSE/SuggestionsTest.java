/*
 * Files one past search on the backend, then reaches it two ways. In category mode, keywords are
 * entered on Page2 and the Suggest button is used; in the advanced interface, text is typed into
 * the keyword field. Both lists show the search's keywords, seed and counts, and a click on the
 * row reloads it. assertReloaded then checks the counters, the kept level-0 links, the e-mail and
 * external tabs, and that the backend recorded the use.
 */
package com.dortelio.delveSE;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import delvebackend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Past searches listed with their counts, and reloaded. */
public class SuggestionsTest extends DelveTestSupport {

    /** A past search as a crawl files it: links, e-mails and images from distance 0 on. */
    private BackendServer.Search fileOldSearch() {
        BackendServer.Search old = new BackendServer.Search();
        old.id = 1;
        old.seed = "http://seek.test/s/?q=red+apples";
        old.keywords = "red+apples";
        // Only alpha carries a keyword hit (nbkey 1). Beta has no nbkey, and the seek.test page,
        // on the seed's own host, has 0.
        old.links.add(Map.of("link", "http://alpha.test", "distance", "0", "title", "Alpha red", "extract", "...red...", "ctitle", "1", "cbody", "4", "nbkey", "1"));
        old.links.add(Map.of("link", "http://beta.test", "distance", "0", "title", "Beta", "extract", "-"));
        old.links.add(Map.of("link", "http://seek.test/s/next.html", "distance", "0", "title", "Seek next", "extract", "-", "nbkey", "0"));
        // All four links count in the listed total of 4, whatever their distance.
        old.links.add(Map.of("link", "http://alpha.test/deep.html", "distance", "1", "title", "Deep", "extract", "-"));
        old.emails.add(Map.of("email", "one@alpha.test", "distance", "0"));
        old.images.add(Map.of("link", "http://alpha.test/dot.png", "distance", "1"));
        // The search is filed before any screen opens, so the first suggestions query already
        // finds it.
        backend.searches.add(old);
        return old;
    }

    private static View firstRow(MainActivity main) {
        ScrollView list = main.findViewById(R.id.scrollMenuSuggestions);
        // Waits for the list to hold one table with at least one row, since the suggestions arrive
        // after a request.
        waitFor("the suggestions", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1
                && ((ViewGroup) list.getChildAt(0)).getChildCount() > 0);
        return ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    private static void assertReloaded(MainActivity main, BackendServer.Search old) {
        waitFor("the reload", () -> main.findViewById(R.id.waitCoverUp).getVisibility() == View.INVISIBLE);
        // The reload is also filed on the backend: usage reaches 1 and lastUsed is set.
        waitFor("usage filed", () -> old.usage == 1 && old.lastUsed > 0);
        // One internal link, the seek.test page, has no keyword hit, giving "1 > 0". Alpha, beta
        // and alpha's deep page are external, one of them with a hit, giving "3 > 1".
        assertEquals("1 > 0  w' key", text(main, R.id.textInternalNB));
        assertEquals("3 > 1  w' key", text(main, R.id.textExternalNB));
        // both external links of level 0 are kept for a deeper Delve
        assertEquals(List.of("http://alpha.test", "http://beta.test"), java.util.Arrays.asList(sharedData.externalLinks[0]).subList(0, 2));
        assertEquals("1", text(main, R.id.textEmailsNB));
        assertEquals("1", text(main, R.id.textImagesNB));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        TableLayout emails = (TableLayout) ((ScrollView) main.findViewById(R.id.scrollViewEM)).getChildAt(0);
        assertEquals("one@alpha.test", ((TextView) emails.findViewById(R.id.row2_item1)).getText().toString());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TableLayout ext = (TableLayout) ((ScrollView) main.findViewById(R.id.scrollViewEX)).getChildAt(0);
        assertEquals("Alpha red", ((TextView) ext.findViewById(R.id.row1_item2)).getText().toString());
    }

    @Test
    public void categoryModeSuggestButtonListsAndReloadsAPastSearch() throws Exception {
        startBackend(DATA);
        BackendServer.Search old = fileOldSearch();
        Page2 page2 = openPage2();
        // "Apples Red" differs from the filed "red+apples" in case and order, yet the search is
        // still suggested.
        typeAndEnter(page2, R.id.secondKeywordsTXT, "Apples Red");
        page2.findViewById(R.id.buttonNextPage2).performClick();
        MainActivity main = open(MainActivity.class, nextStarted(page2));
        Button suggest = main.findViewById(R.id.buttonSuggest);
        waitFor("the suggest button", () -> suggest.getText().toString().equals("1 suggestions"));
        suggest.performClick();
        View row = firstRow(main);
        assertEquals("red+apples", ((TextView) row.findViewById(R.id.row1_item2)).getText().toString());
        assertEquals("from http://seek.test/s/?q=red+apples", ((TextView) row.findViewById(R.id.row2_item1)).getText().toString());
        waitFor("the counts", () -> ((TextView) row.findViewById(R.id.row3_item1)).getText().toString().equals("4 links - 1 emails - 1 images"));
        row.performClick();
        assertReloaded(main, old);
    }

    @Test
    public void advancedUiTypedKeywordsListAndReloadAPastSearch() throws Exception {
        startBackend(DATA);
        BackendServer.Search old = fileOldSearch();
        sharedData.focus = "ALL";
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        waitFor("the menu", () -> page1.findViewById(R.id.scrollMenuPage1).getVisibility() == View.VISIBLE);
        ((ViewGroup) ((ViewGroup) ((ScrollView) page1.findViewById(R.id.scrollMenuPage1)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        page1.findViewById(R.id.buttonNextPage1).performClick();
        MainActivity main = open(MainActivity.class, shadowOf(page1).getNextStartedActivity());
        waitFor("the input tab", () -> main.findViewById(R.id.keywordsTXT) != null);
        ((EditText) main.findViewById(R.id.keywordsTXT)).setText("RED ap");
        View row = firstRow(main);
        assertEquals("red+apples", ((TextView) row.findViewById(R.id.row1_item2)).getText().toString());
        row.performClick();
        assertReloaded(main, old);
    }
}
