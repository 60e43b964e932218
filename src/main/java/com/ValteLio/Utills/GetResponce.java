/*
 * Callers run it with execute().get() and parse the result as JSON. The fixed error texts returned
 * here are not JSON, so those callers end up in their catch blocks. The connection is closed in
 * the finally block on every path.
 */
package com.ValteLio.Utills;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts a form to the backend: data.get(0) is the URL, each later value goes under the key at the
 * same index. The result is the reply body, or a short error text when the request fails.
 */
public class GetResponce extends AsyncTask<String, String, String> {
    private final ArrayList<String> key;
    private final ArrayList<String> data;

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        this.key = key;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(data.get(0)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder();
            // Starts at 1 because index 0 holds the URL; key must be at least as long as data, or
            // key.get(i) throws.
            for (int i = 1; i < data.size(); i++) {
                // Uri.Builder percent-encodes names and values; for example, "a b&c" is sent as
                // "a%20b%26c".
                builder.appendQueryParameter(key.get(i), data.get(i));
            }
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(builder.build().getEncodedQuery());
            writer.flush();
            writer.close();
            os.close();
            // Any status other than 200, including 201 and redirects, returns this fixed text
            // instead of the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Connection Error";
            }
            InputStream input = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a multi-line body comes back as one line; JSON
            // still parses.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (IOException e) {
            // Only IOException is caught here; any other exception propagates out of
            // doInBackground.
            return "exception";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
