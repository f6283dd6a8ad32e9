// Stand-in for the app's report server, which can't be had here: stations, reports and photos in
// memory on the JDK's HTTP server. The tests start it; the JVM's HTTP proxy setting sends the app here.
package info.cleanup.sriwijayareport;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

public class ReportServer {
    static final String BASE = "http://report-apps.example/report-api/";
    static final String[][] STATIONS = {{"1", "PLM", "Palembang"}, {"2", "CGK", "Jakarta"}, {"3", "PGK", "Pangkalpinang"}};

    final List<Map<String, String>> reports = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    int requests;
    private HttpServer server;

    public ReportServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests++;
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
        Object answer = null;
        if (name.startsWith("jsonstn")) {
            List<Map<String, String>> stn = new ArrayList<>();
            for (String[] s : STATIONS) {
                if (q.get("id") == null || q.get("id").equals(s[0])) {
                    stn.add(parse("id=" + s[0] + "&kode=" + s[1] + "&nama=" + s[2]));
                }
            }
            answer = new Gson().toJson(Collections.singletonMap("stn", stn));
        } else if (name.equals("insert.php")) {
            form.put("id", String.valueOf(reports.size() + 1));
            form.put("status", "1");
            for (String key : new String[]{"image", "image1", "image2", "image3", "image4"}) {
                if (form.get(key) != null) {
                    String file = (images.size() + 1) + ".jpg";
                    images.put(file, Base64.getMimeDecoder().decode(form.get(key)));
                    form.put(key, BASE + "images/" + file);
                }
            }
            reports.add(form);
            answer = "Successfully Uploaded";
        } else if (name.equals("jsonreport.php")) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> r : reports) {
                int status = Integer.parseInt(r.get("status"));
                if (status >= Integer.parseInt(q.get("dari")) && status <= Integer.parseInt(q.get("sampe"))) {
                    found.add(r);
                }
            }
            answer = new Gson().toJson(found);
        } else if (name.equals("update.php")) {
            answer = "Report not found";
            for (Map<String, String> r : reports) {
                if (r.get("id").equals(form.get("param2"))) {
                    r.put("status", "1".equals(form.get("param4")) ? "3" : "2");
                    r.put("description", form.get("param3"));
                    answer = "Successfully Updated";
                }
            }
        } else if (path.contains("/images/")) {
            answer = images.get(name);
        }
        byte[] body = answer instanceof String ? ((String) answer).getBytes("UTF-8") : (byte[]) answer;
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        ex.getResponseBody().write(body == null ? new byte[0] : body);
        ex.close();
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }
}
