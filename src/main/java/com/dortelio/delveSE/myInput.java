/*
 * Runs the screen where a search is set up and where each crawl level is started, stopped and
 * resumed, as a support-library Fragment whose state lives almost entirely in static sharedData
 * fields. Keyword text, a typed address or a chosen category become the four seed arrays
 * (startingPoints, startingPointsOn, startingPointsTitle, globalRoots) through checkEntry,
 * buildStartingPoints and changeKeyword. A typed address is first fetched by the CheckURL task,
 * whose verdict reaches completeCheckOfURL on the UI thread. The Delve button drives
 * sharedData.statusDelve through init, ready, processing, STOP and ended, runs a one-second
 * counter refresh and launches the Delve and doingMetaGrabbing tasks. When updateAfterDelve runs
 * after a level, it raises levelDelve and starts the next level on its own while levelDelve is
 * below 2. Keyword typing feeds a 1.5-second debounced suggestion lookup, and picking a suggestion
 * loads a stored search through GetSearchResults.
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;

public class myInput extends Fragment {
        
    /**
     * Once-a-second driver for updateFoundStuff while a level runs; startStopButtonMethod cancels
     * any earlier instance before creating a new one, so at most one refresh loop posts to the UI
     * thread from this field.
     */
    Timer timer;
    /**
     * Polls every second, from resetEverything onward, until sharedData.processFound turns
     * positive; checkMetaReadyToStart then starts one doingMetaGrabbing task and cancels and nulls
     * this timer so it fires no more.
     */
    Timer timerMetaGrab;
    /**
     * Instance used only to reach sharedData helper methods such as countSizeArray,
     * giveMeGlobalURL, countNumberOfUrls and updateDrill; every field this class reads or writes
     * on sharedData is static and shared with other classes.
     */
    sharedData sharedDataMain = new sharedData();
    /**
     * Set to 1 or 0 by pressedALLButton. With 1, buildStartingPoints marks every matching seed
     * '1'; with 0 it marks '1' only while countSizeArray reports fewer than 4 entries in
     * startingPointsOn. FromOnClickListener sets it back to 0 after any manual toggle.
     */
    int allStatus = 0;
    /**
     * Topic number (1 to 4) of the help text shown in textInfo, or 0 when none is shown;
     * pressedInfoButton compares the pressed topic against it to decide between showing new text
     * and hiding the current text.
     */
    int infoIsUp = 0;
    
    // KEYWORDS OPTION
    Timer timerSuggestions;
    /**
     * Rows last drawn in the suggestion menu, copied from sharedData.placeHolderSuggestionDic.
     * Both suggestion click listeners read suggestionDic[row] at click time, so the array must
     * still match the drawn rows when a row is tapped.
     */
    public static sharedData.SearchListObject[] suggestionDic;
    /**
     * 1 while a GetSearchList request started by check_suggestion is outstanding, which stops
     * check_suggestion from starting a second one; updateAfterGettingSearch sets it back to 0 on
     * either of its branches.
     */
    int processingSuggestions=0;
    /**
     * Keyword text sent with the last suggestion request; updateAfterGettingSearch compares it to
     * the field on return to see whether the user kept typing meanwhile.
     */
    String keywordsAtSart="";
    /**
     * Chooses the ready message: 0 gives 'Press Delve to start search', 1 gives 'Check results or
     * press Delve to search again' once and then drops back to 0. The suggestion click handlers
     * set it to 1.
     */
    int typeOfMessage = 0;
    
    // SUGGESTION ACTIONS
    int redelvePlease = 0;
    /**
     * 1 from a suggestion tap until updateAfterGettingSearchResults clears it. While it is 1, the
     * keyword TextWatcher schedules no lookup and updateAfterGettingSearch shows no list, so
     * filling the field from a suggestion cannot reopen the menu.
     */
    int iclicked = 0;
    /**
     * 0 while the user is typing in the keyword field (set by onTextChanged), 1 after Enter or
     * resetEverything; updateAfterGettingSearch shows the list only when it is 0.
     */
    int iExited = 1;
    /**
     * Set to 1 only in SuggestOnClickListener; from then on startDelving sends the address field
     * text as the seed list instead of joining the startingPoints entries that are switched on.
     */
    int fromSuggestion = 0;
            
    /**
     * Picks the layout by sharedData.bespoke and wires listeners only while sharedData.starting is
     * 1. onStart clears that flag after its own set-up, so a later re-creation of the view returns
     * a layout with no listeners attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view;
   
        System.out.println("MB001: APP onCreateView My Input done !");
        // A bespoke value of 1 selects activity_my_input; any other value selects
        // activity_my_input2. The same flag gates every lookup of a bespoke-only widget throughout
        // the class.
        if (sharedData.bespoke == 1) {
        // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.activity_my_input,
                container, false);
        }
        else {
            view = inflater.inflate(R.layout.activity_my_input2,
                    container, false);
        }
        
        if (sharedData.starting == 1) {
    
            // One button for start, stop and resume: startStopButtonMethod picks the action from
            // sharedData.statusDelve.
            final Button delve = (Button) view.findViewById(R.id.buttonDelve);
            delve.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startStopButtonMethod();
                }
            });

            if (sharedData.bespoke == 1) {
                final Button reset = (Button) view.findViewById(R.id.buttonReset);
                reset.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        resetProcessMethod();
                    }
                });

                // Internal and External act as a two-way switch: each handler only acts while the
                // status is init and the other mode is current, and it disables the button it has
                // just selected.
                final Button internalOnly = (Button) view.findViewById(R.id.buttonInternal);
                internalOnly.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInternalOnlyButton();
                    }
                });
                
                final Button externalOnly = (Button) view.findViewById(R.id.buttonExternal);
                externalOnly.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedExternalButton();
                    }
                });

                final Button category = (Button) view.findViewById(R.id.buttonCategory);
                category.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedCategoryButton();
                    }
                });

                final Button chooseFROM = (Button) view.findViewById(R.id.buttonChooseLinks);
                chooseFROM.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedFromButton();
                    }
                });
                
                final Button chooseALL = (Button) view.findViewById(R.id.buttonChooseAll);
                chooseALL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedALLButton();
                    }
                });

                // Each info button passes a topic number to pressedInfoButton; buttonInfo3 and
                // buttonInfo3b both pass 3 and so share one text and one toggle state.
                final Button help4 = (Button) view.findViewById(R.id.buttonInfo4);
                help4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInfoButton(4);
                    }
                });

                final Button help1 = (Button) view.findViewById(R.id.buttonInfo1);
                help1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInfoButton(1);
                    }
                });

                final Button help2 = (Button) view.findViewById(R.id.buttonInfo2);
                help2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInfoButton(2);
                    }
                });

                final Button help3 = (Button) view.findViewById(R.id.buttonInfo3);
                help3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInfoButton(3);
                    }
                });

                final Button help3b = (Button) view.findViewById(R.id.buttonInfo3b);
                help3b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedInfoButton(3);
                    }
                });

                                
                // Starts hidden; pressedFromButton shows it with the seed list and uses it here to
                // close that list, since the handler toggles on sharedData.menuIsOn.
                final Button dismissALL = (Button) view.findViewById(R.id.dismissURLs);
                dismissALL.setVisibility(View.INVISIBLE);
                dismissALL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pressedFromButton();
                    }
                });
            }

            // Help text area stays hidden until pressedInfoButton fills and shows it.
            TextView myTextView = (TextView) view.findViewById(R.id.textInfo);
            myTextView.setVisibility(View.INVISIBLE);
            final EditText http = (EditText) view.findViewById(R.id.httpTXT);
            final EditText keywords = (EditText) view.findViewById(R.id.keywordsTXT);
            
            // While the address field has focus the ad views and both logos are hidden; on focus
            // loss the logos return and only the ad view matching sharedData.adNetwork 1 or 2 is
            // shown again, so any other value leaves both ads hidden.
            http.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // These four lookups run once, when the listener object is built, and use the
                // activity's view tree; a view missing there gives null, which only fails when
                // focus next changes.
                View delveCache1 = getActivity().findViewById(R.id.delvelogo1);
                ImageView delveCache2 = (ImageView) getActivity().findViewById(R.id.delvelogo2);
                RelativeLayout appLovinView = (RelativeLayout) getActivity().findViewById(R.id.adViewlovin); 
                View admodView = getActivity().findViewById(R.id.adView);
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        appLovinView.setVisibility(View.INVISIBLE);
                        admodView.setVisibility(View.INVISIBLE);
                        delveCache1.setVisibility(View.INVISIBLE);
                        delveCache2.setVisibility(View.INVISIBLE);
                    } else {
                        if (sharedData.adNetwork == 1) {
                            admodView.setVisibility(View.VISIBLE);
                        }
                        else {
                            if (sharedData.adNetwork == 2) {
                                appLovinView.setVisibility(View.VISIBLE);
                            }
                        }
                        
                        delveCache1.setVisibility(View.VISIBLE);
                        delveCache2.setVisibility(View.VISIBLE);
                    }
                }
            }); 
            
            // Same ad and logo handling as the address field, with its own view lookups made when
            // this listener is built.
            keywords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                View delveCache1 = getActivity().findViewById(R.id.delvelogo1);
                ImageView delveCache2 = (ImageView) getActivity().findViewById(R.id.delvelogo2); 
                RelativeLayout appLovinView = (RelativeLayout) getActivity().findViewById(R.id.adViewlovin); 
                View admodView = getActivity().findViewById(R.id.adView);
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        appLovinView.setVisibility(View.INVISIBLE);
                        admodView.setVisibility(View.INVISIBLE);
                        delveCache1.setVisibility(View.INVISIBLE);
                        delveCache2.setVisibility(View.INVISIBLE);
                    } else {
                        if (sharedData.adNetwork == 1) {
                            admodView.setVisibility(View.VISIBLE);
                        }
                        else {
                            if (sharedData.adNetwork == 2) {
                                appLovinView.setVisibility(View.VISIBLE);
                            }
                        }
                        delveCache1.setVisibility(View.VISIBLE);
                        delveCache2.setVisibility(View.VISIBLE);
                        
                    }
                }
            });
            
            // A TextView keeps a single editor-action listener, so in bespoke mode the one
            // prepareOnEntry installs later replaces this one; until then DONE just clears focus,
            // which in turn restores the ads through the focus listener.
            http.setOnEditorActionListener(new TextView.OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("You pressed:" + actionId + " and " + event + " comp to 6");
                boolean handled = false;
                
                  // Only IME_ACTION_DONE is consumed; any other action returns false and gets the
                  // default handling.
                  if(actionId ==  EditorInfo.IME_ACTION_DONE){
                      //Clear focus here from edittext
                      http.clearFocus();
                      handled = true;
                  }
                  return handled;
              }
                      
            });
            
            keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    System.out.println("You pressed:" + actionId + " and " + event + " comp to 6");
                      boolean handled = false;

                      // Only IME_ACTION_NONE is consumed here; prepareOnEntry replaces this
                      // listener in bespoke mode.
                      if(actionId == EditorInfo.IME_ACTION_NONE) {
                          handled = true;
                      }
                      return handled;
                    }
            });
        }
        
        return view;
    }
    
    /**
     * Runs each time the fragment starts: forces statusDelve to init, then prepareOnEntry, which
     * does its work only while sharedData.starting is 1, then clears starting. The order matters,
     * because clearing first would skip all set-up in prepareOnEntry.
     */
    @Override
    public void onStart() {
        System.out.println("MB001: APP onStart My Input done !");
        super.onStart();
        
        sharedData.statusDelve = "init";
        prepareOnEntry();
        sharedData.starting = 0;
    }
    
    /**
     * Returns widgets, counters and result arrays to a fresh search and restarts the meta-grab
     * poll. Nothing at all happens while statusDelve is 'processing', so a running crawl keeps its
     * arrays and timers.
     */
    public void resetEverything() {
        System.out.println("MB001: reset everything");
        if (! sharedData.statusDelve.equals("processing")) {
            if (timer != null){
                timer.cancel();
                timer = null;
            }

            // The pending suggestion check is dropped too, so a lookup scheduled before the reset
            // cannot open the menu afterwards.
            if (timerSuggestions != null){
                timerSuggestions.cancel();
                timerSuggestions = null;
            }

            // SUGGESTIONS RELATED
            typeOfMessage = 0;
            // Suggestion flags return to their starting values: no redelve pending, no suggestion
            // tap in progress, and typing counted as finished.
            redelvePlease = 0;
            iclicked = 0;
            iExited = 1;
            
            // RE-INTIALISE ALL ARRAYS
            sharedData.externalLinks = new String[10][1000];
            // Fresh arrays replace the old ones rather than being cleared; rows are 10 deep and
            // slots 1000 or 10000 wide, and writing past those bounds throws
            // ArrayIndexOutOfBoundsException.
            sharedData.internalLinks = new String[10][1000];
            sharedData.externalLinksFrom = new String[10][10000];
            sharedData.internalLinksFrom = new String[10][10000];
            sharedData.imageLinks = new String[10][1000];
            sharedData.emailLinks = new String[10][1000];
            sharedData.externalLinksTitles = new String[10000];
            sharedData.internalLinksTitles = new String[10000];
            sharedData.externalLinksShow = new String[10000];
            sharedData.internalLinksShow = new String[10000];
            // In non-bespoke mode keywordsTable, the seed arrays, selectedCat, keywordGlued and
            // the two wantToSee flags are kept; prepareOnEntry then shows keywordGlued and
            // showMeTheListFrom draws the kept seeds.
            if (sharedData.bespoke == 1) {
                sharedData.keywordsTable = new String[10000];
            }
            sharedData.titlesDictionary = new sharedData.TitleObject[10000];
            sharedData.allLinks = new String[10000];
            sharedData.allTitlesTor = new String[10000];
            sharedData.allImages = new String[10000];
            
            if (sharedData.bespoke == 1) {
                sharedData.startingPoints = new String[500];
            }
            if (sharedData.bespoke == 1) {
                sharedData.startingPointsOn = new String[500];
            }
            if (sharedData.bespoke == 1) {
                sharedData.startingPointsTitle = new String[500];
            }
            
            // -1 means no level has run yet: startStopButtonMethod then shows 'Searching Level 1'
            // and startDelving treats the run as the first pass.
            sharedData.levelDelve = -1;

            sharedData.linksKeywords_IN = 0;
            sharedData.linksKeywords_OUT = 0;
            
            TextView text2Show = (TextView) getView().findViewById(R.id.textInternalNB);
            text2Show.setText("0");
            text2Show = (TextView) getView().findViewById(R.id.textExternalNB);
            text2Show.setText("0");
            text2Show = (TextView) getView().findViewById(R.id.textImagesNB);
            text2Show.setText("0");
            text2Show = (TextView) getView().findViewById(R.id.textEmailsNB);
            text2Show.setText("0");
            
            if (sharedData.bespoke == 1) {
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                message.setVisibility(View.INVISIBLE);
            }
            else {
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                message.setText("Press Delve to start or choose suggestion");
                message.setVisibility(View.VISIBLE);
            }
            
            // Bespoke mode waits in init until checkEntry or a category choice has been handled;
            // the other mode is ready at once, matching the Delve button that prepareOnEntry
            // enables right after this reset.
            if (sharedData.bespoke == 1) {
                sharedData.statusDelve = "init";
            }
            else {
                sharedData.statusDelve = "ready";
            }
        
            sharedData.rememberLinksAnalysed = 0;
            sharedData.rememberLinksFound = 0;
            sharedData.rememberLinksAnalysedOut = 0;
            sharedData.rememberLinksFoundOut = 0;

            // Delve is disabled here and enabled again by buildStartingPoints or changeKeyword
            // when keywords exist, by completeCheckOfURL for a good address, or by prepareOnEntry
            // in non-bespoke mode.
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(false);
            delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.BLACK);
            if (sharedData.bespoke == 1) {
                Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                resetProcess.setEnabled(true);
                resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                resetProcess.setTextColor(Color.RED);
           
                EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);
                keywords.setEnabled(true);
                
                EditText http = (EditText) getView().findViewById(R.id.httpTXT);
                http.setEnabled(true);
            }
        
            
            // Default choice is internal only: Internal is shown as selected (disabled, green
            // text) and External is the clickable option, matching delveInAndOut 0 set further
            // down.
            if (sharedData.bespoke == 1) {
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(false);
                internalOnly.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                internalOnly.setTextColor(Color.GREEN);
           
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(true);
                externalOnly.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                externalOnly.setTextColor(Color.BLACK);
           
                Button category = (Button) getView().findViewById(R.id.buttonCategory);
                category.setEnabled(true);
                category.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                category.setTextColor(Color.WHITE);
           
                Button chooseALL = (Button) getView().findViewById(R.id.buttonChooseAll);
                chooseALL.setTextColor(Color.BLACK);
                chooseALL.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                chooseALL.setEnabled(true);
                
                Button chooseFROM = (Button) getView().findViewById(R.id.buttonChooseLinks);
                chooseFROM.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                chooseFROM.setTextColor(Color.WHITE);
           
                LinearLayout theLayout = (LinearLayout) getView().findViewById(R.id.containerLine3b);
                theLayout.setVisibility(View.INVISIBLE);
            }
            
            LinearLayout theLayout = (LinearLayout) getView().findViewById(R.id.containerLine3);
            theLayout.setVisibility(View.VISIBLE);
        
            // Every counter that updateFoundStuff, updateProgress and startDelving read goes back
            // to 0, so a new run starts its displays and progress from nothing.
            sharedData.globalCountInternal = 0;
            sharedData.globalCountExternal = 0;
            sharedData.globalCountEmail = 0;
            sharedData.globalCountPhotos = 0;
            sharedData.tabCountExtK = 0;
            sharedData.tabCountIntK = 0;
            sharedData.tabCountInt = 0;
            sharedData.tabCountExt= 0;
        
            sharedData.processStarted = 0;
            sharedData.processFound = 0;
            sharedData.processFinished = 0;
            sharedData.processedTitles = 0;
            sharedData.processesOnTheFire = 0;
        
            ProgressBar spinner = (ProgressBar) getView().findViewById(R.id.activitySpinner);
            spinner.setVisibility(View.INVISIBLE);
            spinner.clearAnimation();
        
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.mainProgress);
            progressBar.setVisibility(View.INVISIBLE);
        
            // Only bespoke mode drops back to category 0 and empty glued keywords; the other
            // layout keeps the values it shows.
            if (sharedData.bespoke == 1) {
                sharedData.selectedCat = 0;
            }
            if (sharedData.bespoke == 1) {
                sharedData.keywordGlued ="";
            }
        
        
            sharedData.linksFound_IN = 0;
            sharedData.linksAnalysed_IN = 0;
            sharedData.linksFound_OUT = 0;
            sharedData.linksAnalysed_OUT = 0;
         
            sharedData.processedIN = 0;
            sharedData.processedOUT = 0;
        
            allStatus = 0;
        
            // 0 pairs with the Internal button and 1 with External; non-bespoke mode always uses 1
            // and has no switch.
            if (sharedData.bespoke == 1) {
                sharedData.delveInAndOut = 0;
            }
            else {
                sharedData.delveInAndOut = 1;
            }
 
            if (sharedData.bespoke == 1) {
                if (sharedData.screenHeight < 900) {
                    theLayout = (LinearLayout) getView().findViewById(R.id.containerLine8);
                    theLayout.setVisibility(View.INVISIBLE);

                    theLayout = (LinearLayout) getView().findViewById(R.id.containerLine6);
                    theLayout.setVisibility(View.INVISIBLE);
                    
                    TextView myTextView = (TextView) getView().findViewById(R.id.textSummary);
                    myTextView.setVisibility(View.INVISIBLE);
                }
            }
        
            if (sharedData.bespoke == 1) {
                sharedData.wantToSeeKeywordOnly = 0;
                sharedData.wantToSeeTableOrdered = 0;
            }

            // The poll starts even with no crawl running; it fires immediately and then every
            // second, and does nothing until processFound is positive.
            if (timerMetaGrab != null) {
                timerMetaGrab.cancel();
            }
            timerMetaGrab = new Timer();
            // java.util.Timer runs its tasks on a background thread, so the check is posted to the
            // UI thread before any widget or task is touched.
            timerMetaGrab.schedule(new TimerTask() {
            @Override
            public void run() {  
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        checkMetaReadyToStart();
                    }
                });
              }
            }, 0, 1000);
        
            // Rebuilds the seed arrays for the now-reset category 0, which sends the address field
            // text to CheckURL.
            if (sharedData.bespoke == 1) {
                buildStartingPoints();
            }
        }
    }
    
    /**
     * Timer callback, run on the UI thread: starts one doingMetaGrabbing task as soon as
     * sharedData.processFound is above 0, then cancels and nulls timerMetaGrab so the task is not
     * started again on the next tick.
     */
    public void checkMetaReadyToStart () {
        System.out.println("MB001: checkMetaReadyStart ! process found:" + sharedData.processFound);

        if (sharedData.processFound > 0) {
            new doingMetaGrabbing().execute();
            if (timerMetaGrab != null){
                timerMetaGrab.cancel();
                timerMetaGrab = null;
            }
        }
        
    }
    
    /**
     * Set-up done only while sharedData.starting is 1: hides the wait cover, resets everything,
     * hides the menus, fixes shared crawl settings and installs the listeners for the current
     * mode. It needs getView(), which is why onStart calls it after the view exists.
     */
    public void prepareOnEntry () {
        System.out.println("MB001: PREPARE ON ENTRY !");
        
        if (sharedData.starting == 1) {
            LinearLayout containerAll = (LinearLayout) getView().findViewById(R.id.waitCoverUp);
            containerAll.setVisibility(View.INVISIBLE);
            resetEverything();
        
            ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
        
            menuFrom.setVisibility(View.INVISIBLE);

            if (sharedData.bespoke == 1) {
                ScrollView menuCat = (ScrollView) getView().findViewById(R.id.scrollMenuCategories);
                menuCat.setVisibility(View.INVISIBLE);
            }
                
            // Shared settings fixed on the first entry: parallelThreadLimit 20 and searchForTitles
            // 1.
            sharedData.parallelThreadLimit = 20;
                
            sharedData.searchForTitles = 1;
            
            final EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);
            final EditText http = (EditText) getView().findViewById(R.id.httpTXT);

            if (sharedData.bespoke == 1) {
                // Enter, or an editor action without a KeyEvent as the soft keyboard sends, hides
                // the keyboard, closes an open suggestion list, marks typing as finished (iExited
                // 1) and validates the entry via checkEntry.
                keywords.setOnEditorActionListener (new TextView.OnEditorActionListener() {    
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (event == null || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            System.out.println("MB001: HEARD YOU 1!");
                            if (sharedData.suggestionIsOn == 1) {
                                System.out.println("MB665: suggestion INVISIBLE 4");
                                ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
                                menuSearch.setVisibility(View.INVISIBLE);
                            }
                            iExited = 1;
                            checkEntry();
                            return true;
                        }
                        
                        return false;
                        }
                });

                // Each edit marks typing in progress and, unless a suggestion was just tapped,
                // restarts the 1.5-second suggestion timer, so a lookup runs only after typing
                // pauses. setText in the suggestion click handlers fires this watcher too, which
                // iclicked 1 silences.
                keywords.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {

                        System.out.println("MB665 - setTimerCheck 2");
                        if (iclicked == 0 ) {
                            setTimerToCheck();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        // Runs before afterTextChanged for the same edit, so iExited is 0 by the
                        // time any lookup triggered by this edit returns.
                        iExited = 0;
                    }
                });
        
                // Enter, or an action without a KeyEvent, in the address field hides the keyboard
                // and runs the same checkEntry as the keyword field, without touching the
                // suggestion state.
                http.setOnEditorActionListener (new TextView.OnEditorActionListener() {
  
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (event == null || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            System.out.println("MB201: HEARD YOU 2 !");
                            checkEntry();
                            return true;
                        }
                        return false;
                    }
                });
            }
            else {
                // Non-bespoke mode shows a prepared search read-only: keywords show keywordGlued
                // or the word 'none', the address field is blank, and Delve is ready to press at
                // once.
                System.out.println("MB666: check keywords:" + sharedData.keywordGlued);
                if (!TextUtils.isEmpty(sharedData.keywordGlued)) {
                    keywords.setText(sharedData.keywordGlued);
                }
                else {
                    keywords.setText("none");
                }
                keywords.setEnabled(false);
                http.setText("");
                http.setEnabled(false);
                Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                delve.setEnabled(true);
                delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                delve.setTextColor(Color.WHITE);
            }

            // The read-only seed list needs real widths, so it is drawn after the first layout
            // pass; the listener removes itself first, so later layout passes don't redraw it.
            if (sharedData.bespoke == 0) {

                final View theView = getView().findViewById(R.id.myInputView);

                theView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            theView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showMeTheListFrom();
                        }
                    });
            }


            
            final Button btn2 = (Button) getView().findViewById(R.id.buttonGoBack);

            // resetEverything restarts timerMetaGrab, so it is cancelled straight after; otherwise
            // its callbacks would keep firing after Page1 opens. During a running crawl the reset
            // itself does nothing.
            btn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetEverything();
                    if (timerMetaGrab != null) {
                        timerMetaGrab.cancel ();
                        timerMetaGrab = null;
                    }
                    startActivity(new Intent(getActivity(),Page1.class));
                }
            });
            
            if (sharedData.bespoke == 0) {
                final Button btn3 = (Button) getView().findViewById(R.id.buttonSuggest);

                btn3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The Suggest button toggles the list, with sharedData.suggestionIsOn
                        // recording whether it is open.
                        if (sharedData.suggestionIsOn == 0) {
                            sharedData.suggestionIsOn = 1;
                            showSearchSuggestions();
                        }
                        else {
                            sharedData.suggestionIsOn = 0;
                            System.out.println("MB665: suggestion INVISIBLE 5");
                            ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
                            menuSearch.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // Asks for suggestions once, based on keywordGlued, when this mode is first
                // entered.
                check_suggestion2();
            }

        }
        
    }
    
    /**
     * Switches to internal-only crawling, but only in init and only if External is the current
     * choice. checkEntry, changeKeyword and buildStartingPoints can move the status to ready,
     * after which this button no longer changes anything.
     */
    public void pressedInternalOnlyButton() {
        System.out.println("MB001: PRESSED INTERNAL");
        
        if (sharedData.statusDelve.equals("init")) {
            if (sharedData.delveInAndOut == 1) {
                sharedData.delveInAndOut = 0;
                
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(false);
                internalOnly.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                internalOnly.setTextColor(Color.GREEN);
                       
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(true);
                externalOnly.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                externalOnly.setTextColor(Color.BLACK);
            }

        }
    }
    
    /**
     * Mirror of pressedInternalOnlyButton: sets delveInAndOut to 1 only in init when internal-only
     * is current, and swaps which button looks selected.
     */
    public void pressedExternalButton() {
        System.out.println("MB001: PRESSED EXTERNAL " + sharedData.statusDelve );

        if (sharedData.statusDelve.equals("init")) {
            System.out.println("MB001: PRESSED EXTERNAL " + sharedData.delveInAndOut );
            if (sharedData.delveInAndOut == 0) {
                System.out.println("MB001: PRESSED EXTERNAL 3");
                
                sharedData.delveInAndOut = 1;
                
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(true);
                internalOnly.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                internalOnly.setTextColor(Color.BLACK);
                       
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(false);
                externalOnly.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                externalOnly.setTextColor(Color.GREEN);
            }

        }
    }
    
    /**
     * Turns the keyword field into sharedData.keywordsTable and keywordGlued, sets the
     * keyword-view flags, then rebuilds the seeds. Example: 'Red, Cars+fast ' becomes 'red  cars
     * fast ', then 'red cars fast', giving the table [red, cars, fast] and keywordGlued
     * 'red+cars+fast'.
     */
    public void checkEntry () {
       
        EditText http = (EditText) getView().findViewById(R.id.httpTXT);
        EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);

        // Clearing focus fires the focus listeners that bring the ads and logos back; toggling
        // focusable off and on drops any remaining focus while leaving both fields tappable again.
        http.clearFocus();
        keywords.clearFocus();
       
        EditText keywordEntry = (EditText) getView().findViewById(R.id.keywordsTXT);
        keywordEntry.setFocusable(false);
        keywordEntry.setFocusable(true);
        keywordEntry.setFocusableInTouchMode(true);
        String keywordsEntered = keywordEntry.getText().toString();

        EditText httpEntry = (EditText) getView().findViewById(R.id.httpTXT);
        httpEntry.setFocusable(false);
        httpEntry.setFocusable(true);
        httpEntry.setFocusableInTouchMode(true);
        
        System.out.println("MB206: keywords "+ keywordsEntered);
        
        if (keywordsEntered != null) {
            if (!keywordsEntered.trim().equals("")) {
                // Commas and plus signs become spaces so that all three separators split alike;
                // lower-casing makes later keyword matching ignore case.
                String cleanSearch = keywordsEntered.toLowerCase().replaceAll(",", " ").replaceAll("\\+", " ");
                // Trimming first and then collapsing runs of whitespace means split(" ") yields no
                // empty words.
                String cleanSearch2 = cleanSearch.trim().replaceAll ("\\s+"," ");

                sharedData.keywordsTable = cleanSearch2.split(" ");
                System.out.println("MB206: dissected num=" + sharedDataMain.countSizeArray(sharedData.keywordsTable));
            }
            else {
                // Blank input, including spaces only, leaves no keyword table, so the count below
                // decides 'no keywords'.
                sharedData.keywordsTable = null;
            }
        }
        else {
            sharedData.keywordsTable = null;
        }
        
        int nbKeywords = sharedDataMain.countSizeArray(sharedData.keywordsTable);
        // keywordGlued is rebuilt from scratch on every check by joining the words with '+', the
        // form changeKeyword and buildStartingPoints append to category links whose combine flag
        // is 1.
        sharedData.keywordGlued = "";
        // With at least one keyword the results are shown keyword-only and ordered; with none both
        // flags are off.
        if (nbKeywords > 0) {
            sharedData.wantToSeeKeywordOnly = 1;
            sharedData.wantToSeeTableOrdered = 1;
            for (int i = 0; i < nbKeywords; i++) {
                if (sharedData.keywordGlued != null) {
                    if (sharedData.keywordGlued == "") {
                        sharedData.keywordGlued = sharedData.keywordsTable[i];
                    }
                    else {
                        sharedData.keywordGlued += "+" + sharedData.keywordsTable[i];
                    }
                }
                else {
                    sharedData.keywordGlued += "+" + sharedData.keywordsTable[i];
                }
                
            }
        }
        else {
            sharedData.wantToSeeKeywordOnly = 0;
            sharedData.wantToSeeTableOrdered = 0;
        }

        // The TOR category always turns both view flags off, whatever keywords were typed. The
        // lookup requires categories to hold an entry at selectedCat.
        if (sharedData.categories[sharedData.selectedCat].equals("TOR")) {
            sharedData.wantToSeeKeywordOnly = 0;
            sharedData.wantToSeeTableOrdered = 0;
        }
        
        // A tapped suggestion forces category 0, so the address field, already filled with the
        // suggestion's seed, is what gets checked.
        if (redelvePlease == 1) {
            sharedData.selectedCat = 0;
        }
        buildStartingPoints();
        // a typed address is checked once, by buildStartingPoints
        if (sharedData.selectedCat != 0) {
            changeKeyword();
        }
        
    }
    
    /**
     * For a category, rebuilds startingPoints and globalRoots from httpFromDictionary and sets
     * message, status and Delve by keyword count. It leaves startingPointsOn and
     * startingPointsTitle as buildStartingPoints left them. For category 0 it clears all four seed
     * arrays and sends the typed address to CheckURL.
     */
    public void changeKeyword() {


        String[] tempStartingPoints = new String[500];
        String[] tempGlobalRoots = new String[500];

        if (sharedData.selectedCat != 0) {
            String theCategory = sharedData.categories[sharedData.selectedCat];
            // Every dictionary entry whose main field equals the category name contributes one
            // seed, in dictionary order.
            for (int i = 0; i < sharedDataMain.countSizeArray3(sharedData.httpFromDictionary); i++) {
                String tempCat = sharedData.httpFromDictionary[i].main;
                if (theCategory.equals(tempCat)) {
                    int needsToBeCombined = sharedData.httpFromDictionary[i].combine;
                    String tempAddress = sharedData.httpFromDictionary[i].link;
                    if (needsToBeCombined == 1) {
                        // Only a non-empty keywordGlued is appended; e.g. a combine link ending in
                        // '?q=' becomes '?q=red+cars' when keywordGlued is 'red+cars', and an
                        // entry with combine 0 is used as it stands.
                        if (!sharedData.keywordGlued.equals("")) {
                            tempAddress += sharedData.keywordGlued;
                        }
                    }
                    // Each seed and its root go in at the index countSizeArray returns for the
                    // temporary arrays; with 500 slots, a 501st match would throw.
                    tempStartingPoints[sharedDataMain.countSizeArray(tempStartingPoints)] = tempAddress;
                    tempGlobalRoots[sharedDataMain.countSizeArray(tempGlobalRoots)] = sharedDataMain.giveMeGlobalURL(tempAddress);
                }
            }
            
            // REPLACE
            sharedData.startingPoints = tempStartingPoints;
            // The temporary arrays replace the shared ones in one assignment each.
            sharedData.globalRoots = tempGlobalRoots;
            
            // A category search cannot start without a keyword: with none, the message asks for
            // one, the keyword field turns red, the status returns to init and Delve is disabled.
            int numberOfKeywords = sharedDataMain.countSizeArray(sharedData.keywordsTable);
            if (numberOfKeywords > 0) {
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                // typeOfMessage 1 gives the 'check results' text once and is then reset to 0.
                if (typeOfMessage == 0) {
                    message.setText("Press Delve to start search");
                }
                else {
                    message.setText("Check results or press Delve to search again");
                    typeOfMessage = 0;
                }
                message.setVisibility(View.VISIBLE);
            
                sharedData.statusDelve = "ready";
        
                Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                delve.setEnabled(true);
                delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                delve.setTextColor(Color.WHITE);
            }
            else {
        
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                message.setText("Your search requires a keyword");
                message.setVisibility(View.VISIBLE);
        
                EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);
                keywords.setEnabled(true);
                keywords.setTextColor(Color.RED);
            
                sharedData.statusDelve = "init";
        
                Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                delve.setEnabled(false);
                delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                delve.setTextColor(Color.BLACK);
            }

        }
        else {
            // the website has been added by the user, we need to doublecheck its good
            sharedData.startingPoints = new String[500];
            // The seed arrays are emptied before the check, so completeCheckOfURL's append is the
            // only seed after a good result.
            sharedData.startingPointsOn = new String[500];
            sharedData.startingPointsTitle = new String[500];
            sharedData.globalRoots = new String[500];

            EditText http = (EditText) getView().findViewById(R.id.httpTXT);
            String tempAddress = http.getText().toString();
            if (!tempAddress.contains("http://") && !tempAddress.contains("https://")) {
                tempAddress = "http://" + tempAddress;
            }

            // The page fetch runs off the UI thread; the verdict comes back through
            // completeCheckOfURL.
            new CheckURL().execute(tempAddress);  

        }

    }
    
    /**
     * Recreates all four 500-slot seed arrays for the current category. For a category, each
     * matching dictionary entry becomes seed j with its link (plus keywords when combine is 1),
     * its name as title, its root from giveMeGlobalURL and an on/off flag. For category 0 the
     * arrays stay empty and the typed address goes to CheckURL.
     */
    public void buildStartingPoints () {
        sharedData.startingPoints = new String[500];
        sharedData.startingPointsOn = new String[500];
        sharedData.startingPointsTitle = new String[500];
        sharedData.globalRoots = new String[500];
        
        System.out.println("MB001: APP13 - table initialised " + sharedData.selectedCat);
        if (sharedData.selectedCat != 0) {

            String theCategory = sharedData.categories[sharedData.selectedCat];
            System.out.println("MB001: APP13 - cat " + theCategory);
            // j counts matches only, so matched seeds are packed from index 0 in dictionary order
            // and all four arrays stay aligned by index.
            int j=0;
            for (int i = 0; i < sharedDataMain.countSizeArray3(sharedData.httpFromDictionary); i++) {
                System.out.println("MB001: APP13 - doing it  " + i);
                String tempCat = sharedData.httpFromDictionary[i].main;
                System.out.println("MB001: APP13 - compare " + theCategory + " to " + tempCat);
                if (theCategory.equals(tempCat)) {
                    int needsToBeCombined = sharedData.httpFromDictionary[i].combine;
                    String tempAddress = sharedData.httpFromDictionary[i].link;
                    
                    if (needsToBeCombined == 1) {
                        // Unlike changeKeyword, an empty keywordGlued is appended too; it leaves
                        // the link unchanged.
                        if (sharedData.keywordGlued != null) {
                            tempAddress += sharedData.keywordGlued;
                        }
                    }
                    sharedData.startingPoints[j] = tempAddress;
                    
                    // With allStatus 0 a seed is switched on only while countSizeArray reports
                    // fewer than 4 entries in startingPointsOn, otherwise it gets '0'; with
                    // allStatus 1 every match gets '1', e.g. six matches give six '1' flags.
                    if (allStatus == 0) {
                        if (sharedDataMain.countSizeArray(sharedData.startingPointsOn) < 4) {
                            sharedData.startingPointsOn[j] = "1";
                        }
                        else {
                            sharedData.startingPointsOn[j] = "0";
                        }
                    }
                    else {
                            sharedData.startingPointsOn[j] = "1";
                    }
                    // Titles come from the dictionary's name field; refreshFromList and
                    // showMeTheListFrom use them as the row labels.
                    sharedData.startingPointsTitle[j] = sharedData.httpFromDictionary[i].name;
                    System.out.println("MB001: Starting Point: " + tempAddress);
            
                    // The root computed by giveMeGlobalURL is kept at the same index as its seed.
                    sharedData.globalRoots[j] =  sharedDataMain.giveMeGlobalURL(tempAddress);
                    j++;
                }
            }
    
            System.out.println("Address from Category database so must be good !");
            // Same rule as changeKeyword: with keywords the search is ready and Delve enabled,
            // without any it returns to init with Delve disabled and a prompt for a keyword.
            int numberOfKeywords = sharedDataMain.countSizeArray(sharedData.keywordsTable);
            if (numberOfKeywords > 0 ) {
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                if (typeOfMessage == 0) {
                    message.setText("Press Delve to start search");
                }
                else {
                    message.setText("Check results or press Delve to search again");
                    typeOfMessage = 0;
                }
                message.setVisibility(View.VISIBLE);

                sharedData.statusDelve = "ready";
        
                Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                delve.setEnabled(true);
                delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                delve.setTextColor(Color.WHITE);
            }
            else {
        
                TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                message.setText("Your search requires a keyword");
                message.setVisibility(View.VISIBLE);

                Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                delve.setEnabled(false);
                delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                delve.setTextColor(Color.BLACK);
            
                sharedData.statusDelve = "init";
            }
        
            // The seed-choice button shows how many seeds are on against the total, e.g. 'select
            // seed urls: 4/7', using countNumberOfUrls and countSizeArray.
            if (sharedData.bespoke == 1) {
                int nb2BePressed = sharedDataMain.countNumberOfUrls();
           
                String buttonTitle = "select seed urls: "+ nb2BePressed + "/" + sharedDataMain.countSizeArray(sharedData.startingPointsOn);
            
                Button chooseLINKS = (Button) getView().findViewById(R.id.buttonChooseLinks);
                chooseLINKS.setText(buttonTitle);
            }
        
        }
        else {
            // the website has been added by the user, we need to doublecheck its good
            
            EditText http = (EditText) getView().findViewById(R.id.httpTXT);
            // Same prefixing as changeKeyword; the check result arrives later on the UI thread, so
            // Delve stays disabled until then.
            String tempAddress = http.getText().toString();
            if (!tempAddress.contains("http://") && !tempAddress.contains("https://")) {
                tempAddress = "http://" + tempAddress;
            }

            new CheckURL().execute(tempAddress);  
            
        }
        
    }

    /**
     * UI-thread callback from CheckURL. A failure shows 'Invalid web address' and keeps init with
     * Delve disabled; success sets ready, enables Delve and adds the address as a seed that is
     * switched on.
     */
    public void completeCheckOfURL (boolean isGood, String tempAddress) {
        
        if (! isGood) {
            System.out.println("MB001: INVALID !");
            
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            message.setText("Invalid web address");
            message.setVisibility(View.VISIBLE);

            sharedData.statusDelve = "init";
            
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(false);
            delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.BLACK);
            
        }
        else {
            System.out.println("MB001: GOOD ADDRESS !");
            
            // typeOfMessage picks between the start prompt and the 'check results' prompt; the
            // latter is used once and then reset to 0.
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            if (typeOfMessage == 0) {
                message.setText("Press Delve to start search");
            }
            else {
                message.setText("Check results or press Delve to search again");
                typeOfMessage = 0;
            }
            message.setVisibility(View.VISIBLE);
            
            sharedData.statusDelve = "ready";
    
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.WHITE);
            
            // The address, an on flag '1' and its root are written at indices countSizeArray
            // computes separately for each array; no title is stored for a typed address.
            sharedData.startingPoints[sharedDataMain.countSizeArray(sharedData.startingPoints)] = tempAddress;
            sharedData.startingPointsOn[sharedDataMain.countSizeArray(sharedData.startingPointsOn)] = "1";
            sharedData.globalRoots[sharedDataMain.countSizeArray(sharedData.globalRoots)] = sharedDataMain.giveMeGlobalURL(tempAddress);
            
        }
        
        if (tempAddress != null && tempAddress.equals("http://")) {
            
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            message.setText("Select category FROM or enter HTTP");
            message.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Delve button handler keyed on statusDelve. Any status other than ended, processing or STOP
     * starts a level, with a full clear first when a suggestion asked for one; processing becomes
     * STOP; ended or STOP reaches the last branch, which only sets the button to STOP and shows
     * 'Search resumed'.
     */
    public void startStopButtonMethod() {

        System.out.println("MB001: Start Stop Button Pressed !");
        
        // The first branch covers init and ready, plus any other value, since only ended,
        // processing and STOP are excluded.
        if (! (sharedData.statusDelve.equals("ended") || sharedData.statusDelve.equals("processing") ||  sharedData.statusDelve.equals("STOP")))  {
            // START ALL, IE SHOW WORKING WINDOW + PRESPAR TABLE FIRST TIME AROUND
            System.out.println("STARTING DELVING PROCESS");
            
            Button suggest = (Button) getView().findViewById(R.id.buttonSuggest);
            suggest.setVisibility(View.INVISIBLE);

            // redelvePlease is 1 after a suggestion tap. The clear mirrors resetEverything but
            // skips widgets, timers and the seed arrays, so the seeds just set by checkEntry
            // survive into this run.
            if (redelvePlease == 1) {
                redelvePlease = 0;
                
                System.out.println("MB008 - RESETTING EVEEYTHING FOR YOU");
                
                // RE-INTIALISE ALL ARRAYS
                sharedData.externalLinks = new String[10][1000];
                sharedData.internalLinks = new String[10][1000];
                sharedData.externalLinksFrom = new String[10][10000];
                sharedData.internalLinksFrom = new String[10][10000];
                sharedData.imageLinks = new String[10][1000];
                sharedData.emailLinks = new String[10][1000];
                sharedData.externalLinksTitles = new String[10000];
                sharedData.internalLinksTitles = new String[10000];
                sharedData.externalLinksShow = new String[10000];
                sharedData.internalLinksShow = new String[10000];
                sharedData.titlesDictionary = new sharedData.TitleObject[10000];
                sharedData.allLinks = new String[10000];
                sharedData.allTitlesTor = new String[10000];
                sharedData.allImages = new String[10000];
                // Temporary value; the status is set to processing a few steps further on, before
                // startDelving checks it.
                sharedData.statusDelve = "ready";
        
                String text2Show = "0";
                TextView text2Show2 = (TextView) getView().findViewById(R.id.textInternalNB);
                text2Show2.setText(text2Show);
                text2Show2 = (TextView) getView().findViewById(R.id.textExternalNB);
                text2Show2.setText(text2Show);
                text2Show2 = (TextView) getView().findViewById(R.id.textImagesNB);
                text2Show2.setText(text2Show);
                text2Show2 = (TextView) getView().findViewById(R.id.textEmailsNB);
                text2Show2.setText(text2Show);

                sharedData.rememberLinksAnalysed = 0;
                sharedData.rememberLinksFound = 0;
                sharedData.rememberLinksAnalysedOut = 0;
                sharedData.rememberLinksFoundOut = 0;
        
                sharedData.globalCountInternal = 0;
                sharedData.globalCountExternal = 0;
                sharedData.globalCountEmail = 0;
                sharedData.globalCountPhotos = 0;
                sharedData.tabCountExtK = 0;
                sharedData.tabCountIntK = 0;
                sharedData.tabCountInt = 0;
                sharedData.tabCountExt= 0;
        
                sharedData.processStarted = 0;
                sharedData.processFound = 0;
                sharedData.processFinished = 0;
                sharedData.processedTitles = 0;
                sharedData.processesOnTheFire = 0;

                sharedData.linksFound_IN = 0;
                sharedData.linksAnalysed_IN = 0;
                sharedData.linksFound_OUT = 0;
                sharedData.linksAnalysed_OUT = 0;
         
                sharedData.processedIN = 0;
                sharedData.processedOUT = 0;
                
                sharedData.linksKeywords_IN = 0;
                sharedData.linksKeywords_OUT = 0;
                
                allStatus=0;
                sharedData.levelDelve = -1;
            }
        
            // Shows the found and analysed labels, the progress bar and the spinner before any
            // work starts.
            bringUpWorkingView();
        
            // Both entry fields are locked for the run; resetEverything in bespoke mode unlocks
            // them.
            EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);
            keywords.setEnabled(false);
            
            EditText http = (EditText) getView().findViewById(R.id.httpTXT);
            http.setEnabled(false);
            
            // Every option button is disabled in bespoke mode so the mode and seeds cannot change
            // during a level.
            if (sharedData.bespoke == 1) {
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(false);
                       
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(false);

                Button chooseFROM = (Button) getView().findViewById(R.id.buttonChooseLinks);
                chooseFROM.setEnabled(false);

                Button chooseALL = (Button) getView().findViewById(R.id.buttonChooseAll);
                chooseALL.setEnabled(false);

                Button category = (Button) getView().findViewById(R.id.buttonCategory);
                category.setEnabled(false);
            }
            
            System.out.println("GO !");
            
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setText("STOP");
            delve.setTextColor(Color.RED);
            delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            
            TextView messageToUser = (TextView) getView().findViewById(R.id.textMessageToUser);
            // Display level is levelDelve + 1, with -1 also shown as level 1; e.g. after
            // updateAfterDelve has raised levelDelve to 1, this shows 'Searching Level 2'.
            if (sharedData.levelDelve == -1) {
                messageToUser.setText("Searching Level 1");
            }
            else {
                messageToUser.setText("Searching Level " + (sharedData.levelDelve+1) );
            }
            // Must be set before startDelving runs, because startDelving only shows an error
            // unless the status is processing.
            sharedData.statusDelve = "processing";
            
            // Reset stays disabled while processing; updateFoundStuff and updateAfterDelve enable
            // it again once work has stopped.
            if (sharedData.bespoke == 1) {
                Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                resetProcess.setTextColor(Color.LTGRAY);
                resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                resetProcess.setEnabled(false);
            }
            
            // Any earlier refresh timer is cancelled first, so repeated starts never stack loops;
            // the new one fires at once and then every second on the UI thread.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
            @Override
            public void run() {  
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        updateFoundStuff();
    
                    }
                });
              }
            }, 0, 1000);

            System.out.println("STATUS " + sharedData.statusDelve);
            startDelving();

        }
        else if (sharedData.statusDelve.equals("processing")) {
        
            // STOPPING THE PROCESS
            sharedData.statusDelve = "STOP";
            // The status is now STOP. Running tasks and the refresh timer are not cancelled here;
            // when updateAfterDelve later runs it turns STOP into ready with a 'paused' message
            // and hides the working view.
            TextView messageToUser = (TextView) getView().findViewById(R.id.textMessageToUser);
            messageToUser.setText("Stopping Search");
            messageToUser.setVisibility(View.VISIBLE);
            
            // The spinner stays visible until updateAfterDelve calls removeWorkingView.
            ProgressBar spinnerImg = (ProgressBar) getView().findViewById(R.id.activitySpinner);
            spinnerImg.setVisibility(View.VISIBLE);
            spinnerImg.animate();
            
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setText("Delve");
            delve.setTextColor(Color.WHITE);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setEnabled(true);
            
        } else {
       
            // RESTARTING THE PROCESS
            TextView messageToUser = (TextView) getView().findViewById(R.id.textMessageToUser);
            // Reached in STOP or ended: no task is started here, only the message, spinner and a
            // red STOP button are set.
            messageToUser.setText("Search resumed");
            messageToUser.setVisibility(View.VISIBLE);
            
            ProgressBar spinnerImg = (ProgressBar) getView().findViewById(R.id.activitySpinner);
            spinnerImg.setVisibility(View.VISIBLE);
            spinnerImg.animate();
            
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setText("STOP");
            delve.setTextColor(Color.RED);
            delve.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            delve.setEnabled(true);
            
            if (sharedData.bespoke == 1) {
                Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                resetProcess.setTextColor(Color.LTGRAY);
                resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                resetProcess.setEnabled(false);
            }
            
        }
    }
        
    public void bringUpWorkingView () {
        
        // Makes visible the labels that updateProgress fills each second.
        TextView text2Show2 = (TextView) getView().findViewById(R.id.textFoundLinksP);
        text2Show2.setVisibility(View.VISIBLE);
        text2Show2 = (TextView) getView().findViewById(R.id.textAnalysedLinksP);
        text2Show2.setVisibility(View.VISIBLE);
        
        TextView messageToUser2 = (TextView) getView().findViewById(R.id.textMessageToUser);
        String tempText = "searching through level %i";
        tempText += String.valueOf(sharedData.levelDelve+1);
        messageToUser2.setText(tempText);
        
        // The bar receives a 0 to 100 value from updateProgress.
        ProgressBar progressBarOverall = (ProgressBar) getView().findViewById(R.id.mainProgress);
        progressBarOverall.setVisibility(View.VISIBLE);
        
        ProgressBar spinner = (ProgressBar) getView().findViewById(R.id.activitySpinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.animate();    
        
    }
    
    /**
     * Timer callback run once a second on the UI thread. Writes 'found > with-keyword' counts for
     * internal and external links and the image and email totals, refreshes progress, and decides
     * the Reset button from process counts and status. Example: linksFound_IN 40 and
     * linksKeywords_IN 7 show '40 > 7 w' key'.
     */
    public void updateFoundStuff() {

        String text2Show = "";

        TextView text2Show2 = (TextView) getView().findViewById(R.id.textInternalNB);
        text2Show = String.valueOf(sharedData.linksFound_IN);
        text2Show += " > " + String.valueOf(sharedData.linksKeywords_IN) + " w' key";
        text2Show2.setText(text2Show);
        int sortedNumberOfAinternalLinks = 0;
        // The keyword-only or full table count is chosen by wantToSeeKeywordOnly; the value lands
        // in text2Show, which the next block overwrites before anything is displayed.
        if (sharedData.wantToSeeKeywordOnly == 1) {
            sortedNumberOfAinternalLinks = sharedData.tabCountIntK;
        }
        else {
           sortedNumberOfAinternalLinks = sharedData.tabCountInt;
        }
        text2Show =  String.valueOf(sortedNumberOfAinternalLinks);

        text2Show2 = (TextView) getView().findViewById(R.id.textExternalNB);
        text2Show = String.valueOf(sharedData.linksFound_OUT);
        text2Show += " > " + String.valueOf(sharedData.linksKeywords_OUT) + " w' key";
        text2Show2.setText(text2Show);
        int sortedNumberOfAexternalLinks = 0;
        if (sharedData.wantToSeeKeywordOnly == 1) {
            sortedNumberOfAexternalLinks = sharedData.tabCountExtK;
        }
        else {
            sortedNumberOfAexternalLinks = sharedData.tabCountExt;
        }
        text2Show =  String.valueOf(sortedNumberOfAexternalLinks);

        text2Show2 = (TextView) getView().findViewById(R.id.textImagesNB);
        text2Show2.setText(String.valueOf(sharedData.globalCountPhotos));
        text2Show =  String.valueOf(sharedData.globalCountPhotos);

        text2Show2 = (TextView) getView().findViewById(R.id.textEmailsNB);
        text2Show2.setText(String.valueOf(sharedData.globalCountEmail));
        text2Show =  String.valueOf(sharedData.globalCountEmail);

        updateProgress();
        
        // processFinished at least equal to processStarted means every started process has
        // reported back; e.g. 12 started and 12 finished with the status ready enables Reset in
        // red.
        if (sharedData.processFinished >= sharedData.processStarted) {
            if (! sharedData.statusDelve.equals("processing")) {
                if (sharedData.bespoke == 1) {
                    Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                    resetProcess.setEnabled(true);
                    resetProcess.setTextColor(Color.RED);
                    resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }
            else {
                if (sharedData.bespoke == 1) {
                    Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                    resetProcess.setEnabled(false);
                    resetProcess.setTextColor(Color.BLACK);
                    resetProcess.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                }
            }
     
        } else {
            // With work still outstanding Reset stays disabled and grey, whatever the status, in
            // bespoke mode.
            if (sharedData.bespoke == 1) {
                Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                resetProcess.setEnabled(false);
                resetProcess.setTextColor(Color.BLACK);
                resetProcess.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
    }
    
    public void updateProgress () {

        // Progress is taken over internal and external links together.
        int totalAnalysed = sharedData.linksAnalysed_IN + sharedData.linksAnalysed_OUT;
        int totalFound = sharedData.linksFound_IN + sharedData.linksFound_OUT;
        
        float pc = 0;
        // With nothing found the percentage stays 0; dividing 0 by 0 as floats would give NaN.
        if (totalFound != 0) {
            pc = ((float) totalAnalysed / (float) totalFound);
        }
        // Example: 30 analysed of 120 found gives 0.25, rounded to 25 for the bar.
        int pc100 = Math.round(pc*100);
        
        TextView text2Show2 = (TextView) getView().findViewById(R.id.textAnalysedLinksP);
        TextView text2Show4 = (TextView) getView().findViewById(R.id.textFoundLinksP);

        ProgressBar progressBarOverall = (ProgressBar) getView().findViewById(R.id.mainProgress);
        progressBarOverall.setProgress(pc100);

        String text2Show3 = String.valueOf(totalAnalysed);
        text2Show3 += " links analysed";
        text2Show2.setText(text2Show3);
        text2Show3 = String.valueOf(totalFound);
        text2Show3 += " links found";
        text2Show4.setText(text2Show3);
        
        // Re-asserted every second while processing, so the red STOP label comes back after other
        // code has set the button to 'Delve', as updateAfterDelve does right after an automatic
        // restart.
        if (sharedData.statusDelve.equals("processing")) {
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setText("STOP");
            delve.setTextColor(Color.RED);
            delve.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            delve.setEnabled(true);
        }
    }
    
    public void startDelving() {
        // Launches one crawl level. Only the first pass, with levelDelve -1 or 0, sets levelDelve
        // to 0, shows how many seeds are on and sends the seed text and keywords to
        // FilePHPSearchID; every pass then starts Delve and doingMetaGrabbing.
        if (sharedData.statusDelve.equals("processing")) {
            
            // Both flags start each level at 0; updateAfterDelve reads them to decide whether the
            // whole search has finished.
            sharedData.didItAll = 0;
            sharedData.didItAllOut = 0;
        
            // levelDelve 0 also counts as a first pass here, so the seed count and the
            // FilePHPSearchID task run again if a level starts while it is still 0.
            if (sharedData.levelDelve <= 0) {
                System.out.println("MB001: FIRST PASS " + sharedData.levelDelve);
                sharedData.levelDelve = 0;
        
                int sums = 0;
                for (int i = 0; i < sharedDataMain.countSizeArray(sharedData.startingPointsOn); i++ ) {
                    // Integer.parseInt throws on a null or non-numeric entry, so every counted
                    // slot of startingPointsOn must hold '0' or '1'.
                    sums += Integer.parseInt(sharedData.startingPointsOn[i]);
                }
                
                TextView foundLinks = (TextView) getView().findViewById(R.id.textFoundLinksP);
                String theText = sums + " links found";
                foundLinks.setText(theText);
                String http = "";
                // Seeds that are switched on are joined; e.g. flags 1,0,1 over seeds A, B and C
                // give 'A', a newline, then 'C'.
                if (fromSuggestion != 1) {
                    for (int h = 0; h < sharedDataMain.countSizeArray(sharedData.startingPoints); h++) {
                        if (Integer.parseInt(sharedData.startingPointsOn[h]) == 1) { // 1 = on
                            if (http == null) {
                                http = sharedData.startingPoints[h];
                            }
                            else {
                                if (http == "") {
                                    http = sharedData.startingPoints[h];
                                }
                                else {
                                    http += "\n" + sharedData.startingPoints[h]; // seeds are newline separated
                                }
                            }
                        }

                    }
                }
                else {
                    // After a suggestion tap the address field, filled with that suggestion's
                    // seed, is sent as it stands.
                    EditText theText2Send = (EditText) getView().findViewById(R.id.httpTXT);
                    http = theText2Send.getText().toString();
                }

                EditText keywordEntered2Send = (EditText) getView().findViewById(R.id.keywordsTXT);
                // The keyword field text is sent raw, before the lower-casing and separator
                // clean-up that checkEntry applies.
                String keywordSendNoSpace = keywordEntered2Send.getText().toString();

                new FilePHPSearchID().execute(new String [] { http,  keywordSendNoSpace});
            
            }
            
            System.out.println("MB001: Going to Delve shortly");
            // Delve receives this fragment instance as its constructor argument.
            new Delve(this).execute();
            // queued behind Delve, so the pages this level finds get their meta grabbed too
            new doingMetaGrabbing().execute();
            System.out.println("MB001: Delve shortly on its way now");
        }
        else {
            // Reached only when the status is not processing, e.g. a direct call without going
            // through startStopButtonMethod.
            System.out.println("MB001: ERROR");
            TextView error = (TextView) getView().findViewById(R.id.textMessageToUser);
            error.setText("MB001: An error occured");
        }
    }
    
    public void removeWorkingView () {
        // Hides what bringUpWorkingView showed; the counters stay visible.
        TextView text2Hide2 = (TextView) getView().findViewById(R.id.textFoundLinksP);
        text2Hide2.setVisibility(View.INVISIBLE);
        text2Hide2 = (TextView) getView().findViewById(R.id.textAnalysedLinksP);
        text2Hide2.setVisibility(View.INVISIBLE);
       
        ProgressBar spinner = (ProgressBar) getView().findViewById(R.id.activitySpinner);
        spinner.setVisibility(View.INVISIBLE);
       
        ProgressBar progressBarOverall = (ProgressBar) getView().findViewById(R.id.mainProgress);
        progressBarOverall.setVisibility(View.INVISIBLE);
    }

    public void resetProcessMethod() {
        
        resetEverything();

        // Fields and message are cleared even when resetEverything returned early because a crawl
        // was running.
        EditText http = (EditText) getView().findViewById(R.id.httpTXT);
        http.setText("");
                 
        EditText keywords = (EditText) getView().findViewById(R.id.keywordsTXT);
        keywords.setText("");

        TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
        message.setText("Enter valid web address");
        

        // Forces init, which is what bespoke mode gets from resetEverything anyway and what the
        // internal/external handlers require.
        sharedData.statusDelve = "init";

    }

    /**
     * End-of-level handler. Ends the search when both didItAll flags are 1 and the counts found
     * are 0. Otherwise any status but STOP or ended becomes ready with levelDelve raised, starting
     * the next level on its own while levelDelve is below 2; STOP becomes ready with a 'paused'
     * message.
     */
    public void updateAfterDelve() {
        int countStuff = 0;
        
        System.out.println("MB001: LEVEL is " + sharedData.levelDelve);
    
        // Each pass overwrites countStuff, so after the loop it holds the countSizeArray result
        // for row levelDelve of internalLinks, or 0 when countSizeArray2 reports no more than
        // levelDelve rows.
        for (int i = 0; i <= sharedData.levelDelve; i++) {
            if (sharedDataMain.countSizeArray2(sharedData.internalLinks) != 0) {
                if (sharedDataMain.countSizeArray2(sharedData.internalLinks) > i) {
                    countStuff =  sharedDataMain.countSizeArray(sharedData.internalLinks[i]);
                }
                else {
                    countStuff = 0;
                }
                
            }
            else {
                countStuff = 0;
            }
        }
        
        int countStuff2 = 0;
        
        // Same reading for externalLinks into countStuff2.
        for (int i = 0; i <= sharedData.levelDelve; i++) {
            if (sharedDataMain.countSizeArray2(sharedData.externalLinks) != 0) {
                if (sharedDataMain.countSizeArray2(sharedData.externalLinks) > i) {
                    countStuff2 =  sharedDataMain.countSizeArray(sharedData.externalLinks[i]);
                }
                else {
                    countStuff2 = 0;
                }
            }
            else {
                countStuff2 = 0;
            }
        }
        
        int nb2Do = 0;

        // Only when both the internal and the external didItAll flags are 1 can this level decide
        // between ended and ready here.
        if (sharedData.didItAll == 1) {
            if (sharedData.didItAllOut == 1) {
                // Example: both flags 1 and no links at the current level gives 'Search complete',
                // status ended and Delve disabled for good until a reset.
                if (countStuff == 0 && countStuff2 == 0) {
                    TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                    message.setText("Search complete");
        
                    nb2Do = sharedData.searchID;
                    // Reports the search ID and level to updateDrill with code 3; the ready and
                    // paused paths below pass code 1.
                    sharedDataMain.updateDrill(nb2Do, sharedData.levelDelve, 3);
        
                    sharedData.statusDelve = "ended";
        
                    Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                    delve.setEnabled(false);
                    delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                    delve.setTextColor(Color.BLACK);

                    Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                    resetProcess.setEnabled(true);
                    resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    resetProcess.setTextColor(Color.RED);
               
                    removeWorkingView();
                }
                else {
                    // Links remain, so the status becomes ready; the next block then still applies
                    // to ready, raising levelDelve and replacing this message.
                    TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
                    if (typeOfMessage == 0) {
                        message.setText("Press Delve to start search");
                    }
                    else {
                        message.setText("Check results or press Delve to search again");
                        typeOfMessage = 0;
                    }
        
                    nb2Do = sharedData.searchID;
                    sharedDataMain.updateDrill(nb2Do, sharedData.levelDelve, 3);
        
                    sharedData.statusDelve = "ready";
        
                    Button delve = (Button) getView().findViewById(R.id.buttonDelve);
                    delve.setEnabled(true);
                    delve.setTextColor(Color.WHITE);
                    delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                    delve.setText("Delve");
        
                    if (sharedData.bespoke == 1) {
                        Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                        resetProcess.setEnabled(true);
                        resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        resetProcess.setTextColor(Color.RED);
                    }

                    removeWorkingView();
                }
         
            }   
        }
        
        // Applies after a normal finish and after the ready set above: only STOP and ended are
        // left as they are.
        if (!(sharedData.statusDelve.equals("STOP") ||  sharedData.statusDelve.equals("ended")) ) {
        
        
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            if (typeOfMessage == 0) {
                message.setText("Press Delve to start search");
            }
            else {
                message.setText("Check results or press Delve to search again");
                typeOfMessage = 0;
            }
    
            sharedData.statusDelve = "ready";
            // Raised only once the level is done; e.g. after the first level 0 becomes 1, so the
            // message below reads 'Level 1 complete'.
            sharedData.levelDelve ++;

            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.setTextColor(Color.WHITE);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setText("Delve");
        
        }

        System.out.println("MB001: Checking further 2");

        // Trace: levels 1 and 2 run back to back (levelDelve 1 restarts, levelDelve 2 does not);
        // from level 3 on, each level needs a press of Delve.
        if (sharedData.statusDelve.equals("ready")) {
        
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            String tempMessage = "Level " + sharedData.levelDelve + " complete - Press Delve to search deeper";
            message.setText(tempMessage);

            nb2Do = sharedData.searchID;
            sharedDataMain.updateDrill(nb2Do, sharedData.levelDelve, 1);

            message.setVisibility(View.VISIBLE);

            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.setTextColor(Color.WHITE);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);

            // Restarting calls startStopButtonMethod with status ready, which takes its start
            // branch without a full clear unless redelvePlease is 1.
            if (sharedData.levelDelve < 2) {
                startStopButtonMethod();
            }
            else {
                if (sharedData.bespoke == 1) {
                    Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                    resetProcess.setEnabled(true);
                    resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    resetProcess.setTextColor(Color.RED);
                }
 
                removeWorkingView();
            }
        
        }
        
        
        System.out.println("MB001: Checking further 3");
    
        // A stop request takes effect only here, at the end of a level: the status returns to
        // ready so the next press of Delve starts the following level.
        if (sharedData.statusDelve.equals("STOP")) {
            sharedData.statusDelve = "ready";
        
            TextView message = (TextView) getView().findViewById(R.id.textMessageToUser);
            String tempMessage = "Level " + sharedData.levelDelve + " paused - Press Delve to continue search";
            message.setText(tempMessage);
    
            nb2Do = sharedData.searchID;
            sharedDataMain.updateDrill(nb2Do, sharedData.levelDelve, 1);

            message.setVisibility(View.VISIBLE);
    
            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.setTextColor(Color.WHITE);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setText("Delve");
        
            if (sharedData.bespoke == 1) {
                Button resetProcess = (Button) getView().findViewById(R.id.buttonReset);
                resetProcess.setEnabled(true);
                resetProcess.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                resetProcess.setTextColor(Color.RED);
            }
       
            removeWorkingView();
            System.out.println("MB001: Checking further 4");
        }
        
        
        System.out.println("I REACHED THE END AND status is " + sharedData.statusDelve);
        // Runs on every path; after an automatic restart this briefly sets the label to 'Delve'
        // until updateProgress puts STOP back on the next tick.
        Button delve = (Button) getView().findViewById(R.id.buttonDelve);
        delve.setEnabled(true);
        delve.setTextColor(Color.WHITE);
        delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        delve.setText("Delve");

        // An ended search keeps Delve disabled and hides the working view.
        if (sharedData.statusDelve.equals("ended")) {
            delve.setEnabled(false);
            delve.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.BLACK);
            
            removeWorkingView();
        }
        
    }

    public void pressedCategoryButton () {

        // Category menu toggle using sharedData.menuIsOn, which the seed list shares, so opening
        // one menu and then pressing the other button closes by the same flag.
        if (sharedData.menuIsOn == 0) {
            sharedData.menuIsOn = 1;
            if (sharedData.bespoke == 1) {
                refreshCategoryList(sharedData.selectedCat);
                ScrollView menuCat = (ScrollView) getView().findViewById(R.id.scrollMenuCategories);
                menuCat.setVisibility(View.VISIBLE);
                // While the category menu is open the seed-choice button is disabled, and
                // CategoryOnClickListener enables it again.
                Button theButton = (Button) getView().findViewById(R.id.buttonChooseLinks);
                theButton.setEnabled(false);
            }
        }
        else {
            sharedData.menuIsOn = 0;
            if (sharedData.bespoke == 1) {
                ScrollView menuCat = (ScrollView) getView().findViewById(R.id.scrollMenuCategories);
                menuCat.setVisibility(View.INVISIBLE);
                Button theButton = (Button) getView().findViewById(R.id.buttonChooseLinks);
                theButton.setEnabled(true);
            }
        }


    }

    public void pressedFromButton () {
        System.out.println("MB001: APP13 - signal received " + sharedData.menuIsOn);

        // refreshFromList always leaves the list visible, and the flag check below then keeps it
        // shown or hides it.
        refreshFromList();
        // Uses the same menuIsOn flag as the category menu; while the seed list is open the
        // category button is disabled.
        if (sharedData.menuIsOn == 0) {
            ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
            menuFrom.setVisibility(View.VISIBLE);
            sharedData.menuIsOn = 1;
            if (sharedData.bespoke == 1) {
                Button theButton = (Button) getView().findViewById(R.id.buttonCategory);
                theButton.setEnabled(false);
                Button dismissALL = (Button) getView().findViewById(R.id.dismissURLs);
                dismissALL.setVisibility(View.VISIBLE);
            }
        }
        else {
            ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
            menuFrom.setVisibility(View.INVISIBLE);
            sharedData.menuIsOn = 0;
            if (sharedData.bespoke == 1) {
                Button theButton = (Button) getView().findViewById(R.id.buttonCategory);
                theButton.setEnabled(true);
                Button dismissALL = (Button) getView().findViewById(R.id.dismissURLs);
                dismissALL.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void refreshFromList () {
        System.out.println("MB001: APP13 - doing the work " + sharedDataMain.countSizeArray(sharedData.startingPointsTitle));

        // Rebuilds the seed menu: one full-width button per title, tinted with the color1m,
        // color2m and color3m shade when its flag is '1', each wired to FromOnClickListener with
        // its row index.
        View theView = getView().findViewById(R.id.myInputView);
        // getWidth returns 0 until the view has been laid out, so the buttons only get a real
        // width once the screen is on display.
        int theWidthIWant = theView.getWidth();

        ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
        menuFrom.setVisibility(View.VISIBLE);

        Button dismissALL = (Button) getView().findViewById(R.id.dismissURLs);
        dismissALL.setVisibility(View.VISIBLE);

        // Raised above sibling views so the menu is drawn over the form it covers.
        menuFrom.bringToFront();
    
        Context viewContext = getView().findViewById(R.id.myInputView).getContext();
            
        // A ScrollView holds a single direct child, so the old table must be removed before the
        // new one is added.
        menuFrom.removeAllViews();
    
        TableLayout tableLayout = new TableLayout(viewContext);
        
        TableRow tableRowHere;
        for (int i = 0; i < sharedDataMain.countSizeArray(sharedData.startingPointsTitle); i++ ) {
            String content2add = sharedData.startingPointsTitle[i];
            int onOff = 0;
            // A missing flag counts as off, so no parseInt runs on null here.
            if (sharedData.startingPointsOn[i] != null) {
                onOff = Integer.parseInt(sharedData.startingPointsOn[i]);
            }
            
            System.out.println("MB001: APP13 - index " + i + " " + content2add + " " + onOff);
                    
            tableRowHere = new TableRow(viewContext);
            tableRowHere.setGravity(Gravity.CENTER);
        
            Button tv2 = new Button(viewContext);
            tv2.setPadding(0, 0, 0, 0);
            tv2.setWidth(theWidthIWant);
            if (onOff == 1) {
                tv2.getBackground().setColorFilter(Color.rgb(sharedData.color1m, sharedData.color2m, sharedData.color3m), PorterDuff.Mode.MULTIPLY);
                tv2.setTextColor(Color.WHITE);
            }
            
            System.out.println("MB001: APP11 adding:" + content2add);
            tv2.setText(content2add);
            
            tv2.setOnClickListener(new FromOnClickListener(i));
            tableRowHere.addView(tv2);

            tableLayout.addView(tableRowHere);

            // A 1-pixel transparent spacer follows every row.
            View v2 = new View(viewContext);
            v2.setLayoutParams(new TableRow.LayoutParams(
                  TableRow.LayoutParams.MATCH_PARENT, 1));
            v2.setBackgroundColor(Color.TRANSPARENT);
            tableLayout.addView(v2);
            
        }
        
        menuFrom.addView(tableLayout);

    }

    public class FromOnClickListener implements View.OnClickListener {
        int row;
    
        /**
         * Index of the seed this button toggles; it is the row's position in startingPointsTitle,
         * which lines up with startingPointsOn.
         */
        public FromOnClickListener(int row) {
           this.row = row;
        }

        public void onClick(View v) {
            int indexCat = row;

            // Counts the seeds that are on, to stop the last one from being switched off.
            int sums = 0;
            for (int i = 0; i < sharedDataMain.countSizeArray(sharedData.startingPointsOn); i++ ) {
                sums += Integer.parseInt(sharedData.startingPointsOn[i]);
            }
            
            int onOff = Integer.parseInt(sharedData.startingPointsOn[indexCat]);
            if (onOff == 0) {
                sharedData.startingPointsOn[indexCat] = "1";
            }
            else {
                // Example: flags 1,0,0. Tapping row 0 leaves it on because the sum is 1; tapping
                // row 1 gives 1,1,0; tapping row 0 then gives 0,1,0.
                if (sums > 1) {
                    sharedData.startingPointsOn[indexCat] = "0";
                }
            }
            // The list is redrawn so the new tint shows at once.
            refreshFromList();
            
            if (sharedData.bespoke == 1) {
            
                Button theButton = (Button) getView().findViewById(R.id.buttonChooseLinks);
                String buttonTitle = "select seed urls: " + sharedDataMain.countNumberOfUrls() + "/" + sharedDataMain.countSizeArray(sharedData.startingPointsOn);
        
                theButton.setText(buttonTitle);
            
                Button chooseALL = (Button) getView().findViewById(R.id.buttonChooseAll);
                chooseALL.setTextColor(Color.BLACK);
                chooseALL.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

            }
            // Any manual toggle cancels 'choose all' both in its look and in allStatus.
            allStatus = 0;
        }

    }
    
    public void pressedALLButton() {
        System.out.println("MB001: APP13 - signal received " + sharedData.menuIsOn);
        // Toggles allStatus and rebuilds the seeds, which recreates startingPointsOn and so drops
        // every manual toggle made through the seed list.
        if (allStatus == 0) {
            allStatus = 1;
            Button chooseALL = (Button) getView().findViewById(R.id.buttonChooseAll);
            chooseALL.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            chooseALL.setTextColor(Color.WHITE);
        }
        else {
            allStatus = 0;
            
            Button chooseALL = (Button) getView().findViewById(R.id.buttonChooseAll);
            chooseALL.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            chooseALL.setTextColor(Color.BLACK);
           
        }
        
        // buildStartingPoints reads the new allStatus, so the toggle must happen first.
        buildStartingPoints();
        refreshFromList();
        
        ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
        Button dismissALL = (Button) getView().findViewById(R.id.dismissURLs);
        // refreshFromList has just made the list visible; it is hidden again unless a menu was
        // open.
        if (sharedData.menuIsOn == 0) {
            menuFrom.setVisibility(View.INVISIBLE);
            dismissALL.setVisibility(View.INVISIBLE);
        }
        else {
            menuFrom.setVisibility(View.VISIBLE);
            dismissALL.setVisibility(View.VISIBLE);
        }
    }

    public void pressedInfoButton (int theChoice) {
        
        TextView myTextView = (TextView) getView().findViewById(R.id.textInfo);
        // The help box is restyled on each press: grey background and text size 10.
        myTextView.setBackgroundColor(Color.LTGRAY);
        myTextView.setTextSize(10);
        // A different topic replaces the text and records it in infoIsUp; the same topic again
        // hides the box; a topic outside 1 to 4 shows empty text.
        if (infoIsUp != theChoice) {
            
            String theInfoText = "";
            
            if (theChoice == 1) {
                theInfoText = "Type-in the keyword(s) that you wish to search.\\nSeparate keywords by a space.\\n\\nDelve will highlight all pages that contains those keywords.\\n\\nDelve will also rank pages based on the relevance of the page to the supplied keywords.";
            }
            else {
                if (theChoice == 2) {
                    theInfoText = "Delve allows you to search any given webpage for links and keywords.\\n\\nUsing the 'user defined' default setting allows you to specify the url and keywords you wish to search.\\n\\nBy using one of the predefined categories, in combination with a mandatory keyword, Delve will setup the urls to search for you and perform searches on a number of websites related to the selected category (only 1 website can be searched at once, but we are working to bring you simultaneous search soon !).\\n\\nPlease note that in order to comply with search engine terms of use, Delve only search the first page of results (top 10) and follow external links.\\n\\nThe websites being searched can be turned on and off using the 'selection menu' below.";
                }
                else {
                    if (theChoice == 3) {
                        theInfoText = "In 'user defined mode' type-in or paste the url of the website you would like to search using Delve.\\nDo not use \\\"http://\\\". Simply enter the url as \\\"www.myurl.com\\\".\\n\\nIf you want to search google or another search engine, please use the category SEARCH ENGINES using the menu above, which will set your query correctly using your keywords.\\n\\nWhen a Category is selected, a new menu is provided where you can turn on or off which websites are being scanned for your keywords. You must provide at least 1 keyword when doing a Category search.";
                    }
                    else {
                        if (theChoice == 4) {
                            theInfoText = "Choose Internal search only if you only want Delve to search through the original website. In this way, Delve will only dig into the target website and not get distracted with links to other websites.\\n\\nChoose Internal & External search if you wish to have Delve also following links to other websites.\\n\\nThe second method will be slower and might not provide more relevant links. Try with Internal links first and switch to internal & external if you cannot find what you were looking for.";
                        }
                    }
                    
                }
            
            }
            
            myTextView.setText(theInfoText);
            
            myTextView.setVisibility(View.VISIBLE);
            infoIsUp = theChoice;
            
        }
        else {
            myTextView.setVisibility(View.INVISIBLE);
            infoIsUp = 0;
        }
    }
    
    public void showMeTheListFrom () {
        System.out.println("MB666: show list  " + sharedDataMain.countSizeArray(sharedData.startingPointsTitle));

        final View theView = getView().findViewById(R.id.myInputView);
        // Read-only seed list for the non-bespoke layout: only seeds whose flag is '1' are drawn,
        // and rows get no click listener.
        int theWidthIWant = theView.getWidth();

        ScrollView menuFrom = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
        menuFrom.setVisibility(View.VISIBLE);

        menuFrom.bringToFront();
    
        Context viewContext = getView().findViewById(R.id.myInputView).getContext();
            
        menuFrom.removeAllViews();
    
        TableLayout tableLayout = new TableLayout(viewContext);
    
        // The width is taken from the ScrollView itself, replacing the value read from
        // myInputView; this is why the list is drawn from a global layout listener, once widths
        // are known.
        theWidthIWant = menuFrom.getWidth();
        
        TableRow tableRowHere;
        for (int i = 0; i < sharedDataMain.countSizeArray(sharedData.startingPointsTitle); i++ ) {
            String content2add = sharedData.startingPointsTitle[i];
            int onOff = 0;
            if (sharedData.startingPointsOn[i] != null) {
                onOff = Integer.parseInt(sharedData.startingPointsOn[i]);
            }
            
            System.out.println("MB666: - index " + i + " " + content2add + " " + onOff);
            
            // Seeds that are off are left out, so the row count equals the number of seeds
            // switched on.
            if (onOff == 1) {
                    
                tableRowHere = new TableRow(viewContext);
                tableRowHere.setGravity(Gravity.CENTER);
        
                Button tv2 = new Button(viewContext);
                tv2.setPadding(0, 0, 0, 0);
                tv2.setWidth(theWidthIWant);
                if (onOff == 1) {
                    tv2.getBackground().setColorFilter(Color.rgb(sharedData.color1m, sharedData.color2m, sharedData.color3m), PorterDuff.Mode.MULTIPLY);
                    tv2.setTextColor(Color.WHITE);
                }
            
                System.out.println("MB001: APP11 adding:" + content2add);
                tv2.setText(content2add);
            
                tableRowHere.addView(tv2);

                tableLayout.addView(tableRowHere);

                View v2 = new View(viewContext);
                v2.setLayoutParams(new TableRow.LayoutParams(
                      TableRow.LayoutParams.MATCH_PARENT, 1));
                v2.setBackgroundColor(Color.TRANSPARENT);
                tableLayout.addView(v2);
                
            }
            
        }
        
        menuFrom.addView(tableLayout);

    }
    
    public void showSearchSuggestions () {
   
        // MAKE IT INITIALISE THE LIST WITH NEW VALUES
        suggestionDic = new sharedData.SearchListObject [500];
        suggestionDic = sharedData.placeHolderSuggestionDic;
        
        System.out.println("MB201: APP13 - doing the work "+sharedDataMain.countSizeArray6(suggestionDic));


        final View theView = getView().findViewById(R.id.myInputView);
        int theWidthIWant = theView.getWidth();

        System.out.println("MB665: suggestion VISIBLE 1");
        ScrollView menuSearch = (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
        menuSearch.setVisibility(View.VISIBLE);
        menuSearch.bringToFront();
    
        Context viewContext = getView().findViewById(R.id.myInputView).getContext();
            
        menuSearch.removeAllViews();
    
        TableLayout tableLayout = new TableLayout(viewContext);
 
        // Each suggestion row shows the keywords, 'from ' plus the seed, and the search id, built
        // from CustomTableRowSug inside a TableRow.
        for (int i = 0; i < sharedDataMain.countSizeArray6(suggestionDic); i++ ) {
                    
            String content2add = suggestionDic[i].keywords;
           
            System.out.println("MB201: APP13 - index "+i+" "+content2add);
        
            // Rows of this menu go to SuggestOnClickListener2, the non-bespoke handler;
            // refreshSearchList draws the same rows for SuggestOnClickListener.
            CustomTableRowSug tableRowHere = new CustomTableRowSug(viewContext);
            TableRow theRow = new TableRow(viewContext);
            
            String diplayr1 = suggestionDic[i].keywords;
            String diplayr2 = "from "+suggestionDic[i].seed;
            String displayr3 = String.valueOf(suggestionDic[i].id);
    
            tableRowHere.setR1I2(diplayr1, Color.WHITE);
            tableRowHere.setR2I1(diplayr2, Color.WHITE);
            tableRowHere.setR3I1(displayr3, Color.WHITE);

            theRow.addView(tableRowHere);
            
            theRow.setOnClickListener(new SuggestOnClickListener2(i));
            
            tableLayout.addView(theRow);
            
            View v2 = new View(viewContext);
            v2.setLayoutParams(new TableRow.LayoutParams(
                  TableRow.LayoutParams.MATCH_PARENT, 1));
            v2.setBackgroundColor(Color.TRANSPARENT);
            tableLayout.addView(v2);
            
        }
        
        menuSearch.addView(tableLayout);

    }

    public class SuggestOnClickListener2 implements View.OnClickListener {
        int row;
    
        public SuggestOnClickListener2(int row) {
           this.row = row;
        }

        public void onClick(View v) {

            // Set before the fields are filled, so the keyword watcher's afterTextChanged
            // schedules no lookup for this setText.
            iclicked=1;
            LinearLayout containerAll = (LinearLayout) getView().findViewById(R.id.waitCoverUp);
            containerAll.setVisibility(View.VISIBLE);
            containerAll.bringToFront();
        
            TextView justIN = (TextView) getView().findViewById(R.id.waitText);
            justIN.setTextColor(Color.WHITE);
        
            ProgressBar spinner = (ProgressBar) getView().findViewById(R.id.waitSpinner);
            spinner.setVisibility(View.VISIBLE);
            spinner.animate();

            // The list closes, and the flag records that.
            sharedData.suggestionIsOn = 0;
        
            // Reads the tapped row from suggestionDic, so the array must be the one the menu was
            // drawn from.
            int which = suggestionDic[row].id;
            String seed = suggestionDic[row].seed;
            String theSearchID = String.valueOf(which);
        
            // ADD ONE TO USAGE
            new increaseUsageSearch().execute(new String [] { theSearchID });

            TextView messageToUser = (TextView) getView().findViewById(R.id.textMessageToUser);
            messageToUser.setVisibility(View.VISIBLE);
            // Shown at once; typeOfMessage 1 set below makes the ready message inside checkEntry
            // say the same.
            messageToUser.setText("Check results or press Delve to search again");

            EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);
            // Both fields are locked and filled from the suggestion; checkEntry then reads them as
            // if typed.
            key.setEnabled(false);
            key.setText(suggestionDic[row].keywords);

            EditText fired = (EditText) getView().findViewById(R.id.httpTXT);
            fired.setEnabled(false);
            fired.setText(suggestionDic[row].seed);

            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.WHITE);
            delve.setText("Delve from scratch");

            // Not setting fromSuggestion here means startDelving in this mode still joins
            // startingPoints, which completeCheckOfURL fills from the seed in the address field.
            typeOfMessage = 1;
            redelvePlease = 1;
            // With redelvePlease 1, checkEntry forces category 0, so the seed in the address field
            // goes to CheckURL, and the next Delve press clears all results first.
            checkEntry();
            // The list is hidden here directly; the wait overlay stays until
            // updateAfterGettingSearchResults removes it.
            ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
            menuSearch.setVisibility(View.INVISIBLE);
            
            // UPDATE EXISTING RESULTS
            new GetSearchResults(myInput.this).execute(new String [] { theSearchID, seed });
        
        }
    }

    public class increaseUsageSearch extends AsyncTask<String, Void, Void> {
        /**
         * Search id of the tapped suggestion, taken from the first parameter in doInBackground.
         */
        String searchID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("MB001: CheckingURL");
        }

        @Override
        protected Void doInBackground(String... param) {
            // Two GET requests run one after another with the same id and sharedData.aoptext in
            // the path; each is wrapped in its own try, so a failure of the first does not stop
            // the second.
            searchID = param[0];
            System.out.println("MB001: adding one more to " + searchID);

            System.out.println("MB001: NSURL FILE SEARCH ONLINE");
            String request = "http://www.app-host.example/" + sharedData.aoptext + "/aop_inc_search.php?user=admin&pwd=PASSWORD_PLACEHOLDER&id=" + searchID;
            String response = "";
            System.out.println("MB204: REQUEST F: aop_inc_search id=" + searchID);
            try {
                URL url = new URL(request);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // 15-second connect and read timeouts per request; on expiry the exception is
                // caught and only logged.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.connect();

                // The body is read line by line, then trimmed; it is used only in log output.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line + "\n");
                }
                reader.close();
                connection.disconnect();
                response = responseBuilder.toString().trim();
                System.out.println("MB204: RETURN:" + response);

                if (response != null) {
                    System.out.println("MB204: filed search inc");
                }
                else {
                    System.out.println("MB204: Something went wrong when filing search added online");
                }
            }
            catch (Exception e) {
                System.out.println("MB204: ERROR Exception filing S1");
                e.printStackTrace();
            }

            System.out.println("MB004: NSURL FILE SEARCH ONLINE");
            String request2 = "http://www.app-host.example/" + sharedData.aoptext + "/aop_usedsearch.php?user=admin&pwd=PASSWORD_PLACEHOLDER&id=" + searchID;
            System.out.println("MB204: REQUEST F: aop_usedsearch id=" + searchID);
            try {
                URL url = new URL(request2);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.connect();

                BufferedReader reader2 = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder2 = new StringBuilder();
                String line;
                while ((line = reader2.readLine()) != null) {
                    responseBuilder2.append(line + "\n");
                }
                reader2.close();
                connection.disconnect();
                String response2 = responseBuilder2.toString().trim();
                System.out.println("MB204: RETURN:" + response2);

                if (response != null) {
                    System.out.println("MB201: filed search inc");
                }
                else {
                    System.out.println("MB201: Something went wrong when filing search added online");
                }
            }
            catch (Exception e) {
                System.out.println("MB201: ERROR Exception filing S1");
                e.printStackTrace();
            }

            // No result is passed on; onPostExecute only logs.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("MB001: Done Adding in !");
        }
    }

    
    public void check_suggestion2() {
        
        System.out.println("MB201: CHECKING SUGGESTIONS !");

        EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);
        
        // Non-bespoke lookup, run once from prepareOnEntry: uses keywordGlued rather than the
        // field, and has no in-flight guard unlike check_suggestion.
        String theText = sharedData.keywordGlued;
        long theSize = 0;
        if (!TextUtils.isEmpty(theText)) {
            theSize = theText.length();
        }
        
        // At least 3 characters are needed; e.g. 'red+cars' (8) asks for suggestions, 'ab' does
        // not.
        if (theSize >= 3) {
            System.out.println("MB201 - Checking what is in store my friend process is currently " + processingSuggestions);
            System.out.println("MB201 1- processingsuggestion set to 1 - " + processingSuggestions);

            System.out.println("MB665: suggestion INVISIBLE 3");
            ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
            menuSearch.setVisibility(View.INVISIBLE);
            sharedData.suggestionIsOn = 0;

            // The text is recorded as in check_suggestion, though only updateAfterGettingSearch
            // compares it.
            keywordsAtSart = theText;
            new GetSearchList2 (myInput.this).execute(new String [] { theText });
        }
    }
    
    public void updateAfterGettingSearch2 () {
        
        System.out.println("MB201 - completed search grabbing and back !");
        
        EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);

        Button myBtn = (Button) getView().findViewById(R.id.buttonSuggest);

        // Labels the Suggest button from placeHolderSuggestionDic, e.g. 3 entries give '3
        // suggestions', or hides the button when there are none.
        int nb = sharedDataMain.countSizeArray6(sharedData.placeHolderSuggestionDic);
        if (nb > 0) {
            String theText = nb + " suggestions";
            myBtn.setText(theText);
        }
        else {
            myBtn.setVisibility(View.INVISIBLE);
        }
    }
    
    public void check_suggestion() {
        
        System.out.println("MB201: CHECKING SUGGESTIONS !");

        EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);
        
        // Timer-driven lookup for bespoke typing; reads the live field, unlike check_suggestion2.
        String theText = key.getText().toString();
        long theSize = 0;
        if (!TextUtils.isEmpty(theText)) {
            theSize = theText.length();
        }
        
        if (theSize >= 3) {
            System.out.println("MB201 - Checking what is in store my friend process is currently " + processingSuggestions);
            // A request already in flight blocks a new one; updateAfterGettingSearch compares the
            // text when it returns and schedules another check if it changed, so later typing is
            // still looked up.
            if (processingSuggestions != 1) {
                processingSuggestions = 1;
                System.out.println("MB201 1- processingsuggestion set to 1 - " + processingSuggestions);

                System.out.println("MB665: suggestion INVISIBLE 6");
                ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
                menuSearch.setVisibility(View.INVISIBLE);
                sharedData.suggestionIsOn = 0;

                // The text sent is kept so the reply can be matched against what is in the field
                // by then.
                keywordsAtSart = theText;
                new GetSearchList (myInput.this).execute(new String [] { theText });
            }
        }
        else {
            // Fewer than 3 characters closes any open list and starts nothing.
            System.out.println("MB665: suggestion INVISIBLE 7");
            ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
            menuSearch.setVisibility(View.INVISIBLE);
            sharedData.suggestionIsOn = 0;
        }
    }
    
    public void updateAfterGettingSearch () {
        
        System.out.println("MB201 - completed search grabbing and back !");
        
        EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);
        String keywordsNow = key.getText().toString();
        

        // Example: 'car' was sent and the field now reads 'cars', so the guard is cleared and a
        // new check is scheduled 1.5 seconds later instead of showing stale results.
        if (! keywordsNow.equals(keywordsAtSart)) {
            System.out.println("MB201 - do it again !");
            processingSuggestions = 0;
            System.out.println("MB665 - setTimerCheck 1");
            setTimerToCheck();
        }
        else {
            System.out.println("MB201 - showing the list of search  !");
            processingSuggestions = 0;

            // The list appears only if no suggestion was tapped meanwhile and the user has not
            // pressed Enter since typing.
            if (iclicked == 0 && iExited == 0) {
            
                showSearchSelection();
            }
        }

    }
    
    public void updateAfterGettingSearchResults () {
        
        // Removes the wait overlay shown by the suggestion click handlers.
        LinearLayout containerAll = (LinearLayout) getView().findViewById(R.id.waitCoverUp);
        containerAll.setVisibility(View.INVISIBLE);
        
        System.out.println("MB201 - completed links, emails and images grabbing and back !");
        
        // Keyword-only view is chosen only when both counts are non-zero; the product is 0 if
        // either is 0, e.g. 5 × 0 = 0.
        if (sharedData.linksKeywords_IN * sharedData.linksKeywords_OUT == 0) {
            sharedData.wantToSeeKeywordOnly = 0;
            sharedData.wantToSeeTableOrdered = 0;
        }
        else {
            sharedData.wantToSeeKeywordOnly = 1;
            sharedData.wantToSeeTableOrdered = 1;
        }

        String text2Show = "";

        // Same 'found > with-keyword' format as updateFoundStuff, here with two spaces before 'w'
        // key'.
        text2Show = String.valueOf(sharedData.linksFound_IN);
        text2Show += " > " + String.valueOf(sharedData.linksKeywords_IN) + "  w' key";

        TextView text2Show2 = (TextView) getView().findViewById(R.id.textInternalNB);
        text2Show2.setText(text2Show);

        text2Show = String.valueOf(sharedData.linksFound_OUT);
        text2Show += " > " + String.valueOf(sharedData.linksKeywords_OUT) + "  w' key";

        text2Show2 = (TextView) getView().findViewById(R.id.textExternalNB);
        text2Show2.setText(text2Show);

        // Images and emails come from imagesFound and emailsFound here, while updateFoundStuff
        // uses globalCountPhotos and globalCountEmail.
        text2Show =  String.valueOf(sharedData.imagesFound);
        text2Show2 = (TextView) getView().findViewById(R.id.textImagesNB);
        text2Show2.setText(text2Show);

        text2Show =  String.valueOf(sharedData.emailsFound);
        text2Show2 = (TextView) getView().findViewById(R.id.textEmailsNB);
        text2Show2.setText(text2Show);

        if (sharedData.bespoke == 1) {
            if (sharedData.linksFound_IN < 2) {
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(false);
                internalOnly.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                internalOnly.setTextColor(Color.GREEN);
                       
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(true);
                externalOnly.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                externalOnly.setTextColor(Color.BLACK);
                sharedData.delveInAndOut = 1;
            }
            else {
                Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
                internalOnly.setEnabled(true);
                internalOnly.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                internalOnly.setTextColor(Color.BLACK);
                       
                Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);
                externalOnly.setEnabled(false);
                externalOnly.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                externalOnly.setTextColor(Color.GREEN);
                sharedData.delveInAndOut = 0;
            }
        }
        
        System.out.println("MB665: suggestion INVISIBLE 8");
        // Both menus are closed after a stored search has been loaded.
        ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
        menuSearch.setVisibility(View.INVISIBLE);
        
        ScrollView theScroll = (ScrollView) getView().findViewById(R.id.scrollMenuFrom);
        theScroll.setVisibility(View.INVISIBLE);


        sharedData.suggestionIsOn = 0;
        // Typing in the keyword field can trigger lookups again from here on.
        iclicked=0;
    }

    public void setTimerToCheck() {
        
        
        // Debounce: a pending check is cancelled, so only the last edit within 1.5 seconds leads
        // to a lookup; e.g. keys at 0, 0.4 and 1.0 s give one check at 2.5 s.
        if (timerSuggestions != null){
            timerSuggestions.cancel();
            timerSuggestions = null;
        }
        timerSuggestions = new Timer();
        // A single run, not a repeating one; the check is posted to the UI thread because Timer
        // tasks run on a background thread.
        timerSuggestions.schedule(new TimerTask() {
        @Override
        public void run() {  
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    check_suggestion();
                }
            });
          }
        }, 1500);
        
    }

    public void showSearchSelection () {
        
        // only show the menu if there is at least one search
        
        System.out.println("MB201 - bringup menu");
        // Both branches below redraw the list; they differ only in setting suggestionIsOn to 1
        // when it was 0.
        int nbOfSearches = sharedDataMain.countSizeArray6(sharedData.placeHolderSuggestionDic);
        
        System.out.println("MB201 - showingup nbsearch= " + nbOfSearches );
       
        if (nbOfSearches > 0 ) {

            System.out.println("MB201 - showingup suggestion= " + sharedData.suggestionIsOn );
            if (sharedData.suggestionIsOn == 0) {
                sharedData.suggestionIsOn = 1;
                System.out.println("MB201 - 1- reload data");
                
                refreshSearchList();
            }
            else {
                System.out.println("MB201 - 2- reload data");
                refreshSearchList();
            }
        }
        else {
            // With no suggestions the list is hidden and marked closed.
            System.out.println("MB665: suggestion INVISIBLE 9");
            ScrollView menuSearch =  (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
            menuSearch.setVisibility(View.INVISIBLE);
            sharedData.suggestionIsOn = 0;
        }
        
    }

    public void refreshSearchList() {
        
        // MAKE IT INITIALISE THE LIST WITH NEW VALUES
        suggestionDic = new sharedData.SearchListObject [500];
        // Same drawing as showSearchSuggestions, but rows go to SuggestOnClickListener, the
        // bespoke handler.
        suggestionDic = sharedData.placeHolderSuggestionDic;
        
        System.out.println("MB201: APP13 - doing the work "+sharedDataMain.countSizeArray6(suggestionDic));


        final View theView = getView().findViewById(R.id.myInputView);
        int theWidthIWant = theView.getWidth();

        System.out.println("MB665: suggestion VISIBLE 2");
        ScrollView menuSearch = (ScrollView) getView().findViewById(R.id.scrollMenuSuggestions);
        menuSearch.setVisibility(View.VISIBLE);
        menuSearch.bringToFront();
    
        Context viewContext = getView().findViewById(R.id.myInputView).getContext();
            
        menuSearch.removeAllViews();
    
        TableLayout tableLayout = new TableLayout(viewContext);
        
        for (int i = 0; i < sharedDataMain.countSizeArray6(suggestionDic); i++ ) {
                    
            String content2add = suggestionDic[i].keywords;
           
            System.out.println("MB201: APP13 - index "+i+" "+content2add);
        
            CustomTableRowSug tableRowHere = new CustomTableRowSug(viewContext);
            TableRow theRow = new TableRow(viewContext);
            
            String diplayr1 = suggestionDic[i].keywords;
            String diplayr2 = "from "+suggestionDic[i].seed;
            String displayr3 = String.valueOf(suggestionDic[i].id);
    
            tableRowHere.setR1I2(diplayr1, Color.WHITE);
            tableRowHere.setR2I1(diplayr2, Color.WHITE);
            tableRowHere.setR3I1(displayr3, Color.WHITE);

            theRow.addView(tableRowHere);
            
            // The listener keeps the row index and reads suggestionDic[row] only when the row is
            // tapped.
            theRow.setOnClickListener(new SuggestOnClickListener(i));
            
            tableLayout.addView(theRow);
            
            View v2 = new View(viewContext);
            v2.setLayoutParams(new TableRow.LayoutParams(
                  TableRow.LayoutParams.MATCH_PARENT, 1));
            v2.setBackgroundColor(Color.TRANSPARENT);
            tableLayout.addView(v2);
            
        }
        
        menuSearch.addView(tableLayout);

    }

    public class SuggestOnClickListener implements View.OnClickListener {
        int row;
    
        public SuggestOnClickListener(int row) {
           this.row = row;
        }

        public void onClick(View v) {

            System.out.println("MB665: suggestion timer removed");
            // A check scheduled by earlier typing is dropped so it cannot reopen the menu after
            // this tap.
            if (timerSuggestions != null) {
                timerSuggestions.cancel();
                timerSuggestions = null;
            }

            // Set before the fields are filled, so the keyword watcher schedules no lookup for
            // this setText.
            iclicked=1;
            LinearLayout containerAll = (LinearLayout) getView().findViewById(R.id.waitCoverUp);
            containerAll.setVisibility(View.VISIBLE);
            containerAll.bringToFront();
        
            TextView justIN = (TextView) getView().findViewById(R.id.waitText);
            justIN.setTextColor(Color.WHITE);
        
            ProgressBar spinner = (ProgressBar) getView().findViewById(R.id.waitSpinner);
            spinner.setVisibility(View.VISIBLE);
            spinner.animate();

            sharedData.suggestionIsOn = 0;
        
            // Reads the tapped row from suggestionDic, which must still match the drawn list.
            int which = suggestionDic[row].id;
            String seed = suggestionDic[row].seed;
            String theSearchID = String.valueOf(which);
        
            // ADD ONE TO USAGE
            new increaseUsageSearch().execute(new String [] { theSearchID });

            TextView messageToUser = (TextView) getView().findViewById(R.id.textMessageToUser);
            messageToUser.setVisibility(View.VISIBLE);
            messageToUser.setText("Check results or press Delve to search again");

            EditText key = (EditText) getView().findViewById(R.id.keywordsTXT);
            key.setEnabled(false);
            key.setText(suggestionDic[row].keywords);

            EditText fired = (EditText) getView().findViewById(R.id.httpTXT);
            fired.setEnabled(false);
            fired.setText(suggestionDic[row].seed);

            // From now on startDelving sends the address field as the seed text; no code in this
            // class resets it.
            fromSuggestion = 1;

            Button delve = (Button) getView().findViewById(R.id.buttonDelve);
            delve.setEnabled(true);
            delve.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            delve.setTextColor(Color.WHITE);
            delve.setText("Delve from scratch");

            typeOfMessage = 1;
            // Same follow-up as SuggestOnClickListener2; the list stays visible until
            // updateAfterGettingSearchResults hides it.
            redelvePlease = 1;
            checkEntry();
            
            // UPDATE EXISTING RESULTS
            new GetSearchResults(myInput.this).execute(new String [] { theSearchID, seed });
        
        }
    }
    
    public void refreshCategoryList (int currentlySelected) {
        
            View theView = getView().findViewById(R.id.myInputView);
            // Draws one full-width button per entry in sharedData.categories, tinting the
            // currentlySelected index and wiring each to CategoryOnClickListener with its index.
            int theWidthIWant = theView.getWidth();


            ScrollView menuCat = (ScrollView) getView().findViewById(R.id.scrollMenuCategories);
            menuCat.setVisibility(View.VISIBLE);

            menuCat.bringToFront();

            Context viewContext = getView().findViewById(R.id.myInputView).getContext();

            // The single ScrollView child is replaced, as in refreshFromList.
            menuCat.removeAllViews();

            TableLayout tableLayout = new TableLayout(viewContext);

            TableRow tableRowHere;

            System.out.println("MB001: APP11 check:" + sharedDataMain.countSizeArray(sharedData.categories));
            for (int i = 0; i < sharedDataMain.countSizeArray(sharedData.categories); i++) {

                tableRowHere = new TableRow(viewContext);
                tableRowHere.setGravity(Gravity.CENTER);

                Button tv2 = new Button(viewContext);
                tv2.setPadding(0, 0, 0, 0);
                tv2.setWidth(theWidthIWant);
                // Only the index passed in is tinted, so CategoryOnClickListener passes the new
                // choice to move the highlight.
                if (i == currentlySelected) {
                    tv2.getBackground().setColorFilter(Color.rgb(sharedData.color1m, sharedData.color2m, sharedData.color3m), PorterDuff.Mode.MULTIPLY);
                    tv2.setTextColor(Color.WHITE);
                }
                String content2add = sharedData.categories[i];
                System.out.println("MB001: APP11 adding:" + content2add);
                tv2.setText(content2add);
                
                tv2.setOnClickListener(new CategoryOnClickListener(i));
                tableRowHere.addView(tv2);
                tableLayout.addView(tableRowHere);
                
                View v2 = new View(viewContext);
                v2.setLayoutParams(new TableRow.LayoutParams(
                      TableRow.LayoutParams.MATCH_PARENT, 1));
                v2.setBackgroundColor(Color.TRANSPARENT);
                tableLayout.addView(v2);
            }

        menuCat.addView(tableLayout);
    
    }
        
    public class CategoryOnClickListener implements View.OnClickListener {
        int row;
    
        public CategoryOnClickListener(int row) {
           this.row = row;
        }

        public void onClick(View v) {
            // Redraws the menu with the new highlight; this also makes it visible, and it is
            // hidden again further down.
            refreshCategoryList(row);
            int indexCat = row;

            // Closing by clearing the shared flag lets the next press of either menu button open
            // its menu.
            sharedData.menuIsOn = 0;

            Button theButton = (Button) getView().findViewById(R.id.buttonCategory);
            theButton.setText(sharedData.categories[row]);
            
            LinearLayout l1 = (LinearLayout) getView().findViewById(R.id.containerLine3);
            LinearLayout l2 = (LinearLayout) getView().findViewById(R.id.containerLine3b);
            
            if (indexCat == 0) {
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.INVISIBLE);
            }
            else {
                l1.setVisibility(View.INVISIBLE);
                l2.setVisibility(View.VISIBLE);
            }
            
            Button internalOnly = (Button) getView().findViewById(R.id.buttonInternal);
            Button externalOnly = (Button) getView().findViewById(R.id.buttonExternal);

            // buildStartingPoints below reads selectedCat, so it must be set first.
            sharedData.selectedCat = indexCat;

            // 'SEARCH ENGINES' and 'TOR' lock both mode buttons and force delveInAndOut 1; every
            // other category unlocks them and resets to internal only (0).
            if (sharedData.categories[sharedData.selectedCat].equals("SEARCH ENGINES") || sharedData.categories[sharedData.selectedCat].equals("TOR")) {
                internalOnly.setEnabled(false);
                externalOnly.setEnabled(false);
                sharedData.delveInAndOut = 1;
            }
            else {
                internalOnly.setEnabled(true);
                externalOnly.setEnabled(true);
                sharedData.delveInAndOut = 0;
            }
            // TOR also turns off the keyword-only and ordered views, as checkEntry does.
            if (sharedData.categories[sharedData.selectedCat].equals("TOR")) {
                sharedData.wantToSeeKeywordOnly = 0;
                sharedData.wantToSeeTableOrdered = 0;
            }

            // For category 0 this sends the address field to CheckURL; for others it fills the
            // seeds from the dictionary.
            buildStartingPoints();
    
            ScrollView menuCat = (ScrollView) getView().findViewById(R.id.scrollMenuCategories);
            menuCat.setVisibility(View.INVISIBLE);
            
            // Category label and seed-choice button are updated only in bespoke mode, the only
            // mode whose category button is wired.
            if (sharedData.bespoke == 1) {
                Button theButton2 = (Button) getView().findViewById(R.id.buttonCategory);
                theButton2.setText(sharedData.categories[row]);
        
                Button theButton4 = (Button) getView().findViewById(R.id.buttonChooseLinks);
                theButton4.setEnabled(true);
            }
        }

    }


    
    public class CheckURL extends AsyncTask<String, Void, Void> {
        /**
         * Address being checked; kept in a field so the posted Runnables can pass it to
         * completeCheckOfURL.
         */
        String fullPathIs2;
        /**
         * Starts true and only a caught exception sets it false.
         */
        boolean isGoodURL = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("MB001: CheckingURL");

        }
        @Override
        protected Void doInBackground(String... param) {
            fullPathIs2 = param[0];
            System.out.println("MB001: CheckingURL with " + fullPathIs2);
       
            try {
                // Fetches and parses the page with a 150-second timeout; the HTML is thrown away,
                // since only success or failure matters.
                Jsoup.connect(fullPathIs2).timeout(150000).get().html();
                
            } catch (UnknownHostException e) {
                System.err.println("Unknown host");
                e.printStackTrace();
                // UnknownHostException is a subclass of IOException, so it must be caught first;
                // both mark the address bad.
                isGoodURL = false;
            } catch (IOException e) {
                e.printStackTrace();
                isGoodURL = false;
            }

            // The verdict is posted to the UI thread from the background thread, since
            // completeCheckOfURL changes widgets; getActivity() must still return the activity at
            // this point.
            if (fullPathIs2 != null) {
                if (isGoodURL == false) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            completeCheckOfURL(false, fullPathIs2);
                            
                        }
                    });
                    
                }
                else {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            completeCheckOfURL(true, fullPathIs2);
                            
                        }
                    });
                }
            }
    
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {

            // Logging only; the result already went to completeCheckOfURL from doInBackground.
            System.out.println("MB001: Done Checking !");
        }
        
    }
    
}
