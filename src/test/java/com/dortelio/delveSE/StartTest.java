/*
 * Runs Page1 against the backend, or against a server that never answers, and checks what happens
 * at start. On success it reads the settings into sharedData, files the visit and shows the
 * category menu, and a picked row plus Next leads to Page2 or MainActivity. On failure it shows a
 * dialog, leaves Next and the menu invisible and starts nothing. Dialogs are found as the latest
 * one ShadowDialog has seen, once it is showing.
 */
package com.dortelio.delveSE;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page1 reads the settings, files the visit, reads the categories. */
public class StartTest extends DelveTestSupport {

    /**
     * The dialog comes after the settings request ends, so this polls until one is showing.
     */
    private static AlertDialog dialogOf(Page1 page1) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Button categoryRow(Page1 page1, int row) {
        TableLayout table = (TableLayout) ((ScrollView) page1.findViewById(R.id.scrollMenuPage1)).getChildAt(0);
        return (Button) ((TableRow) table.getChildAt(2 * row)).getChildAt(0);
    }

    @Test
    public void startLoadsSettingsFilesTheVisitAndOpensPage2WithTheSeeds() throws Exception {
        startBackend(DATA);
        Page2 page2 = openPage2();
        // Each setting lands in its own static field: version 3.5, a thread limit of 7, adNetwork
        // 0 and savesMeta 1.
        assertEquals(3.5, sharedData.verPHP, 0);
        assertEquals(7, sharedData.parallelThreadLimit);
        assertEquals(0, sharedData.adNetwork);
        assertEquals(1, sharedData.savesMeta);
        // The first visit the backend filed carries the device id and the chosen category.
        assertEquals("device-42", backend.visits.get(0).get("iuid"));
        assertEquals("SEARCH ENGINES", backend.visits.get(0).get("cat"));
        assertEquals("Category: SEARCH ENGINES", text(page2, R.id.secondText1));
        // That category has a single seed, switched on, hence the 1/1 counter.
        assertEquals("http://seek.test/s/?q=", sharedData.startingPoints[0]);
        assertEquals("1", sharedData.startingPointsOn[0]);
        assertEquals("select seed url(s): (1/1)", text(page2, R.id.secondText4));
    }

    @Test
    public void unreachableServerShowsTheDialogAndNothingElse() {
        // startBackend is not called here, so the settings request cannot succeed.
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        AlertDialog dialog = dialogOf(page1);
        assertEquals("Please try again later", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, page1.findViewById(R.id.buttonNextPage1).getVisibility());
        assertEquals(View.INVISIBLE, page1.findViewById(R.id.scrollMenuPage1).getVisibility());
        assertEquals(null, shadowOf(page1).getNextStartedActivity());
    }

    @Test
    public void stalledServerShowsTheDialogOnceTheSettingsRequestTimesOut() throws Exception {
        // the port takes connections (its backlog) and never answers them
        try (java.net.ServerSocket stalled = new java.net.ServerSocket()) {
            // Lets the bind take the port at once, even if a socket on it was closed moments ago.
            stalled.setReuseAddress(true);
            // This is the port named by delve.proxy.port, the same property StartApp passes to
            // BackendServer.start.
            stalled.bind(new java.net.InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("delve.proxy.port"))));
            // The socket never answers, so the dialog can only come once the app's request times
            // out.
            Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
            AlertDialog dialog = dialogOf(page1);
            assertEquals("Please try again later", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void newerServerVersionOffersOnlyTheUpdate() throws Exception {
        // Settings with a server version of 3.6, instead of the 3.5 in DATA, make the app offer
        // only the update.
        startBackend(dataWithSettings("3.6", "0"));
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        AlertDialog dialog = dialogOf(page1);
        assertEquals("UPDATE AVAILABLE", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be dismissed and Next stays hidden, so the update button is the only
        // way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.INVISIBLE, page1.findViewById(R.id.buttonNextPage1).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = nextStarted(page1);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://www.app-host.example/new.html", update.getDataString());
    }

    @Test
    public void categoryMenuPicksACategoryAndAllOffersTheAdvancedInterface() throws Exception {
        startBackend(DATA);
        sharedData.focus = "TECHNICAL";
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        waitFor("the menu", () -> page1.findViewById(R.id.scrollMenuPage1).getVisibility() == View.VISIBLE);
        assertEquals("TECHNICAL", categoryRow(page1, 0).getText().toString());
        assertEquals("SCIENCE", categoryRow(page1, 1).getText().toString());
        Button next = page1.findViewById(R.id.buttonNextPage1);
        // Next stays disabled until a row is picked, and the picked row turns white.
        assertFalse(next.isEnabled());
        categoryRow(page1, 1).performClick();
        assertTrue(next.isEnabled());
        assertEquals("next >", next.getText().toString());
        assertEquals(android.graphics.Color.WHITE, categoryRow(page1, 1).getCurrentTextColor());
        next.performClick();
        Page2 page2 = open(Page2.class, shadowOf(page1).getNextStartedActivity());
        assertEquals("Category: SCIENCE", text(page2, R.id.secondText1));
        // SCIENCE's first seed is titled Zeta, the seed that Page2Test rebuilds with keywords.
        assertEquals("Zeta", sharedData.startingPointsTitle[0]);

        // With the ALL focus, the advanced interface row comes first and the category rows move
        // down one.
        sharedData.focus = "ALL";
        Page1 all = Robolectric.buildActivity(Page1.class).setup().visible().get();
        waitFor("the menu", () -> all.findViewById(R.id.scrollMenuPage1).getVisibility() == View.VISIBLE);
        assertEquals("ADVANCED USER INTERFACE (expert users)", categoryRow(all, 0).getText().toString());
        assertEquals("SEARCH ENGINES", categoryRow(all, 1).getText().toString());
        categoryRow(all, 0).performClick();
        all.findViewById(R.id.buttonNextPage1).performClick();
        // The advanced row skips Page2 and opens MainActivity with bespoke 1, whose input tab
        // holds buttonCategory.
        MainActivity main = open(MainActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals(1, sharedData.bespoke);
        waitFor("the advanced input tab", () -> main.findViewById(R.id.buttonCategory) != null);
    }
}
