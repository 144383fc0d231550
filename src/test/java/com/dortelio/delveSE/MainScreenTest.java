/*
 * Checks MainActivity's five tabs and how the ad network setting drives the ad views. openWithAds
 * starts the backend with a settings file holding version 3.5 and the given ad network value,
 * presses Next on Page2, and keeps MainActivity's controller, so a test can also drive the pause,
 * stop and destroy steps.
 */
package com.dortelio.delveSE;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** MainActivity's five tabs, and the ad network setting. */
public class MainScreenTest extends DelveTestSupport {

    private ActivityController<MainActivity> openWithAds(String adNetwork) throws Exception {
        startBackend(dataWithSettings("3.5", adNetwork));
        Page2 page2 = openPage2();
        page2.findViewById(R.id.buttonNextPage2).performClick();
        // Unlike open, the controller is kept here so the lifecycle can be driven later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted(page2)).setup().visible();
        waitFor("the input tab", () -> screen.get().findViewById(R.id.buttonDelve) != null);
        return screen;
    }

    @Test
    public void eachOfTheFiveTabsCanBeSelected() throws Exception {
        MainActivity main = openWithAds("0").get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        int[] pages = {R.id.myInputView, R.id.frag1View, R.id.frag2View, R.id.frag3View, R.id.frag4View};
        // Tabs are selected from last to first, so every page is reached by selecting it, and its
        // view exists once its fragment has been created.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(i, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
            assertNotNull(main.findViewById(pages[i]));
        }
        assertEquals("all links", text(main, R.id.textSwitchKeywordEX));
        // With ad network "0", both the banner and the gray screen stay hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.grayScreen).getVisibility());
    }

    @Test
    public void adNetworkOneShowsTheBanner() throws Exception {
        // With ad network "1", the banner is shown.
        assertEquals(View.VISIBLE, openWithAds("1").get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adNetworkTwoRunsTheAppLovinPath() throws Exception {
        ActivityController<MainActivity> screen = openWithAds("2");
        MainActivity main = screen.get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
        // the stand-in loads no ad, so the native ad view stays hidden
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adViewlovin).getVisibility());
        // closing the screen before any interstitial is ready stops the interstitial timer
        java.util.Timer interstitials = main.timerInter;
        // The timer was read before destroy, so cancelled can probe it after the activity is gone.
        screen.pause().stop().destroy();
        assertTrue(cancelled(interstitials));
    }
}
