/*
 * Sends one HTTP request whose name-value pairs are encoded as a URL-encoded form and parses the
 * whole reply as one JSON object. Any exception is printed and turned into a null result,
 * including a refused connection, an error status or a body that is not JSON.
 */
package com.telsaro.diwaliwallpaper2016;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    /** Posts the params form-encoded; the reply as a JSONObject, or null when there is none. */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) form.append('&');
                // Each name and value is UTF-8 percent-encoded and the pairs are joined with '&',
                // for example user_id=13&feedback=Lovely+lamps.
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // The form is built for every method but written only for POST; any other method sends
            // no body.
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body gives "", which JSONObject rejects, so the result
            // is null.
            Scanner reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new JSONObject(reply.hasNext() ? reply.next() : "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
