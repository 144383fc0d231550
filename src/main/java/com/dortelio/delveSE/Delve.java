/*
 * Crawls web pages level by level in the background, collecting anchor and image URLs into a
 * sharedData object and filing them into per-level arrays. doInBackground either fetches every
 * enabled starting point (level 0) or walks the previous level's stored internal links, and its
 * external links when delveInAndOut is 1, calling findLinks on each allowed URL and saving a
 * resume index after each one so a pass halted by STOP can continue later. findLinks downloads one
 * page with Jsoup, appends new, unfiltered anchors and images to allLinks and allImages, hands
 * only the newly added ones to processLink and processImages, then writes the level buffers back
 * into row levelDelve. After the background work, onPostExecute polls moveOn once a second on the
 * UI thread until the process counters show completion, then calls the activity's
 * updateAfterDelve.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Delve extends AsyncTask<Void, Void, Void> {


    /**
     * Holds all crawl state this class reads and writes: the level number, per-level link arrays,
     * resume indexes, completion flags and process counters.
     */
    sharedData sharedDataDelving = new sharedData();
    /**
     * Used by the polling timer to reach the UI thread and, once the crawl is complete, to call
     * updateAfterDelve.
     */
    public myInput myActivity;
    public Delve(myInput activity) {
        super();
        this.myActivity = activity;
    }



    /**
     * Created in onPostExecute and cancelled and set to null in moveOn once the crawl is judged
     * complete.
     */
    Timer timerCheckReadyToEnd;


    protected void onPreExecute() {
        super.onPreExecute();

        System.out.println("MB001: Preparing to Delve");

    }

    /**
     * Sets didItAll and didItAllOut to 0 on entry; each becomes 1 only when its list has been
     * walked to the end or there was nothing to walk, so a pass stopped early leaves it at 0.
     */
    protected Void doInBackground(Void... urls) {

        // sort off levelDelve

        int ll = sharedDataDelving.levelDelve;
        // A level of -1 is normalised to 0 before use; ll is passed through to findLinks, which
        // only logs it.
        if (ll == -1) ll = sharedDataDelving.levelDelve = 0;
        sharedDataDelving.didItAll = 0;
        sharedDataDelving.didItAllOut = 0;
        if (sharedDataDelving.levelDelve <= 0) {


            for (int i=0; i < sharedDataDelving.countSizeArray(sharedDataDelving.startingPoints); i++) {
                // Only starting points whose flag parses to 1 are fetched; a flag that is not a
                // number makes parseInt throw NumberFormatException.
                int o = Integer.parseInt(sharedDataDelving.startingPointsOn [i]);
                System.out.println("Starting Point %i %@ = %i\" " + i + " " + sharedDataDelving.startingPoints[i] + " " + o);
                if (o == 1) findLinks(ll,sharedDataDelving.startingPoints[i],sharedDataDelving.globalRoots[i]);
            }
            // The first pass has no resume index, so it always reports both internal and external
            // work as done.
            sharedDataDelving.didItAll = 1;
            sharedDataDelving.didItAllOut = 1;
            return null;
        }

        // continuing on to second and onwards levelDelves

        System.out.println("MB001: SECOND+ PASS " + sharedDataDelving.levelDelve);


        // go through links

        int gp = sharedDataDelving.rememberLinksAnalysed; // resume where the last pass stopped

        // This value is compared against level numbers, so it serves as the count of level rows
        // already stored.
        int numberofstuffbefore = sharedDataDelving.countSizeArray2(sharedDataDelving.internalLinks);



        // Level n crawls the links stored in row n-1. For example, with levelDelve 2, a row 1 of 5
        // links and a resume index of 2, indices 2, 3 and 4 are fetched, gp ends at 5 and the pass
        // counts as complete.
        if (numberofstuffbefore >= sharedDataDelving.levelDelve-1) {

        for (; gp < sharedDataDelving.countSizeArray(sharedDataDelving.internalLinks[sharedDataDelving.levelDelve-1]); ) {

            // Checked before each URL, so a stop leaves rememberLinksAnalysed pointing at the next
            // unprocessed link.
            if (sharedDataDelving.statusDelve.equals("STOP")) break;

            String myHttpToLook = sharedDataDelving.internalLinks[sharedDataDelving.levelDelve-1][gp];

            // Disallowed URLs are skipped but gp still advances past them, so they are not retried
            // on a resumed pass.
            boolean shouldIdoIt = sharedDataDelving.checkURLisAllowed(myHttpToLook);
            if (shouldIdoIt) {
                // An internal link is fetched with the page it was found on as its main URL, taken
                // from the parallel internalLinksFrom row.
                findLinks(ll, sharedDataDelving.internalLinks[sharedDataDelving.levelDelve-1][gp], sharedDataDelving.internalLinksFrom [sharedDataDelving.levelDelve-1][gp]);
            }
            else {System.out.println("MB001: EERRRR NOT DOING THAT ONE !");}
            gp++;
            System.out.println("MB001: gp=" + gp);
            // Saved after every URL so an interrupted pass resumes at the next one.
            sharedDataDelving.rememberLinksAnalysed = gp;

        }
            // Reaching the end of the row clears the resume index and marks the internal work
            // done; after a STOP both stay as they were.
            if (gp == sharedDataDelving.countSizeArray(sharedDataDelving.internalLinks[sharedDataDelving.levelDelve-1])) {
                sharedDataDelving.rememberLinksAnalysed = 0;
            }
            if (gp == sharedDataDelving.countSizeArray(sharedDataDelving.internalLinks[sharedDataDelving.levelDelve-1])) {
                sharedDataDelving.didItAll = 1;
            }
    }
        else { sharedDataDelving.rememberLinksAnalysed = 0; sharedDataDelving.didItAll = 1;}

        // do it for external links


        System.out.println("MB001: Delve in and out ?" + sharedDataDelving.delveInAndOut);
        // External links are crawled only when delveInAndOut is 1; otherwise the external work is
        // marked done at once.
        if (sharedDataDelving.delveInAndOut == 1) {
        numberofstuffbefore = sharedDataDelving.countSizeArray2(sharedDataDelving.externalLinks);
        if (numberofstuffbefore >= sharedDataDelving.levelDelve - 1) {
            // External links keep their own resume index, separate from the internal one.
            gp = sharedDataDelving.rememberLinksAnalysedOut; // resume where the last pass stopped

            for (; gp < sharedDataDelving.countSizeArray(sharedDataDelving.externalLinks[sharedDataDelving.levelDelve-1]); ) {

                if (sharedDataDelving.statusDelve.equals("STOP")) break;

                String myHttpToLook = sharedDataDelving.externalLinks[sharedDataDelving.levelDelve-1][gp];

                boolean shouldIdoIt = sharedDataDelving.checkURLisAllowed(myHttpToLook);
                if (shouldIdoIt) {
                    // Unlike internal links, the main URL here is derived from the link itself
                    // through giveMeGlobalURL rather than from the page it came from.
                    findLinks(ll, sharedDataDelving.externalLinks[sharedDataDelving.levelDelve-1][gp], sharedDataDelving.giveMeGlobalURL(myHttpToLook));
                }
                else {System.out.println("MB001: EERRRR NOT DOING THAT ONE !");}

                gp++;

                sharedDataDelving.rememberLinksAnalysedOut = gp;
            }
            // The same end-of-row rule as the internal pass: the resume index is cleared and
            // didItAllOut set only after the full row.
            if (gp == sharedDataDelving.countSizeArray(sharedDataDelving.externalLinks[sharedDataDelving.levelDelve-1])) {
                sharedDataDelving.rememberLinksAnalysedOut = 0;
            }

            if (gp == sharedDataDelving.countSizeArray(sharedDataDelving.externalLinks[sharedDataDelving.levelDelve-1])) {
                sharedDataDelving.didItAllOut = 1;
            }


        }
        else {sharedDataDelving.rememberLinksAnalysedOut = 0;sharedDataDelving.didItAllOut = 1;}
        }
        else {sharedDataDelving.didItAllOut = 1;}
        return null;
    }

    protected void onPostExecute(Void unused) {


        System.out.println("MB001: Done with Delving !");

// start timer to check if processing is complete

        timerCheckReadyToEnd = new Timer();
        // Fires immediately and then every 1000 ms until moveOn cancels it, so completion is
        // detected within about a second.
        timerCheckReadyToEnd.schedule(new TimerTask() {

            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so moveOn is posted to the UI thread,
                // where the activity update must happen.
                myActivity.getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        moveOn();
                    }

                });
            }
        }, 0, 1000);




    }

    /**
     * Runs on each timer tick and does nothing until the counters show completion.
     */
    public void moveOn () {

        int ourCheck = 0;

        // The crawl counts as finished only once every started process has reported back. Once
        // pages were found, a finished count of zero is not done yet, since meta grabbing may not
        // have started; with nothing found there is nothing to wait for.
        if (sharedDataDelving.processFinished >= sharedDataDelving.processStarted) ourCheck = 1;
        if (sharedDataDelving.processFinished == 0 && sharedDataDelving.processFound > 0) ourCheck = 0;

        // For example, 4 started and 4 finished counts as done; 0 started, 0 finished and 3 found
        // keeps waiting.
        if (ourCheck == 1) {


            // Cancelling stops further ticks; clearing the field lets a later delve create a fresh
            // timer.
            if (timerCheckReadyToEnd !=null) {
                timerCheckReadyToEnd.cancel();
                timerCheckReadyToEnd = null;
            }
            myActivity.updateAfterDelve();
            System.out.println("MB001: Done with Delving check = " + sharedDataDelving.levelDelve);


        }
    }

    /**
     * Fetches httpAddress and collects its links and images. httpMain is the base handed to modURL
     * to rewrite each raw URL, and it is passed on to processLink.
     */
    public void findLinks(int ll, String httpAddress, String httpMain) {

        System.out.println("MB001: Start Parsing on Main Thread ! ");
        System.out.println("MB001: Find Links with " + ll + " " + httpAddress + " " + httpMain);
        System.out.println("MB001: http being assessed " + httpAddress);


        Document doc;
        String theDocument = "";
        try {

            // Timeout is 150000 ms (150 s). On IOException theDocument stays empty and the whole
            // body below is skipped, so a failed page adds nothing.
            doc = Jsoup.connect(httpAddress).timeout(150000).get();
            theDocument = doc.html();

        } catch (IOException e1) {
            doc = null;
            e1.printStackTrace();
        }

        if (!theDocument.equals("")) {



            Elements links = doc.select("a[href]");

            // start and end bracket the entries this page appends to allLinks, so only those are
            // processed further down.
            int start = 0;
            int gp = 0;
            int duplicate = 0;
            String Vlink;


            // href link //

           start = sharedDataDelving.countSizeArray(sharedDataDelving.allLinks);

            for (Element el : links) {
                // Recomputed each iteration because the previous one may have stored a link; the
                // current count is the next free slot.
                gp = sharedDataDelving.countSizeArray(sharedDataDelving.allLinks);
                if (el != null) {
                    System.out.println("MB001: element:" + el);


                    String httpBit = el.attr("href");
                    String titleBit = el.attr("title");
                    String theString = el.toString();
                    // The display title comes from getTitleTor on the element's HTML, falling back
                    // to the title attribute.
                    String theContent = sharedDataDelving.getTitleTor(theString);

                    System.out.println("MB001: href check:" + httpBit);
                    System.out.println("MB001: title check:" + titleBit);
                    System.out.println("MB001: content check:" + theContent);

                    if (theContent == null) theContent = titleBit;
                    if (theContent == null) theContent = "Looking for title";

                    if (httpBit != null) {
                        Vlink = httpBit;

                        String Vtitle = theContent;


                        if (Vlink != null) {

                            // Rewriting happens before filtering and de-duplication, so both
                            // compare the rewritten form.
                            Vlink = sharedDataDelving.modURL(Vlink, httpMain);

                            duplicate = 0;
                            // Links are dropped by marking them duplicate: ones containing
                            // ".yahoo" unless they contain "r.search.yahoo.", ones containing
                            // ".google." and ones containing "blacklist/report".
                            if ((!(Vlink.contains("r.search.yahoo."))) && Vlink.contains(".yahoo")) {
                                duplicate = 1;
                            }
                            if (Vlink.contains(".google.")) duplicate = 1;
                            if (Vlink.contains("blacklist/report")) duplicate = 1;

                            // Linear scan over every link stored so far, across all pages and
                            // levels; it stops at the first match.
                            for (int z = 0; (z < gp && duplicate == 0); z++) {


                                if (sharedDataDelving.allLinks[z].equals(Vlink)) {
                                    duplicate = 1;

                                }
                            }
                            if (duplicate == 0) {

                                // allLinks and allTitlesTor are parallel arrays sharing the same
                                // index.
                                sharedDataDelving.allLinks[gp] = Vlink;
                                sharedDataDelving.allTitlesTor[gp] = Vtitle;



                                System.out.println("MB001: STORED 1");

                            } else {


                                System.out.println("MB001: DISCARDED 1");
                            }



                        }


                    }


                }

            }
            // end for loop
            int end = sharedDataDelving.countSizeArray(sharedDataDelving.allLinks);


            // img linker src

            int startImg = sharedDataDelving.countSizeArray(sharedDataDelving.allImages);
            // Images are scanned only when the raw HTML contains an img tag.
            if (theDocument.contains("<img")) {


                // absUrl resolves src against the page's base URL; jsoup returns an empty string
                // when it cannot.
                links = doc.select("img");
                gp = sharedDataDelving.countSizeArray(sharedDataDelving.allImages);

                for (Element el : links) {
                   gp = sharedDataDelving.countSizeArray(sharedDataDelving.allImages);
                    if (el != null) {
                        System.out.println("MB001: IMG element:" + el);


                        String httpBit = el.absUrl("src");

                        System.out.println("MB001: IMG href check:" + httpBit);

                        if (httpBit != null) {
                            Vlink = httpBit;


                            if (Vlink != null) {

                                Vlink = sharedDataDelving.modURL(Vlink, httpMain);

                                duplicate = 0;
                                if ((!(Vlink.contains("r.search.yahoo."))) && Vlink.contains(".yahoo")) {
                                    duplicate = 1;
                                }
                                if (Vlink.contains(".google.")) duplicate = 1;
                                if (Vlink.contains("blacklist/report")) duplicate = 1;

                                // Images get the same filters, and are de-duplicated against
                                // allImages instead of allLinks.
                                for (int z = 0; (z < gp && duplicate == 0); z++) {


                                    if (sharedDataDelving.allImages[z].equals(Vlink)) {
                                        duplicate = 1;

                                    }
                                }
                                if (duplicate == 0) {

                                    sharedDataDelving.allImages[gp] = Vlink;

                                    System.out.println("MB001: IMG STORED 1");

                                } else {


                                    System.out.println("MB001: IMG DISCARDED 1");
                                }


                            }


                        }


                    }

                }
            }
            // startImg to endImg brackets the images this page added.
            int endImg = sharedDataDelving.countSizeArray(sharedDataDelving.allImages);




            // add in previous links

            System.out.println("MB001: LEVEL DELVE = " + sharedDataDelving.levelDelve);
            // Picks the buffers that processLink and processImages work with: the existing row for
            // this level if it already exists, otherwise fresh arrays.
            if (sharedDataDelving.levelDelve >= 0) {


                // The row exists when the level count equals levelDelve+1. For example, with
                // levelDelve 1 and two external rows, row 1 is reused and extended; with one row,
                // a new buffer is started.
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.externalLinks) == sharedDataDelving.levelDelve+1) {
                    sharedDataDelving.myOutsideLinks = sharedDataDelving.externalLinks[sharedDataDelving.levelDelve];
                    sharedDataDelving.myOutsideLinksFrom = sharedDataDelving.externalLinksFrom[sharedDataDelving.levelDelve];


                } else {
               // Fresh buffers hold at most 10000 entries.
               sharedDataDelving.myOutsideLinks = new String[10000];  sharedDataDelving.myOutsideLinksFrom = new String[10000];

                }
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.internalLinks) == sharedDataDelving.levelDelve+1) {
                    sharedDataDelving.myInsideLinks = sharedDataDelving.internalLinks[sharedDataDelving.levelDelve];
                    sharedDataDelving.myInsideLinksFrom = sharedDataDelving.internalLinksFrom[sharedDataDelving.levelDelve];



                } else {
                    sharedDataDelving.myInsideLinks = new String[10000]; sharedDataDelving.myInsideLinksFrom = new String[10000];

                }
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.imageLinks) == sharedDataDelving.levelDelve+1) {
                    sharedDataDelving.myImageLinks = sharedDataDelving.imageLinks[sharedDataDelving.levelDelve];

                } else {
                    sharedDataDelving.myImageLinks = new String[10000];

                }
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.emailLinks) == sharedDataDelving.levelDelve+1) {
                    sharedDataDelving.myEmailLinks = sharedDataDelving.emailLinks[sharedDataDelving.levelDelve];

                } else {
                    sharedDataDelving.myEmailLinks = new String[10000];

                }

            } else {

                // This branch also resets the title buffers, which the branch above leaves
                // untouched.
                sharedDataDelving.myOutsideLinks = new String[10000];
                sharedDataDelving.myInsideLinks = new String[10000];
                sharedDataDelving.myOutsideLinksFrom= new String[10000];
                sharedDataDelving.myInsideLinksFrom = new String[10000];
                sharedDataDelving.myOutsideLinksTitles = new String[10000];
                sharedDataDelving.myInsideLinksTitles = new String[10000];

                sharedDataDelving.myImageLinks = new String[10000];
                sharedDataDelving.myEmailLinks = new String[10000];

            }

            System.out.println("MB001: inter  1");

            // Only links new to this page are processed; links seen on any earlier page were
            // already dropped as duplicates.
            for (int xx=start;xx<end;xx++) {

                String theLink = sharedDataDelving.allLinks[xx];
                String theTitle2 = sharedDataDelving.allTitlesTor[xx];

                sharedDataDelving.processLink(theLink,httpMain,httpAddress,theTitle2);

            }

            System.out.println("MB001: inter  2");

            for (int xx=startImg;xx<endImg;xx++) {


                String theLink = sharedDataDelving.allImages[xx];

                sharedDataDelving.processImages(theLink);

            }

            System.out.println("MB001: inter  2b");

            // Whichever branch runs, row levelDelve of externalLinks and externalLinksFrom ends up
            // referring to the current buffers, so whatever was added to them is stored at this
            // level.
            if (sharedDataDelving.countSizeArray2(sharedDataDelving.externalLinks) != 0) {
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.externalLinks) == (sharedDataDelving.levelDelve+1)) {
                    sharedDataDelving.externalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinks;
                    sharedDataDelving.externalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinksFrom;
                } else {
                    sharedDataDelving.externalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinks;
                    sharedDataDelving.externalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinksFrom;
                }
            } else { sharedDataDelving.externalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinks;
                sharedDataDelving.externalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myOutsideLinksFrom;}
            System.out.println("MB001: inter  3 Level is " + sharedDataDelving.levelDelve);

            // Internal buffers are stored back into row levelDelve the same way.
            if (sharedDataDelving.countSizeArray2(sharedDataDelving.internalLinks) != 0) {
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.internalLinks) == (sharedDataDelving.levelDelve+1)) {
                    sharedDataDelving.internalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinks;
                    sharedDataDelving.internalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinksFrom;
                } else {
                    sharedDataDelving.internalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinks;
                    sharedDataDelving.internalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinksFrom;
                }
            } else { sharedDataDelving.internalLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinks;
                sharedDataDelving.internalLinksFrom[sharedDataDelving.levelDelve] = sharedDataDelving.myInsideLinksFrom;}



            // Image buffer stored back into row levelDelve the same way.
            if (sharedDataDelving.countSizeArray2(sharedDataDelving.imageLinks) != 0) {
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.imageLinks) == (sharedDataDelving.levelDelve+1)) {
                    sharedDataDelving.imageLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myImageLinks;
                } else {
                    sharedDataDelving.imageLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myImageLinks;
                }
            } else { sharedDataDelving.imageLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myImageLinks;}

            System.out.println("MB001: IMAGE I HAVE FOUND: " + sharedDataDelving.countSizeArray2(sharedDataDelving.internalLinks));
            System.out.println("MB001: IMAGE I HAVE FOUND: " + sharedDataDelving.countSizeArray2(sharedDataDelving.externalLinks));
            System.out.println("MB001: IMAGE I HAVE FOUND: " + sharedDataDelving.countSizeArray(sharedDataDelving.myInsideLinks));
            System.out.println("MB001: IMAGE I HAVE FOUND: " + sharedDataDelving.countSizeArray(sharedDataDelving.myOutsideLinks));
            System.out.println("MB001: IMAGE I HAVE FOUND: " + sharedDataDelving.levelDelve + " " + sharedDataDelving.countSizeArray2(sharedDataDelving.imageLinks) + " " + sharedDataDelving.countSizeArray(sharedDataDelving.myImageLinks) + " " + sharedDataDelving.globalCountPhotos);


            // Email buffer stored back into row levelDelve the same way.
            if (sharedDataDelving.countSizeArray2(sharedDataDelving.emailLinks) != 0) {
                if (sharedDataDelving.countSizeArray2(sharedDataDelving.emailLinks) == (sharedDataDelving.levelDelve+1)) {
                    sharedDataDelving.emailLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myEmailLinks;
                } else {
                    sharedDataDelving.emailLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myEmailLinks;
                }
            } else { sharedDataDelving.emailLinks[sharedDataDelving.levelDelve] = sharedDataDelving.myEmailLinks;}


        }
    }


}
