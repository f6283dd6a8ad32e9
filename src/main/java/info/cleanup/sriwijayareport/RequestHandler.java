/*
 * Sends a form-encoded POST and returns the response body as one string; readBody is also what
 * ServiceHandler uses to read its GET responses.
 */
package info.cleanup.sriwijayareport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RequestHandler {

    // Returns the answer's body, or the error: never null.
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // Each pair is encoded as key=value&, and the trailing '&' is left on: {"a": "x
                // y"} becomes "a=x+y&". HashMap order decides the order of the pairs.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // getInputStream throws on a 4xx or 5xx status, so those answers reach the catch and
            // come back as exception text.
            return readBody(conn);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers show the returned string directly, so the exception text is returned instead
            // of null.
            return e.toString();
        }
    }

    static String readBody(HttpURLConnection conn) throws IOException {
        // With "\A" as the delimiter, the whole stream is one token; an empty body has no token
        // and gives "".
        Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
