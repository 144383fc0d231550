/*
 * Fetches settings and a filtered list of category links from the server on a background thread,
 * then hands control back to the Page1 activity. doInBackground runs up to three HTTP GETs in a
 * fixed order. The first reads settings into sharedDataLoading. Only if that read did not throw
 * does it send a login log call and then read categories, which fill httpFromDictionary and
 * categories according to focus. onPostExecute then calls updateAfterReading on the stored
 * activity.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSQLSettings extends AsyncTask<Void, Void, Void> {
    /**
     * Every URL below is built from this instance's aoptext, focus, myIUID and myUserIP, and every
     * parsed value is written back into it.
     */
    sharedData sharedDataLoading = new sharedData();
    /**
     * Holds the trimmed body of the settings response; it stays empty if that request throws
     * before the body is read.
     */
    String whatIsTheOutput = "";
    //myActivity is the activity notified when loading is done
    public Page1 myActivity = null;

    //constructor keeps the calling activity
    public LoadSQLSettings(Page1 activity) {
        myActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        System.out.println("MB001: Loading Settings on Entry");

     }

    @Override
    protected Void doInBackground(Void... params) {
        // Set only when the settings read throws; when true, the login and category requests are
        // skipped entirely.
        boolean bTestErr = false;
        /////////////////////////////////////////// READING PHP VERSION NUMBER /////////////////////////////////////////////////
        System.out.println("MB001: NSURL READ ONLINE SETTINGS");
        String urlNSURL="http://www.app-server.example/"+ sharedDataLoading.aoptext +"/aop_get_manageinfo.php?user=admin&pwd=YOUR_PASSWORD";
        //the password is masked before logging
        System.out.println("MB001: REQUEST R:"+urlNSURL.replaceAll("pwd=[^&]*", "pwd=***"));

        try {
            URL url = new URL(urlNSURL);

            HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15000 ms, so each wait, to connect or for data, gives up after
            // about 15 s.
            httpRequest.setReadTimeout(15000);
            httpRequest.setConnectTimeout(15000);
            httpRequest.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpRequest.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Read Server Response
            while((line = reader.readLine()) != null)
            {
                // readLine drops line terminators, so each one is put back; trim below removes the
                // last one.
                sb.append(line + "\n");
            }
            reader.close();
            httpRequest.disconnect();

            // After trim, an empty body is an empty string, which new JSONArray rejects with
            // JSONException, landing in the outer catch.
            line = sb.toString().trim();

            System.out.println("MB001: APP6 RETURN:"+line);
            whatIsTheOutput = line;

            if (line != null) {
                System.out.println("MB001: in MANAGE SETTINGS READ");

                // A body that is not a JSON array throws here, and the outer catch turns that into
                // bTestErr = true.
                JSONArray jArray = new JSONArray(line);

                ///////////////////////////////////////////////////////////////////////////

                JSONObject mJsonObject = null;
                // Each setting is read in its own try, so a missing index leaves only that field
                // at its previous value; indexes 3 and 4 are never read. A non-numeric value
                // throws NumberFormatException, which these catches do not handle, so it reaches
                // the outer catch and skips the later requests.
                try {
                    mJsonObject = jArray.getJSONObject(0);
                    sharedDataLoading.verPHP = Double.parseDouble(mJsonObject.getString("value"));
                } catch (JSONException e) {
                }

                try {
                    mJsonObject = jArray.getJSONObject(1);
                    sharedDataLoading.parallelPHP = Integer.parseInt(mJsonObject.getString("value"));
                } catch (JSONException e) {
                }

                try {
                    mJsonObject = jArray.getJSONObject(2);
                    sharedDataLoading.linkPHP = mJsonObject.getString("value");
                } catch (JSONException e) {
                }

                try {
                    mJsonObject = jArray.getJSONObject(5);
                    sharedDataLoading.adNetPHP = Integer.parseInt(mJsonObject.getString("value"));
                } catch (JSONException e) {
                }

                try {
                    mJsonObject = jArray.getJSONObject(6);
                    sharedDataLoading.savesMeta = Integer.parseInt(mJsonObject.getString("value"));
                } catch (JSONException e) {
                }

                System.out.println("MB001: APP7 version online="+ sharedDataLoading.verPHP);
                System.out.println("MB001: APP7 savesMeta is ="+sharedDataLoading.savesMeta);
            } else {
                //app is offline
                //connection is offline, raise flag
                bTestErr = true;

                System.out.println("MB001: APP66 Something went wrong when reading manage settings online");
            }
        } catch(Exception e) {
            System.out.println("MB001: ERROR Exception reading");
            e.printStackTrace();
            //settings not read: offline, raise flag
            bTestErr = true;
        }// try and catch - end

        //////////////////////////////////////////// READING CATEGORIES & ONLINE FILE LINK /////////////////////////////////////////////////
        //IF ON LINE, START READING####
        if (!bTestErr) {
            //FILING USER ID LOG
            System.out.println("MB001: NSURL READ ONLINE SETTINGS");
            // focus is URL-encoded so that a value with spaces stays inside the cat parameter.
            urlNSURL="http://www.app-server.example/"+ sharedDataLoading.aoptext +"/aop_login.php?user=admin&pwd=YOUR_PASSWORD&iuid="+sharedDataLoading.myIUID+"&ipuser="+sharedDataLoading.myUserIP+"&cat="+URLEncoder.encode(sharedDataLoading.focus);

            System.out.println("MB001: REQUEST R2:"+urlNSURL.replaceAll("pwd=[^&]*", "pwd=***"));
            // A failure here is only logged and does not set bTestErr, so the category read below
            // still runs.
            try {
                URL url = new URL(urlNSURL);

                HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
                httpRequest.setReadTimeout(15000);
                httpRequest.setConnectTimeout(15000);
                httpRequest.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpRequest.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                reader.close();
                httpRequest.disconnect();

                line = sb.toString().trim();

                System.out.println("MB001: APP6 RETURN2:"+line);

                if (line != null) {
                    System.out.println("MB001: success filing user ID log");
                }
            } catch(Exception e) {
                System.out.println("MB001: ERROR Exception filing");
            }// try and catch - end

            //NOW READ THE CATEGORIES!
            System.out.println("MB001: NSURL READ ONLINE CATEGORIES");
            urlNSURL="http://www.app-server.example/"+ sharedDataLoading.aoptext +"/aop_get_categories.php?user=admin&pwd=YOUR_PASSWORD";

            // Example of the masking: "...&pwd=abc" is logged as "...&pwd=***", because the
            // pattern stops at the next ampersand or at the end.
            System.out.println("MB001: REQUEST R3:"+urlNSURL.replaceAll("pwd=[^&]*", "pwd=***"));
            try {
                URL url = new URL(urlNSURL);

                HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
                httpRequest.setReadTimeout(15000);
                httpRequest.setConnectTimeout(15000);
                httpRequest.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpRequest.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                reader.close();
                httpRequest.disconnect();

                line = sb.toString().trim();

                System.out.println("MB001: APP6 RETURN3:"+line);

                if (line != null) {
                    System.out.println("MB001: success reading categories");

                    //this converts the online source into the array for categories
                    JSONArray jArray = new JSONArray(line);

                    //where copyCount is index over app links
                    sharedDataLoading.httpFromDictionary = new sharedData.FromObject[500];

                    ////////////////////////////////////////////////////////////////////
                    //SMART CATEGORY INSERT - should be a routine
                    //if we have focused, then add the categories we need
                    sharedDataLoading.categories = new String[100];

                    // Both arrays are replaced on every successful read. With focus ALL, slot 0
                    // holds a fixed user defined entry and its main becomes the first category, so
                    // server entries start at index 1.
                    if (sharedDataLoading.focus.equals("ALL")) {
                        //Add the user defined entry for focus ALL
                        sharedDataLoading.httpFromDictionary[0] = new sharedData.FromObject();
                        sharedDataLoading.httpFromDictionary[0].id = -1;
                        sharedDataLoading.httpFromDictionary[0].main = "user defined";
                        sharedDataLoading.httpFromDictionary[0].sub = "bespoke";
                        sharedDataLoading.httpFromDictionary[0].name = "user defined";
                        sharedDataLoading.httpFromDictionary[0].link = "none";
                        sharedDataLoading.httpFromDictionary[0].live = 1;
                        sharedDataLoading.httpFromDictionary[0].combine = 0;

                        //Add its category
                        sharedDataLoading.categories[0] = sharedDataLoading.httpFromDictionary[0].main;
                    }

                    // Extract data from json and store into the array as class objects
                    int copyCount = 0;
                    if (sharedDataLoading.focus.equals("ALL")) {
                        copyCount = 1;
                    }

                    //for each category, check it matches the focus
                    for(int i=0;i< jArray.length();i++){
                        // tryIt decides whether entry i is kept. Example: focus TECHNICAL keeps
                        // main values TECHNICAL, SCIENCE and PATENT OFFICES. Focus UNIVERSITY
                        // keeps UNIVERSITY and any main containing UNIVERSITIES. ALL keeps every
                        // entry, and any other focus keeps only exact matches.
                        boolean tryIt = false;

                        JSONObject json_data = jArray.getJSONObject(i);

                        //GET CATEGORY from source
                        String tempCat = json_data.getString("main");

                        if (sharedDataLoading.focus.equals("ALL")){
                            tryIt = true;
                        }

                        if (!sharedDataLoading.focus.equals("TECHNICAL")) {
                            if (sharedDataLoading.focus.equals(tempCat)) {
                                tryIt = true;
                            }

                            if (sharedDataLoading.focus.equals("UNIVERSITY") && tempCat.contains("UNIVERSITIES")) {
                                tryIt = true;
                            }
                        } else {
                            if (tempCat.equals("TECHNICAL")) {
                                tryIt = true;
                            }

                            if (tempCat.equals("SCIENCE")) {
                                tryIt = true;
                            }


                            if (tempCat.equals("PATENT OFFICES")) {
                                tryIt = true;
                            }
                        }

                        // copyCount advances only for kept entries, so httpFromDictionary fills
                        // without gaps. More kept entries than its 500 slots would throw into the
                        // catch below, keeping what was already copied.
                        if (tryIt == true){
                            //add to data array
                            sharedDataLoading.httpFromDictionary[copyCount] = new sharedData.FromObject();
                            // id, live and combine arrive as strings and are parsed here. A
                            // non-numeric one, or a missing key, throws into the catch below and
                            // ends the loop with earlier entries kept.
                            sharedDataLoading.httpFromDictionary[copyCount].id = Integer.parseInt(json_data.getString("id"));
                            sharedDataLoading.httpFromDictionary[copyCount].main = json_data.getString("main");
                            sharedDataLoading.httpFromDictionary[copyCount].sub = json_data.getString("sub");
                            sharedDataLoading.httpFromDictionary[copyCount].name = json_data.getString("name");
                            sharedDataLoading.httpFromDictionary[copyCount].link = json_data.getString("link");
                            sharedDataLoading.httpFromDictionary[copyCount].live = Integer.parseInt(json_data.getString("live"));
                            sharedDataLoading.httpFromDictionary[copyCount].combine = Integer.parseInt(json_data.getString("combine"));

                            // A main is added to categories only if no entry already listed equals
                            // it. Both the search bound and the insert position come from
                            // countSizeArray(categories).
                            boolean alreadyExists = false;

                            //CHECK WHETHER THE CATEGORY IS ALREADY LISTED
                            for(int tempon=0;tempon< sharedDataLoading.countSizeArray(sharedDataLoading.categories) && !alreadyExists;tempon++) {
                                if (sharedDataLoading.categories[tempon].equals(sharedDataLoading.httpFromDictionary[copyCount].main)){
                                    alreadyExists = true;
                                }
                            }

                            //If it does not exist, add
                            if (alreadyExists == false){
                                sharedDataLoading.categories[sharedDataLoading.countSizeArray(sharedDataLoading.categories)] = sharedDataLoading.httpFromDictionary[copyCount].main;
                            }

                            //move on to next entry
                            copyCount++;
                        }
                    }//for in the JSON reading  - end
                }// success
            } catch(Exception e) {
                // Any exception here leaves httpFromDictionary and categories as far as they were
                // filled. This may be fresh arrays holding only the ALL entry.
                System.out.println("MB001: ERROR Exception reading cat");
            }// try and catch - end

        }// test we are online
        ///////////////////////////////////////////////////////////////////////////////////////


        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        System.out.println("MB001: Done Reading PHP Settings !");
        // Runs on the UI thread after doInBackground and is reached whether or not any request
        // failed, so updateAfterReading may see default, partial or complete data.
        myActivity.updateAfterReading();
    }
}
