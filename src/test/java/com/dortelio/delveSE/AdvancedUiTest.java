/*
 * Robolectric tests of MainActivity in the mode reached from Page1 with focus "ALL". Each test
 * first calls openAdvanced, which starts the backend on the test data, clicks menu row 0, presses
 * Next and opens the MainActivity that Page1 started. The tests then check address validation and
 * a two-step Delve crawl, the Internal and External toggles, the category and seed-URL menus, the
 * info texts, Reset, and Go Back. State is read through the static sharedData fields, which the
 * base class resets before each test.
 */
package com.dortelio.delveSE;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advanced user interface (focus ALL, row 0). */
public class AdvancedUiTest extends DelveTestSupport {

    /**
     * The focus is set before Page1 is built, and the menu must be visible before its row is
     * clicked.
     */
    private MainActivity openAdvanced() throws Exception {
        startBackend(DATA);
        sharedData.focus = "ALL";
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        waitFor("the menu", () -> page1.findViewById(R.id.scrollMenuPage1).getVisibility() == View.VISIBLE);
        menuRow(page1.findViewById(R.id.scrollMenuPage1), 0).performClick();
        page1.findViewById(R.id.buttonNextPage1).performClick();
        MainActivity main = open(MainActivity.class, shadowOf(page1).getNextStartedActivity());
        waitFor("the input tab", () -> main.findViewById(R.id.buttonCategory) != null);
        return main;
    }

    private static Button menuRow(View scroll, int row) {
        // Rows sit at even child indexes of the scroll view's single child, so row 2 is child 4;
        // each row's Button is its first child.
        return (Button) ((ViewGroup) ((ViewGroup) ((ScrollView) scroll).getChildAt(0)).getChildAt(2 * row)).getChildAt(0);
    }

    private static void checkUrl(MainActivity main, String address, String message) {
        ((EditText) main.findViewById(R.id.httpTXT)).setText(address);
        // The address is only checked when Enter is pressed in the keywords field, so the address
        // has to be set first.
        typeAndEnter(main, R.id.keywordsTXT, "red");
        waitFor(message, () -> text(main, R.id.textMessageToUser).equals(message));
    }

    @Test
    public void urlCheckThenDelveCrawlsThatSite() throws Exception {
        MainActivity main = openAdvanced();
        // Invalid, empty and valid addresses each give their own message, and only a valid one
        // leaves Delve enabled.
        checkUrl(main, "nowhere.test", "Invalid web address");
        assertFalse(main.findViewById(R.id.buttonDelve).isEnabled());
        checkUrl(main, "", "Select category FROM or enter HTTP");
        checkUrl(main, "alpha.test", "Press Delve to start search");
        assertTrue(main.findViewById(R.id.buttonDelve).isEnabled());
        // Lets the background work queued by the checks finish before Delve is pressed.
        drainQueuedWork();
        main.findViewById(R.id.buttonDelve).performClick();
        // the external link found at level 1 keeps the search open for one more Delve
        waitFor("level 2", () -> text(main, R.id.textMessageToUser).equals("Level 2 complete - Press Delve to search deeper"));
        main.findViewById(R.id.buttonDelve).performClick();
        waitFor("the end", () -> text(main, R.id.textMessageToUser).equals("Search complete"));
        assertEquals("http://alpha.test", backend.search(sharedData.searchID).seed);
        assertEquals("http://alpha.test/deep.html", sharedData.internalLinks[0][0]);
    }

    @Test
    public void internalAndExternalButtonsSwitchEachOther() throws Exception {
        MainActivity main = openAdvanced();
        main.findViewById(R.id.buttonExternal).performClick();
        // External sets delveInAndOut to 1 and Internal sets it to 0; the pressed button is
        // disabled and the other one enabled.
        assertEquals(1, sharedData.delveInAndOut);
        assertFalse(main.findViewById(R.id.buttonExternal).isEnabled());
        assertTrue(main.findViewById(R.id.buttonInternal).isEnabled());
        main.findViewById(R.id.buttonInternal).performClick();
        assertEquals(0, sharedData.delveInAndOut);
        assertFalse(main.findViewById(R.id.buttonInternal).isEnabled());
    }

