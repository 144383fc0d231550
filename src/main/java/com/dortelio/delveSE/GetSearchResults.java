/*
 * Fetches one stored search, identified by an id, from a remote PHP service on a background
 * thread, using three HTTP GET requests in a row: links, then emails, then images. Each JSON array
 * reply is unpacked into sharedData. Links are grouped into sections by their "distance" value.
 * Each link is classed as internal or external by whether it contains the global URL derived from
 * the site address, then scored and recorded in a title dictionary. The number of link sections
 * found limits how many sections the email and image passes fill, and it is also stored as the
 * delve level. When all three passes have finished, the activity given to the constructor is told
 * to refresh.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes two string parameters, the search id first and the site URL second, and produces no result
 * value; all output goes into sharedData.
 */
public class GetSearchResults extends AsyncTask<String, Void, Void> {
    /**
     * Holds the arrays this task fills. The counters are written through the class name
     * sharedData, so they are static and are seen by every instance.
     */
    sharedData shared = new sharedData();
    public myInput myActivity = null;

    /**
     * The activity stored here receives the callback in onPostExecute, so it must be non-null by
     * the time the task completes.
     */
    public GetSearchResults(myInput aMyActivity) {
        this.myActivity = aMyActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        System.out.println("MB201: Get Search Results");
    }

