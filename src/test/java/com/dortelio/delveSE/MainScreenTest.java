package com.dortelio.delveSE;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** MainActivity's five tabs, and job 14: the ad network setting. */
public class MainScreenTest extends DelveTestSupport {

    private MainActivity openWithAds(String adNetwork) throws Exception {
        startBackend(dataWithSettings("3.5", adNetwork));
        Page2 page2 = openPage2();
        page2.findViewById(R.id.buttonNextPage2).performClick();
        MainActivity main = open(MainActivity.class, nextStarted(page2));
        waitFor("the input tab", () -> main.findViewById(R.id.buttonDelve) != null);
        return main;
    }

    @Test
    public void eachOfTheFiveTabsCanBeSelected() throws Exception {
        MainActivity main = openWithAds("0");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        int[] pages = {R.id.myInputView, R.id.frag1View, R.id.frag2View, R.id.frag3View, R.id.frag4View};
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(i, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
            assertNotNull(main.findViewById(pages[i]));
        }
        assertEquals("all links", text(main, R.id.textSwitchKeywordEX));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.grayScreen).getVisibility());
    }

    @Test
    public void adNetworkOneShowsTheBanner() throws Exception {
        assertEquals(View.VISIBLE, openWithAds("1").findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adNetworkTwoRunsTheAppLovinPath() throws Exception {
        MainActivity main = openWithAds("2");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
        // the stand-in loads no ad, so the native ad view stays hidden
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adViewlovin).getVisibility());
    }
}
