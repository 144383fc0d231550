/*
 * Keeps the crawl's shared state in static fields of the Android Application subclass and supplies
 * the link helpers used while crawling pages. Found links are normalised by modURL, labelled by
 * assignText, and passed to processLink, which files emails, sorts the rest into inside or outside
 * links, checks them for repeats against per-level tables and local lists, and records new ones in
 * titlesDictionary; images go through processImages. Lists are plain arrays filled from the front.
 * countSizeArray and its variants count the filled slots, and that count is the index where the
 * next entry is written, so every array must be allocated large enough beforehand. Emails, images,
 * repeat links and drill status are reported to a server through FilePHPRequest.
 */
package com.dortelio.delveSE;

import android.app.Application;

import java.net.URLEncoder;
import java.util.Map;

public class sharedData extends Application {

    public static SearchListObject[] placeHolderSuggestionDic;

    /**
     * An entry counts only when its seed is set; countSizeArray6 skips null entries and entries
     * with a null seed.
     */
    public static class SearchListObject {
        String seed;
        String keywords;
        int id;
    }

    /**
     * countSizeArray3 counts an entry as filled only when its link is non-null.
     */
    public static class FromObject {
        int id;
        String name;
        int live;
        String link;
        String main;
        String sub;
        int combine;
    }


    /**
     * One record per link added by processLink. http is the key that every lookup below compares
     * with equals. show is 1 when the link's title contained a keyword and 0 otherwise, type is
     * "internal" or "external", and level is levelDelve at the time. extract starts as "Parsing
     * data".
     */
    public static class TitleObject {
        String http;
        String title;
        int show;
        int score;
        String extract;
        int level;
        String type;
    }

    /**
     * Set in onCreate, so getInstance returns null until the Application object has been created.
     */
    public static sharedData instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static sharedData getInstance() {
        return instance;
    }

    public int testMethod(int value) {

        int value2 = value * 2;

        return value2;
    }

    /**
     * Sent as the iuid parameter in email, image and link requests.
     */
    public static String myIUID;

    public static int screenHeight;
    public static int screenWidth;

    /**
     * Current crawl depth. processLink treats 0 as the first level, where only the local lists are
     * searched for repeats, and sends this value as distance in every request.
     */
    public static int levelDelve=0;
    /**
     * When 1, processLink also stores each new link in titlesDictionary and updates the tab
     * counters.
     */
    public static int searchForTitles=1;


    /**
     * globalCountEmail rises once per filed email, and globalCountPhotos once per filed image.
     */
    public static int globalCountInternal=0;
    public static int globalCountExternal=0;
    public static int globalCountEmail=0;
    public static int globalCountPhotos=0;

    public static int wantToSeeKeywordOnly=0;
    public static int wantToSeeTableOrdered=0;

    public static int delveInAndOut=0;

    public static int iPaid=0;

    /**
     * Selects the clean-up in modURL. 0 unwraps redirect links and completes wiki paths, and 3
     * decodes a percent-encoded target. Other values get only the shared fragment and root
     * handling.
     */
    public static int whichSearchEngine=0;

    /**
     * processLink raises tabCountExt or tabCountInt for every new titled link, and the K counters
     * only when the title matched a keyword. Once any link is titled, it forces each K counter to
     * at least 1.
     */
    public static int tabCountExt=0;
    public static int tabCountInt=0;
    public static int tabCountExtK=0;
    public static int tabCountIntK=0;

    /**
     * Appended as ver to link update requests.
     */
    public static double ver=0;

    public static int processFound=0;
    public static int processStarted=0;
    public static int processFinished=0;
    public static int processedTitles=0;
    public static int processesOnTheFire=0;

    /**
     * Raised by processLink once per new outside or inside link, whether or not titles are being
     * recorded.
     */
    public static int linksFound_IN=0;
    public static int linksFound_OUT=0;
    public static int linksAnalysed_IN=0;
    public static int linksAnalysed_OUT=0;

    public static int processedIN=0;
    public static int processedOUT=0;


    public static int linksKeywords_OUT=0;
    public static int linksKeywords_IN=0;

    public static int emailsFound=0;
    public static int imagesFound=0;

    public static int savesMeta=0;

    public static String myUserIP = "NULL"; // starting value

    public static int suggestionIsOn = 0;


    /**
     * Sent as searchid with filed links, emails and images, and as id in updateDrill.
     */
    public static int searchID = 0;

    /**
     * processLink does nothing while this equals "STOP". It must be set before the first
     * processLink call, because equals is called on it.
     */
    public static String statusDelve;

    public static String linkPHP = "";

    public static boolean stopThread = false;


    public static String[] photosDictionary;

    public static Map newArray[];
    public static double verPHP = 0.0;
    public static int parallelPHP =0;
    public static int adNetPHP = 0;

    public static int menuIsOn=0;

    public static int selectedCat=0;
    public static int focuscat = 1;
    public static int starting = 1;
    public static int bespoke = 1;
    public static String focus = "SEARCH ENGINES";


    public static int color1 = 107;
    public static int color2 = 67;
    public static int color3 = 0;

    public static int color1m = 82;
    public static int color2m = 42;
    public static int color3m = 0;


    /**
     * myImageLinks and myEmailLinks are appended at the index countSizeArray returns, so they need
     * spare null slots at the end.
     */
    public static String[] myImageLinks;
    public static String[][] imageLinks;

    public static String[] myEmailLinks;
    public static String[][] emailLinks;

    public static String[] categories;
    /**
     * countNumberOfUrls parses each non-null entry as an integer and sums them.
     */
    public static String[] startingPoints;
    public static String[] startingPointsOn;
    public static String[] startingPointsTitle;