    @Test
    public void categoryMenuSeedsMenuAndAll() throws Exception {
        MainActivity main = openAdvanced();
        main.findViewById(R.id.buttonCategory).performClick();
        View categories = main.findViewById(R.id.scrollMenuCategories);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Category row 0 is "user defined" and row 2 is TECHNICAL.
        assertEquals("user defined", menuRow(categories, 0).getText().toString());
        menuRow(categories, 2).performClick();
        assertEquals("TECHNICAL", ((Button) main.findViewById(R.id.buttonCategory)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.containerLine3b).getVisibility());
        // Choosing TECHNICAL starts with four of its five seed URLs selected.
        assertEquals("select seed urls: 4/5", ((Button) main.findViewById(R.id.buttonChooseLinks)).getText().toString());
        assertEquals(0, sharedData.delveInAndOut);
        typeAndEnter(main, R.id.keywordsTXT, "red");
        assertEquals("Press Delve to start search", text(main, R.id.textMessageToUser));
        assertEquals("http://alpha.test", sharedData.startingPoints[0]);

        main.findViewById(R.id.buttonChooseLinks).performClick();
        View seeds = main.findViewById(R.id.scrollMenuFrom);
        assertEquals("Epsilon", menuRow(seeds, 4).getText().toString());
        // Clicking the unselected row 4 (Epsilon) switches it on, giving 5/5.
        menuRow(seeds, 4).performClick();
        assertEquals("select seed urls: 5/5", ((Button) main.findViewById(R.id.buttonChooseLinks)).getText().toString());
        // Clicking all five rows goes 5/5, 4/5 down to 1/5 after row 3; the asserts expect row 4
        // to stay on, so the last selected seed is not switched off.
        for (int row = 0; row < 5; row++) menuRow(seeds, row).performClick();
        assertEquals("1", sharedData.startingPointsOn[4]);
        assertEquals("select seed urls: 1/5", ((Button) main.findViewById(R.id.buttonChooseLinks)).getText().toString());
        main.findViewById(R.id.buttonChooseAll).performClick();
        // Choose All selects every seed again, giving 5.
        assertEquals(5, sharedData.getInstance().countNumberOfUrls());

        main.findViewById(R.id.dismissURLs).performClick();
        main.findViewById(R.id.buttonCategory).performClick();
        // Choosing category row 1 sets delveInAndOut to 1 and disables External.
        menuRow(categories, 1).performClick();
        assertEquals(1, sharedData.delveInAndOut);
        assertFalse(main.findViewById(R.id.buttonExternal).isEnabled());
    }

    @Test
    public void infoResetAndGoBack() throws Exception {
        MainActivity main = openAdvanced();
        main.findViewById(R.id.buttonInfo1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textInfo).getVisibility());
        // Each info button puts its own text into the same textInfo view.
        assertTrue(text(main, R.id.textInfo).startsWith("Type-in the keyword(s)"));
        main.findViewById(R.id.buttonInfo3b).performClick();
        assertTrue(text(main, R.id.textInfo).startsWith("In 'user defined mode'"));
        main.findViewById(R.id.buttonInfo3).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textInfo).getVisibility());
        main.findViewById(R.id.buttonInfo4).performClick();
        assertTrue(text(main, R.id.textInfo).startsWith("Choose Internal search"));
        main.findViewById(R.id.buttonInfo2).performClick();
        assertTrue(text(main, R.id.textInfo).startsWith("Delve allows you"));

        checkUrl(main, "alpha.test", "Press Delve to start search");
        // The meta timer is read before Reset so the test can check afterwards that Reset
        // cancelled it.
        java.util.Timer metaTimer = input(main).timerMetaGrab;
        main.findViewById(R.id.buttonReset).performClick();
        assertTrue(cancelled(metaTimer));
        assertEquals("Enter valid web address", text(main, R.id.textMessageToUser));
        assertEquals("", text(main, R.id.httpTXT));
        assertEquals("0", text(main, R.id.textInternalNB));
        assertFalse(main.findViewById(R.id.buttonDelve).isEnabled());

        main.findViewById(R.id.buttonGoBack).performClick();
        // Go Back starts Page1.
        assertEquals(Page1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
