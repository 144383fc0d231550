/*
 * Base of the Robolectric tests. Before each test it resets the static sharedData fields, which
 * would otherwise carry over from earlier tests, and sets a fixed ANDROID_ID. After each test it
 * waits for queued AsyncTask work and only then stops the backend. Its helpers start BackendServer
 * on the port from the delve.proxy.port property, poll conditions while idling the main looper,
 * open the activities that a screen started, type text followed by Enter, and walk from Page1
 * through Page2 to MainActivity.
 */
package com.dortelio.delveSE;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import delvebackend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on the test data and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class DelveTestSupport {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected BackendServer backend;

    /**
     * The base folder comes from delve.basedir and defaults to the working directory.
     */
    protected static final File DATA = new File(System.getProperty("delve.basedir", "."), "src/test/resources/testdata");

    @Before
    public void freshStart() {
        // Tests that need another focus set it after this reset.
        sharedData.focus = "SEARCH ENGINES";
        sharedData.verPHP = 0;
        sharedData.keywordGlued = null;
        sharedData.keywordsTable = null;
        sharedData.placeHolderSuggestionDic = null;
        sharedData.menuIsOn = 0;
        sharedData.suggestionIsOn = 0;
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
    }

    @After
    public void stopBackend() {
        // let the app's queued background work (meta grabbing, filing) end while the backend is up
        drainQueuedWork();
        if (backend != null) backend.stop();
    }

    /** Waits until the background work queued so far has run, and what it posted to the screen. */
    protected static void drainQueuedWork() {
        // Because AsyncTask.execute runs tasks one after another, this marker runs only after
        // everything queued before it, and waitFor also idles the main looper so their results
        // reach the screen.
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... nothing) {
                drained.countDown();
                return null;
            }
        }.execute();
        waitFor("the app's queued work", () -> drained.getCount() == 0);
    }

    /** A cancelled timer refuses new tasks. */
    protected static boolean cancelled(java.util.Timer timer) {
        try {
            // A 600000 ms (10 minute) delay keeps the probe task from running during the test;
            // scheduling on a cancelled Timer throws IllegalStateException.
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 600000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    protected static myInput input(MainActivity main) {
        // Returns the first myInput found among the activity's fragments, and fails if none is
        // attached.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof myInput) return (myInput) fragment;
        }
        throw new AssertionError("no input tab");
    }

    protected void startBackend(File data) throws Exception {
        // Integer.parseInt throws if delve.proxy.port is not set.
        backend = BackendServer.start(Integer.parseInt(System.getProperty("delve.proxy.port")), data);
    }

    /** A data folder like the test data, with these settings values. */
    protected File dataWithSettings(String version, String adNetwork) throws Exception {
        File data = temp.newFolder();
        Files.copy(new File(DATA, "categories.json").toPath(), new File(data, "categories.json").toPath());
        // Writes a seven-entry settings.json: the first value is the version and the sixth is the
        // ad network; the other values are fixed.
        Files.write(new File(data, "settings.json").toPath(), ("[{\"value\":\"" + version + "\"},{\"value\":\"5\"},{\"value\":\"http://www.app-host.example/new.html\"},"
                + "{\"value\":\"0\"},{\"value\":\"0\"},{\"value\":\"" + adNetwork + "\"},{\"value\":\"0\"}]").getBytes());
        return data;
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 30 s; each pass runs the main looper's pending work before testing the
        // condition, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent, because getNextStartedActivity
        // removes it once it is read.
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected activity before that activity is built from
        // it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void typeAndEnter(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        // Only an ACTION_DOWN Enter event is sent.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    protected Page2 openPage2() {
        Page1 page1 = Robolectric.buildActivity(Page1.class).setup().visible().get();
        // Page1 starts Page2 without any click, so the test only waits for that intent.
        return open(Page2.class, nextStarted(page1));
    }

    /** Page1, Page2 with these keywords, next: MainActivity in category mode. */
    protected MainActivity openCategoryMode(String keywords) throws Exception {
        startBackend(DATA);
        Page2 page2 = openPage2();
        typeAndEnter(page2, R.id.secondKeywordsTXT, keywords);
        page2.findViewById(R.id.buttonNextPage2).performClick();
        MainActivity main = open(MainActivity.class, nextStarted(page2));
        // The Delve button exists once the input tab's view has been inflated.
        waitFor("the input tab", () -> main.findViewById(R.id.buttonDelve) != null);
        return main;
    }
}
