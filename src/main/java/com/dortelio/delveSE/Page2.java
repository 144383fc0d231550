package com.dortelio.delveSE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Page2 extends AppCompatActivity {

    // LOAD THE SHARED DATA

    sharedData sharedDataPage2 = new sharedData();

    /**
     * 0 means the default rule (the first four seeds on, the rest off). 1 means every seed is on.
     */
    int allStatus = 0;

    // ON CREATE ACTIVITY

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page2);

        System.out.println("MB991 - Page 2 starting");

        prepareOnEntry();

        // PROCESS THE REFRESH LIST FROM LAYOUT

        final View theView = findViewById(R.id.myPage2);
        ViewTreeObserver vto = theView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so this rebuild runs once, after the first layout
                // pass, when the page has a real width for the row buttons.
                theView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshFromList();
            }
        });

    }

    // REFRESH THE LIST ON START

    @Override
    protected void onStart () {

        super.onStart();

        // Rebuilds the rows from the current shared arrays each time the page comes back into
        // view.
        refreshFromList();

    } // end of method

    // PREPARE PAGE TO LAUNCH

    public void prepareOnEntry () {

        System.out.println("MB001: PREPARE ON ENTRY !");

        // WRITE THE TEXT

        TextView myText = (TextView) findViewById (R.id.secondText1);

        // selectedCat must be a valid index into categories.
        String theText = "Category: " + sharedDataPage2.categories [sharedDataPage2.selectedCat];

        myText.setText(theText);

        // WRITE THE TEXT4

        TextView myText4 = (TextView) findViewById (R.id.secondText4);

        String theText4h = "select seed url(s): ("+ sharedDataPage2.countNumberOfUrls()+"/"+ sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn)+")";

        myText4.setText(theText4h);

        // SET THE BUTTON LISTENER
        final Button btn = (Button) findViewById(R.id.buttonNextPage2);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveOnToMainActivity();
            }
        });

        // SET THE BUTTON NEXT PROPERLY

        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(Color.rgb(255, 255, 255));
        btn.setBackgroundColor(Color.TRANSPARENT);

        // SET THE BUTTON ALL 2 LISTENER
        final Button btn2 = (Button) findViewById(R.id.buttonAllPage2);

        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedAll();
            }
        });

        // SET THE BUTTON ALL PROPERLY

        btn2.setEnabled(true);
        // The light grey multiply tint is the "all off" look and dark grey is "all on". The same
        // pair is used in clickedAll and in the row listener, so a change here has to be made in
        // all three places.
        btn2.getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
        btn2.setTextColor(Color.BLACK);


        // SET THE COLOR SCHEME
        View someView = findViewById(R.id.myPage2);
        View root = someView.getRootView();

        root.setBackgroundColor(Color.rgb(sharedDataPage2.color1, sharedDataPage2.color2, sharedDataPage2.color3));

        TextView theText1 = (TextView) findViewById (R.id.secondText1);
        theText1.setTextColor(Color.rgb(255,255,255));

        TextView theText2 = (TextView) findViewById (R.id.secondText2);
        theText2.setTextColor(Color.rgb(255,255,255));

        TextView theText3 = (TextView) findViewById (R.id.secondText3);
        theText3.setTextColor(Color.rgb(255, 255, 255));

        TextView theText4 = (TextView) findViewById (R.id.secondText4);
        theText4.setTextColor(Color.rgb(255,255,255));

        Button allButton = (Button) findViewById (R.id.buttonAllPage2);
        allButton.setTextColor(Color.BLACK);
        allButton.getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);

        // PROCESS THE KEYWORDS TEXT FIELD

        EditText keywords = (EditText) findViewById (R.id.secondKeywordsTXT);

        // SET THE END KEY LISTENER

        keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Soft-keyboard actions (Done, Go) arrive with a null event; they and a real ENTER
                // key event run checkEntry, and any other key returns false so the default
                // handling continues.
                if ((event==null)||(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    System.out.println("MB001: HEARD YOU 1!");
                    checkEntry();
                    System.out.println("MB666: Page 2 keywordglued "+sharedDataPage2.keywordGlued);
                    handled = true;
                }
                return handled;
            }
        }); // end of on completion

        // SET THE BACKGROUND COLOR

        EditText tk2 = (EditText) findViewById (R.id.secondKeywordsTXT);
        tk2.setBackgroundColor(Color.WHITE);

        // TEXT LISTENER (CHANGES ARE ONLY PROCESSED WHEN THE USER PRESSES ENTER)


        tk2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        sharedDataPage2.bespoke = 0;
    }

    // THIS REFRESHES THE LIST FROM
    public void refreshFromList () {

        System.out.println("MB001: APP913 - doing the work "+sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsTitle));

        // READ THE WIDTH

        View theView = findViewById(R.id.myPage2);
        // This is 0 before the first layout pass, so the call from onStart on a fresh launch gives
        // zero-width buttons until the layout listener runs this again.
        int theWidthIWant = theView.getWidth();

        // LOAD THE FROM MENU

        ScrollView menuFrom = (ScrollView)findViewById(R.id.scrollMenuPage2);
        menuFrom.setVisibility(View.VISIBLE);

        // SHOW THE BUTTON AND MOVE THE MENU TO FRONT

        Button dismissAll = (Button)findViewById(R.id.buttonAllPage2);
        dismissAll.setVisibility(View.VISIBLE);
        menuFrom.bringToFront();

        // GET THE CONTEXT

        Context viewContext = findViewById(R.id.myPage2).getContext();

        // CLEAR THE CURRENT DATA
        menuFrom.removeAllViews();

        // START SETTING THE MENU
        final TableLayout tableLayout = new TableLayout(viewContext);

        // The old table was removed above, since a ScrollView takes a single direct child. Each
        // title gets one row plus a spacer line.
        for (int indexRow = 0; indexRow < sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsTitle); indexRow++) {

            // GET TITLE AND ON TO BUILD THE TABLE
            String title = sharedDataPage2.startingPointsTitle [indexRow];
            // A null entry is shown as off.
            int isON = 0;
            if (sharedDataPage2.startingPointsOn[indexRow] != null) {
                isON = Integer.parseInt(sharedDataPage2.startingPointsOn[indexRow]);
            }
            System.out.println("MB001: APP913 - index " + indexRow + " "+ title + " "+isON);

            // SET THE TABLE
            final TableRow tableRowHere = new TableRow(viewContext);
            tableRowHere.setGravity(Gravity.CENTER);

            // ADD THE BUTTON WITH THE TITLE
            final Button tv2 = new Button(viewContext);
            tv2.setPadding(0, 0, 0, 0);
            tv2.setWidth(theWidthIWant);

            // Only rows that are on get tinted. The buttons are recreated on every refresh, so
            // there is no old tint to clear.
            if (isON==1) {
                tv2.getBackground().setColorFilter(Color.rgb(sharedDataPage2.color1m, sharedDataPage2.color2m, sharedDataPage2.color3m), PorterDuff.Mode.MULTIPLY);
                tv2.setTextColor(Color.WHITE);
            }

            String content2 = title;
            System.out.println("MB001: APP913 adding:"+content2);

            tv2.setText(content2);

            tv2.setOnClickListener(new FromOnClickListener(indexRow));
            tableRowHere.addView(tv2);

            // ADD THE ROW TO THE TABLE
            tableLayout.addView(tableRowHere);

            // SET THE HORIZONTAL LINES
            View v2 = new View(viewContext);
            // This is a 1-pixel transparent spacer between rows.
            v2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
            v2.setBackgroundColor(Color.TRANSPARENT);
            tableLayout.addView(v2);

        } // end of for loop

        // FINISH BY ADDING THE TABLE TYPE LAYOUT TO THE VIEW
        menuFrom.addView(tableLayout);

    } // end of method

    // BUILDS THE STARTING POINTS FROM THE CATEGORY + the KEYWORDS

    public void buildStartingPoints () {

        System.out.println("MB001: APP13 BUILDING STARTING POINTS");

        // CREATE THE ARRAYS TO FEED

        sharedDataPage2.startingPoints = new String [500];
        sharedDataPage2.startingPointsOn = new String [500];
        sharedDataPage2.startingPointsTitle = new String [500];

        // BUILD ROOTS
        sharedDataPage2.globalRoots = new String [500];

        // FIND THE CATEGORY

        if (!(sharedDataPage2.focus.equals("ALL") && sharedDataPage2.selectedCat == 0)) {

            String theCategory = sharedDataPage2.categories [sharedDataPage2.selectedCat];

            int indexFrom = 0;

            for (int i = 0; i < sharedDataPage2.countSizeArray3(sharedDataPage2.httpFromDictionary); i++) {
                String tempCat = sharedDataPage2.httpFromDictionary[i].main;
                if (theCategory.equals(tempCat)) {

                    // THIS POINT HAS TO BE LOADED

                    // DETERMINE IF KEYWORDS HAVE TO BE INJECTED
                    int type = sharedDataPage2.httpFromDictionary[i].combine;
                    String httpToAdd = sharedDataPage2.httpFromDictionary[i].link;

                    // INJECT IF NEEDED
                    if ((type==1)&&(sharedDataPage2.keywordGlued != null)){
                        // Only entries with combine type 1 get the keywords appended to their
                        // link.
                        httpToAdd = httpToAdd + sharedDataPage2.keywordGlued;
                    }

                    // THEN INTRODUCE THE STRING
                    sharedDataPage2.startingPoints[indexFrom] = httpToAdd;

                    // AND DETERMINE IF THIS IS ON OR OFF

                    // IN THE CASE THAT IS EQUAL TO 0 // DEFAULT MODE
                    if (allStatus==0) {

                        // THE FIRST 4 WILL BE SWITCHED ON
                        if (sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn) < 4) {
                            sharedDataPage2.startingPointsOn[indexFrom] = "1";
                        }
                        // THE OTHERS ARE OFF BY DEFAULT
                        else {
                            sharedDataPage2.startingPointsOn[indexFrom] = "0";
                        }

                    } // end of IF
                    else { // in case THE SWITCH ALL HAS BEEN PRESSED, ALL ARE IN
                        sharedDataPage2.startingPointsOn[indexFrom] = "1";

                    } // end of ELSE

                    // AND THE NAME OF THE STARTING POINT
                    sharedDataPage2.startingPointsTitle[indexFrom] = sharedDataPage2.httpFromDictionary[i].name;



                    // IN ALL CASES THE GLOBAL ROOT HAS TO GET MODIFIED AS WELL
                    sharedDataPage2.globalRoots[indexFrom] = sharedDataPage2.giveMeGlobalURL(httpToAdd);

                    // ADD ONE
                    indexFrom++;
                } // end of IF

            } // end of for loop

            // FINISHED NOW READY TO GO

            sharedDataPage2.statusDelve = "ready";

            // FIND THE COUNT NUMBER OF URLS
            int countNumberOfUrls = sharedDataPage2.countNumberOfUrls ();

            // WRITE RESULTS ON THE INFORMATION TEXT

            String buttonTitle = "select seed url(s): ("+countNumberOfUrls+"/"+ sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn)+")";
            TextView fromButton = (TextView) findViewById(R.id.secondText4);
            fromButton.setText(buttonTitle);

        } // end of case != 0
    } // end of buildStartingPoints method

    // CHECKS THE VALIDITY OF KEYWORDS

    public void checkEntry () {

        // CLEAR FOCUS

        EditText keywordEntry = (EditText) findViewById (R.id.secondKeywordsTXT);
        keywordEntry.clearFocus();

        // RESET THE FOCUSABILITY

        EditText t1 = (EditText) findViewById (R.id.secondKeywordsTXT);
        // Switching focusable off and back on makes the field drop focus after Enter, while it can
        // still be tapped again.
        t1.setFocusable(false);
        t1.setFocusable(true);
        t1.setFocusableInTouchMode(true);

        // GET THE ENTRY
        String keywordsEntered = t1.getText().toString();
        System.out.println("MB206: keywords " + keywordsEntered);

        // CHECK IF IT NEEDS MODIFICATION
        if (keywordsEntered==null) {
            sharedDataPage2.keywordsTable = null;
        }
        else if (keywordsEntered.trim().equals("")) {
            sharedDataPage2.keywordsTable = null;
        }
        else {

            // MODIFY TO THE FINAL
            String newString2 = keywordsEntered.toLowerCase().replaceAll(",", " ");
            // "+" is a regex metacharacter, so it is escaped. Plus signs the user types become
            // separators, so they cannot double up with the "+" used for joining.
            newString2 = newString2.replaceAll("\\+", " ");
            // Trimming and collapsing whitespace keeps the split from producing empty tokens. For
            // example, "Red, green+Blue" becomes "red green blue", then {red, green, blue}.
            String newString3 = newString2.trim().replaceAll("\\s+", " ");

            // MAKE THE TABLE
            sharedDataPage2.keywordsTable = newString3.split(" ");
            System.out.println("MB206: dissected num=" + (sharedDataPage2.countSizeArray(sharedDataPage2.keywordsTable)));

        } // end of ELSE

        // MAKE THE GLUED
        int nbKeywords = sharedDataPage2.countSizeArray(sharedDataPage2.keywordsTable);

        sharedDataPage2.keywordGlued = "";

        if (nbKeywords>0) {

            // PREPARE THE CHAIN NEWS SORTED OUT PROPERLY
            sharedDataPage2.wantToSeeKeywordOnly = 1;
            sharedDataPage2.wantToSeeTableOrdered = 1;

            // PREPARE THE GLUED
            for (int i=0; i<nbKeywords;i++) {
                // The first keyword is taken without a leading "+", because keywordGlued still
                // holds the "" set above. The example above gives "red+green+blue".
                if ((sharedDataPage2.keywordGlued != null)&&(sharedDataPage2.keywordGlued == "")) {
                    sharedDataPage2.keywordGlued = (sharedDataPage2.keywordsTable[i]);
                }
                else {
                    sharedDataPage2.keywordGlued = (sharedDataPage2.keywordGlued+"+"+sharedDataPage2.keywordsTable[i]);
                }
            } // end of for loop
        } // end of if superior to 0
        else { // THIS IS THE NORMAL NETWORK WITHOUT KEYWORDS
            sharedDataPage2.wantToSeeKeywordOnly = 0;
            sharedDataPage2.wantToSeeTableOrdered = 0;
        }

        // CATEGORY 9 DOES NOT USE THE KEYWORD FILTERING
        if ((sharedDataPage2.selectedCat == 9)) {
            sharedDataPage2.wantToSeeKeywordOnly = 0;
            sharedDataPage2.wantToSeeTableOrdered = 0;
        }

        // RUN THE REFRESH METHOD
        changeKeyword();

    } // end of method

    // CHANGES THE STARTING POINTS WHEN KEYWORDS CHANGE

    public void changeKeyword () {

        // PREPARE THE NEW START POINTS
        String[] newStartingPoints = new String [500];
        String[] newGlobalRoots = new String [500];

        // GET THE CATEGORY

        String theCategory = sharedDataPage2.categories [sharedDataPage2.selectedCat];

        // BUILD BOTH THE STARTING POINTS AND THE ROOTS

        for (int i = 0; i < sharedDataPage2.countSizeArray3(sharedDataPage2.httpFromDictionary); i++) {
            String tempCat = sharedDataPage2.httpFromDictionary[i].main;
            if (theCategory.equals(tempCat)) {

                // GET THE COMBINE TYPE
                int type = sharedDataPage2.httpFromDictionary[i].combine;
                String httpToAdd = sharedDataPage2.httpFromDictionary[i].link;

                // INJECT IF NEEDED
                if ((type==1)&&(!sharedDataPage2.keywordGlued.equals(""))) {
                    httpToAdd = httpToAdd + sharedDataPage2.keywordGlued;
                }

                // THEN INTRODUCE THE STRING
                newStartingPoints[sharedDataPage2.countSizeArray(newStartingPoints)] = httpToAdd;

                // INJECT THE NEW STARTING POINT
                newGlobalRoots[sharedDataPage2.countSizeArray(newGlobalRoots)] = sharedDataPage2.giveMeGlobalURL(httpToAdd);

            } // end of if
        } // end of for loop

        // ADD THE ARRAYS TO THE GLOBAL ONES

        sharedDataPage2.startingPoints = newStartingPoints;
        sharedDataPage2.globalRoots = newGlobalRoots;

        // FINISHED NOW READY TO GO

        sharedDataPage2.statusDelve = "ready";

        // FIND THE COUNT NUMBER OF URLS
        int countNumberOfUrls = sharedDataPage2.countNumberOfUrls ();

        // WRITE RESULTS ON THE INFORMATION TEXT

        String buttonTitle = "select seed url(s): ("+countNumberOfUrls+"/"+ sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn)+")";
        TextView fromButton = (TextView) findViewById(R.id.secondText4);
        fromButton.setText(buttonTitle);

    } // end of changeKeyword method

    // PERFORM ACTIONS WHEN CLICKED NEXT - MOVE ON TO THE MAIN ACTIVITY

    public void moveOnToMainActivity () { // switch here to the delving activity

        System.out.println("MB991 - Page 2 moving on to final page");

        // SOME CONTROL DISPLAY

        for (int i=0; i<sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsTitle);i++) {

            System.out.println("MB966 - "+i+" = "+sharedDataPage2.startingPointsTitle[i]+" / "+ sharedDataPage2.startingPointsOn[i]);

        }


        // DO THE GLUED WORDS
        if (!TextUtils.isEmpty((sharedDataPage2.keywordGlued)) && sharedDataPage2.selectedCat != 9) {
            // Both flags are set again whenever the glued keywords are non-empty, except for
            // category 9, which checkEntry keeps without keyword filtering.
            sharedDataPage2.wantToSeeKeywordOnly = 1;
            sharedDataPage2.wantToSeeTableOrdered = 1;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    // CLICK ALL BUTTON

    public void clickedAll () {

        // MODIFY THE BUTTON FIRST

        if (allStatus==0) {
            allStatus = 1;
            Button button7 = (Button) findViewById(R.id.buttonAllPage2);
            button7.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            button7.setTextColor(Color.WHITE);
        }
        else {
            allStatus = 0;
            Button button7 = (Button) findViewById(R.id.buttonAllPage2);
            button7.getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
            button7.setTextColor(Color.BLACK);
        }

        // THEN DO THE OPERATION ON SWITCHES

        buildStartingPoints();
        refreshFromList();

    } // end of method


    // TOGGLES A STARTING POINT ON OR OFF WHEN ITS ROW IS CLICKED
    public class FromOnClickListener implements View.OnClickListener {
        /**
         * Rows are built in index order, so this row number is also the index into
         * startingPointsOn.
         */
        int row = 0;

        public FromOnClickListener(int rowHere) {
            row = rowHere;
        }

        public void onClick(View v) {

            // SHOW THE ACTIONS ON THE BUTTON HERE
            System.out.println("MB001: APP913 - you selected row "+row);

            int selectedButton = row;

            // COUNT HOW MANY ARE ON
            int sums = 0;
            for (int loopIt=0;loopIt<sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn); loopIt++) {
                // Every entry below the count has to hold "0" or "1". parseInt throws on anything
                // else, including null.
                sums += Integer.parseInt(sharedDataPage2.startingPointsOn[loopIt]);
            }

            System.out.println("MB001: APP913 - before changes it is:"+sharedDataPage2.startingPointsOn [selectedButton]);

            // APPLY THE CHANGE (either 0 to 1 or 1 to 0)
            int currentValue = Integer.parseInt(sharedDataPage2.startingPointsOn[selectedButton]);

            // ONLY SWITCH OFF IF MORE THAN ONE VALUE IS ON
            if (currentValue == 0) {
                sharedDataPage2.startingPointsOn[selectedButton] = "1";
            }
            else if (sums>1){
                sharedDataPage2.startingPointsOn[selectedButton] = "0";
            }

            System.out.println("MB001: APP913 - made changes and now it is:"+sharedDataPage2.startingPointsOn [selectedButton]);

            // REFRESH LIST (I NEED TO DELETE AND RECREATE THE TABLE !!)
            refreshFromList();
            System.out.println("MB001: APP913 - back from refreshList !");

            // WRITE RESULTS ON INFORMATION TEXT

            TextView theButton = (TextView) findViewById (R.id.secondText4);

            // FIND THE COUNT NUMBER OF URLS
            int countNumberOfUrls = sharedDataPage2.countNumberOfUrls ();

            // CHANGE THE BUTTON TEXT TO SHOW ON / TOTAL
            String text = "Search from urls: ("+countNumberOfUrls+"/"+ sharedDataPage2.countSizeArray(sharedDataPage2.startingPointsOn)+")";
            theButton.setText(text);

            // THE BUTON "ALL" SHOULD BE SET BACK TO OFF
            Button allButton = (Button) findViewById (R.id.buttonAllPage2);
            allButton.setTextColor(Color.BLACK);
            allButton.getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);

            // AND ALL THE SWITCH
            allStatus = 0;


        } // end of onClick

    } // end of FromOnClick Class

}// end of class
