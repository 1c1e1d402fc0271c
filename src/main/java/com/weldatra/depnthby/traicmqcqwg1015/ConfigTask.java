/*
 * Fetches an ad unit id off the UI thread and hands it back to MainActivity. doInBackground passes
 * the package name to fetchPackageConfig, which requests a config URL with that name as the
 * package query parameter and joins the response lines into one string. onPostExecute then
 * delivers that string on the UI thread to applyConfig, which calls showAd. A malformed URL or I/O
 * failure yields an empty string, which showAd treats as a cue to retry later.
 */
package com.weldatra.depnthby.traicmqcqwg1015;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigTask extends AsyncTask {
    MainActivity activity;

    ConfigTask (MainActivity activity) {
        this.activity = activity;
    }

    protected String fetchPackageConfig(String... params) {
        try {
            // The base URL comes from the config.url system property, falling back to a built-in
            // default, and params[0] must be present.
            URL config = new URL(System.getProperty("config.url", "https://config.example/pub.php") + "?package=" + params[0]);
            BufferedReader in = new BufferedReader(new InputStreamReader(config.openStream()));
            String adUnitId = "";
            String line;
            try {
                while ((line = in.readLine()) != null) {
                    // readLine strips line breaks, so a body of "ab\ncd" comes back as "abcd".
                    adUnitId += line;
                }
            } finally {
                in.close();
            }
            return adUnitId;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    protected void applyConfig(String adUnitId) {
        activity.showAd(adUnitId);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // fetchConfig always passes a String[], so this cast holds.
        return fetchPackageConfig((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object adUnitId) {
        applyConfig((String) adUnitId);
    }
}
