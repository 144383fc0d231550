/*
 * A background task that looks up stored searches matching a keyword string. It normalises the
 * keywords into a comma list, queries the server with the user's IUID, parses the returned JSON
 * array into sharedData.placeHolderSuggestionDic, then calls updateAfterGettingSearch on the given
 * activity. The array has 500 slots filled from index 0 with no gaps; slots past the returned
 * entries stay null, and any failure leaves the whole field null. The callback fires after success
 * and failure alike.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSearchList extends AsyncTask<String, Void, Void> {
	
	public myInput myActivity;
	
	sharedData sharedDataGetSearch = new sharedData();
	
	/**
	 * The activity is kept only to be called back from onPostExecute.
	 */
	public GetSearchList(myInput activity){
		
		super();
		myActivity = activity;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		System.out.println("MB201: Get Search List");

	}

	@Override
	protected Void doInBackground(String... params) {
		String keywords = params[0];
		
		String keywordsSaved = keywords.toLowerCase();
		
		// Removing   ","   -----Remove "," before the "+"
		
		String keywordsSaved2 = keywordsSaved.replaceAll(",", " ");
				
		// Removing   "+"
		
		String keywordsSaved3 = keywordsSaved2.replaceAll("\\+", " ");
		
		// Removing   "trim spaces"
		
		String keywordsSaved4 = keywordsSaved3.trim().replaceAll("\\s+", " ");
		
		System.out.println("MB201: NSURL GET SEARCH ONLINE");
		
		// Example: "Cats, Dogs+Birds " becomes "cats  dogs birds " after lowercasing and replacing
		// commas and plus signs, then "cats dogs birds" after trimming and collapsing whitespace,
		// and finally "cats,dogs,birds".
		String finalkeywords = keywordsSaved4.replaceAll(" ", ",");


			// Falls back to the unencoded list if encoding throws.
			String encodedKeywords = finalkeywords;
			try {
				encodedKeywords = URLEncoder.encode(finalkeywords, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			String myRequest = "http://www.app-server.example/"+sharedDataGetSearch.aoptext+"/aop_get_searches.php?user=admin&pwd=PASSWORD_PLACEHOLDER&iuid=" + sharedDataGetSearch.myIUID + "&keywords=" + encodedKeywords;
		
			// the password is masked before logging
			System.out.println("MB201: REQUEST F:"+myRequest.replaceAll("pwd=[^&]*", "pwd=***"));
		
			

			
			try {
				
				URL url = new URL(myRequest);

				HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();

				connection.setReadTimeout(150000);
				connection.setConnectTimeout(150000);
				
				
				connection.connect();

			    BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			    StringBuilder total = new StringBuilder();
			    String line;
			    while ((line = r.readLine()) != null) {
			        total.append(line + "\n");
			    }
			    r.close();
			    connection.disconnect();
			    
			    String returnString3=total.toString().trim();
			    
			    System.out.println("MB201: RETURN:"+returnString3);
			    
			    if (returnString3 != null){
			    
			    	System.out.println("MB201: in search got them");
			    	System.out.println("MB201: success reading search list - dissecting now");
			    	
			    	JSONArray jArraySearches = new JSONArray(returnString3);
			    	
			    	int count = 0;
			    	
			    	// A fresh array replaces any earlier list before parsing starts, so the old
			    	// results are gone even if this parse fails.
			    	sharedDataGetSearch.placeHolderSuggestionDic = new sharedData.SearchListObject[500];
			    	
			    	int limit = jArraySearches.length();
			    	
			    	// Caps the count at the array size so indexing never goes past slot 499.
			    	if (limit >= 500) {
			    		limit = 500;
			    	}
			    	
			    	
			    	while (count < limit){
			    		
			    	JSONObject valueHere = jArraySearches.getJSONObject(count);
			    	
			    	sharedDataGetSearch.placeHolderSuggestionDic[count] = new sharedData.SearchListObject();
			    	// The id arrives as a string; a non-numeric id or a missing key throws, and
			    	// the catch then discards every entry already parsed.
			    	sharedDataGetSearch.placeHolderSuggestionDic[count].id = Integer.parseInt(valueHere.getString("id"));
			    	sharedDataGetSearch.placeHolderSuggestionDic[count].seed = valueHere.getString("seed");
			    	sharedDataGetSearch.placeHolderSuggestionDic[count].keywords = valueHere.getString("keywords");
			    	
			    	count += 1;
			    	
			    	}
			    	
			    	
			    	System.out.println("MB201: I have found "+count+" searches");
			            
			    } else {
			    	
			    	System.out.println("MB201: Something went wrong when getting search online" );
			    	
			    	sharedDataGetSearch.placeHolderSuggestionDic = null;
			
			    }
			
			} catch (Exception e) {
				
				System.out.println("MB201: ERROR Exception filing S1");
				e.printStackTrace();
				sharedDataGetSearch.placeHolderSuggestionDic = null;
			
			

		} 
	    

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {


		System.out.println("MB201: Done Getting PHP Searches from keywords !");
		// Runs on the UI thread, so the activity can read the list and update its views.
		myActivity.updateAfterGettingSearch();


	}
}