    /**
     * Returns false when the URL contains any of the four host fragments anywhere in the string,
     * path included. Each test is independent, so their order does not matter.
     */
    public boolean checkURLisAllowed(String url){

        boolean returnBool = true;

        if(url.contains(".google.")){
            returnBool = false;
        }

        if(url.contains(".r.search.yahoo.")){
            returnBool = false;
        }

        if(url.contains(".bing.")){
            returnBool = false;
        }

        if(url.contains(".wikipedia.org")){
            returnBool = false;
        }


        return  returnBool;
    }


    public String modURL(String originalURL, String rootURL) {

        String toAddBefore = "";
        String toAddAfter = "";


        int lengthNow = originalURL.length();
        String newURL = originalURL;

        // json url clean up

        if(whichSearchEngine==0){

                // Redirect form: "/url?q=TARGET&rest" keeps only TARGET, the text between the
                // 7-character prefix and the first "&".
                if(lengthNow>=7){
                    String first7 =originalURL.substring(0,7);

                    if(first7.equals("/url?q=")){

                        newURL = originalURL.substring(7,originalURL.length());

                        int tempIndex = 0;

                        tempIndex = newURL.indexOf("&");
                        //get substring based on above findings
                        if(tempIndex!=-1){
                            newURL = newURL.substring(0, tempIndex);
                        }

                        System.out.println("MB001: mod url is now "+ newURL);
                    }

            }


        }


        if(whichSearchEngine==0)
        {

            if(lengthNow>=6){
                String first6 =originalURL.substring(0,6);
                if(first6.equals("/wiki/")){
                    newURL = "http://en.wikipedia.org"+originalURL;
                }}

            if(lengthNow>=9){
                String first9 =originalURL.substring(0,9);
                if(first9.equals("//en.wikt")){
                    String temp = originalURL.substring(2,originalURL.length());
                    newURL = "http://"+temp;
                }}


            if(lengthNow>=9){
                String first9 =originalURL.substring(0,9);
                if(first9.equals("//en.wiki")){
                    String temp = originalURL.substring(2,originalURL.length());
                    newURL = "http://"+temp;
                }}
        }


        // encoded url clean up
        if(whichSearchEngine==3){

          String  catchA = "http%3a%2f%2f";
          String  catchB = "https%3a%2f%2f";
          int stringLength = originalURL.length();


          if(originalURL.contains(catchA)){
              int tempIndex = originalURL.indexOf(catchA);
              if(stringLength>=tempIndex+13){
                  newURL = originalURL.substring(tempIndex+13,originalURL.length());}
              tempIndex = newURL.indexOf("/");
              if(tempIndex!=-1){
                  newURL = newURL.substring(0, tempIndex);
              }
              newURL = newURL.replace("%2f", "/");
              newURL = "http://"+newURL;
          }


            // Runs after the http check, so when both markers occur the https result wins.
            if(originalURL.contains(catchB)){
                int tempIndex = originalURL.indexOf(catchB);
                if(stringLength>=tempIndex+14){
                    newURL = originalURL.substring(tempIndex+14,originalURL.length());}
                tempIndex = newURL.indexOf("/");
                if(tempIndex!=-1){
                    newURL = newURL.substring(0, tempIndex);
                }
                newURL = newURL.replace("%2f", "/");
                newURL = "https://"+newURL;
            }

        }




        // cleanup the thingy
        int positionOfThingy = newURL.indexOf("#");

        // A "#" after the first character cuts off the fragment, so "page#top" becomes "page". A
        // link starting with "#" becomes empty, and the method then returns rootURL.
        if(positionOfThingy!=-1){
            if(newURL.length()>1 && positionOfThingy!=0){
                newURL = newURL.substring(0, positionOfThingy);
            }

            else{

                newURL="";

            }

        }


        int stringLength = newURL.length();

        String returnString = "";

        if(stringLength>=1){

            String firstChar = newURL.substring(0, 1);
            int check = 0;

            // check becomes 1 for links that already carry a scheme, so no root is added. Any link
            // starting with "http", including "https", passes this test.
            if(stringLength>=4){
                String first4 = newURL.substring(0, 4);
                System.out.println("MB001: http check: "+first4+" "+check);
                if(first4.equals("http")){
                    check = 1;
                }
            }

            if(stringLength>=7){
                String first7 = newURL.substring(0, 7);
                System.out.println("MB001: mailto check: "+first7+" "+check);
                if(first7.equals("mailto:")){
                    check = 1;
                }
            }

            // todo tel etc

            if(check==0){

                if(!firstChar.equals("/")){
                    toAddBefore = rootURL+"/";
                }
                else{
                    toAddBefore = rootURL;
                }

            }

            System.out.println("MB001: final check: "+check+" "+toAddBefore+" "+toAddAfter);
            String theURLnow =  toAddBefore+newURL+toAddAfter;
            String lastChar = theURLnow.substring(theURLnow.length() - 1, theURLnow.length());


            if(lastChar!=null){
                if(lastChar.equals("/")){

                    returnString = theURLnow.substring(0, theURLnow.length() - 1);

                }
                else{
                    returnString = theURLnow;
                }

            }
            else{

                returnString = theURLnow;

            }

        }
        else{
            // An empty link, including one that was only a fragment, resolves to the page root.
            returnString = rootURL;

        }


        if(!returnString.contains("mailto:")){

            if(!returnString.contains("http://")  && !returnString.contains("https://")){
                returnString = "http://"+returnString;
            }

        }
        else{
            // For any result containing "mailto:", the cleaned link is returned instead, without
            // the root and without trailing-slash removal.
            returnString = newURL;
        }


        return returnString;
    }


