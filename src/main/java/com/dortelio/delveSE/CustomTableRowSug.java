/*
 * A four-cell row view whose third cell is filled from the server. setR3I1 shows a placeholder,
 * then starts a background task that asks for the link, email and image counts of the given search
 * ID and writes either the summary or a failure message into that cell. The top-left cell is
 * bound, but no setter here fills it. The task reads the suggestionIsOn switch and the aoptext
 * path segment from a sharedData object created with the row.
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CustomTableRowSug extends RelativeLayout {
	
	
	TextView row1Item1;
	TextView row1Item2;
	TextView row2Item1;
	TextView row3Item1;
    
    View rootView; 
    
    sharedData sharedDataSug = new sharedData();

    public CustomTableRowSug(Context context) {
        super(context);
        rootView = init(context);
    }
 
    private View init(Context mContext) {
    	
    	
        View rootView = inflate(mContext, R.layout.custom_table_row_sug, this);
        
        row1Item1 = (TextView) rootView.findViewById(R.id.row1_item1);
        row1Item2 = (TextView) rootView.findViewById(R.id.row1_item2);
        row2Item1 = (TextView) rootView.findViewById(R.id.row2_item1);
        row3Item1 = (TextView) rootView.findViewById(R.id.row3_item1);
        

        return rootView;
    }
    
    
    public void setR1I2(String theText, int colour){
    	
    	row1Item2.setText(""+theText);
    	row1Item2.setBackgroundColor(colour);
    	row1Item2.setTextColor(Color.BLACK);
    }
    
    public void setR2I1(String theText, int colour){
    	
    	row2Item1.setText(""+theText);
    	row2Item1.setBackgroundColor(colour);
    	row2Item1.setTextColor(Color.BLUE);

    }
    
    public void setR3I1(String theText, int colour){
    	
    	row3Item1.setBackgroundColor(colour);
    	row3Item1.setTextColor(Color.GREEN);
    	// The placeholder stays until onPostExecute replaces it with the fetched summary or the
    	// default message.
    	row3Item1.setText("retrieving information...");
				
		new DownloadNumbersTask(row3Item1).execute(theText);

    }
    
    /**
     * doInBackground runs off the UI thread for the network call, and onPostExecute runs on the UI
     * thread, which is why only onPostExecute touches the TextView.
     */
    private class DownloadNumbersTask extends AsyncTask<String, Void, String> {
   		
   		TextView textit;
   		
   		public DownloadNumbersTask(TextView textit){
   			this.textit = textit;
   		}
   		
   	    @Override
   	    protected String doInBackground(String... searchIDs) {
   	    	
   	    	String theSearchID = searchIDs[0];
   	        // Returned unchanged when suggestions are off, or when any step of the request or
   	        // parsing throws.
   	        String resultText = "cannot retrieve information";
   	        
   	        
   	        // Only the value 1 enables the request; any other value skips the network entirely.
   	        if (sharedDataSug.suggestionIsOn == 1){
   		        
				String myRequest = "http://www.app-server.example/"+sharedDataSug.aoptext+"/aop_get_results.php?user=admin&pwd=PASSWORD_PLACEHOLDER&id=" + theSearchID;

			
				// the password is masked before logging
				System.out.println("MB665 : REQUEST RES:"+myRequest.replaceAll("pwd=[^&]*", "pwd=***"));
				
				try {
					
					URL url = new URL(myRequest);

					HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

					// Both connect and read give up after 15 seconds, raising an exception that
					// the catch below turns into the default message.
					connection.setReadTimeout(15000);
					connection.setConnectTimeout(15000);
					
					
					connection.connect();

				    BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				    StringBuilder total = new StringBuilder();
				    String line;
				    while ((line = r.readLine()) != null) {
				        // Each line gets a newline back; the trim below strips the last one and
				        // any surrounding whitespace.
				        total.append(line + "\n");
				    }
				    r.close();
				    connection.disconnect();
				    
				    String returnString3=total.toString().trim();
				    
				    System.out.println("MB665: RETURN:"+returnString3);
				    
				    if (returnString3 != null){
				    
				    	System.out.println("MB665: in results got them");
				    	System.out.println("MB665: success reading search results - dissecting now");
				    	
				    	// The body must be a single JSON object with links, emails and images
				    	// keys; a missing key or a malformed body throws and is caught below.
				    	JSONObject jResults = new JSONObject(returnString3);
				    	
				    	String nblinks = jResults.getString("links");
				    	String nbemails = jResults.getString("emails");
				    	String nbimages = jResults.getString("images");
				    	
				    	// For links "3", emails "0" and images "12" this yields "3 links - 0
				    	// emails - 12 images".
				    	resultText = nblinks + " links - " + nbemails + " emails - " + nbimages + " images";
				    	
				    	System.out.println("MB665: I have found "+resultText);

				    	// this suggestion is finished
				    	return resultText;
				            
				    } else {
				    	
				    	System.out.println("MB665: Something went wrong when getting search results" );
				    	
				    	sharedDataSug.placeHolderSuggestionDic = null;
				    	// this suggestion is finished
				    	return resultText;
				
				    }
				
				} catch (Exception e) {
					
					// Network, HTTP and JSON failures all end here, and control falls through to
					// return the default message.
					System.out.println("MB665: ERROR Exception Result grabbing Z1");
					e.printStackTrace();
				
				}
   	              
   	        }

   	    return resultText;
   	    }

   	    @Override
   	    protected void onPostExecute(String result) {
   	    	// Runs on the UI thread after doInBackground, so it can safely set the text of the
   	    	// cell passed to the constructor.
   	    	textit.setText(result);
   	    }
   	}
    
    
    
}
