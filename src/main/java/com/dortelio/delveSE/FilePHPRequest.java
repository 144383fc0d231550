/*
 * Sends one GET on a background thread to the URL given as the first parameter and reads the whole
 * answer line by line. The answer is printed, trimmed, and nothing is returned to the caller; any
 * exception prints a marker and a stack trace instead.
 */
package com.dortelio.delveSE;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one filing request (a GET whose answer is only logged).
 */
public class FilePHPRequest extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		String myRequest = params[0];

		try {
			URL url = new URL(myRequest);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			// Both timeouts are 150000 ms, that is 150 s.
			connection.setReadTimeout(150000);
			connection.setConnectTimeout(150000);

			connection.connect();

			BufferedReader r = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				// Lines are joined with newlines, and the trailing one is dropped by the trim when
				// the answer is printed.
				total.append(line + "\n");
			}

			System.out.println("MB001: FILED, RETURN:" + total.toString().trim());

		} catch (Exception e) {

			System.out.println("MB001: ERROR Exception filing request");

			e.printStackTrace();
		}

		return null;
	}
}