    @Override
    protected Void doInBackground(String... args) {
        int countThemInt;
        String id = args[0];
        String URLs = args[1];
        // Each run starts with fresh buffers: ten section rows of up to 1000 entries each, plus
        // flat arrays of 10000 entries. Section rows filled later are replaced by per-section
        // arrays rather than copied into these.
        this.shared.externalLinks = new String[10][1000];
        this.shared.internalLinks = new String[10][1000];
        this.shared.externalLinksFrom = new String[10][10000];
        this.shared.internalLinksFrom = new String[10][10000];
        this.shared.imageLinks = new String[10][1000];
        this.shared.emailLinks = new String[10][1000];
        this.shared.externalLinksTitles = new String[10000];
        this.shared.internalLinksTitles = new String[10000];
        this.shared.externalLinksShow = new String[10000];
        this.shared.internalLinksShow = new String[10000];
        this.shared.titlesDictionary = new sharedData.TitleObject[10000];
        int section = 0;
        // The counters are zeroed before any request, so a request that fails leaves its counters
        // at zero. linksFound_OUT is not reset here; it is only set once a links reply has been
        // fully parsed.
        sharedData.linksFound_IN = 0;
        sharedData.linksAnalysed_OUT = 0;
        sharedData.linksKeywords_IN = 0;
        sharedData.linksKeywords_OUT = 0;
        sharedData.emailsFound = 0;
        sharedData.imagesFound = 0;
        // Endpoint for the link list of this search id; the path segment is taken from
        // sharedData.aoptext.
        String response = "http://www.delve-host.example/" + sharedData.aoptext + "/aop_get_searchresults_links.php?user=admin&pwd=YOUR_PASSWORD&id=" + id;
        JSONArray jArray;
        int levelHere;
        boolean doit = true;
        try {
            // credentials are kept out of the log
            System.out.println("MB664: REQUEST F:" + sharedData.aoptext + " id=" + id);
            HttpURLConnection conn = (HttpURLConnection) new URL(response).openConnection();
            // A 15-second connect or read timeout throws, which jumps to the catch block. section
            // then stays 0, so the later email and image loops fill nothing.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.connect();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A newline is added back to each line read, and the whole body is trimmed before
                // parsing.
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            conn.disconnect();
            String page = stringBuilder.toString().trim();
            System.out.println("MB664: RETURN:" + page);
            if (page != null) {
                System.out.println("MB664: links retrieved");
                // The reply must be a top-level JSON array; anything else throws a JSONException,
                // which is caught below.
                jArray = new JSONArray(page);
                int checkSize = jArray.length();
                System.out.println("MB664: number of stuff :" + checkSize);
                // countThemInt and countThemExt are running totals across all sections. Together
                // they give the next free slot in titlesDictionary.
                countThemInt = 0;
                int countThemExt = 0;
                // Each pass rescans the whole array for entries whose distance equals the current
                // section. For example, with distances 0, 1 and 2, passes 0 to 2 store links, pass
                // 3 finds none and stops the loop, and section ends at 4. An empty section 0 does
                // not stop the loop.
                while (doit) {
                    String[] ex = new String[1000];
                    String[] in = new String[1000];
                    int mySc = 0;
                    int mySe = 0;
                    for (int loopi = 0; loopi < checkSize; loopi++) {
                        JSONObject myObject = jArray.getJSONObject(loopi);
                        // Every field is read as a string and parsed. A non-numeric value throws
                        // NumberFormatException, which ends the whole links pass.
                        levelHere = Integer.parseInt(myObject.getString("distance"));
                        System.out.println("MB664: section = " + section + " levelHere = " + levelHere);
                        if (levelHere == section) {
                            String newLinkHere = myObject.getString("link");
                            // The global URL is derived from the site URL argument. Any link
                            // containing it is treated as internal; every other link is external.
                            String httpMainGlobal_withLang = this.shared.giveMeGlobalURL(URLs);
                            if (!newLinkHere.contains(httpMainGlobal_withLang)) {
                                ex[mySc] = myObject.getString("link");
                                System.out.println("MB664: Link EX " + section + " " + ex[mySc]);
                                countThemExt++;
                                mySc++;
                                int st = Integer.parseInt(myObject.getString("stitle"));
                                int sb = Integer.parseInt(myObject.getString("sbody"));
                                int sh1 = Integer.parseInt(myObject.getString("sh1"));
                                int sh2 = Integer.parseInt(myObject.getString("sh2"));
                                int sh3 = Integer.parseInt(myObject.getString("sh3"));
                                int sh4 = Integer.parseInt(myObject.getString("sh4"));
                                int sh5 = Integer.parseInt(myObject.getString("sh5"));
                                int sh6 = Integer.parseInt(myObject.getString("sh6"));
                                System.out.println("MB201: Link EX Here 1");
                                int nbkeywords = Integer.parseInt(myObject.getString("nbkeywords"));
                                // Title matches weigh 10, each keyword counts 1000, and body and
                                // heading counts are added as they are. For example, stitle 2,
                                // sbody 3, all sh fields 0 and nbkeywords 1 give 20 + 3 + 1000 =
                                // 1023, so show becomes 1; all zeros give show 0.
                                int score = st * 10 + sb + sh1 + sh2 + sh3 + sh4 + sh5 + sh6 + nbkeywords * 1000;
                                int show = 0;
                                if (score > 0) {
                                    show = 1;
                                }
                                System.out.println("MB664: Link EX " + section + " SCORE = " + score);
                                // The slot is the total number of links so far minus one, so
                                // entries from every section share one sequence. For example,
                                // after 3 external links and 3 internal links (the third just
                                // counted), the entry goes to slot 5.
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1] = new sharedData.TitleObject();
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].http = myObject.getString("link");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].title = myObject.getString("title");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].show = show;
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].extract = myObject.getString("extract");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].score = score;
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].http = myObject.getString("link");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].type = "external";
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].level = Integer.parseInt(myObject.getString("distance"));
                                // linksKeywords_OUT counts only external links with a positive
                                // score.
                                if (show == 1) {
                                    sharedData.linksKeywords_OUT++;
                                }
                            } else {
                                // Mirrors the external branch but tags the entry "internal" and
                                // counts positive scores in linksKeywords_IN.
                                in[mySe] = myObject.getString("link");
                                System.out.println("MB664: Link IN " + section + " " + in[mySe]);
                                countThemInt++;
                                mySe++;
                                int st = Integer.parseInt(myObject.getString("stitle"));
                                int sb = Integer.parseInt(myObject.getString("sbody"));
                                int sh1 = Integer.parseInt(myObject.getString("sh1"));
                                int sh2 = Integer.parseInt(myObject.getString("sh2"));
                                int sh3 = Integer.parseInt(myObject.getString("sh3"));
                                int sh4 = Integer.parseInt(myObject.getString("sh4"));
                                int sh5 = Integer.parseInt(myObject.getString("sh5"));
                                int sh6 = Integer.parseInt(myObject.getString("sh6"));
                                int nbkeywords = Integer.parseInt(myObject.getString("nbkeywords"));
                                int score = st * 10 + sb + sh1 + sh2 + sh3 + sh4 + sh5 + sh6 + nbkeywords * 1000;
                                int show = 0;
                                if (score > 0) {
                                    show = 1;
                                }
                                System.out.println("MB664: Link IN " + section + " SCORE = " + score);
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1] = new sharedData.TitleObject();
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].http = myObject.getString("link");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].title = myObject.getString("title");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].show = show;
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].extract = myObject.getString("extract");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].score = score;
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].http = myObject.getString("link");
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].type = "internal";
                                this.shared.titlesDictionary[countThemExt + countThemInt - 1].level = Integer.parseInt(myObject.getString("distance"));
                                if (show == 1) {
                                    sharedData.linksKeywords_IN++;
                                }
                            }
                        }
                    }
                    System.out.println("MB664: Link EX Here 2: section: " + section + " ex: " + ex.length + " in: " + in.length);
                    // A pass after section 0 where countSizeArray reports nothing in either array
                    // ends the loop. Otherwise sections 0 to 9 are stored, and at section 10 the
                    // loop ends whatever it found, so section can reach at most 11.
                    if (this.shared.countSizeArray(ex) + this.shared.countSizeArray(in) == 0 && section != 0) {
                        doit = false;
                    } else if (section < 10) {
                        // The freshly allocated rows are immediately replaced by this pass's in
                        // and ex arrays.
                        this.shared.internalLinks[section] = new String[1000];
                        this.shared.externalLinks[section] = new String[1000];
                        this.shared.internalLinks[section] = in;
                        this.shared.externalLinks[section] = ex;
                    } else {
                        doit = false;
                    }
                    section++;
                }
                // The totals are published only if the loop finished without an exception.
                sharedData.linksFound_IN = countThemInt;
                sharedData.linksFound_OUT = countThemExt;
            } else {
                System.out.println("MB644: Something went wrong when getting search online");
            }
        } catch (Exception e) {
            System.out.println("MB644: ERROR Exception filing S1");
            e.printStackTrace();
        }
        // totalSection counts every links pass, including the final one that ended the loop; it is
        // 0 if the links request failed before looping.
        int totalSection = section;
        // Endpoint for the email list of the same search id.
        String responseE = "http://www.delve-host.example/" + sharedData.aoptext + "/aop_get_searchresults_emails.php?user=admin&pwd=YOUR_PASSWORD&id=" + id;
        try {
            System.out.println("MB201: REQUEST E:" + sharedData.aoptext + " id=" + id);
            HttpURLConnection connE = (HttpURLConnection) new URL(responseE).openConnection();
            connE.setReadTimeout(15000);
            connE.setConnectTimeout(15000);
            connE.connect();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connE.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            connE.disconnect();
            String page = stringBuilder.toString().trim();
            System.out.println("MB201: RETURN:" + page);
            if (page != null) {
                System.out.println("MB201: emails retrieved");
                jArray = new JSONArray(page);
                int checkSize = jArray.length();
                System.out.println("MB201: number of E stuff :" + checkSize);
                countThemInt = 0;
                // Email sections are numbered from 1 and match entries whose distance is section
                // minus one. For example, totalSection 4 fills emailLinks rows 0 to 3 from
                // distances 0 to 3.
                section = 1;
                while (section <= totalSection) {
                    String[] em = new String[1000];
                    int countThemSec = 0;
                    for (int loopi = 0; loopi < checkSize; loopi++) {
                        JSONObject myObject = jArray.getJSONObject(loopi);
                        if (Integer.parseInt(myObject.getString("distance")) == section - 1) {
                            String newEmail = myObject.getString("email");
                            System.out.println("MB201: " + section + " / email: " + newEmail);
                            em[countThemSec] = newEmail;
                            countThemInt++;
                            countThemSec++;
                        }
                    }
                    // Keeps the row index within the ten rows; when totalSection is 11, the pass
                    // for section 11 is scanned but not stored.
                    if (section <= 10) {
                        this.shared.emailLinks[section - 1] = new String[1000];
                        this.shared.emailLinks[section - 1] = em;
                    }
                    section++;
                }
                // emailsFound totals emails across every section scanned, including one that was
                // not stored.
                sharedData.emailsFound = countThemInt;
            } else {
                System.out.println("MB201: Something went wrong when getting emails online");
            }
        } catch (Exception e) {
            System.out.println("MB201: ERROR Exception getting emails S1");
            e.printStackTrace();
        }
        // Endpoint for the image list. It follows the email pass step for step, but takes the
        // "link" field of each entry into imageLinks.
        String responseI = "http://www.delve-host.example/" + sharedData.aoptext + "/aop_get_searchresults_images.php?user=admin&pwd=YOUR_PASSWORD&id=" + id;
        try {
            System.out.println("MB201: REQUEST E:" + sharedData.aoptext + " id=" + id);
            HttpURLConnection connI = (HttpURLConnection) new URL(responseI).openConnection();
            connI.setReadTimeout(15000);
            connI.setConnectTimeout(15000);
            connI.connect();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connI.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            connI.disconnect();
            String page = stringBuilder.toString().trim();
            System.out.println("MB201: RETURN:" + page);
            if (page != null) {
                System.out.println("MB201: images retrieved");
                jArray = new JSONArray(page);
                int checkSize = jArray.length();
                System.out.println("MB201: number of I stuff :" + checkSize);
                countThemInt = 0;
                section = 1;
                while (section <= totalSection) {
                    String[] em = new String[1000];
                    int countThemSec = 0;
                    for (int loopi = 0; loopi < checkSize; loopi++) {
                        JSONObject myObject = jArray.getJSONObject(loopi);
                        if (Integer.parseInt(myObject.getString("distance")) == section - 1) {
                            em[countThemSec] = myObject.getString("link");
                            countThemInt++;
                            countThemSec++;
                        }
                    }
                    // Same ten-row limit as the email pass.
                    if (section <= 10) {
                        this.shared.imageLinks[section - 1] = new String[1000];
                        this.shared.imageLinks[section - 1] = em;
                    }
                    section++;
                }
                sharedData.imagesFound = countThemInt;
            } else {
                System.out.println("MB201: Something went wrong when getting images online");
            }
        } catch (Exception e) {
            System.out.println("MB201: ERROR Exception getting images S1");
            e.printStackTrace();
        }
        // The delve level is set to the number of link passes, whether or not the email and image
        // requests succeeded.
        sharedData.levelDelve = totalSection;
        return null;
    }

    @Override
    protected void onPostExecute(Void results) {
        System.out.println("MB201: Done Getting PHP Searches links emails and images !");
        this.myActivity.updateAfterGettingSearchResults();
    }
}
