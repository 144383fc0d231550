/*
 * Runs the first screen: it shows a waiting overlay, stores the device's Android ID and Wi-Fi IPv4
 * address in the shared data object, and starts a background settings load. updateAfterReading
 * acts on the version, categories and limits held in the shared object, so it belongs after that
 * load. It then shows one of three outcomes: a server-unreachable alert, a forced update prompt,
 * or the category menu. Picking a menu row highlights it, sets the selection and its flags, and
 * enables the next button. moveOnFromPage then builds the starting-point arrays for that category
 * and opens Page2, or opens MainActivity for row 0 when focus is "ALL".
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class Page1 extends AppCompatActivity {
    /**
     * Holds all state this page reads and writes: device id, IP, app and server versions,
     * categories, the chosen row and the starting-point arrays built from it.
     */
    sharedData sharedDataPage1 = new sharedData();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page1);
        System.out.println("MB991 - Page 1 starting");
        Button btn = (Button) findViewById(R.id.buttonNextPage1);
        btn.setText("select one category to delve into");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                moveOnFromPage();
            }
        });
        // The button stays hidden and disabled after loading; updateAfterReading makes it visible,
        // and a category click is what enables it.
        btn.setEnabled(false);
        btn.setVisibility(View.INVISIBLE);
        // The device id and IP are stored before LoadSQLSettings is started at the end of
        // prepareOnLoading.
        this.sharedDataPage1.myIUID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        prepareOnEntry();
    }
    public void prepareOnEntry(){
        ScrollView dummyView = (ScrollView) findViewById(R.id.scrollMenuPage1);
        dummyView.setVisibility(View.INVISIBLE);
        // The gray screen and spinner shown here are hidden again only on the normal branch of
        // updateAfterReading, so they stay up behind the error and update dialogs.
        this.sharedDataPage1.starting = 1;
        System.out.println("MB001: PREPARE ON ENTRY !");
        findViewById(R.id.grayScreen0).setVisibility(View.VISIBLE);
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.waitingView0);
        layout1.setVisibility(View.VISIBLE);
        ProgressBar mySpinner = (ProgressBar) findViewById(R.id.waitingSpinner0);
        mySpinner.animate();
        // App version compared with verPHP later: a server value of 3.6 is greater than 3.5 and
        // brings up the update dialog, while 3.5 or lower goes on to the menu.
        this.sharedDataPage1.ver = 3.5;
        this.sharedDataPage1.bespoke = 1;
        View someView = findViewById(R.id.myPage1);
        View root = someView.getRootView();
        root.setBackgroundColor(Color.rgb(this.sharedDataPage1.color1, this.sharedDataPage1.color2, this.sharedDataPage1.color3));
        TextView theText1 = (TextView) findViewById(R.id.welcomeText1);
        theText1.setTextColor(Color.rgb(255, 255, 255));
        TextView theText2 = (TextView) findViewById(R.id.welcomeText2);
        theText2.setTextColor(Color.rgb(255, 255, 255));
        Button theButton = (Button) findViewById(R.id.buttonNextPage1);
        theButton.setTextColor(Color.rgb(50, 50, 50));
        theButton.setBackgroundColor(Color.TRANSPARENT);
        // -1 means nothing chosen yet, and no row index in refreshCategoryList ever equals it, so
        // the first menu has no highlighted row.
        this.sharedDataPage1.selectedCat = -1;
        prepareOnLoading();
    }
    public void prepareOnLoading(){
        Context mycontext = getApplicationContext();
        String userip = wifiIpAddress(mycontext);
        System.out.println("MB001: IPadded : " + userip);
        this.sharedDataPage1.myUserIP = userip;
        // Started last, so the IP and id stored above are already in the shared object.
        new LoadSQLSettings(this).execute();
    }
    protected String wifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }
        // toByteArray gives the shortest two's-complement form, so 0xC0A80105 yields four bytes.
        // An address of 0 (no Wi-Fi connection) yields a single byte, which getByAddress rejects,
        // so the method returns null.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
        String ipAddressString;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray)
                    .getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
            ipAddressString = null;
        }
        return ipAddressString;
    }
    public void updateAfterReading() {
        System.out.println("MB001: APP7 done reading ! " + this.sharedDataPage1.verPHP + " " + this.sharedDataPage1.ver);
        // A server version of 0 is taken as a failed load: an alert is shown, and the menu and
        // button stay hidden.
        if (this.sharedDataPage1.verPHP == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
            builder.setTitle("UNABLE TO REACH SERVER").setMessage("Please try again later").setIcon(android.R.drawable.ic_dialog_alert).show();
            ScrollView dummyView = (ScrollView) findViewById(R.id.scrollMenuPage1);
            dummyView.setVisibility(View.INVISIBLE);
            Button theButton = (Button) findViewById(R.id.buttonNextPage1);
            theButton.setVisibility(View.INVISIBLE);
        } else {
            if (this.sharedDataPage1.verPHP > this.sharedDataPage1.ver) {
                System.out.println("MB001: APP7 alert displayed !");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
                builder1.setMessage("UPDATE AVAILABLE");
                // Not cancelable and with only a positive button, so this dialog can be left only
                // through the update button, which opens linkPHP in a browser.
                builder1.setCancelable(false);
                ScrollView dummyView = (ScrollView) findViewById(R.id.scrollMenuPage1);
                dummyView.setVisibility(View.INVISIBLE);
                Button theButton = (Button) findViewById(R.id.buttonNextPage1);
                theButton.setVisibility(View.INVISIBLE);
                builder1.setPositiveButton(
                        "update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String httpAddress = sharedDataPage1.linkPHP ;
                                System.out.println("MB001: APP check you want to see: " + httpAddress);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddress));
                                startActivity(browserIntent);
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                // Server-supplied values for the thread limit and ad network replace the local
                // ones only when no update is needed.
                this.sharedDataPage1.parallelThreadLimit = this.sharedDataPage1.parallelPHP;
                this.sharedDataPage1.adNetwork = this.sharedDataPage1.adNetPHP;
                findViewById(R.id.grayScreen0).setVisibility(View.INVISIBLE);
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.waitingView0);
                layout1.setVisibility(View.INVISIBLE);
                // With one category or none, the menu is skipped and category 0 is opened
                // directly, as a pick of row 0 would open it.
                if (this.sharedDataPage1.countSizeArray(this.sharedDataPage1.categories) > 1) {
                    refreshCategoryList(-1);
                    ScrollView dummyView = (ScrollView) findViewById(R.id.scrollMenuPage1);
                    dummyView.setVisibility(View.VISIBLE);
                    Button theButton = (Button) findViewById(R.id.buttonNextPage1);
                    theButton.setVisibility(View.VISIBLE);
                    System.out.println("MB001: APP11 Done with afterReading stff");
                } else {
                    this.sharedDataPage1.selectedCat = 0;
                    moveOnFromPage();
                }
            }
        }
    }
    public void refreshCategoryList(int whichOne) {
        View theView = findViewById(R.id.myPage1);
        // getWidth returns 0 if the page has not been laid out yet, and each button below is given
        // this width.
        int theWidthIWant = theView.getWidth();
        ScrollView menuCategories = (ScrollView) findViewById(R.id.scrollMenuPage1);
        menuCategories.setVisibility(View.VISIBLE);
        menuCategories.bringToFront();
        Context viewContext = findViewById(R.id.myPage1).getContext();
        // A ScrollView accepts only one direct child, so the old table is removed before the
        // rebuilt one is added on every refresh.
        menuCategories.removeAllViews();
        TableLayout tableLayout = new TableLayout(viewContext);
        System.out.println("MB001: APP11 check:"+theWidthIWant+"  "+this.sharedDataPage1.countSizeArray(this.sharedDataPage1.categories));
        for (int o=0;o< this.sharedDataPage1.countSizeArray(this.sharedDataPage1.categories);o++){
            TableRow tableRowHere = new TableRow(viewContext);
            tableRowHere.setGravity(Gravity.CENTER);
            Button tv2 = new Button(viewContext);
            tv2.setPadding(0, 0, 0, 0);
            tv2.setWidth(theWidthIWant);
            // The chosen row's button background is tinted by multiplying it with the
            // color1m/color2m/color3m colour, and its text is set to white.
            if (o == whichOne) {
                Drawable background = tv2.getBackground();
                background.setColorFilter(Color.rgb(this.sharedDataPage1.color1m, this.sharedDataPage1.color2m, this.sharedDataPage1.color3m), PorterDuff.Mode.MULTIPLY);
                tv2.setTextColor(Color.WHITE);
            }
            String content2 =  this.sharedDataPage1.categories[o];
            // With focus "ALL", row 0 is relabelled as the advanced interface, matching
            // moveOnFromPage, which sends that row to MainActivity instead of Page2.
            if ((this.sharedDataPage1.focus.equals("ALL")) && (o == 0)) {
                content2 = "ADVANCED USER INTERFACE (expert users)";
            }
            tv2.setText(content2);
            // Each button's listener keeps its own row index, so a click selects that row and
            // rebuilds the list with it highlighted.
            tv2.setOnClickListener(new CategoryOnClickListener(o));
            tableRowHere.addView(tv2);
            tableLayout.addView(tableRowHere);
            // A 1-pixel transparent spacer row follows each category row.
            View v2 = new View(viewContext);
            v2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
            v2.setBackgroundColor(Color.TRANSPARENT);
            tableLayout.addView(v2);
        }
        System.out.println("MB001: APP11 Done with Category thinggy 1");
        menuCategories.addView(tableLayout);
        System.out.println("MB001: APP11 Done with Category thinggy 2");
    }
    public void buildStartingPoints() {
        // Four parallel arrays of 500 slots are created fresh on each call; matching entries fill
        // index 0 upward and later slots stay null.
        this.sharedDataPage1.startingPoints = new String[500];
        this.sharedDataPage1.startingPointsOn = new String[500];
        this.sharedDataPage1.startingPointsTitle = new String[500];
        this.sharedDataPage1.globalRoots = new String[500];
        int z = 0;
        System.out.println("MB001: APP13 - table initialised " +  this.sharedDataPage1.selectedCat);
        // For the "ALL" advanced entry, no category links are collected, so the arrays stay empty.
        if ((this.sharedDataPage1.focus.equals("ALL")) &&
                (this.sharedDataPage1.selectedCat == 0)) return;
        /* Build up an array containing just the elements we want after first down selection */
        String theCategory = this.sharedDataPage1.categories[this.sharedDataPage1.selectedCat];
        System.out.println("MB001: APP13 - cat " + theCategory);
        // Scans every dictionary entry and keeps those whose main field equals the chosen category
        // name, writing link, on-flag, name and global root at the same index z.
        for (int i = 0; i < this.sharedDataPage1.countSizeArray3(this.sharedDataPage1.httpFromDictionary); i++) {
            System.out.println("MB001: APP13 - doing it  " + i);
            String tempCat = this.sharedDataPage1.httpFromDictionary[i].main;
            System.out.println("MB001: APP13 - compare " + theCategory + " to "+tempCat);
            if (theCategory.equals(tempCat)) {
                int combine = this.sharedDataPage1.httpFromDictionary[i].combine;
                String httpToAdd = this.sharedDataPage1.httpFromDictionary[i].link;
                this.sharedDataPage1.startingPoints[z] = httpToAdd;
                // An entry is marked "1" (on) while the count of startingPointsOn is below 4 at
                // that moment, and "0" after that.
                if (this.sharedDataPage1.countSizeArray(this.sharedDataPage1.startingPointsOn) < 4){
                    this.sharedDataPage1.startingPointsOn[z] = "1";
                } else {
                    this.sharedDataPage1.startingPointsOn[z] = "0";
                }
                this.sharedDataPage1.startingPointsTitle[z] = this.sharedDataPage1.httpFromDictionary[i].name;
                System.out.println("MB001: Starting Point: " + httpToAdd);
                // globalRoots[z] is derived from the same link stored in startingPoints[z],
                // keeping the two arrays aligned.
                this.sharedDataPage1.globalRoots[z] = sharedDataPage1.giveMeGlobalURL(httpToAdd);
                z = z + 1;
            }
        }
        System.out.println("Address from Category database so must be good !");
    }
    public void moveOnFromPage() {
        System.out.println("MB991 - Page 1 moving on to Page 2");
        // bespoke is 1 only for the advanced entry; every other choice sets it to 0 and fills the
        // starting-point arrays before Page2 starts.
        if ((this.sharedDataPage1.focus.equals("ALL")) && (this.sharedDataPage1.selectedCat==0)){
            this.sharedDataPage1.bespoke = 1;
            startActivity(new Intent(this,MainActivity.class));
        } else {
            this.sharedDataPage1.bespoke = 0;
            buildStartingPoints();
            startActivity(new Intent(this,Page2.class));
        }
    }
    /**
     * One instance per menu row, built in refreshCategoryList with that row's index.
     */
    public class CategoryOnClickListener implements View.OnClickListener {
        int row;
        public CategoryOnClickListener(int row) {
            this.row = row;
        }
        public void onClick(View v) {
            // The menu is rebuilt first to highlight this row; the clicked button is replaced by a
            // new one, but row is already held in this listener.
            refreshCategoryList(row);
            sharedDataPage1.selectedCat = row;
            // delveInAndOut is 1 only for the "SEARCH ENGINES" and "TOR" categories, and 0 for any
            // other.
            if ((sharedDataPage1.categories[sharedDataPage1.selectedCat].equals("SEARCH ENGINES"))||(sharedDataPage1.categories[sharedDataPage1.selectedCat].equals("TOR"))){
                sharedDataPage1.delveInAndOut = 1;
            } else {
                sharedDataPage1.delveInAndOut = 0;
            }
            // Only "TOR" clears the keyword-only and ordered-table flags; other categories leave
            // them as they were.
            if (sharedDataPage1.categories[sharedDataPage1.selectedCat].equals("TOR")){
                sharedDataPage1.wantToSeeKeywordOnly = 0;
                sharedDataPage1.wantToSeeTableOrdered = 0;
            }
            // The next button is enabled only after a row is picked, so moveOnFromPage runs from
            // the menu with selectedCat set.
            final Button theButton = (Button) findViewById(R.id.buttonNextPage1);
            theButton.setEnabled(true);
            theButton.setText("next >");
            theButton.setTextColor(Color.rgb(255, 255, 255));
        }
    }
}
