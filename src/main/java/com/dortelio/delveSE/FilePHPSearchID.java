/*
 * A background task that files a search with the server, taking the seed from params[0] and the
 * keywords from params[1]; the server answers with a numeric search ID. The ID is stored in
 * sharedData.searchID, or -1 if the call or the parsing fails. Nothing is returned to the caller,
 * and onPostExecute only logs.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FilePHPSearchID extends AsyncTask<String, Void, Void> {

	sharedData sharedDataFileSearch = new sharedData();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		System.out.println("MB001: File PHP Search ID");

	}

	@Override
	protected Void doInBackground(String... params) {
		String seed = params[0];
		String keywords = params[1];

		// Stays -1 unless the whole response parses as an integer.
		int resFromPHP = -1;

		System.out.println("MB001: NSURL FILE SEARCH ONLINE");

		String encodedSeed = "-";
		// If encoding throws, for instance on a null seed, "-" is sent in its place; the same
		// holds for the keywords below.
		try {
			encodedSeed = URLEncoder.encode(seed, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String encodedKeywords = "-";
		try {
			encodedKeywords = URLEncoder.encode(keywords, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String myRequest = "http://www.app-server.example/"
				+ sharedDataFileSearch.aoptext
				+ "/aop_file_search.php?user=admin&pwd=PASSWORD_PLACEHOLDER&iuid="
				+ sharedDataFileSearch.myIUID + "&seed=" + encodedSeed
				+ "&keywords=" + encodedKeywords + "&cat="
				+ sharedDataFileSearch.focuscat;

		// the password is masked before logging
		System.out.println("MB001: REQUEST F:" + myRequest.replaceAll("pwd=[^&]*", "pwd=***"));

		try {
			URL url = new URL(myRequest);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			// Connect and read each allow 150 seconds before throwing into the catch below.
			connection.setReadTimeout(150000);
			connection.setConnectTimeout(150000);

			connection.connect();

			BufferedReader r = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}
			r.close();
			connection.disconnect();

			String returnString3 = total.toString().trim();

			System.out.println("MB001: RETURN:" + returnString3);

			// The trimmed body must be a plain decimal integer: "42" gives 42, while any other
			// text throws NumberFormatException and leaves -1.
			resFromPHP = Integer.parseInt(returnString3);

			if (returnString3 != null) {

				System.out.println("MB001: in search filed");

			
			} else {

				System.out
						.println("MB001: Something went wrong when filing search online");

			}

		} catch (Exception e) {

			System.out.println("MB001: ERROR Exception filing S1");
			
			e.printStackTrace();
		}
		
		// Written after the try, so searchID is also updated on failure, to -1.
		sharedDataFileSearch.searchID = resFromPHP;

		System.out.println("MB001: Search ID is :"+resFromPHP);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		System.out.println("MB001: Done filing PHP Search ID !");
		

	}
}
