/*
 * Runs a background loop that takes link entries from the shared titlesDictionary one index at a
 * time, downloads each page with Jsoup, scores it against the keyword table and writes a new
 * record back into the same slot. Progress is coordinated through counters on a sharedData
 * instance: processFound bounds the loop, processStarted picks the next index, processFinished
 * marks completion, and the gap between started and finished is held under parallelThreadLimit.
 * For each fetched page the code extracts title, body and h1–h6 text, finds the first keyword
 * present in the body, counts every keyword in every field, and sends the counts and an extract to
 * a remote filing endpoint by GET, followed by a POST of the page text when savesMeta is 1. Links
 * for which iAmAnONION is true skip all network work and are marked shown with a fixed extract.
 * After each link the per-type analysed and keyword counters are updated before processFinished is
 * incremented.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The task takes no parameters, progress or result, so everything it consumes and produces travels
 * through sharedDataMetaLoop; callers read outcomes from the shared counters and titlesDictionary,
 * not from onPostExecute.
 */
public class doingMetaGrabbing extends AsyncTask<Void, Void, Void> {
    
    /**
     * Every piece of crawl state used below comes from this object: the counters,
     * titlesDictionary, keywordsTable, and the identifiers placed into the filing requests
     * (aoptext, myIUID, levelDelve, searchID, ver, savesMeta).
     */
    sharedData sharedDataMetaLoop = new sharedData();
    
    String title;
    String h1;
    String h2;
    String h3;
    String h4;
    String h5;
    String h6;
    String body;
    /**
     * Raw HTML of the page currently being processed; it is set back to null before each fetch so
     * that a failed download leaves it null and the link is then labelled "invalid url".
     */
    String metaData;
    
