/*
 * Shows crawl results in five tabs: Input, Ext, Int, Emails and Images. All data and display flags
 * are read through one sharedData instance. For the Ext and Int tabs, a build step
 * (refreshTableToShowEXT/INT) copies matching entries from titlesDictionary into the static arrays
 * myTableEx/myTableIn, sorted by level or by score, and a render step
 * (refreshTableExtPlease/IntPlease) turns those arrays into rows. The render step must run after
 * the build step. Row click listeners look up the same arrays, or emailLinks/imageLinks, when
 * tapped and open a browser, an email chooser or an image overlay. Depending on adNetPHP, ads come
 * from an AdMob banner, or from an AppLovin native ad plus a repeating interstitial timer.
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.multidex.MultiDex;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every tab refresh runs on the UI thread: from onTabSelected, from a switch listener, or from the
 * timer task posted through runOnUiThread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds the crawl results, the two display flags (wantToSeeKeywordOnly,
     * wantToSeeTableOrdered), the colour components, the version numbers and the ad network choice
     * that this activity reads and writes.
     */
    sharedData sharedDataTabMain= new sharedData();
    /**
     * Replaced by a new 10000-slot array on every refreshTableToShowEXT call. Ext row listeners
     * read myTableEx[row] when tapped, so row indices stay valid only because each render follows
     * its own build.
     */
    public static sharedData.TitleObject myTableEx[];
    public static sharedData.TitleObject myTableIn[];
    /**
     * Number of rows per level, indexed by level (0 to 99). It is filled only in level order. The
     * EXT and INT builds share it, so it holds the counts of whichever build ran last; each render
     * is called right after its own build.
     */
    int sections[];
    /**
     * Scheduled only when adNetPHP is 2. It is cancelled and set to null either in onDestroy or
     * once an interstitial has been shown, so later code checks it for null.
     */
    Timer timerInter = new Timer();

    /**
     * Stays null until loadNativeAds receives an ad; the download button's click handler checks
     * for that.
     */
    private AppLovinNativeAd nativeAd;
    private Button appDownloadButton;
    private ImageView appRating;
    private ImageView appIcon;
    private TextView appTitleTextView;
    private TextView appDescriptionTextView;
    /**
     * Native ad container and AdMob banner. Both start invisible and are made visible only by the
     * ad branch chosen in onCreate.
     */
    private RelativeLayout appLovinView;
    private View admodView;

    /**
     * MultiDex.install runs here, before onCreate, so classes kept in secondary dex files can be
     * loaded by everything that follows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Builds the whole screen, but only when sharedData.starting is 1. Otherwise the layout is
     * inflated with no tabs, listeners or ads attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(sharedDataTabMain.starting==1){

            //get screen size
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Screen size is stored in sharedData for other code to read; nothing else in this
            // class uses it.
            sharedDataTabMain.screenHeight=height;
            sharedDataTabMain.screenWidth=width;
            System.out.println("MB001: APP size check "+width+" "+height);

            // The gray cover and waiting spinner go up first. They come down only in the
            // up-to-date branch below; otherwise they stay visible over the tabs.
            findViewById(R.id.grayScreen).setVisibility(View.VISIBLE);
            RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.waitingView);
            myLayout.setVisibility(View.VISIBLE);
            ProgressBar mySpinner = (ProgressBar) findViewById(R.id.waitingSpinner);
            mySpinner.animate();

            ///set up for imagebutton
            appDownloadButton = (Button) findViewById(R.id.appbutlovin);
            appRating = (ImageView) findViewById(R.id.appratelovin);
            appIcon = (ImageView) findViewById(R.id.appiconlovin);
            appTitleTextView = (TextView) findViewById(R.id.apptitlelovin);
            appDescriptionTextView = (TextView) findViewById(R.id.appdeslovin);
            appLovinView = (RelativeLayout) findViewById(R.id.adViewlovin);
            admodView = findViewById(R.id.adView);

            // The AppLovin native ad's button opens the ad's click target, but only once nativeAd
            // has been set by loadNativeAds.
            appDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                    }
                }
            });
            // Both ad areas start hidden. At most one of them is made visible below: the banner
            // for network 1, or the native view after precaching for network 2.
            appLovinView.setVisibility(View.INVISIBLE);
            admodView.setVisibility(View.INVISIBLE);


            ///set up for image

            final ImageView imageDisplay= (ImageView) findViewById(R.id.imageDisplayMain);
            final Button buttonDisplay=(Button) findViewById(R.id.buttonDisplayMain);
            buttonDisplay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissImage();
                }
            } );
            final ProgressBar spinnerDisplay=(ProgressBar) findViewById(R.id.spinnerDisplayMain);
            // The full-screen image overlay (image, close button, spinner) stays hidden until an
            // Images row is tapped; the close button calls dismissImage.
            spinnerDisplay.setVisibility(View.INVISIBLE);
            buttonDisplay.setVisibility(View.INVISIBLE);
            imageDisplay.setVisibility(View.INVISIBLE);

            //check we are on the latest app
            if((sharedDataTabMain.verPHP)<=(sharedDataTabMain.ver)) {
                // The app counts as up to date when the server version verPHP is at most the local
                // ver, so equal numbers (5 and 5) pass. Ads are set up only in this case.
                findViewById(R.id.grayScreen).setVisibility(View.INVISIBLE);
                RelativeLayout myLayout2 = (RelativeLayout) findViewById(R.id.waitingView);
                myLayout2.setVisibility(View.INVISIBLE);
                //setup adverts if app is up to date
                //check what ads to display
                if(sharedDataTabMain.adNetPHP==1){
                    admodView.setVisibility(View.VISIBLE);
                    AdView mAdView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
                else if(sharedDataTabMain.adNetPHP==2){
                    // The AppLovin SDK is initialised before the interstitial timer and the native
                    // ad request, which both rely on it.
                    AppLovinSdk.initializeSdk(this);
                    // The first attempt comes after 120000 ms (2 minutes), then every 240000 ms (4
                    // minutes) until showInterstial cancels the timer or onDestroy does.
                    timerInter.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask.run executes on the Timer's own thread, so the show call
                            // is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInterstial();
                                }
                            });
                        }
                    }, 120000, 240000);
                    System.out.println("APP20 - going to load");
                    // Requests a single native ad; loadNativeAds fills the ad views only after the
                    // ad's resources are precached.
                    loadNativeAds(1);
                }
            }

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // The order of these tabs fixes their positions 0 to 4. onTabSelected branches on
            // positions 1 to 4, and the adapter is built with the resulting count of 5. Position 0
            // (Input) triggers no refresh.
            tabLayout.addTab(tabLayout.newTab().setText("Input"));
            tabLayout.addTab(tabLayout.newTab().setText("Ext"));
            tabLayout.addTab(tabLayout.newTab().setText("Int"));
            tabLayout.addTab(tabLayout.newTab().setText("Emails"));
            tabLayout.addTab(tabLayout.newTab().setText("Images"));

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // PagerAdapter is given the tab count, which is read after all five tabs are added.
            final PagerAdapter adapter = new PagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);

            // With a limit of 5 and five pages, every page stays attached once created, so
            // findViewById can still reach its switches and scroll views while another tab is
            // shown.
            viewPager.setOffscreenPageLimit(5);
            // Links the two widgets: swiping the pager selects the matching tab, and selecting a
            // tab moves the pager at the end of onTabSelected.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Selecting a tab rebuilds and redraws that tab's table from the current shared data.
            // The Ext and Int tabs first sync their two switches with the shared flags.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Switch switchKey1;
                    TextView switchKey1text;
                    Switch switchKey2;
                    TextView switchKey2text;

                    int tabPos= tab.getPosition();
                    System.out.println("MB001: APP check tab pos2 "+tabPos+" IT IS THE ONE TAPPED");

                    // Ext tab. The switches are set to match the shared flags before a listener is
                    // attached, so on the first selection restoring the checked state does not
                    // call touchedSwitchKeyword or touchedSwitchOrder.
                    if(tabPos==1){
                        switchKey1= (Switch) findViewById(R.id.switchKeywordEX);
                        switchKey1text= (TextView) findViewById(R.id.textSwitchKeywordEX);
                        if(switchKey1!=null){

                            // Ext and Int read the same two flags, so a change made on one tab
                            // shows on the other the next time it is selected.
                            if(sharedDataTabMain.wantToSeeKeywordOnly==0){
                                switchKey1.setChecked(false);
                                switchKey1text.setText("all links");
                            }
                            else{
                                switchKey1.setChecked(true);
                                switchKey1text.setText("links including keywords only");
                            }
                            // A new listener replaces the one set on an earlier selection. It
                            // passes tab position 1, so only the Ext table is rebuilt.
                            switchKey1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    touchedSwitchKeyword(isChecked,1);
                                }
                            });
                        }

                        switchKey2= (Switch) findViewById(R.id.switchLevelEX);
                        switchKey2text= (TextView) findViewById(R.id.textSwitchLevelEX);
                        if(switchKey2!=null){

                            if(sharedDataTabMain.wantToSeeTableOrdered==0){
                                switchKey2.setChecked(false);
                                switchKey2text.setText("ordered by level");
                            }
                            else{
                                switchKey2.setChecked(true);
                                switchKey2text.setText("ordered by relevance");
                            }
                            switchKey2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    touchedSwitchOrder(isChecked,1);
                                }
                            });
                        }

                        // With no keywords, both switches are disabled and show their default
                        // labels. The shared flags keep their previous values, so the build below
                        // still filters and orders by them.
                        int numberKeywords= sharedDataTabMain.countSizeArray(sharedDataTabMain.keywordsTable);
                        System.out.println("MB206: APP check nb keywords "+numberKeywords);
                        if(numberKeywords==0){
                            switchKey1.setEnabled(false);
                            switchKey1text.setText("all links");
                            switchKey2.setEnabled(false);
                            switchKey2text.setText("ordered by level");
                        }
                        else{
                            switchKey1.setEnabled(true);
                            switchKey1text.setText(sharedDataTabMain.wantToSeeKeywordOnly==0 ? "all links" : "links including keywords only");
                            switchKey2.setEnabled(true);
                            switchKey2text.setText(sharedDataTabMain.wantToSeeTableOrdered==0 ? "ordered by level" : "ordered by relevance");
                        }

                        // The build must come before the render: refreshTableExtPlease reads
                        // myTableEx and sections as the build leaves them.
                        refreshTableToShowEXT();
                        refreshTableExtPlease();
                    }
                    // Int tab: the same switch sync and keyword check as Ext, using the IN views
                    // and tab position 2, followed by the Int build and render.
                    if(tabPos==2){
                        switchKey1= (Switch) findViewById(R.id.switchKeywordIN);
                        switchKey1text= (TextView) findViewById(R.id.textSwitchKeywordIN);
                        if(switchKey1!=null){

                            if(sharedDataTabMain.wantToSeeKeywordOnly==0){
                                switchKey1.setChecked(false);
                                switchKey1text.setText("all links");
                            }
                            else{
                                switchKey1.setChecked(true);
                                switchKey1text.setText("links including keywords only");
                            }
                            switchKey1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    touchedSwitchKeyword(isChecked,2);
                                }
                            });
                        }
                        switchKey2= (Switch) findViewById(R.id.switchLevelIN);
                        switchKey2text= (TextView) findViewById(R.id.textSwitchLevelIN);
                        if(switchKey2!=null){

                            if(sharedDataTabMain.wantToSeeTableOrdered==0){
                                switchKey2.setChecked(false);
                                switchKey2text.setText("ordered by level");
                            }
                            else{
                                switchKey2.setChecked(true);
                                switchKey2text.setText("ordered by relevance");
                            }
                            switchKey2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    touchedSwitchOrder(isChecked,2);
                                }
                            });
                        }

                        int numberKeywords= sharedDataTabMain.countSizeArray(sharedDataTabMain.keywordsTable);
                        if(numberKeywords==0){
                            switchKey1.setEnabled(false);
                            switchKey1text.setText("all links");
                            switchKey2.setEnabled(false);
                            switchKey2text.setText("ordered by level");
                        }
                        else{
                            switchKey1.setEnabled(true);
                            switchKey1text.setText(sharedDataTabMain.wantToSeeKeywordOnly==0 ? "all links" : "links including keywords only");
                            switchKey2.setEnabled(true);
                            switchKey2text.setText(sharedDataTabMain.wantToSeeTableOrdered==0 ? "ordered by level" : "ordered by relevance");
                        }
                        refreshTableToShowINT();
                        refreshTableIntPlease();

                    }
                    // The Emails and Images tabs have no build step; their render methods read
                    // emailLinks and imageLinks directly.
                    if(tabPos==3){
                        refreshTableEMPlease();
                    }
                    if(tabPos==4){
                        refreshTableIMPlease();
                    }

                    // Moves the pager to the selected tab, which completes the two-way link set up
                    // with the page change listener above.
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            //set general appearance
            toolbar.setBackgroundColor(Color.rgb(sharedDataTabMain.color1,sharedDataTabMain.color2,sharedDataTabMain.color3));
            // The toolbar takes its colour from color1 to color3 and the tab strip from color1m to
            // color3m, each an RGB component from 0 to 255.
            tabLayout.setBackgroundColor(Color.rgb(sharedDataTabMain.color1m,sharedDataTabMain.color2m,sharedDataTabMain.color3m));
        }
    }

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Logs the item id, then returns the superclass result. super.onOptionsItemSelected runs
     * twice: once inside the log line and once for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        System.out.println("MB001: check tab pos3 "+id+" "+super.onOptionsItemSelected(item));

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // a timer still waiting for an interstitial would otherwise keep running, holding the activity
        if(timerInter!=null){
            timerInter.cancel();
            // Setting the field to null makes the null check in showInterstial skip a second
            // cancel.
            timerInter=null;
        }
        super.onDestroy();
    }

    /**
     * Builds myTableEx from titlesDictionary. It skips entries titled "invalid url" and entries
     * whose type is not "external", and in keyword-only mode (show 1) it keeps only entries whose
     * show is 1. Kept entries are insertion-sorted by ascending level (order 0) or by descending
     * score (order 1). The code uses countSizeArray4 as the number of filled slots.
     */
    public void refreshTableToShowEXT(){
        System.out.println("MB001: APP2 refresh starts");
        int show = sharedDataTabMain.wantToSeeKeywordOnly;
        int order = sharedDataTabMain.wantToSeeTableOrdered;

        // A new array each call discards the previous table. Its 10000 slots limit the table to
        // 10000 entries, because each insert writes one slot past the current count.
        myTableEx = new sharedData.TitleObject[10000];
        int count = sharedDataTabMain.countSizeArray4(sharedDataTabMain.titlesDictionary);
        int countCurrent = sharedDataTabMain.countSizeArray4(myTableEx);
        System.out.println("MB207: APP2b REFESHING NEW count "+count+" "+countCurrent);
        // When titlesDictionary is empty, myTableEx stays empty and sections keeps whatever the
        // previous level-order build left in it.
        if(count!=0){
            //order them in a table
            if(order==0) {//order depends on tree level
                // Level order: each kept entry is inserted into the already sorted prefix of
                // myTableEx, so the prefix stays in ascending level order after every insert.
                for (int i = 0; i < count; i++) {
                    int theShow = sharedDataTabMain.titlesDictionary[i].show;
                    String theType = sharedDataTabMain.titlesDictionary[i].type;
                    String theTitle = sharedDataTabMain.titlesDictionary[i].title;
                    int theLevel = sharedDataTabMain.titlesDictionary[i].level;
                    String theLink = sharedDataTabMain.titlesDictionary[i].http;
                    //check conditions
                    if (!theTitle.equals("invalid url")) {
                        if (theType.equals("external")) {
                            // check starts at 1 so that, with all links shown (show 0), every
                            // external entry passes; in keyword-only mode it becomes the entry's
                            // own show value.
                            int check = 1;
                            if (show == 1){
                                check = theShow;
                            }//want to see only showable texts
                            if (check == 1) {
                                //plot position in table according to level
                                boolean samePosition = false;
                                int newPosition = 0;
                                // The filled length is read again for each entry because every
                                // insert grows the table by one.
                                int updatedCount = sharedDataTabMain.countSizeArray4(myTableEx);
                                System.out.println("MB207: 3");
                                // Stops at the first entry whose level is at least theLevel.
                                // Because newPosition++ still runs on the matching pass,
                                // newPosition ends one past that entry, and the new entry is
                                // placed there. For example, in a table with levels {0,1,1}, a new
                                // level-1 entry matches index 1 and is inserted at index 2. When
                                // the matched entry is on a higher level, the new entry goes
                                // before it instead: {0,2} and a level-1 entry give {0,1,2}.
                                while ((newPosition < updatedCount) && (samePosition == false)) {
                                    int otherLevel = myTableEx[newPosition].level;
                                    if (theLevel <= otherLevel) {
                                        samePosition = true;
                                    }
                                    newPosition++;
                                }
                                if (samePosition && myTableEx[newPosition - 1].level > theLevel) newPosition--;
                                // Appends at the end when no existing entry has a level at or
                                // above the new one. For example, levels {0,1} and a new level-2
                                // entry give newPosition 2 and no match, so it is stored at index
                                // 2.
                                if ((newPosition == updatedCount) && (samePosition != true)) {
                                    myTableEx[newPosition] = new sharedData.TitleObject();
                                    // The placeholder object is replaced at once. The table holds
                                    // the same objects as titlesDictionary, not copies.
                                    myTableEx[newPosition] = sharedDataTabMain.titlesDictionary[i];
                                } else {
                                    //shift down all data after newPosition
                                    myTableEx[updatedCount] = new sharedData.TitleObject();
                                    // Shifts entries newPosition to updatedCount-1 one slot right,
                                    // from the end backwards so none is overwritten. The
                                    // placeholder at updatedCount is overwritten by the first
                                    // step.
                                    for (int j = updatedCount; j >= newPosition + 1; j--) {
                                        myTableEx[j] = myTableEx[j - 1];
                                    }
                                    // After the shift the slot at newPosition holds a duplicate
                                    // reference, which the new entry now replaces.
                                    myTableEx[newPosition] = sharedDataTabMain.titlesDictionary[i];
                                }
                            }
                        }
                    }
                }
                // Counts the rows at each level. The checks repeat the build filter, so every row
                // counts. For example, table levels {0,0,1,2,2} give sections {2,1,2}. A level of
                // 100 or more would fall outside this array.
                sections = new int[100];
                // current starts from the running count for this row's level, so rows at the same
                // level accumulate into one slot.
                for (int j = 0; j < sharedDataTabMain.countSizeArray4(myTableEx); j++) {
                    int current = 0;
                    current = sections[myTableEx[j].level];
                    boolean checkShow = false;
                    if (sharedDataTabMain.wantToSeeKeywordOnly == 0 || myTableEx[j].show == 1) {
                        checkShow = true;
                    }
                    if (myTableEx[j].type.equals("external") && checkShow == true) {
                        current = current + 1;
                    }
                    sections[myTableEx[j].level] = current;
                }
            }
            else{ //order depends on goodness
                // Score order: the table is kept in descending score. sections is not recomputed
                // here, and the renderer draws no level headers in this mode.
                for (int i = 0; i < count; i++) {
                    int theShow = sharedDataTabMain.titlesDictionary[i].show;
                    String theType = sharedDataTabMain.titlesDictionary[i].type;
                    String theTitle = sharedDataTabMain.titlesDictionary[i].title;
                    int theScore = sharedDataTabMain.titlesDictionary[i].score;
                    String theLink = sharedDataTabMain.titlesDictionary[i].http;
                    //check conditions
                    if (!theTitle.equals("invalid url")) {
                        if (theType.equals("external")) {
                            // Same filter as in level order: keyword-only mode keeps only entries
                            // whose show is 1.
                            int check = 1;
                            if (show == 1)
                                check = theShow; //want to see only showable texts
                            if (check == 1) {
                                //plot position in table according to score
                                boolean samePosition = false;
                                int newPosition = 0;
                                int otherScore = 0;
                                // Stops one past the first entry with a strictly lower score.
                                // otherScore keeps the last score compared, which the check below
                                // uses when no lower score is found.
                                while ((newPosition < (sharedDataTabMain.countSizeArray4(myTableEx))) && (samePosition == false)) {
                                    otherScore = myTableEx[newPosition].score;
                                    if (theScore > otherScore) {
                                        samePosition = true;
                                    }
                                    newPosition++;
                                }

                                // Appends when the table is empty (newPosition stays 0, so
                                // newPosition-1 is -1) or when the scan ran past every entry and
                                // the new score is below the last one. For example, scores {9,5,5}
                                // and a new 3 give {9,5,5,3}. A score equal to the last entry's
                                // takes the else branch: {9,5} and a new 5 insert at index 1,
                                // before the existing 5.
                                if ((newPosition == sharedDataTabMain.countSizeArray4(myTableEx) && theScore < otherScore) || newPosition - 1 < 0)  {
                                    myTableEx[sharedDataTabMain.countSizeArray4(myTableEx)] = new sharedData.TitleObject();
                                    myTableEx[sharedDataTabMain.countSizeArray4(myTableEx)] = sharedDataTabMain.titlesDictionary[i];
                                } else {
                                    //shift down all data after newPosition
                                    int countTemp = sharedDataTabMain.countSizeArray4(myTableEx);
                                    myTableEx[sharedDataTabMain.countSizeArray4(myTableEx)] = new sharedData.TitleObject();
                                    // Shifts everything from newPosition-1 up one slot. For
                                    // example, scores {9,5,5} and a new 7: the scan stops at index
                                    // 1 with newPosition 2, the two 5s move to indices 2 and 3,
                                    // and 7 goes into index 1.
                                    for (int j = countTemp; j >= (newPosition - 1) + 1; j--) {
                                        myTableEx[j] = myTableEx[j - 1];
                                    }
                                    // newPosition-1 is the slot of the first lower-scored entry,
                                    // so the new entry lands just before it and after every higher
                                    // or equal score met earlier.
                                    myTableEx[newPosition - 1] = sharedDataTabMain.titlesDictionary[i];
                                }
                            }
                        }
                    }
                }
            }
            // Debug dump of the finished table: index, score and link for each row.
            int i2=0;
            while(i2<sharedDataTabMain.countSizeArray4(myTableEx)){
                System.out.println("MB001: APP2e : "+i2+" "+myTableEx[i2].score+" = "+myTableEx[i2].http);
                i2++;
            }
        }
        System.out.println("MB001: APP2 refresh ends");
    }

    /**
     * Same build as refreshTableToShowEXT, but it keeps entries of type "internal" and writes
     * myTableIn. It also rewrites the shared sections array in level order.
     */
    public void refreshTableToShowINT(){
        System.out.println("MB001: APP2 refresh starts for Internal links");
        int show = sharedDataTabMain.wantToSeeKeywordOnly;
        int order = sharedDataTabMain.wantToSeeTableOrdered;

        // A fresh 10000-slot array each call; Int row listeners index into whichever array is
        // current when they are tapped.
        myTableIn = new sharedData.TitleObject[10000];
        int count = sharedDataTabMain.countSizeArray4(sharedDataTabMain.titlesDictionary);
        int countCurrent = sharedDataTabMain.countSizeArray4(myTableIn);
        System.out.println("MB001: APP2b REFESHING NEW count "+count+" "+countCurrent);
        if(count!=0){
            //order them in a table
            if(order==0) {//order depends on tree level
                // Level-order insertion into myTableIn. It uses the same scan and the same
                // equal-level placement as the Ext build.
                for (int i = 0; i < count; i++) {
                    int theShow = sharedDataTabMain.titlesDictionary[i].show;
                    String theType = sharedDataTabMain.titlesDictionary[i].type;
                    String theTitle = sharedDataTabMain.titlesDictionary[i].title;
                    int theLevel = sharedDataTabMain.titlesDictionary[i].level;
                    String theLink = sharedDataTabMain.titlesDictionary[i].http;
                    //check conditions
                    if (!theTitle.equals("invalid url")) {
                        // Only "internal" entries pass here. This is the one filter difference
                        // from the Ext build and is repeated in the sections count below.
                        if (theType.equals("internal")) {
                            int check = 1;
                            if (show == 1){
                                check = theShow;
                            }//want to see only showable texts
                            if (check == 1) {
                                //plot position in table according to level
                                boolean samePosition = false;
                                int newPosition = 0;
                                int updatedCount = sharedDataTabMain.countSizeArray4(myTableIn);
                                // The scan finds the first entry at or above the new level; the
                                // step after it moves back one slot when that entry's level is
                                // strictly higher.
                                while ((newPosition < updatedCount) && (samePosition == false)) {
                                    int otherLevel = myTableIn[newPosition].level;
                                    if (theLevel <= otherLevel) {
                                        samePosition = true;
                                    }
                                    newPosition++;
                                }
                                // For example, myTableIn levels {0,2} and a new level-1 entry: the
                                // scan matches index 1 and ends at 2, then steps back to 1, giving
                                // {0,1,2}.
                                if (samePosition && myTableIn[newPosition - 1].level > theLevel) newPosition--;
                                if ((newPosition == updatedCount) && (samePosition != true)) {
                                    myTableIn[newPosition] = new sharedData.TitleObject();
                                    myTableIn[newPosition] = sharedDataTabMain.titlesDictionary[i];
                                } else {
                                    //shift down all data after newPosition
                                    myTableIn[updatedCount] = new sharedData.TitleObject();
                                    for (int j = updatedCount; j >= newPosition + 1; j--) {
                                        myTableIn[j] = myTableIn[j - 1];
                                    }
                                    myTableIn[newPosition] = sharedDataTabMain.titlesDictionary[i];
                                }
                            }
                        }
                    }
                }
                // Overwrites the same sections array that the Ext build uses, so after this call
                // it holds counts for internal rows only.
                sections = new int[100];
                for (int j = 0; j < sharedDataTabMain.countSizeArray4(myTableIn); j++) {
                    int current = 0;
                    current = sections[myTableIn[j].level];
                    boolean checkShow = false;
                    if (sharedDataTabMain.wantToSeeKeywordOnly == 0 || myTableIn[j].show == 1) {
                        checkShow = true;
                    }
                    if (myTableIn[j].type.equals("internal") && checkShow == true) {
                        current = current + 1;
                    }
                    sections[myTableIn[j].level] = current;
                }

             }
            else{ //order depends on goodness
                // Score order for internal entries: descending score, with equal scores handled
                // exactly as in the Ext build.
                for (int i = 0; i < count; i++) {
                    int theShow = sharedDataTabMain.titlesDictionary[i].show;
                    String theType = sharedDataTabMain.titlesDictionary[i].type;
                    String theTitle = sharedDataTabMain.titlesDictionary[i].title;
                    int theScore = sharedDataTabMain.titlesDictionary[i].score;
                    String theLink = sharedDataTabMain.titlesDictionary[i].http;
                    //check conditions
                    if (!theTitle.equals("invalid url")) {
                        if (theType.equals("internal")) {
                            int check = 1;
                            if (show == 1)
                                check = theShow; //want to see only showable texts
                            if (check == 1) {
                                //plot position in table according to score
                                boolean samePosition = false;
                                int newPosition = 0;
                                int otherScore = 0;
                                // otherScore keeps the last compared score for the append check
                                // below.
                                while ((newPosition < (sharedDataTabMain.countSizeArray4(myTableIn))) && (samePosition == false)) {
                                    otherScore = myTableIn[newPosition].score;
                                    if (theScore > otherScore) {
                                        samePosition = true;
                                    }
                                    newPosition++;
                                }
                                // Appends into an empty table, or after the last entry when the
                                // new score is strictly below it; otherwise inserts before the
                                // first lower score.
                                if ((newPosition == sharedDataTabMain.countSizeArray4(myTableIn) && theScore < otherScore) || newPosition - 1 < 0)  {
                                    myTableIn[sharedDataTabMain.countSizeArray4(myTableIn)] = new sharedData.TitleObject();
                                    myTableIn[sharedDataTabMain.countSizeArray4(myTableIn)] = sharedDataTabMain.titlesDictionary[i];
                                } else {
                                    //shift down all data after newPosition
                                    int countTemp = sharedDataTabMain.countSizeArray4(myTableIn);
                                    myTableIn[sharedDataTabMain.countSizeArray4(myTableIn)] = new sharedData.TitleObject();
                                    for (int j = countTemp; j >= (newPosition - 1) + 1; j--) {
                                        myTableIn[j] = myTableIn[j - 1];
                                    }
                                    myTableIn[newPosition - 1] = sharedDataTabMain.titlesDictionary[i];
                                }
                            }
                        }
                    }
                }
            }
            // Debug dump of the finished Int table.
            int i2=0;
            while(i2<sharedDataTabMain.countSizeArray4(myTableIn)){
                System.out.println("MB001: APP2e : "+i2+" "+myTableIn[i2].score+" = "+myTableIn[i2].http);
                i2++;
            }
        }
        System.out.println("MB001: APP2 refresh ends");
    }

    /**
     * Called by the keyword-only switch on tab 1 (Ext) or 2 (Int). It updates the label and the
     * shared flag, then rebuilds and renders only the tab that fired. The other tab takes up the
     * new flag when it is next selected.
     */
    public void touchedSwitchKeyword(boolean isChecked, int tabPos) {
        // answer what happens when switch touched
        TextView sT;
        // Any tab position other than 1 uses the Int label, but only positions 1 and 2 trigger a
        // rebuild below.
        if(tabPos==1){
            sT= (TextView) findViewById(R.id.textSwitchKeywordEX);
        }
        else{
            sT= (TextView) findViewById(R.id.textSwitchKeywordIN);
        }

        // Checked means keyword-only (flag 1); unchecked means all links (flag 0). The build
        // methods read this flag when filtering.
        if(isChecked==true){
            sT.setText("links including keywords only");
            sharedDataTabMain.wantToSeeKeywordOnly=1;
        }
        else{
            sT.setText("all links");
            sharedDataTabMain.wantToSeeKeywordOnly=0;
        }
        // Build before render, in the same order onTabSelected uses.
        if(tabPos==1){
            refreshTableToShowEXT();
            refreshTableExtPlease();
        }
        else if(tabPos==2){
            refreshTableToShowINT();
            refreshTableIntPlease();
        }

    }

    /**
     * Order switch handler: checked sets wantToSeeTableOrdered to 1 (score order), unchecked to 0
     * (level order), then rebuilds and renders the tab that fired.
     */
    public void touchedSwitchOrder(boolean isChecked, int tabPos){
        TextView sT;
        if(tabPos==1){
            sT= (TextView) findViewById(R.id.textSwitchLevelEX);
        }
        else{
            sT= (TextView) findViewById(R.id.textSwitchLevelIN);
        }

        // The flag is set before the rebuild below, which reads it to choose the sort.
        if (isChecked==true){
            sharedDataTabMain.wantToSeeTableOrdered=1;
            sT.setText("ordered by relevance");
        }
        else{
            sharedDataTabMain.wantToSeeTableOrdered=0;
            sT.setText("ordered by level");
        }
        // The label is updated before the redraw. Both tabs share the flag, so the other tab's
        // order also changes when it is next selected.
        if(tabPos==1){
            refreshTableToShowEXT();
            refreshTableExtPlease();
        }
        else if(tabPos==2){
            refreshTableToShowINT();
            refreshTableIntPlease();
        }
    }

    /**
     * Redraws the Ext tab from myTableEx. Each row shows a tag, the title, the link and an
     * extract, with a divider line below. In level order, LEVEL headers come from the counts in
     * sections.
     */
    public void refreshTableExtPlease(){
        Context myCont= findViewById(R.id.frag1View).getContext();
        ScrollView myScroll=(ScrollView) findViewById(R.id.scrollViewEX);
        // A ScrollView accepts only one direct child, so the old table is removed before the new
        // one is added at the end.
        myScroll.removeAllViews();
        // The table is built off-screen and attached in one addView call once every row is in
        // place.
        TableLayout myTable = new TableLayout(myCont);
        // Debug log that reads externalLinks[0] and levelDelve from the shared data.
        System.out.println("MB001: APP2 check tab 1b + "+sharedDataTabMain.levelDelve+"|"+sharedDataTabMain.countSizeArray(sharedDataTabMain.externalLinks[0]));
        int i = 0;
        String stringHere="LEVEL 0";
        TextView tv2;
        int check=0;
        // One pass per filled slot of myTableEx. Empty slots past the count are never read.
        while (i <  sharedDataTabMain.countSizeArray4(myTableEx)) {
            // Read on every pass. Headers appear only in level order (0); score order (1) gives a
            // flat list.
            int checkOrder=sharedDataTabMain.wantToSeeTableOrdered;
            // In level order the first row opens the header of its own level. Later headers are
            // added after rows by the sections walk below.
            if (i == 0 && checkOrder==0) {
                TableRow myRow2 = new TableRow(myCont);
                tv2 = new TextView(myCont);
                tv2.setPadding(10, 10, 10, 10);
                tv2.setGravity(Gravity.LEFT);
                tv2.setText("LEVEL " + myTableEx[0].level);
                myRow2.addView(tv2);
                myTable.addView(myRow2);
                View my2Line = new View(myCont);
                my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                myTable.addView(my2Line);
            }
            //then a row
            CustomTableRow tableRow = new CustomTableRow(myCont);

            //reset variables
            String stringToShow = "";
            String linkToShow = "";
            String extract="";
            int color1;
            int color3;
            int color2;
            TableRow inRow = new TableRow(myCont);

            // These fields come from the same object held in titlesDictionary, since the build
            // stored references to it.
            stringToShow = myTableEx[i].title;
            linkToShow = myTableEx[i].http;
            extract= myTableEx[i].extract;
            check=myTableEx[i].show;

            System.out.println("MB001: APP2c check tab 1");
            //all the colors
            if(((check)==1)){
                // Entries with show 1 get a blue title (0,0,255); all others get light gray
                // (204,204,204).
                color1=0;
                color2=0;
                color3=255;
            }
            else{
                color1=204;
                color2=204;
                color3=204;
            }
            System.out.println("MB001: APP2c check tab 2");
            // A null title falls back to the link text.
            if(stringToShow==null){
                stringToShow=linkToShow;
            }

            // assignText turns the link into a short tag. Known tags get their own colour; unknown
            // tags and null get light gray.
            String b1text = sharedDataTabMain.assignText(linkToShow);
            int b1colorT;
            System.out.println("MB001: APP2c check tab 3");
            // A null tag skips the string comparisons and goes straight to light gray.
            if(b1text!=null){
                if(b1text.equals("BBC")){
                    b1colorT=Color.RED;
                }
                else if(b1text.equals("CNN")){
                    b1colorT=Color.YELLOW;
                }
                else if(b1text.equals("GOOG")){
                    b1colorT=Color.GREEN;
                }
                else if(b1text.equals("APPL")){
                    b1colorT=Color.DKGRAY;
                }
                else if(b1text.equals("BING")){
                    b1colorT=Color.BLUE;
                }
                else if(b1text.equals("SKY")){
                    b1colorT=Color.CYAN;
                }
                else if(b1text.equals("AMAZ")){
                    b1colorT=Color.BLACK;
                }
                else if(b1text.equals("TWIT")){
                    b1colorT=Color.MAGENTA;
                }
                else if(b1text.equals("TOR")){
                    b1colorT=Color.BLACK;
                }
                else{
                    b1colorT=Color.LTGRAY;
                }
            }
            else {
                b1colorT=Color.LTGRAY;
            }
            //fill up the row
            System.out.println("MB001: APP2c check tab 4 link = "+linkToShow);
            // The first item gets the tag and its colour, the second the title in its colour, and
            // the link and extract go below with colour argument 0.
            tableRow.setR1I1(b1text,b1colorT);
            tableRow.setR1I2(stringToShow,Color.rgb(color1,color2,color3));
            tableRow.setR2I1(linkToShow,0);
            tableRow.setR3I1(extract,0);



            //add a row of elements for my table
            inRow.addView(tableRow);

            // The listener stores only the row index i and source 1; it reads myTableEx[i] when
            // tapped.
            inRow.setOnClickListener(new MyLovelyOnClickListener(i,1,0));


            // Every row is followed by a one-pixel dark gray line (51,51,51) across the full
            // width.
            myTable.addView(inRow);
            View myLine = new View(myCont);
            myLine.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            myLine.setBackgroundColor(Color.rgb(51, 51, 51));
            myTable.addView(myLine);
            // Checked again before the header walk; level headers are added only in level order.
            checkOrder=sharedDataTabMain.wantToSeeTableOrdered;
            if(checkOrder==0){
                // checkNewLevel stays 0 unless row i closes a level. Zero is safe as "no header"
                // because a header drawn here always has a level of at least 1 (kk+1).
                int checkNewLevel=0;
                int number=0;
                System.out.println("MB001: APP5 size:"+sharedDataTabMain.countSizeArray5(sections));
                // Walks the running total of sections. When row i is the last row through level
                // kk (i+1 equals that total), a "LEVEL kk+1" header follows it, unless it is the
                // table's last row. For example, sections {2,1,2} give totals 2, 3, 5: headers
                // follow rows 1 and 2. The walk runs through the last row's level, the highest in
                // level order, and does not stop at the first match, so a level with zero rows
                // repeats the total and the higher level number wins.
                for(int kk=0;kk<=myTableEx[sharedDataTabMain.countSizeArray4(myTableEx)-1].level;kk++){
                    number=number+sections[kk];
                    if(i+1==number && i+1<sharedDataTabMain.countSizeArray4(myTableEx)){
                        checkNewLevel=kk+1;
                    }
                    System.out.println("MB001: APP5 index ="+i+" section[kk]="+sections[kk]+" kk="+kk);
                }
                System.out.println("MB001: APP5 index ="+i+" checkRow="+checkNewLevel);
                // LEVEL 0 never comes from this walk, which is why a header for the first row's
                // level is drawn separately when i is 0.
                if(checkNewLevel!=0) {
                    TableRow myRow2 = new TableRow(myCont);
                    tv2 = new TextView(myCont);
                    tv2.setPadding(10, 10, 10, 10);
                    tv2.setGravity(Gravity.LEFT);
                    // The header text uses the level number itself, the same numbering as the
                    // first header drawn for row 0.
                    stringHere = "LEVEL " + (checkNewLevel );

                    tv2.setText(stringHere);
                    myRow2.addView(tv2);
                    myTable.addView(myRow2);
                    View my2Line = new View(myCont);
                    my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                    myTable.addView(my2Line);
                }
            }
            i++;
        }
        // The finished table becomes the ScrollView's single child.
        myScroll.addView(myTable);

    }
    /**
     * Same rendering as refreshTableExtPlease, with frag2View, scrollViewIN and myTableIn, and
     * source 2 in the row listeners.
     */
    public void refreshTableIntPlease(){
        Context myCont= findViewById(R.id.frag2View).getContext();
        ScrollView myScroll=(ScrollView) findViewById(R.id.scrollViewIN);
        myScroll.removeAllViews();
        TableLayout myTable = new TableLayout(myCont);

        //now create new lines for the table as a result container
        System.out.println("MB001: APP2 check tab 1b + "+sharedDataTabMain.levelDelve+"|"+sharedDataTabMain.countSizeArray(sharedDataTabMain.internalLinks[0]));
        int i = 0;
        String stringHere="LEVEL 0";
        TextView tv2;
        int check=0;
        // Row count is the filled length of myTableIn as left by refreshTableToShowINT.
        while (i < sharedDataTabMain.countSizeArray4(myTableIn))
        { int checkOrder=sharedDataTabMain.wantToSeeTableOrdered;

            // In level order, a header for the first row's level comes before row 0; the walk
            // below adds the later headers.
            if (i == 0 && checkOrder==0){

                TableRow myRow2 = new TableRow(myCont);
                tv2 = new TextView(myCont);
                tv2.setPadding(10, 10, 10, 10);

                tv2.setGravity(Gravity.LEFT);
                tv2.setText("LEVEL " + myTableIn[0].level);
                myRow2.addView(tv2);
                myTable.addView(myRow2);
                View my2Line = new View(myCont);
                my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                myTable.addView(my2Line);
            }
            //then a row

            CustomTableRow tableRow = new CustomTableRow(myCont);

            //reset variables
            String stringToShow = "";
            String linkToShow = "";

            String extract="";
            int color1;
            int color3;
            int color2;

            TableRow inRow = new TableRow(myCont);

            //read title per level
            stringToShow = myTableIn[i].title;
            linkToShow = myTableIn[i].http;
            extract= myTableIn[i].extract;
            check=myTableIn[i].show;

            System.out.println("MB001: APP2c check tab 1");
            //all the colors
            if(((check)==1)){
                color1=0;
                color2=0;
                color3=255;
            }
            else{
                color1=204;
                color2=204;
                color3=204;
            }

            System.out.println("MB001: APP2c check tab 2");

            if(stringToShow==null){
                stringToShow=linkToShow;
            }

            String b1text = sharedDataTabMain.assignText(linkToShow);
            int b1colorT;

            System.out.println("MB001: APP2c check tab 3");
            if(b1text!=null){
                if(b1text.equals("BBC")){
                    b1colorT=Color.RED;
                }
                else if(b1text.equals("CNN")){
                    b1colorT=Color.YELLOW;
                }
                else if(b1text.equals("GOOG")){
                    b1colorT=Color.GREEN;
                }
                else if(b1text.equals("APPL")){
                    b1colorT=Color.DKGRAY;
                }
                else if(b1text.equals("BING")){
                    b1colorT=Color.BLUE;
                }
                else if(b1text.equals("SKY")){
                    b1colorT=Color.CYAN;
                }
                else if(b1text.equals("AMAZ")){
                    b1colorT=Color.BLACK;
                }
                else if(b1text.equals("TWIT")){
                    b1colorT=Color.MAGENTA;
                }
                else if(b1text.equals("TOR")){
                    b1colorT=Color.BLACK;
                }
                else{
                    b1colorT=Color.LTGRAY;
                }

            }
            else {
                b1colorT=Color.LTGRAY;
            }

            //fill up the row
            System.out.println("MB001: APP2c check tab 4 link = "+linkToShow);
            tableRow.setR1I1(b1text,b1colorT);
            tableRow.setR1I2(stringToShow,Color.rgb(color1,color2,color3));
            tableRow.setR2I1(linkToShow,0);
            tableRow.setR3I1(extract,0);

            //add a row of elements for my table
            inRow.addView(tableRow);

            // Source 2 makes the listener read myTableIn[i] when tapped.
            inRow.setOnClickListener(new MyLovelyOnClickListener(i,2,0));
            myTable.addView(inRow);

            View myLine = new View(myCont);
            myLine.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            myLine.setBackgroundColor(Color.rgb(51, 51, 51));
            myTable.addView(myLine);

            checkOrder=sharedDataTabMain.wantToSeeTableOrdered;
            if(checkOrder==0){
                int checkNewLevel=0;
                int number=0;
                System.out.println("MB001: APP5 size:"+sharedDataTabMain.countSizeArray5(sections));
                // Walks the running totals in sections, which the Int build has just filled, up to
                // the last row's level. A header follows row i when i+1 equals a total and row i
                // is not the last row.
                for(int kk=0;kk<=myTableIn[sharedDataTabMain.countSizeArray4(myTableIn)-1].level;kk++){
                    number=number+sections[kk];
                    if(i+1==number && i+1<sharedDataTabMain.countSizeArray4(myTableIn)){
                        checkNewLevel=kk+1;
                    }
                    System.out.println("MB001: APP5 index ="+i+" section[kk]="+sections[kk]+" kk="+kk);
                }
                System.out.println("MB001: APP5 index ="+i+" checkRow="+checkNewLevel);
                // Nonzero means row i is the last row of level checkNewLevel-1, so a header for
                // the next level goes after it.
                if(checkNewLevel!=0) {
                    TableRow myRow2 = new TableRow(myCont);
                    tv2 = new TextView(myCont);
                    tv2.setPadding(10, 10, 10, 10);
                    tv2.setGravity(Gravity.LEFT);
                    stringHere = "LEVEL " + (checkNewLevel);

                    tv2.setText(stringHere);
                    myRow2.addView(tv2);
                    myTable.addView(myRow2);
                    View my2Line = new View(myCont);
                    my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                    myTable.addView(my2Line);
                }
            }
            i++;
        }
        // Attaches the finished Int table as the ScrollView's only child.
        myScroll.addView(myTable);
    }

    /**
     * Called from the timer on the UI thread. An interstitial is shown only if the SDK reports one
     * ready; otherwise the timer tries again at its next 240-second period.
     */
    public void showInterstial(){
        // When no ad is ready, only a log line is written and the timer keeps running.
        if(AppLovinInterstitialAd.isAdReadyToDisplay( this ))
        {System.out.println("APPLOVIN is ready");
            // Shows the interstitial that the SDK reports as ready.
            AppLovinInterstitialAd.show( this );
            // Cancelling after the first successful show limits the activity to one interstitial.
            // The null check covers a timer already cancelled by onDestroy.
            if(timerInter!=null){
                timerInter.cancel();
                timerInter=null;
            }

        }
        else
        {System.out.println("APPLOVIN NOT ready");
        }
    }

    /**
     * Redraws the Emails tab from the two-dimensional emailLinks array, indexed [level][i]. Rows
     * are grouped by level, with a header before each level that has at least one address.
     */
    public void refreshTableEMPlease(){
        System.out.println("MB001: APP2c check Emails");
        Context myCont= findViewById(R.id.frag3View).getContext();
        ScrollView myScroll=(ScrollView) findViewById(R.id.scrollViewEM);
        myScroll.removeAllViews();
        TableLayout myTable = new TableLayout(myCont);

        //receive email per level
        System.out.println("MB001: APP2c check Emails sizes:"+sharedDataTabMain.countSizeArray2(sharedDataTabMain.emailLinks));
        // Walks every level slot of emailLinks; levels whose count is 0 add nothing, not even a
        // header.
        for(int level=0;level<sharedDataTabMain.emailLinks.length;level++){
            //add lines
            System.out.println("MB001: APP2c check Emails 2 sizes:"+sharedDataTabMain.countSizeArray(sharedDataTabMain.emailLinks[level]));
            // countSizeArray gives the number of addresses used in this level's row.
            for(int i=0;i<sharedDataTabMain.countSizeArray(sharedDataTabMain.emailLinks[level]);i++){
                //add a header if a new level is starting
                if (i == 0) {
                        // Header for a non-empty level. It reads LEVEL level+1, so emailLinks[0]
                        // shows as LEVEL 1, unlike the Ext/Int headers, which show the stored
                        // level number.
                        TableRow myRow2 = new TableRow(myCont);
                        //titles
                        String stringHere = "LEVEL " + (level + 1);
                        TextView tv2 = new TextView(myCont);
                        tv2.setPadding(10, 10, 10, 10);
                        tv2.setGravity(Gravity.LEFT);
                        tv2.setText(stringHere);
                        myRow2.addView(tv2);
                        myTable.addView(myRow2);
                        View my2Line = new View(myCont);
                        my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                        myTable.addView(my2Line);
                    }

                //then a row
                CustomTableRow tableRow = new CustomTableRow(myCont);

                //reset variables
                String stringToShow = "";
                String linkToShow = "";
                String extract="";
                int color1;
                int color3;
                int color2;
                TableRow inRow = new TableRow(myCont);

                //read title per level
                stringToShow = "Email "+level+" "+i;
                // The row's link line shows the address itself; the title is just "Email level i",
                // for example "Email 0 2" for the third address at level 0.
                linkToShow=sharedDataTabMain.emailLinks[level][i];
                // check is fixed at 0, so email titles always take the light gray colour.
                int check=0;
                extract= "click to email";
                System.out.println("MB001: APP2c check tab 1");
                //all the colors
                if(((check)==1)){
                    color1=0;
                    color2=0;
                    color3=255;
                }
                else{
                    color1=204;
                    color2=204;
                    color3=204;
                }
                System.out.println("MB001: APP2c check tab 2");
                if(stringToShow==null){
                    stringToShow=linkToShow;
                }

                // Email rows have an empty tag with a blue tag colour, in place of the assignText
                // lookup used for link rows.
                String b1text = "";
                int b1colorT=Color.BLUE;

                //fill up the row
                System.out.println("MB001: APP2c check tab 4 link = "+linkToShow);
                tableRow.setR1I1(b1text,b1colorT);
                tableRow.setR1I2(stringToShow,Color.rgb(color1,color2,color3));
                tableRow.setR2I1(linkToShow,0);
                tableRow.setR3I1(extract,0);



                //add a row of elements for my table
                inRow.addView(tableRow);

                // Source 3 with both level and i, so the tap can find emailLinks[level][i].
                inRow.setOnClickListener(new MyLovelyOnClickListener(i,3,level));


                myTable.addView(inRow);
                View myLine = new View(myCont);
                myLine.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                myLine.setBackgroundColor(Color.rgb(51, 51, 51));
                myTable.addView(myLine);
            }
        }

        // Attaches the finished email table to its ScrollView.
        myScroll.addView(myTable);

    }

    /**
     * Redraws the Images tab from imageLinks[level][i]. It works like the email table, but uses
     * CustomTableRowImage rows, "Photo level i" titles and the extract "click to view".
     */
    public void refreshTableIMPlease(){
        System.out.println("MB001: APP2c check IMG");
        Context myCont= findViewById(R.id.frag4View).getContext();
        ScrollView myScroll=(ScrollView) findViewById(R.id.scrollViewIM);
        myScroll.removeAllViews();
        TableLayout myTable = new TableLayout(myCont);

        //receive images per level
        for(int level=0;level<sharedDataTabMain.imageLinks.length;level++){
            //add lines
            for(int i=0;i<sharedDataTabMain.countSizeArray(sharedDataTabMain.imageLinks[level]);i++){
                //add a header if a new level is starting
                if (i == 0) {
                    // Header before the first image of each non-empty level, numbered level+1 like
                    // the email headers.
                    TableRow myRow2 = new TableRow(myCont);
                    //titles
                    String stringHere = "LEVEL " + (level + 1);
                    TextView tv2 = new TextView(myCont);
                    tv2.setPadding(10, 10, 10, 10);
                    tv2.setGravity(Gravity.LEFT);
                    tv2.setText(stringHere);
                    myRow2.addView(tv2);
                    myTable.addView(myRow2);
                    View my2Line = new View(myCont);
                    my2Line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    my2Line.setBackgroundColor(Color.rgb(51, 51, 51));
                    myTable.addView(my2Line);
                }
                //then a row
                CustomTableRowImage tableRow = new CustomTableRowImage(myCont);

                //reset variables
                String stringToShow = "";
                String linkToShow = "";
                String extract="";
                int color1;
                int color3;
                int color2;
                TableRow inRow = new TableRow(myCont);

                //read title per level
                stringToShow = "Photo "+level+" "+i;
                // The image URL serves as both the link line and, below, the first item of the
                // row.
                linkToShow=sharedDataTabMain.imageLinks[level][i];
                // Fixed at 0, so photo titles are always light gray.
                int check=0;
                extract= "click to view";
                System.out.println("MB001: APP2c check tab 1");
                //all the colors
                if(((check)==1)){
                    color1=0;
                    color2=0;
                    color3=255;
                }
                else{
                    color1=204;
                    color2=204;
                    color3=204;
                }
                System.out.println("MB001: APP2c check tab 2");
                if(stringToShow==null){
                    stringToShow=linkToShow;
                }

                //fill up the row
                System.out.println("MB001: APP2c check tab 4 link = "+linkToShow);
                // Unlike the other tables, the first item gets the image link itself, not a tag
                // and colour.
                tableRow.setR1I1(linkToShow);
                tableRow.setR1I2(stringToShow,Color.rgb(color1,color2,color3));
                tableRow.setR2I1(linkToShow,0);
                tableRow.setR3I1(extract,0);

                //add a row of elements for my table
                inRow.addView(tableRow);

                // Source 4 with level and i; tapping loads imageLinks[level][i] into the overlay.
                inRow.setOnClickListener(new MyLovelyOnClickListener(i,4,level));
                myTable.addView(inRow);

                //add line
                View myLine = new View(myCont);
                myLine.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                myLine.setBackgroundColor(Color.rgb(51, 51, 51));
                myTable.addView(myLine);
            }
        }

        myScroll.addView(myTable);

    }

    /**
     * Hides the image overlay's spinner, close button and image. A download still running will
     * later set its bitmap on the hidden image and hide the spinner again.
     */
    public void dismissImage(){
        final ImageView imageDisplay= (ImageView) findViewById(R.id.imageDisplayMain);
        final Button buttonDisplay=(Button) findViewById(R.id.buttonDisplayMain);
        final ProgressBar spinnerDisplay=(ProgressBar) findViewById(R.id.spinnerDisplayMain);
        spinnerDisplay.setVisibility(View.INVISIBLE);
        buttonDisplay.setVisibility(View.INVISIBLE);
        imageDisplay.setVisibility(View.INVISIBLE);
    }
    /**
     * One listener per table row. It keeps the source table, the row index and, for emails and
     * images, the level, and reads the matching data only when the row is tapped.
     */
    public class MyLovelyOnClickListener implements View.OnClickListener {
        /**
         * Index within the source table: a myTableEx/myTableIn slot for sources 1 and 2, or an
         * index inside one level for sources 3 and 4.
         */
        int row;
        int which;//1 is EXT, 2 is Internal, 3 is Emails, 4 is Images
        /**
         * Used only by sources 3 and 4; the Ext and Int tables pass 0.
         */
        int level;
        public MyLovelyOnClickListener(int rowPut, int whichPut,int levelPut){
            row = rowPut;
            which = whichPut;
            level =levelPut;
        }

        /**
         * Picks the action by source: 1 and 2 open the link, 3 composes an email, 4 shows the
         * image overlay. Any other value does nothing.
         */
        @Override
        public void onClick(View v) {
            if(which==1){
                String httpAddress;
                // Reads the current myTableEx, so the row must come from a render of that same
                // array.
                httpAddress =myTableEx[row].http;
                System.out.println("MB001: APP check you want to see: "+httpAddress);
                // ACTION_VIEW on the parsed link lets the system pick the app that handles it,
                // usually a browser for http links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddress));
                startActivity(browserIntent);}
            else  if(which==2){
                String httpAddress;
                httpAddress =myTableIn[row].http;
                System.out.println("MB001: APP check you want to see: "+httpAddress);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddress));
                startActivity(browserIntent);}

            else  if(which==3){
                String addresseeEmail;
                // The address is read from the shared data when tapped, at the level and index
                // stored when the row was drawn.
                addresseeEmail= sharedDataTabMain.emailLinks[level][row];
                System.out.println("MB001: APP check you want to see: "+addresseeEmail);
                // ACTION_SEND with the message/rfc822 type limits the handlers to apps that can
                // send email; the address goes in EXTRA_EMAIL as a one-item array.
                Intent i = new Intent(Intent.ACTION_SEND);
                // The type must be set for the send intent to match email apps.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{addresseeEmail});
                i.putExtra(Intent.EXTRA_SUBJECT, "I Found you on Delve !");
                i.putExtra(Intent.EXTRA_TEXT   , "Hello,\n\n\n\n\n-I found your email address using Delve Deep Search Engine-");
                // Wrapping the intent in a chooser shows the app picker on every tap; the null
                // argument leaves the chooser without a title.
                Intent mailer = Intent.createChooser(i, null);
                startActivity(mailer);

            }

            else  if(which==4){
                String link;
                // The image URL is taken from the same [level][i] slot as the row that was tapped.
                link= sharedDataTabMain.imageLinks[level][row];
                System.out.println("MB001: APP check you want to see image: "+link);

                final ImageView imageDisplay= (ImageView) findViewById(R.id.imageDisplayMain);
                // The download runs in the background; its onPostExecute sets the bitmap and hides
                // the spinner, so the visibility changes below happen before the image arrives.
                new DownloadImageTask(imageDisplay).execute(link);
                final Button buttonDisplay=(Button) findViewById(R.id.buttonDisplayMain);
                final ProgressBar spinnerDisplay=(ProgressBar) findViewById(R.id.spinnerDisplayMain);

                // Overlay, close button and spinner are shown together; the spinner stays up until
                // the download finishes or fails.
                buttonDisplay.setVisibility(View.VISIBLE);
                imageDisplay.setVisibility(View.VISIBLE);
                spinnerDisplay.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Asks the AppLovin native ad service for numAdsToLoad ads. On success, it precaches the first
     * ad's resources; only when the video precache callback fires does it fill the ad views and
     * record an impression. Any failure is only logged.
     */
    public void loadNativeAds(final int numAdsToLoad)
    {
        // Gets the shared SDK instance, which was initialised in onCreate before this call.
        final AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());

        // The load listener's callbacks are handled through runOnUiThread, because the fields and
        // views they touch belong to the UI thread.
        sdk.getNativeAdService().loadNativeAds(numAdsToLoad, new AppLovinNativeAdLoadListener()
        {
            @Override
            public void onNativeAdsLoaded(final List list)
            {
                // Setting nativeAd and starting the precache run on the UI thread, so nativeAd is
                // written on the same thread that reads it in the button handler.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println( "Native ad loaded, assets not retrieved yet." );
                        // Only the first ad in the list is used, and setting it here enables the
                        // download button.
                        nativeAd = ((AppLovinNativeAd)list.get(0));

                        System.out.println("APP20 - going to call sdk");
                        AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());
                        System.out.println("APP20 - going to set services");
                        // Precaching the ad's images and video comes before display; the listener
                        // decides when the views are filled.
                        sdk.getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
                            // The image precache callback only logs; the views wait for the video
                            // callback below.
                            @Override
                            public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
                                System.out.println("APP20 - Native ad precached images");
                            }

                            // Only this callback fills the views and records the impression, so an
                            // ad whose video precaching fails is never shown.
                            @Override
                            public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
                                System.out.println("APP20 - Native ad done precaching");

                                // The precache callback is moved to the UI thread before any view
                                // is touched.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("APP20 - Native ad rendered");

                                        // The native ad container becomes visible at the same
                                        // moment its title and description are filled.
                                        appLovinView.setVisibility(View.VISIBLE);
                                        appTitleTextView.setText( nativeAd.getTitle());
                                        appDescriptionTextView.setText( nativeAd.getDescriptionText());
                                        // The icon is loaded with the same DownloadImageTask as
                                        // the overlay; when it finishes it also gives the icon a
                                        // white background and hides the overlay spinner.
                                        new DownloadImageTask(appIcon).execute( nativeAd.getIconUrl());
                                        // The star rating picks a drawable whose name is built
                                        // from the rating value.
                                        Drawable starRatingDrawable = getStarRatingDrawable( nativeAd.getStarRating() );
                                        appRating.setImageDrawable( starRatingDrawable );
                                        // The impression is recorded only after the ad has been
                                        // put on screen.
                                        trackImpression(nativeAd);
                                    }
                                });

                            }

                            // Image precache failures are only logged; the ad views stay hidden.
                            @Override
                            public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                                System.out.println("APP20 - Native ad failed to precache images with error code " + errorCode);
                            }

                            @Override
                            public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                                System.out.println( "APP20 - Native ad failed to precache videos with error code "+ errorCode +"" );
                            }
                        });
                    }
                });
            }

            // A failed load only logs the error; appLovinView stays invisible and nativeAd stays
            // null.
            @Override
            public void onNativeAdsFailedToLoad(final int errorCode)
            {
                System.out.println( "Native ad failed to load with error code "+errorCode +"" );
            }
        });
    }

    /**
     * Sends the ad's impression tracking URL as an asynchronous postback. Success and failure only
     * post a log line to the UI thread.
     */
    private void trackImpression(final AppLovinNativeAd nativeAd)
    {
        System.out.println( "Tracking Impression..." );
        final AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());
        // The tracking URL comes from the ad object that was just displayed.
        final String impressionUrl = nativeAd.getImpressionTrackingUrl();

        // dispatchPostbackAsync returns at once; the result arrives through the listener.
        sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, new AppLovinPostbackListener()
        {
            @Override
            public void onPostbackSuccess(final String url)
            {
                // The success callback is moved to the UI thread before logging.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println( "Impression Tracked!");
                    }
                });
            }

            @Override
            public void onPostbackFailure(final String url, final int errorCode)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println( "Impression Failed to Track!");
                    }
                });
            }
        });
    }

    /**
     * Turns a star rating into a drawable resource by name. Float.toString(4.0f) gives "4.0", so
     * the name becomes applovin_star_sprite_4_0.
     */
    private Drawable getStarRatingDrawable(final float starRating)
    {
        // drawable name is built from the rating, e.g. 4.5 -> applovin_star_sprite_4_5
        final String rating = Float.toString( starRating );
        final String ratingDrawableName = "applovin_star_sprite_" + rating.replace( ".", "_" );
        final String packageName = getApplicationContext().getPackageName();

        // getIdentifier returns 0 when the package has no drawable of that name.
        final int drawableId = getApplicationContext().getResources().getIdentifier( ratingDrawableName, "drawable", packageName );
        // Loads the drawable with the activity's resources; the null theme argument means no theme
        // attributes are applied.
        final Drawable drawable = ResourcesCompat.getDrawable( getResources(), drawableId, null );

        return drawable;
    }

    /**
     * Loads a bitmap from a URL off the UI thread and puts it into the given ImageView. It is used
     * both for the image overlay and for the native ad icon.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The target view, set once in the constructor and read in onPostExecute.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs on AsyncTask's worker thread; only the first URL passed to execute is used.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            try {
                // Opens the URL stream and decodes it straight into a Bitmap; decodeStream returns
                // null when the data is not an image it can decode.
                InputStream in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {

                // Any failure (bad URL, network error) is printed and leaves icon null, which is
                // returned as the result.
                e.printStackTrace();
            }
            // A null result still reaches onPostExecute.
            return icon;
        }

        /**
         * Runs on the UI thread once the download has finished or failed.
         */
        protected void onPostExecute(Bitmap result) {
            // A null bitmap clears the view; the white background is set in either case.
            bmImage.setImageBitmap(result);
            bmImage.setBackgroundColor(Color.WHITE);
            // Hides the overlay spinner after every download, including the ad icon download.
            final ProgressBar spinnerDisplay=(ProgressBar) findViewById(R.id.spinnerDisplayMain);
            spinnerDisplay.setVisibility(View.INVISIBLE);
        }
    }
}