    public String assignText(String url) {

        String stringToReturn = "WEB";

        String s = url.replaceAll("https://", "http://");
        int lengthURL = s.length();
        String toDiscover = "";
        int firstPartLength = 0;


        toDiscover = "http://www.bbc.";
        firstPartLength = toDiscover.length();

        // The length test keeps substring in range for URLs shorter than the prefix.
        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "BBC";
            }
        }


        toDiscover = "http://news.bbc.";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "BBC";
            }
        }


        toDiscover = "http://www.cnn.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "CNN";
            }
        }

        toDiscover = "http://cnnnewsource.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "CNN";
            }
        }


        toDiscover = "http://www.apple.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "APPL";
            }
        }


        toDiscover = "http://itunes.apple.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "APPL";
            }
        }


        toDiscover = "http://www.bing.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "BING";
            }
        }


        toDiscover = "http://news.sky.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "SKY";
            }
        }


        toDiscover = "http://news.skysports.com.";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "SKY";
            }
        }


        toDiscover = "http://www.sky.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "SKY";
            }
        }


        toDiscover = "http://www.skysports.com";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "SKY";
            }
        }


        toDiscover = "http://www.amazon.";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "AMAZ";
            }
        }

        toDiscover = "http://www.google.";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "GOOG";
            }
        }

        toDiscover = "http://www.twitter.";
        firstPartLength = toDiscover.length();

        if (lengthURL >= firstPartLength) {
            String firstPart = s.substring(0, firstPartLength);

            if (firstPart.equals(toDiscover)) {
                stringToReturn = "TWIT";
            }
        }


        // The onion check runs last on the rewritten URL and overrides any prefix label.
        boolean isTor = iAmAnONION(s);

        if(isTor==true){
            stringToReturn = "TOR";
        }



        return stringToReturn;
    }

    public static String aoptext = "delveaop_android"; // folder for server scripts


    public static String[] globalRoots;

    public static FromObject[] httpFromDictionary;


    /**
     * processLink fills this at the slot countSizeArray4 returns. The lookups below index entries
     * from 0 up to the non-null count, so entries must stay packed from the front.
     */
    public static TitleObject[] titlesDictionary;

    /**
     * myOutsideLinks and myOutsideLinksFrom are appended together, so the same index holds a link
     * and the page it was found on. The inside lists work the same way.
     */
    public static String[] myOutsideLinks;
    public static String[] myOutsideLinksFrom;
    public static String[] myOutsideLinksTitles;

    public static String[] myInsideLinks;
    public static String[] myInsideLinksFrom;
    public static String[] myInsideLinksTitles;


    public static String[] internalLinksShow;
    public static String[] internalLinksTitles;

    /**
     * One row per crawl level. When checking for repeats at depth above 0, processLink searches
     * every row up to the last filled one.
     */
    public static String[][] internalLinks;
    public static String[][] internalLinksFrom;

    public static String[] externalLinksShow;
    public static String[] externalLinksTitles;
    public static String[][] externalLinksFrom;
    public static String[][] externalLinks;

    public static String[] allTitlesTor;
    public static String[] allImages;
    public static String[] allLinks;


    public static int internalLinksScannedSoFar = 0;
    public static int linksScannedSoFar = 0;

    public static int didItAll = 0;
    public static int didItAllOut = 0;

    public static int rememberLinksFound = 0;
    public static int rememberLinksAnalysed = 0;

    public static int rememberLinksFoundOut = 0;
    public static int rememberLinksAnalysedOut = 0;


    public static int parallelThreadLimit = 25;

    public static int adNetwork = 0;



    // search params

    public static String keywordGlued;

    /**
     * Each entry is matched case-insensitively against a link's title, and the first match marks
     * the link to be shown.
     */
    public static String[] keywordsTable;

    /**
     * Case-insensitive substring test. An empty theStringToFind always gives true, because every
     * string contains the empty string.
     */
    public boolean textCheck(String theTextToEvaluate, String theStringToFind) {

        boolean decision = false;

        String textINeedortitle = theTextToEvaluate.toLowerCase();
        String wordINeed = theStringToFind.toLowerCase();

        if (textINeedortitle.contains(wordINeed)) {
            decision = true;

        }

        return decision;

    }

    /**
     * Builds a snippet of at most 75 characters around the first case-sensitive occurrence of
     * withString. Before that, tabs become spaces, whitespace runs collapse to one space and the
     * ends are trimmed. The result is always wrapped in "..." on both sides.
     */
    public String getExtract(String fromString, String withString, String httpLink) {

        String newString = fromString.replace("\t", " ");
        String s = newString.trim().replaceAll("\\s+", " ");

        String returnString = "";

        int lengthOfExtract = 75;
        int lengthOfString = s.length();
        int posOfString = s.indexOf(withString);

        // Text shorter than 75 characters is returned whole. Text of exactly 75 characters goes on
        // to the keyword cases.
        if (lengthOfExtract > lengthOfString) {
            returnString = s;
        } else if (posOfString == -1) {

            // Without the keyword, the first 75 characters are used.
            if (lengthOfString > lengthOfExtract) {
                returnString = s.substring(0, lengthOfExtract);
            } else {
                returnString = s;
            }

        } else {

            // room around the keyword on each side
            int spaceBefore = posOfString;
            int spaceAfter = lengthOfString - spaceBefore - withString.length();
            // Each side gets (75 - keyword length) / 2. With a 200-character text and a
            // 3-character keyword at position 100, theoSpace is 36 and the window is characters 64
            // to 138. An even-length keyword leaves one spare character, taken after it while
            // the text lasts.
            int theoSpace = (lengthOfExtract - withString.length()) / 2;

            if (spaceBefore >= theoSpace && spaceAfter >= theoSpace) {
                returnString = s.substring(posOfString - theoSpace, Math.min(posOfString - theoSpace + lengthOfExtract, lengthOfString));
            } else if (spaceBefore < theoSpace && spaceAfter < theoSpace) {
                returnString = s;
            } else if (spaceBefore >= theoSpace && spaceAfter < theoSpace) {
                // Keyword near the end gives the last 75 characters. A 3-character keyword at
                // position 180 of a 200-character text leaves 17 characters after it, fewer than
                // 36, so characters 125 to 199 are returned.
                returnString = s.substring(lengthOfString - lengthOfExtract, lengthOfString);
            } else if (spaceBefore < theoSpace && spaceAfter >= theoSpace) {
                // Keyword near the start gives the first 75 characters. A keyword at position 10
                // has only 10 characters before it, so characters 0 to 74 are returned.
                returnString = s.substring(0, lengthOfExtract);
            }

        }

        return "..." + returnString + "...";
    }

    /**
     * Counts non-overlapping case-insensitive occurrences of findStr2 in str2. After each hit the
     * search resumes past the match, so "aa" in "AAAA" counts 2, not 3.
     */
    public int countString(String findStr2, String str2) {
        int lastIndex = 0;
        String findStr = findStr2.toLowerCase();
        String str = str2.toLowerCase();
        int count = 0;

        while (lastIndex != -1) {

            lastIndex = str.indexOf(findStr, lastIndex);

            if (lastIndex != -1) {
                count++;
                lastIndex += findStr.length();
            }
        }

        return count;
    }


    /**
     * Counts non-null entries, and gives 0 for a null array. Callers use the count as the next
     * free index, which is right only while entries are filled from the front without gaps.
     */
    public int countSizeArray(String[] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {

                if (myArray[i] != null) {

                    returnValue++;

                }

            }

        }

        return returnValue;
    }

    /**
     * Counts entries other than zero, and gives 0 for a null array.
     */
    public int countSizeArray5(int[] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {

                if (myArray[i] != 0) {

                    returnValue++;

                }

            }

        }

        return returnValue;
    }


    /**
     * Counts rows up to and including the last row that holds a non-null string, so an empty
     * row before it still counts. Callers use this as the number of level rows filled so far.
     */
    public int countSizeArray2(String[][] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {
                // A null row counts as empty, because countSizeArray returns 0 for it.
                if (countSizeArray(myArray[i]) != 0) {
                    returnValue = i + 1;
                }

            }

        }

        return returnValue;
    }

    /**
     * Counts entries whose link is set, and gives 0 for a null array.
     */
    public int countSizeArray3(FromObject[] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {
                if (myArray[i] != null && myArray[i].link!=null) {
                    returnValue++;
                }

            }

        }

        return returnValue;
    }


    /**
     * Counts entries whose http is set. processLink uses this count as the next free slot in
     * titlesDictionary.
     */
    public int countSizeArray4(TitleObject[] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {
                if (myArray[i] != null && myArray[i].http!=null) {
                    returnValue++;
                }

            }

        }

        return returnValue;
    }



    /**
     * Counts entries whose seed is set, and gives 0 for a null array.
     */
    public int countSizeArray6(SearchListObject[] myArray) {

        int returnValue = 0;

        if (myArray != null) {
            for (int i = 0; i < myArray.length; i++) {
                if (myArray[i] != null && myArray[i].seed!=null) {
                    returnValue++;
                }

            }

        }

        return returnValue;
    }


    /**
     * Counts non-null entries without looking at http. Unlike the other counters it does not check
     * for a null array, so a null argument raises NullPointerException.
     */
    public int countSizeTitleDic(TitleObject[] myArray) {

        int returnValue = 0;


        for (int i = 0; i < myArray.length; i++) {

            if (myArray[i] != null) {

                returnValue++;

            }

        }


        return returnValue;
    }


    /**
     * Linear search by exact http match. The first match ends the loop through check, and "no
     * title available" comes back when nothing matches.
     */
    public String findTitleInDictionary(String httpContent) {

        String toReturn = "no title available";

        int check = 0;

        // The bound is recomputed on every pass and entries below it are dereferenced directly, so
        // the dictionary must be packed from index 0.
        for (int ii = 0; check == 0 && ii < countSizeTitleDic(titlesDictionary); ii++) {

            if (titlesDictionary[ii].http.equals(httpContent)) {
                toReturn = titlesDictionary[ii].title;
                check = 1;
            }


        }


        return toReturn;

    }


    /**
     * Same search as findTitleInDictionary, returning the stored extract, or "-" when the link is
     * absent.
     */
    public String findExtractInDictionary(String httpContent) {

        String toReturn = "-";

        int check = 0;

        for (int ii = 0; check == 0 && ii < countSizeTitleDic(titlesDictionary); ii++) {

            if (titlesDictionary[ii].http.equals(httpContent)) {
                toReturn = titlesDictionary[ii].extract;
                check = 1;
            }


        }


        return toReturn;

    }


    /**
     * Returns true only when the matching entry has show equal to 1. A link that is absent, or has
     * show 0, gives false.
     */
    public boolean showISShowIt(String httpContent) {

        int value = 3; // 3 not in dic


        for (int ii = 0; value == 3 && ii < countSizeTitleDic(titlesDictionary); ii++) {

            if (titlesDictionary[ii].http.equals(httpContent)) {
                value = titlesDictionary[ii].show;
            }

        }

        boolean toReturn;

        if (value == 1) {
            toReturn = true;
        } else {
            toReturn = false;
        }


        if (value == 3) {
            toReturn = false;
        }


        return toReturn;

    }


    /**
     * Returns the stored score of the first matching entry, or 0 when the link is absent. A
     * missing link and a score of 0 therefore look the same.
     */
    public int getScorePlease(String httpContent) {

        int toReturn = 0;

        int check = 0;

        for (int ii = 0; check == 0 && ii < countSizeTitleDic(titlesDictionary); ii++) {

            if (titlesDictionary[ii].http.equals(httpContent)) {
                toReturn = titlesDictionary[ii].score;
                check = 1;
            }


        }


        return toReturn;

    }


    /**
     * Handles one link found on page httpMainFull2. A "mailto:" link is appended to myEmailLinks
     * and filed with the server. Any other link is outside when it does not contain httpMainFull2
     * as a substring, and inside otherwise. It is checked for repeats against fullPathIs2 and the
     * matching local list, and at depth above 0 also against every level row of externalLinks or
     * internalLinks. A new link is appended to the local lists and, when searchForTitles is 1,
     * recorded in titlesDictionary with titleTor. A repeat is sent to the server again instead.
     */
    public void processLink(String theLinkToProcess, String httpMainFull2, String fullPathIs2, String titleTor) {

        System.out.println("MB001: Process Link: " + theLinkToProcess);

        int isEmail = 0;

        int depth = levelDelve;

        int check = 0;


        // When the crawl is stopped, the link is dropped without any bookkeeping or request.
        if (!statusDelve.equals("STOP")) {

            // first find out if the link is inside email etc

            int ii = 0;
            int ii2 = 0;
            int stringLength = 0;


            // if its an email

            stringLength = theLinkToProcess.length();


            // Only links longer than 8 characters are tested, so "mailto:" plus one character is
            // handled as an ordinary link.
            if (stringLength > 8) {

                String first7 = theLinkToProcess.substring(0, 7);

                System.out.println("MB001: check email stuff: " + first7);

                if (first7.equals("mailto:")) {


                    isEmail = 1;

                    String char8 = theLinkToProcess.substring(7, 8);

                    // A "?" right after "mailto:", as in "mailto:?subject=x", means there is no
                    // address, so the link is not treated as an email.
                    if(char8.equals("?")){ isEmail=0; }

                    System.out.println("MB001: Potential Email: " + first7 +" "+char8+" "+ isEmail);


                }

            }


            // send the email back, and then stop

            if (isEmail == 1) {

                int emailLength = theLinkToProcess.length();

                String theEmail="";

                if(emailLength>=7){
                     // The stored address is everything after "mailto:", including any query such
                     // as "?subject=...".
                     theEmail = theLinkToProcess.substring(7, theLinkToProcess.length());
                }

                // Appends at the first free slot, so myEmailLinks must have room.
                int countNb = countSizeArray(myEmailLinks);

                myEmailLinks[countNb] = theEmail;

                globalCountEmail++;

                System.out.println("MB001: NSURL FILING EMAIL ONLINE");

                String url = "http://www.app-server.example/" + aoptext + "/aop_file_email.php?user=admin&pwd=YOUR_PASSWORD&iuid=" + myIUID + "&link=";
                String httpAddress2 = "-";
                String theEmail2 = "-";

                try {
                    // If encoding fails, the parameter stays "-". Encoding keeps characters such
                    // as "&" or "@" from splitting the query.
                    httpAddress2 = URLEncoder.encode(httpMainFull2, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    theEmail2 = URLEncoder.encode(theEmail, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // distance is the current levelDelve and searchid is the static searchID; the
                // email parameter is appended last.
                url = url + httpAddress2 + "&distance=" + (levelDelve) + "&searchid=" + searchID;

                url = url + "&email=" + theEmail2;

                String myRequest = url;

                System.out.println("MB001: REQUEST E:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

                new FilePHPRequest().execute(myRequest);


            } else {

                //getting url ready for processing

                System.out.println("MB001: DECISION " + theLinkToProcess + " " + httpMainFull2);

                // This is a substring test, not a host comparison. A link on another host that
                // contains the page URL anywhere, for example in a query parameter, still counts
                // as inside.
                if (theLinkToProcess.contains(httpMainFull2) == false) { // its an OUTSIDE LINK


                    System.out.println("MB001: OUTSIDE LINK");


                    // At the first level there are no earlier level rows, so only the page itself
                    // and the links already collected are checked.
                    if (depth == 0) {

                        // process first level


                        if (theLinkToProcess.equals(fullPathIs2)) { // link is mainlevel link
                            check = 1;
                        }


                        // check against local dic


                        ii = 0;

                        System.out.println("MB001: inter  4");

                        // check stays 0 unless an equal link is found, and the loop stops at the
                        // first match.
                        if (countSizeArray(myOutsideLinks) > 0) {

                            while (check == 0 && ii < countSizeArray(myOutsideLinks)) {


                                if (theLinkToProcess.equals(myOutsideLinks[ii])) {
                                    check = 1;
                                }

                                ii++;
                            }
                        }

                    }

                    // all other levels

                    else {


                        // check against the external dic

                        check = 0;
                        ii = 0;
                        ii2 = 0;

                        // Scans every row up to the last filled one given by countSizeArray2, and
                        // within each row up to its non-null count. ii2 is reset after each row so
                        // the next row starts at its beginning.
                        while (check == 0 && ii < countSizeArray2(externalLinks)) {


                            while (check == 0 && ii2 < countSizeArray(externalLinks[ii])) {


                                if (theLinkToProcess.equals(externalLinks[ii][ii2])) {
                                    check = 1;
                                }

                                ii2++;
                            }
                            ii2 = 0;
                            ii++;

                        }


                        // check against local dic


                        ii = 0;

                        System.out.println("MB001: inter  4");

                        // The local list is checked too, so a link seen twice on the current pass
                        // is not added twice.
                        if (countSizeArray(myOutsideLinks) > 0) {
                            while (check == 0 && ii < countSizeArray(myOutsideLinks)) {

                                if (theLinkToProcess.equals(myOutsideLinks[ii])) {
                                    check = 1;
                                }

                                ii++;
                            }
                        }


                    }




                    // evaluate - add to list or not

                    if (check == 0) {

                        System.out.println("MB001: ==0");

                        // A new outside link. linksFound_OUT counts it whether or not titles are
                        // recorded.
                        linksFound_OUT++;

                        int where = countSizeArray(myOutsideLinks);
                        System.out.println("MB001: ==0 / where=" + where);

                        // The link and its source page use separate counts. The two arrays stay
                        // aligned by index only while both are appended together, as here.
                        myOutsideLinks[where] = theLinkToProcess;

                         where = countSizeArray(myOutsideLinksFrom);

                        myOutsideLinksFrom[where] = httpMainFull2;

                        System.out.println("MB001: ==0 / 2");


                        if (searchForTitles == 1) {

                            System.out.println("MB001: ==0 / doing it");

                            int showTheLink = 0;

                            // checking if you want to keep it
                            for (int oo = 0; oo < countSizeArray(keywordsTable) && showTheLink == 0; oo++) {
                                // showTheLink becomes 1 at the first keyword found in the title,
                                // and the loop condition then ends the scan.
                                if (textCheck(titleTor, keywordsTable[oo])) {
                                    showTheLink = 1;

                                }
                            }

                            if (showTheLink == 1) {
                                tabCountExtK++;
                            }


                            // Once any titled outside link exists, tabCountExtK is at least 1,
                            // even when no title matched a keyword. After one unmatched link it is
                            // 1, and after a later matched one it is 2.
                            if (tabCountExtK == 0) {
                                tabCountExtK = 1;

                            }

                            // The next free dictionary slot, counting entries whose http is set.
                            int weAreAt = countSizeArray4(titlesDictionary);

                            System.out.println("MB001: ==0 / thethinggyOUT=" + theLinkToProcess+"|"+(tabCountExtK-1));

                            titlesDictionary[weAreAt] = new TitleObject();
                            titlesDictionary[weAreAt].http = theLinkToProcess;
                            titlesDictionary[weAreAt].title = titleTor;
                            titlesDictionary[weAreAt].show = showTheLink;
                            titlesDictionary[weAreAt].extract = "Parsing data";
                            titlesDictionary[weAreAt].type = "external";
                            titlesDictionary[weAreAt].level = levelDelve;

                            // processFound counts every titled link of either kind; processedOUT
                            // and tabCountExt count only outside ones.
                            processFound++;
                            processedOUT++;
                            tabCountExt++;



                            System.out.println("MB001: ==0 / DOME");

                        } else {
                            String titleToAdd = "link";
                            titleToAdd += levelDelve + " " + countSizeArray(myOutsideLinksTitles);
                        }

                    } else { // the link was in already and now it is updated - update the db

                        // A repeat, including the page's own URL at the first level, is sent again
                        // to aop_file_link.php with the current distance and ver.
                        System.out.println("MB001: != 0");

                        System.out.println("MB001: NSURL UPDATING LINK OUT ONLINE");

                        String url = "http://www.app-server.example/" + aoptext + "/aop_file_link.php?user=admin&pwd=YOUR_PASSWORD&iuid=" + myIUID + "&searchid=" + searchID + "&link=";
                        String httpAddress2 = "-";

                        try {
                            httpAddress2 = URLEncoder.encode(theLinkToProcess, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        url = url + httpAddress2 + "&distance=" + (levelDelve) + "&ver=" + ver;

                        String myRequest = url;

                        System.out.println("MB001: REQUEST U:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

                        new FilePHPRequest().execute(myRequest);


                    }




                } else {

                    // Inside links follow the same steps as outside ones, using myInsideLinks,
                    // internalLinks and the IN counters.
                    System.out.println("MB001: INSIDE LINK");


                    // At the first level, a link counts as a repeat when it equals fullPathIs2 or
                    // is already in myInsideLinks.
                    if (depth == 0) { // process first level


                        if (theLinkToProcess.equals(fullPathIs2)) { // link is mainlevel link
                            check = 1;
                        }

                        ii = 0;

                        if (countSizeArray(myInsideLinks) > 0) {

                            while (check == 0 && ii < countSizeArray(myInsideLinks)) {

                                if (theLinkToProcess.equals(myInsideLinks[ii])) {
                                    check = 1;
                                }
                                ii++;
                            }
                        }



                    } else { // normal level



                        // else decide

                        check = 0;
                        ii = 0;
                        ii2 = 0;

                        // Same row-by-row scan as for external links, over internalLinks.
                        while (check == 0 && ii < countSizeArray2(internalLinks)) {

                            while (check == 0 && ii2 < countSizeArray(internalLinks[ii])) {

                                if (theLinkToProcess.equals(internalLinks[ii][ii2])) {
                                    check = 1;
                                }

                                ii2++;
                            }
                            ii2 = 0;
                            ii++;

                        }


                        ii = 0;

                        if (countSizeArray(myInsideLinks) > 0) {

                            while (check == 0 && ii < countSizeArray(myInsideLinks)) {
                                if (theLinkToProcess.equals(myInsideLinks[ii])) {
                                    check = 1;
                                }
                                ii++;
                            }
                        }


                    }



                    if (check == 0) {

                        // New inside link. It is appended with its source page, then titled below
                        // when searchForTitles is 1.
                        linksFound_IN++;

                        int where = countSizeArray(myInsideLinks);

                        myInsideLinks[where] = theLinkToProcess;


                        where = countSizeArray(myInsideLinksFrom);

                        myInsideLinksFrom[where] = httpMainFull2;


                        if (searchForTitles == 1) {

                            int showTheLink = 0;

                            // checking if you want to keep it
                            for (int oo = 0; oo < countSizeArray(keywordsTable) && showTheLink == 0; oo++) {
                                if (textCheck(titleTor, keywordsTable[oo])) {
                                    showTheLink = 1;

                                }
                            }

                            if (showTheLink == 1) {
                                tabCountIntK++;
                            }


                            // Same floor of 1 as tabCountExtK once any inside link is titled.
                            if (tabCountIntK == 0) {
                                tabCountIntK = 1;
                            }

                            // The entry is marked "internal"; its title, show flag, extract and
                            // level are set as for outside links.
                            int weAreAt = countSizeArray4(titlesDictionary);

                            System.out.println("MB001: ==0 / thethinggyIN=" + theLinkToProcess+"|"+(tabCountIntK-1));

                            titlesDictionary[weAreAt] = new TitleObject();
                            titlesDictionary[weAreAt].http = theLinkToProcess;
                            titlesDictionary[weAreAt].title = titleTor;
                            titlesDictionary[weAreAt].show = showTheLink;
                            titlesDictionary[weAreAt].extract = "Parsing data";
                            titlesDictionary[weAreAt].type = "internal";
                            titlesDictionary[weAreAt].level = levelDelve;

                            processFound++;
                            processedIN++;
                            tabCountInt++;


                        } else {

                            String titleToAdd = "link";
                            titleToAdd += levelDelve + " " + countSizeArray(myInsideLinksTitles);
                        }

                    } else { // the link was in already and now it is updated - update the db

                        // Repeat inside links are sent to the same link endpoint with the same
                        // parameters as outside ones.
                        System.out.println("MB001: NSURL UPDATING LINK IN ONLINE");

                        String url = "http://www.app-server.example/" + aoptext + "/aop_file_link.php?user=admin&pwd=YOUR_PASSWORD&iuid=" + myIUID + "&searchid=" + searchID + "&link=";
                        String httpAddress2 = "-";

                        try {
                            httpAddress2 = URLEncoder.encode(theLinkToProcess, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        url = url + httpAddress2 + "&distance=" + (levelDelve) + "&ver=" + ver;

                        String myRequest = url;

                        System.out.println("MB001: REQUEST U:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

                        new FilePHPRequest().execute(myRequest);


                    }
                }

            }


        }


        System.out.println("MB001: ==0 / COMPLETE PROCESS");


    }



    /**
     * Sends the drill level and status for the search held in the static searchID through
     * FilePHPRequest.
     */
    public void updateDrill(int idsearch, int drill, int status) {

        System.out.println("MB001: NSURL UPDATE DRILL ONLINE");

        String url = "http://www.app-server.example/" + aoptext + "/aop_update_search.php?user=admin&pwd=YOUR_PASSWORD&id=" + searchID + "&leveldrill=";

        String myRequest = url + drill+"&status="+status;

        System.out.println("MB001: REQUEST U:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

        new FilePHPRequest().execute(myRequest);

    }


    /**
     * Sums the numeric strings in startingPointsOn; for example, {"1","0","1"} gives 2. The loop
     * runs to the non-null count and skips nulls, so it covers all entries only when they are
     * packed from the front.
     */
    public int countNumberOfUrls()
    {

        int number = 0;

        for(int i=0; i<countSizeArray(startingPointsOn); i++)
        {

            if(startingPointsOn[i]!=null){

            // A non-numeric entry makes Integer.parseInt throw NumberFormatException.
            int value = Integer.parseInt(startingPointsOn[i]);
            number = number + value;

            }

        }

        return number;

    }


    /**
     * Case-insensitive test for onion addresses. It is true when ".onion." appears anywhere, or
     * when the URL ends with ".tor2web.fi" or ".onion". A path after the host defeats the end
     * tests, so "x.onion" gives true but "x.onion/page" gives false.
     */
    public boolean iAmAnONION(String http){

        boolean decision = false;

        int length = http.length();

        if(http.toLowerCase().contains(".onion.")){
            decision=true;
        }

        // The last 11 characters are exactly the length of ".tor2web.fi", so this is an ends-with
        // test. The length guard keeps substring in range.
        if(decision==false && length>=11){
            String trimmed = http.substring(length-11,length);
            if(trimmed.toLowerCase().contains(".tor2web.fi")){
                decision=true;
            }
        }

        if(decision==false && length>=7){
            String trimmed = http.substring(length-7,length);
            if(trimmed.toLowerCase().contains(".onion")){
                decision=true;
            }
        }

        return decision;
    }


    /**
     * Files a link as an image when, in lower case, it ends with one of the listed picture
     * extensions and not with a code extension. A hit raises globalCountPhotos, sends the link to
     * aop_file_image.php with searchID and levelDelve, and appends it to myImageLinks.
     */
    public void processImages(String theLinkToProcess){

        int itIsAnImage = 0;
        int itIsCode = 0;

        int sizeOfLink = theLinkToProcess.length();

        // Each test compares the first occurrence of the extension with the end position. A link
        // where the extension also appears earlier, such as "a.png/b.png", is not counted. A query
        // string after the extension also stops the match.
        if(theLinkToProcess.toLowerCase().contains(".gif") && theLinkToProcess.toLowerCase().indexOf(".gif")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".png") && theLinkToProcess.toLowerCase().indexOf(".png")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".jpg") && theLinkToProcess.toLowerCase().indexOf(".jpg")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".jpeg") && theLinkToProcess.toLowerCase().indexOf(".jpeg")==sizeOfLink-5)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".tiff") && theLinkToProcess.toLowerCase().indexOf(".tiff")==sizeOfLink-5)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".tif") && theLinkToProcess.toLowerCase().indexOf(".tif")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".bmp") && theLinkToProcess.toLowerCase().indexOf(".bmp")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".jfif") && theLinkToProcess.toLowerCase().indexOf(".jfif")==sizeOfLink-5)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".img") && theLinkToProcess.toLowerCase().indexOf(".img")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".wmf") && theLinkToProcess.toLowerCase().indexOf(".wmf")==sizeOfLink-4)
        {itIsAnImage = 1;}

        if(theLinkToProcess.toLowerCase().contains(".emf") && theLinkToProcess.toLowerCase().indexOf(".emf")==sizeOfLink-4)
        {itIsAnImage = 1;}



        if(theLinkToProcess.toLowerCase().contains(".css") && theLinkToProcess.toLowerCase().indexOf(".css")==sizeOfLink-4)
        {itIsCode = 1;}

        if(theLinkToProcess.toLowerCase().contains(".rss") && theLinkToProcess.toLowerCase().indexOf(".rss")==sizeOfLink-4)
        {itIsCode = 1;}

        if(theLinkToProcess.toLowerCase().contains(".js") && theLinkToProcess.toLowerCase().indexOf(".js")==sizeOfLink-3)
        {itIsCode = 1;}


        if(itIsCode!=1 && itIsAnImage == 1){


            globalCountPhotos++;

            System.out.println("MB001: NSURL FILING IMAGE ONLINE");

            String url = "http://www.app-server.example/" + aoptext + "/aop_file_image.php?user=admin&pwd=YOUR_PASSWORD&iuid=" + myIUID + "&searchid=" + searchID + "&link=";
            String httpAddress2 = "-";

            try {
                httpAddress2 = URLEncoder.encode(theLinkToProcess, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            url = url + httpAddress2+"&distance=" + (levelDelve);

            String myRequest = url;

            System.out.println("MB001: REQUEST FI:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

            new FilePHPRequest().execute(myRequest);

            // Appended last, at the next free slot, so myImageLinks needs spare room.
            myImageLinks[countSizeArray(myImageLinks)] = theLinkToProcess;

        }



    }


    /**
     * Returns the text between the first ">" and the last "<". For example, "<a href=x>Home</a>"
     * gives "Home". With no brackets, or no "<" after the first ">", it gives "". If markup is left inside, it gives "parsing
     * title".
     */
    public String getTitleTor(String element) {

        String returnString = "";

        int check1 = 0;
        int check2 = 0;
        int posOfString1 = 0;
        int posOfString2 = 0;


        if (element.contains(">")) {
            check1 = 1;

        }


        if (element.contains("<")) {
            check2 = 1;
        }


        if (check1 == 1 && check2 == 1 && element.indexOf(">") < element.lastIndexOf("<")) {


            posOfString1 = element.indexOf(">");
            posOfString2 = element.lastIndexOf("<");


            returnString = element.substring(posOfString1 + 1, posOfString2);

            // Nested markup keeps brackets in the cut text. For example, "<a><b>x</b></a>" cuts to
            // "<b>x</b>" and so gives "parsing title".
            if (returnString.contains(">") || returnString.contains("<")) {
                returnString = "parsing title";
            }
        }

        System.out.println("MB001: ELEMENT TRIM: " + returnString);

        return returnString;
    }


    public String giveMeGlobalURL(String url){

        String noHttpLink = "";


        int urlLength = url.length();
        int typeOfHttp = 0;

        if (url.contains("http://")) {

            if(urlLength>=7){
                noHttpLink = url.substring(7, url.length());}

            System.out.println("MB001: http:   " + noHttpLink);
            typeOfHttp = 1;
        } else if (url.contains("https://")) {
            if(urlLength>=8){
                noHttpLink = url.substring(8, url.length());}
            System.out.println("MB001: https:   " + noHttpLink);
            typeOfHttp = 2;
        } else {
            noHttpLink = url;
        }

        // cut off everything else
        if (noHttpLink.contains("/")) {
            int tempIndex = 0;
            // lastIndexOf keeps the directory path, so "host/a/b.html" becomes "host/a". A lone
            // trailing slash is also removed, so "host/" becomes "host".
            tempIndex = noHttpLink.lastIndexOf("/");
            int stringLength = noHttpLink.length();
            if (tempIndex > -1 && stringLength>=tempIndex ) {
                noHttpLink = noHttpLink.substring(0, tempIndex);
            }
            System.out.println("MB001: nohttp:   " + noHttpLink);
        }

        // fix http
        String toGiveBack;

        if (typeOfHttp == 1) {
            toGiveBack = "http://" + noHttpLink;
        } else if (typeOfHttp == 2) {
            toGiveBack = "https://" + noHttpLink;
        } else {
            toGiveBack = "http://" + noHttpLink;
        }


        return toGiveBack;

    }

}