    /**
     * Runs on the UI thread before doInBackground and only logs a marker, so no shared state is
     * prepared here.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        System.out.println("MB001: MetaGrabbing");
        
    }
    
    /**
     * Runs on a worker thread; each pass of the loop either processes exactly one link from start
     * to finish or, when no index or slot is free, does nothing and re-evaluates the counters on
     * the next pass.
     */
    @Override
    protected Void doInBackground(Void... params) {
        
        System.out.println("MB001: MetaGrabbing compare "+ sharedDataMetaLoop.processFound+" > "+sharedDataMetaLoop.processFinished);
        
        // The loop ends only once processFinished catches up with processFound; this method raises
        // processFinished by one per claimed link, so processFound has to reflect the entries that
        // exist in titlesDictionary for the loop to end.
        while (sharedDataMetaLoop.processFound > sharedDataMetaLoop.processFinished) {
            
            
            System.out.println("MB001: MetaGrabbing compare2 "+ sharedDataMetaLoop.processFound+" > "+sharedDataMetaLoop.processFinished);
            
            // The dictionary size is re-read on every pass rather than once, so the bound follows
            // its current count.
            int size4 = sharedDataMetaLoop.countSizeArray4(sharedDataMetaLoop.titlesDictionary);
            
            System.out.println("MB001: MetaGrabbing compare2b "+ sharedDataMetaLoop.processStarted+" < "+size4+" | "+(sharedDataMetaLoop.processStarted-sharedDataMetaLoop.processFinished)+" < "+sharedDataMetaLoop.parallelThreadLimit);
            
            // Two gates: an unclaimed index must exist (processStarted below the dictionary size),
            // and links in flight (started minus finished) must be under parallelThreadLimit.
            // Example: started 7, finished 5, limit 3 gives 2 < 3, so a link is claimed; with
            // started 8 the gap is 3, which is not below 3, so the pass does nothing.
            if (sharedDataMetaLoop.processStarted < size4 && (sharedDataMetaLoop.processStarted-sharedDataMetaLoop.processFinished) < sharedDataMetaLoop.parallelThreadLimit) {
                
                
                
                sharedDataMetaLoop.processesOnTheFire++;
                // The index is claimed by incrementing first and subtracting one: processStarted 4
                // becomes 5 and this pass handles index 4, so the next claim moves on to index 5.
                sharedDataMetaLoop.processStarted++;
                int indexLink = sharedDataMetaLoop.processStarted-1;
                
                System.out.println("MB001: Start in background ! "+sharedDataMetaLoop.countSizeTitleDic(sharedDataMetaLoop.titlesDictionary));
                
                // The entry's current values are copied out; http, type and level are carried
                // unchanged into the replacement record at the end, while title and show may be
                // overwritten by the analysis.
                String http = sharedDataMetaLoop.titlesDictionary[indexLink].http;
                String type = sharedDataMetaLoop.titlesDictionary[indexLink].type;
                String titleToAdd = sharedDataMetaLoop.titlesDictionary[indexLink].title;
                String extract = "";
                int score = 0;
                int showIt = sharedDataMetaLoop.titlesDictionary[indexLink].show;
                
                // Each title occurrence weighs ten, each body or heading occurrence weighs one,
                // and each distinct keyword found anywhere adds 1000, so how many different
                // keywords a page contains dominates over how often they repeat.
                int weightTitle = 10;
                int weightBody = 1;
                int weightH1 = 1;
                int weightH2 = 1;
                int weightH3 = 1;
                int weightH4 = 1;
                int weightH5 = 1;
                int weightH6 = 1;
                int weightNBKeywords = 1000;
                
                int level = sharedDataMetaLoop.titlesDictionary[indexLink].level;
                
                // show status before this analysis
                int statusOfShow = showIt;
                
                // Cleared before the fetch so a value left from the previous link cannot be
                // mistaken for this page's HTML.
                metaData = null;
                
                // These locals shadow the same-named fields, so the fields are not written by this
                // method; they start empty for each link.
                String body = "";
                String h1 = "";
                String h2 = "";
                String h3 = "";
                String h4 = "";
                String h5 = "";
                String h6 = "";
                
                // When this is true the page is never fetched, scored or filed; only the else
                // branch further down runs for it.
                boolean isOnion = sharedDataMetaLoop.iAmAnONION(http);
                
                if (isOnion == false) {
                    
                    System.out.println("MB001: extract: "+http);
                    
                    try {
                        // Timeout is 150 * 1000 = 150,000 ms, i.e. 150 seconds; a network failure
                        // or HTTP error status surfaces as an IOException, which is caught so
                        // metaData stays null.
                        Document metaDoc = Jsoup.connect(http).timeout(150*1000).get();
                        
                        metaData = metaDoc.html();
                        
                    } catch (IOException e1) {
                        
                        e1.printStackTrace();
                    }
                    
                    if (metaData != null) {
                        
                        // The stored HTML string is parsed again instead of reusing metaDoc, so
                        // everything below works from metaData.
                        Document doc = Jsoup.parse(metaData);
                        
                        // select(...).text() joins the text of all matching elements with spaces
                        // and yields an empty string when the page has no such heading.
                        h1 = doc.select("h1").text();
                        h2 = doc.select("h2").text();
                        h3 = doc.select("h3").text();
                        h4 = doc.select("h4").text();
                        h5 = doc.select("h5").text();
                        h6 = doc.select("h6").text();
                        
                        // Whole-document text, so words inside headings are also counted in the
                        // body count; a keyword in an h2 adds to both countB and count2.
                        body = doc.text(); // body txt
                        // The page title replaces the title copied from the dictionary entry.
                        titleToAdd = doc.title();
                        
                    }
                    else {
                        // A null metaData means the fetch failed; this label is what later steps
                        // test to skip scanning and filing.
                        titleToAdd = "invalid url";
                    }
                    
                    // Guards the equals calls that follow against a null title.
                    if (titleToAdd == null) {
                        titleToAdd = " ";
                    }
                    
                    // A page carrying this particular permission-error title is treated the same
                    // as a failed fetch.
                    if (titleToAdd.equals("Permission error - Wikipedia, the free encyclopedia")) {
                        titleToAdd = "invalid url";
                    }
                    
                    int counterCountCheckAllTitleKeys = 0;
                    
                    // showIt is reset for every fetched link so that being shown depends only on
                    // this page's body; the earlier value survives in statusOfShow for the
                    // transition check near the end.
                    showIt = 0;
                    int nbkeywordsThis = 0;
                    String keyOk = "";
                    
                    System.out.println("MB001: findme000");
                    
                    // Invalid links skip keyword matching, scoring and both filing requests; they
                    // continue at the else branch that sets an empty extract.
                    if (!titleToAdd.equals("invalid url")) {
                        
                        // Stops at the first keyword that textCheck finds in the body, leaving
                        // keyOk empty when none matches. Example: keywords ["cat", "dog"] with
                        // only "dog" in the body; the first pass fails, the second sets showIt to
                        // 1 and keyOk to "dog", and the loop exits.
                        while(counterCountCheckAllTitleKeys < sharedDataMetaLoop.countSizeArray(sharedDataMetaLoop.keywordsTable) && showIt == 0) {
                            
                            boolean containsThisWord = sharedDataMetaLoop.textCheck(body, sharedDataMetaLoop.keywordsTable[counterCountCheckAllTitleKeys]);
                            
                            if (containsThisWord == true) {
                                
                                showIt = 1;
                                keyOk = sharedDataMetaLoop.keywordsTable[counterCountCheckAllTitleKeys];
                                
                                if (showIt == 1) {
                                    
                                    System.out.println("MB662: show it is 1 key = "+keyOk);
                                    
                                }
                                
                            }
                            
                            counterCountCheckAllTitleKeys++;
                        }
                        
                        // getExtract receives the lowercased body, the first matching keyword
                        // (empty if none) and the URL; the result is sent with the first filing
                        // request and stored in the record.
                        extract = sharedDataMetaLoop.getExtract(body.toLowerCase(), keyOk, http);
                        System.out.println("MB663: APP3 EXTRACT = "+extract);
                        
                        int[] iHaveSeenKeyword = new int[sharedDataMetaLoop.countSizeArray(sharedDataMetaLoop.keywordsTable)];
                        
                        int nbkeyword = sharedDataMetaLoop.countSizeArray(sharedDataMetaLoop.keywordsTable);
                        
                        int ch1Globale = 0;
                        int ch2Globale = 0;
                        int ch3Globale = 0;
                        int ch4Globale = 0;
                        int ch5Globale = 0;
                        int ch6Globale = 0;
                        int cbodyGlobale = 0;
                        int ctitleGlobale = 0;
                        
                        // Scoring runs only when the table has entries and its first entry is not
                        // empty; otherwise score is 0 and nbkeywordsThis stays 0.
                        if (nbkeyword != 0 && !sharedDataMetaLoop.keywordsTable[0].equals("")) {
                            
                            int theK = 0;
                            while(theK < sharedDataMetaLoop.countSizeArray(sharedDataMetaLoop.keywordsTable)) {
                                
                                String keyW = sharedDataMetaLoop.keywordsTable[theK];
                                
                                // All eight fields are scanned for every keyword, including
                                // keywords that textCheck did not match in the body.
                                int countB = sharedDataMetaLoop.countString(keyW, body);
                                int countT = sharedDataMetaLoop.countString(keyW, titleToAdd);
                                int count1 = sharedDataMetaLoop.countString(keyW, h1);
                                int count2 = sharedDataMetaLoop.countString(keyW, h2);
                                int count3 = sharedDataMetaLoop.countString(keyW, h3);
                                int count4 = sharedDataMetaLoop.countString(keyW, h4);
                                int count5 = sharedDataMetaLoop.countString(keyW, h5);
                                int count6 = sharedDataMetaLoop.countString(keyW, h6);
                                
                                // countK is the keyword's total across all fields; a keyword with
                                // any occurrence raises nbkeywordsThis by one, so that value
                                // counts distinct keywords, not occurrences.
                                int countK = countB + countT + count1 + count2 + count3 + count4 + count5 + count6;
                                iHaveSeenKeyword[theK] = countK;
                                
                                // Per-field totals are summed over all keywords and sent as the
                                // ctitle, cbody and ch1–ch6 request parameters.
                                ch1Globale += count1;
                                ch2Globale += count2;
                                ch3Globale += count3;
                                ch4Globale += count4;
                                ch5Globale += count5;
                                ch6Globale += count6;
                                cbodyGlobale += countB;
                                ctitleGlobale += countT;
                                
                                
                                if (countK > 0) {
                                    nbkeywordsThis++;
                                }
                                
                                // Example: a keyword with countT 1, countB 4 and count2 2 adds
                                // 10*1 + 1*4 + 1*2 = 16.
                                score += weightTitle * countT +
                                weightBody * countB +
                                weightH1 * count1 +
                                weightH2 * count2 +
                                weightH3 * count3 +
                                weightH4 * count4 +
                                weightH5 * count5 +
                                weightH6 * count6;
                                
                                // Detailed per-field logging is printed only when some keyword
                                // matched the body.
                                if (showIt == 1) {
                                    
                                    System.out.println("MB662: count = "+countT+"body = "+titleToAdd);
                                    System.out.println("MB662: count = "+countB+"body = "+body);
                                    System.out.println("MB662: count = "+count1+"body = "+h1);
                                    System.out.println("MB662: count = "+count2+"body = "+h2);
                                    System.out.println("MB662: count = "+count3+"body = "+h3);
                                    System.out.println("MB662: count = "+count4+"body = "+h4);
                                    System.out.println("MB662: count = "+count5+"body = "+h5);
                                    System.out.println("MB662: count = "+count6+"body = "+h6);
                                    
                                }
                                
                                
                                theK++;
                            }
                            
                            // Example: two keywords, the first giving 16 as above and the second
                            // never occurring, gives 16 + 1000*1 = 1016.
                            score += weightNBKeywords * nbkeywordsThis;
                        }
                        else {
                            score = 0;
                        }
                        
                        
                        
                        // An empty or single-space title becomes "-" so the encoded title
                        // parameter is never empty.
                        if (titleToAdd.equals("") || titleToAdd.equals(" ")) {
                            
                            titleToAdd = "-";
                            
                        }
                        
                        // 11111111111111111111111111111111111111
                        // Filing Office
                        // 11111111111111111111111111111111111111
                        
                        System.out.println("MB001: NSURL FILING LINK ONLINE");
                        
                        // Each encoded value starts as "-" and keeps it if encoding throws, so the
                        // request is still built.
                        String encodedURL = "-";
                        
                        try {
                            encodedURL = URLEncoder.encode(http, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedTitle = "-";
                        
                        try {
                            encodedTitle = URLEncoder.encode(titleToAdd, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedExtract = "-";
                        
                        try {
                            encodedExtract = URLEncoder.encode(extract, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        
                        
                        // Identifiers and numeric counts are inserted as they are, while the URL,
                        // title and extract go in their URL-encoded forms built above.
                        String myRequest = "http://www.filing-server.example/"+sharedDataMetaLoop.aoptext+"/aop_file_link.php?user=admin&pwd=PASSWORD_PLACEHOLDER&iuid="+sharedDataMetaLoop.myIUID+"&link="+encodedURL+"&distance="+sharedDataMetaLoop.levelDelve+"&searchid="+sharedDataMetaLoop.searchID+"&title="+encodedTitle+"&ctitle="+ctitleGlobale+"&cbody="+cbodyGlobale+"&ch1="+ch1Globale+"&ch2="+ch2Globale+"&ch3="+ch3Globale+"&ch4="+ch4Globale+"&ch5="+ch5Globale+"&ch6="+ch6Globale+"&extract="+encodedExtract+"&nbkey="+nbkeywordsThis+"&ver="+sharedDataMetaLoop.ver;
                        
                        
                        
                        // the password is masked in the log
                        System.out.println("MB663: REQUEST:"+myRequest.replace("pwd=PASSWORD_PLACEHOLDER", "pwd=***"));
                        
                        try {
                            
                            URL url = new URL(myRequest);
                            
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            
                            // Both read and connect timeouts are 150 seconds.
                            conn.setReadTimeout(150*1000);
                            conn.setConnectTimeout(150*1000);
                            
                            conn.connect();
                            
                            
                            // Reading the stream is what completes the request; HttpURLConnection
                            // throws an IOException here for an error status, which lands in the
                            // catch below.
                            BufferedReader bis = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = bis.readLine()) != null) {
                                
                                sb.append(line+"\n");
                                
                            }
                            bis.close();
                            conn.disconnect();
                            
                            String returnStringFiling = sb.toString();
                            
                            
                            
                            System.out.println("MB663: RETURN:"+returnStringFiling);
                            
                            if (returnStringFiling != null) {
                                
                                System.out.println("MB663: link saved");
                                
                            }
                            else {
                                
                                System.out.println("MB663: Something went wrong when filing link online");
                                
                            }
                            
                        }
                        catch (Exception e) {
                            // A failed filing request is only logged; the metadata save and the
                            // counter updates below still run.
                            System.out.println("MB663: ERROR Exception filing");
                            e.printStackTrace();
                        }
                        
                        // -------------------
                        // MB001: SAVE META
                        // -------------------
                        
                        if (titleToAdd.equals("") || titleToAdd.equals(" ")) {
                            
                            titleToAdd = "-";
                            
                        }
                        
                        // Body and headings that are null or a single space become "-" before
                        // encoding.
                        if (body == null || body.equals(" ")) {
                            
                            body = "-";
                            
                        }
                        
                        if (h1 == null || h1.equals(" ")) {
                            
                            h1 = "-";
                            
                        }
                        
                        if (h2 == null || h2.equals(" ")) {
                            
                            h2 = "-";
                            
                        }
                        
                        if (h3 == null || h3.equals(" ")) {
                            
                            h3 = "-";
                            
                        }
                        
                        if (h4 == null || h4.equals(" ")) {
                            
                            h4 = "-";
                            
                        }
                        
                        if (h5 == null || h5.equals(" ")) {
                            
                            h5 = "-";
                            
                        }
                        
                        if (h6 == null || h6.equals(" ")) {
                            
                            h6 = "-";
                            
                        }
                        
                        // The head field is sent as "-".
                        String head = "-";
                        
                        // The URL and title are encoded again for the second request, each with
                        // the same "-" fallback if encoding throws.
                        encodedURL = "-";
                        
                        try {
                            encodedURL = URLEncoder.encode(http, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        encodedTitle = "-";
                        
                        try {
                            encodedTitle = URLEncoder.encode(titleToAdd, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedBody = "-";
                        
                        try {
                            encodedBody = URLEncoder.encode(body, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH1 = "-";
                        
                        try {
                            encodedH1 = URLEncoder.encode(h1, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH2 = "-";
                        
                        try {
                            encodedH2 = URLEncoder.encode(h2, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH3 = "-";
                        
                        try {
                            encodedH3 = URLEncoder.encode(h3, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH4 = "-";
                        
                        try {
                            encodedH4 = URLEncoder.encode(h4, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH5 = "-";
                        
                        try {
                            encodedH5 = URLEncoder.encode(h5, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedH6 = "-";
                        
                        try {
                            encodedH6 = URLEncoder.encode(h6, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        String encodedHEAD = "-";
                        
                        try {
                            encodedHEAD = URLEncoder.encode(head, "UTF-8");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        System.out.println("MB001: APP7 savesMeta before="+sharedDataMetaLoop.savesMeta);
                        
                        // The second request is sent only when savesMeta is exactly 1.
                        if (sharedDataMetaLoop.savesMeta == 1) {
                            
                            // 22222222222222222222222222222222222222
                            // Filing Meta
                            // 22222222222222222222222222222222222222
                            
                            myRequest = "http://www.filing-server.example/"+sharedDataMetaLoop.aoptext + "/aop_file_linkmeta.php?user=admin&pwd=PASSWORD_PLACEHOLDER&iuid="+sharedDataMetaLoop.myIUID;
                            
                            // Sent as a form body instead of in the query string; every field in
                            // it is URL-encoded, so the body contains only ASCII characters.
                            String argsFiling = "link="+encodedURL+"&title="+encodedTitle+"&head="+encodedHEAD+"&body="+encodedBody+"&h1="+encodedH1+"&h2="+encodedH2+"&h3="+encodedH3+"&h4="+encodedH4+"&h5="+encodedH5+"&h6="+encodedH6+"&ver="+sharedDataMetaLoop.ver;
                            
                            System.out.println("MB001: REQUEST2:"+myRequest.replace("pwd=PASSWORD_PLACEHOLDER", "pwd=***")+" "+argsFiling);
                            
                            HttpURLConnection urlConnection = null;
                            
                            try {
                                
                                URL url = new URL(myRequest);
                                
                                urlConnection = (HttpURLConnection) url.openConnection();
                                
                                urlConnection.setReadTimeout(150*1000);
                                urlConnection.setConnectTimeout(150*1000);
                                
                                urlConnection.setRequestMethod("POST");
                                urlConnection.setRequestProperty  ( "Content-Type", "application/x-www-form-urlencoded");
                                // getBytes() uses the default charset, but since argsFiling is
                                // pure ASCII its byte count equals its character count, which
                                // matches the one byte per character that writeBytes sends.
                                urlConnection.setRequestProperty  ( "Content-Length", Integer.toString(argsFiling.getBytes().length));
                                urlConnection.setRequestProperty  ( "Content-Language", "en-US");
                                
                                urlConnection.setUseCaches        (false);
                                urlConnection.setDoInput          (true);
                                // setDoOutput(true) has to be set before getOutputStream, or no
                                // request body can be written.
                                urlConnection.setDoOutput         (true);
                                
                                // The output stream is flushed and closed before the response is
                                // read, so the whole form body is sent first.
                                DataOutputStream streamoutgoing = new DataOutputStream(urlConnection.getOutputStream());
                                streamoutgoing.writeBytes(argsFiling); // post the request
                                streamoutgoing.flush();
                                streamoutgoing.close();
                                
                                // An error status makes getInputStream throw; the catch below only
                                // prints the trace.
                                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                
                                StringBuilder sb2 = new StringBuilder();
                                String line2;
                                while ((line2 = in.readLine()) != null) {
                                    
                                    sb2.append(line2+"\n");
                                    
                                }
                                
                                String returnStringFiling2 = sb2.toString();
                                
                                
                                System.out.println("MB001: RETURN2:"+returnStringFiling2);
                                
                                if (returnStringFiling2 != null) {
                                    
                                    System.out.println("MB001: metadata saved  ");
                                    
                                    
                                    
                                }
                                else {
                                    
                                    System.out.println("MB001: Something went wrong when filing metadata online");
                                    
                                }
                                
                                
                            }
                            catch (Exception e) {
                                
                                e.printStackTrace();
                                
                            }
                            finally {
                                
                                // Runs whether or not the POST threw, so the connection is
                                // released either way.
                                if (urlConnection != null) {
                                    
                                    urlConnection.disconnect();
                                    
                                }
                            }
                            
                            
                            
                        }
                        
                        
                    }
                    else {
                        // Invalid links keep an empty extract, score 0 and showIt 0.
                        extract = "";
                    }
                    
                }
                else {
                    
                    // Onion links are shown no matter what the keywords are, keep the title copied
                    // from the dictionary, and get score 0 and a fixed advisory extract.
                    showIt = 1;
                    System.out.println("MB663: ONION !! = "+titleToAdd);
                    extract = "cope/paste link into Tor Browser";
                }
                
                // Shown links are counted by type: "external" counts as OUT and any other type as
                // IN; onion links are included.
                if (showIt == 1) {
                    
                    if (type.equals("external")) {
                        sharedDataMetaLoop.linksKeywords_OUT++;
                    }
                    else {
                        sharedDataMetaLoop.linksKeywords_IN++;
                    }
                    
                }
                
                // The size is read again and the slot is overwritten only if the dictionary still
                // counts this index.
                int size444 = sharedDataMetaLoop.countSizeArray4(sharedDataMetaLoop.titlesDictionary);
                
                if (size444 > indexLink) {
                    
                    // A new object replaces the slot instead of the existing entry being modified.
                    sharedData.TitleObject newThing = new sharedData.TitleObject();
                    
                    newThing.http = http;
                    newThing.title = titleToAdd;
                    newThing.show = showIt;
                    newThing.type = type;
                    newThing.level = level;
                    newThing.extract = extract;
                    newThing.score = score;
                    
                    sharedDataMetaLoop.titlesDictionary[indexLink] = newThing;
                    
                    // The tabCount counters rise only when a valid link moves from not shown to
                    // shown. Example: an entry stored with show 0 whose body now matches adds one
                    // to tabCountExtK if external; an entry already stored with show 1 adds
                    // nothing.
                    if (!titleToAdd.equals("invalid url")) {
                        
                        if (showIt == 1) { // with Keyword
                            
                            if (statusOfShow == 0) {
                                
                                if (type.equals("external")) {
                                    
                                    sharedDataMetaLoop.tabCountExtK++;
                                    
                                }
                                else {
                                    
                                    sharedDataMetaLoop.tabCountIntK++;
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                    // Analysed counters rise for every link written back, including invalid ones,
                    // again split into external versus everything else.
                    if (type.equals("external")) {
                        sharedDataMetaLoop.linksAnalysed_OUT++;
                    }
                    else {
                        sharedDataMetaLoop.linksAnalysed_IN++;
                    }
                }
                
                // Both counters rise for each claimed link that reaches this point, even when the
                // fetch failed or the write-back was skipped, so the loop condition can progress
                // and the in-flight gap shrinks again.
                sharedDataMetaLoop.processedTitles++;
                sharedDataMetaLoop.processFinished++;
                
            }
            
        }
        // Void result; the outcome lives only in the shared state.
        return null;
    }
    
    /**
     * Runs on the UI thread once doInBackground returns and only logs completion.
     */
    @Override
    protected void onPostExecute(Void result) {
        
        System.out.println("MB001: Done MetaGrab !");
        
    }
    
    
    
}
