/*
 * Static HTTP helpers that return text or JSON and turn failures into null instead of throwing.
 * downloadText and postForm use only locals and return the body on status 200. requestJson sends
 * name-value pairs by GET or POST through the Apache client and parses the reply into a
 * JSONObject. It keeps its stream, raw text and result in the static fields and resets them at the
 * start of each call.
 */
package mellania.Romantic_utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonParser {
    /**
     * Working state for requestJson only; after a call these still hold that call's stream, text
     * and object.
     */
    static InputStream is = null;

    static JSONObject jobj = null;

    static String json = "";

    public static String downloadText(String url) {
        String result = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 leaves result null, and the body of an error reply is not
            // read.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read();
                    if (read != -1) {
                        byteArrayOutputStream.write(read);
                    }else{
                        break;
                    }
                }
                // Bytes are decoded with the platform default charset, unlike postForm and
                // requestJson, which use UTF-8.
                result = new String(byteArrayOutputStream.toByteArray());
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return result;
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Posts the url-encoded form and returns the UTF-8 reply on status 200, else null, also on any
     * exception.
     */
    public static String postForm(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // form must already be url-encoded, e.g. "a=1&b=x"; only its bytes are sent.
            connection.getOutputStream().write(form.getBytes("UTF-8"));
            // The \A delimiter makes the Scanner return the whole stream as one token; an empty
            // body throws NoSuchElementException, which the catch turns into null.
            return connection.getResponseCode() == 200 ? new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * method must be exactly "POST" or "GET"; any other value sends nothing and leaves is null.
     */
    public static JSONObject requestJson(String url, String method, List<NameValuePair> list) {
        String line;
        // Cleared first, so a failed request gives null and not the previous call's reply.
        is = null;
        json = "";
        jobj = null;
        try {
            if (method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(list));
                is = httpClient.execute(httpPost).getEntity().getContent();
            } else if (method.equals("GET")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                is = httpClient.execute(new HttpGet(url + "?" + URLEncodedUtils.format(list, "utf-8"))).getEntity().getContent();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The server sends UTF-8. A malformed byte becomes U+FFFD, so reading never fails on the
            // bytes. Lines are rejoined with "\n", which also adds a trailing newline.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line + "\n");
            }
            // Closed only when the read completes; a read error skips the close.
            is.close();
            json = stringBuilder.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        try {
            // With is null the reader throws, json stays "" and parsing "" fails, so the method
            // returns null; a reply that is valid JSON but not an object also gives null.
            jobj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return jobj;
    }
}
