/*
 * Drives Page2 through Robolectric. openCategory starts the backend with DATA, sets the focus,
 * waits for Page1's category menu, clicks a category row and Next, and opens the Page2 that Page1
 * started. Each test then clicks seed rows, the All or Next buttons, or types keywords, and checks
 * the counter text and the static fields of sharedData, which Page1, Page2 and MainActivity all
 * share.
 */
package com.dortelio.delveSE;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Page2: seeds listed and toggled, "all", keywords with Enter. */
public class Page2Test extends DelveTestSupport {

    /**
     * With the TECHNICAL focus, row 0 is TECHNICAL and row 1 is SCIENCE, as StartTest checks.
     */
    private Page2 openCategory(int row) throws Exception {
        return openCategory("TECHNICAL", row);
    }

    private Page2 openCategory(String focus, int row) throws Exception {
        startBackend(DATA);
        sharedData.focus = focus;
        // The focus is set before Page1 is built because it decides which category each menu row
        // holds.
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        waitFor("the menu", () -> page1.findViewById(R.id.scrollMenuPage1).getVisibility() == View.VISIBLE);
        TableLayout menu = (TableLayout) ((ScrollView) page1.findViewById(R.id.scrollMenuPage1)).getChildAt(0);
        ((TableRow) menu.getChildAt(2 * row)).getChildAt(0).performClick();
        page1.findViewById(R.id.buttonNextPage1).performClick();
        return open(Page2.class, shadowOf(page1).getNextStartedActivity());
    }

    private static void clickSeed(Page2 page2, int row) {
        TableLayout seeds = (TableLayout) ((ScrollView) page2.findViewById(R.id.scrollMenuPage2)).getChildAt(0);
        ((TableRow) seeds.getChildAt(2 * row)).getChildAt(0).performClick();
    }

    @Test
    public void seedsToggleAndAllTurnsEveryOneOn() throws Exception {
        Page2 page2 = openCategory(0);
        assertEquals("select seed url(s): (4/5)", text(page2, R.id.secondText4));
        assertEquals(5, ((TableLayout) ((ScrollView) page2.findViewById(R.id.scrollMenuPage2)).getChildAt(0)).getChildCount() / 2);
        // Seed 4 was the one that was off: turning it on gives 5/5, and the label switches to the
        // "Search from urls" wording.
        clickSeed(page2, 4);
        assertEquals("Search from urls: (5/5)", text(page2, R.id.secondText4));
        clickSeed(page2, 0);
        assertEquals("0", sharedData.startingPointsOn[0]);
        assertEquals("Search from urls: (4/5)", text(page2, R.id.secondText4));
        // All sets every flag to "1" and brings back the "select seed url(s)" wording; only five
        // slots are compared because startingPointsOn may be longer.
        page2.findViewById(R.id.buttonAllPage2).performClick();
        assertArrayEquals(new String[]{"1", "1", "1", "1", "1"}, java.util.Arrays.copyOf(sharedData.startingPointsOn, 5));
        assertEquals("select seed url(s): (5/5)", text(page2, R.id.secondText4));
    }

    @Test
    public void keywordsWithEnterRebuildTheSeedsAndTheLastSeedStaysOn() throws Exception {
        Page2 page2 = openCategory(1);
        // the soft keyboard's Done, which comes with no key event
        ((EditText) page2.findViewById(R.id.secondKeywordsTXT)).setText("Red, green+Blue");
        ((EditText) page2.findViewById(R.id.secondKeywordsTXT)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Commas, spaces and plus signs all split keywords, and each keyword is lower-cased before
        // being glued back with "+" into seed 0's query.
        assertArrayEquals(new String[]{"red", "green", "blue"}, sharedData.keywordsTable);
        assertEquals("red+green+blue", sharedData.keywordGlued);
        assertEquals("http://zeta.test/q/?k=red+green+blue", sharedData.startingPoints[0]);
        // The root keeps the scheme, the host and the first path segment, as giveMeGlobalURL does
        // in RulesTest.
        assertEquals("http://zeta.test/q", sharedData.globalRoots[0]);
        // Seed 0 is expected to still be on after this click, the case the test name calls the
        // last seed staying on.
        clickSeed(page2, 0);
        assertEquals("1", sharedData.startingPointsOn[0]);
        page2.findViewById(R.id.buttonNextPage2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page2).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, sharedData.wantToSeeKeywordOnly);
        // a cleared field gives no keywords
        typeAndEnter(page2, R.id.secondKeywordsTXT, "");
        assertEquals(null, sharedData.keywordsTable);
        assertEquals(0, sharedData.wantToSeeKeywordOnly);
    }

    @Test
    public void categoryNineKeepsKeywordFilteringOffPastNext() throws Exception {
        // With the ALL focus, row 0 is the advanced interface entry, so row 9 lands on LIBRARIES.
        Page2 page2 = openCategory("ALL", 9);
        assertEquals("Category: LIBRARIES", text(page2, R.id.secondText1));
        typeAndEnter(page2, R.id.secondKeywordsTXT, "maps");
        page2.findViewById(R.id.buttonNextPage2).performClick();
        // Unlike the SCIENCE case above, typed keywords leave both filtering and ordering at 0 for
        // this category.
        assertEquals(0, sharedData.wantToSeeKeywordOnly);
        assertEquals(0, sharedData.wantToSeeTableOrdered);
    }
}
