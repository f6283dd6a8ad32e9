/*
 * Fetches a URL and returns its body through RequestHandler.readBody, or null on any failure.
 */
package info.cleanup.sriwijayareport;

import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {
    // GETs the url (method 1, the only one asked for); the body, or null on failure.
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // No output is enabled, so the request is a GET; an error status throws in readBody
            // and also yields null.
            return RequestHandler.readBody(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
