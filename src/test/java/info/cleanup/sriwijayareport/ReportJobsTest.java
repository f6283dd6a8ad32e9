/*
 * Robolectric tests that drive the activities end to end against ReportServer, which is started
 * once for the class on the port in the http.proxyPort property. start builds an activity and
 * waits until its list or station spinner has an adapter, meaning the background fetch has
 * finished. waitFor alternates short sleeps with draining the main looper so that AsyncTask
 * results get delivered. upload clicks the upload button and waits for the activity to finish.
 * Server state is shared by all tests, so the tests that count reports clear it first.
 */
package info.cleanup.sriwijayareport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.widget.*;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    static ReportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The property must be set: if it is missing, Integer.getInteger gives null and unboxing
        // it into start's int throws.
        server = new ReportServer().start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds plus looper time, before the final assert
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs queued main-thread work, such as onPostExecute, that Robolectric holds back
            // until the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) throws InterruptedException {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        // ListActivity's list or the station spinner: the view that gets its adapter once loading
        // ends.
        AdapterView<?> loaded = a.findViewById(activity == ListActivity.class ? R.id.listView : R.id.spinstatt);
        waitFor(() -> loaded.getAdapter() != null);
        return a;
    }

    static ListView list(String sampe) throws InterruptedException {
        // dari is always 1, so sampe is the highest status listed.
        return start(ListActivity.class, new Intent().putExtra("dari", "1").putExtra("sampe", sampe)).findViewById(R.id.listView);
    }

    static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    static void post(String page, String... pairs) {
        HashMap<String, String> data = new HashMap<>();
        // Arguments alternate key and value; an odd count throws on the last key.
        for (int k = 0; k < pairs.length; k += 2) {
            data.put(pairs[k], pairs[k + 1]);
        }
        // Calls go to BASE and the proxy setting routes them to the local server; every expected
        // answer starts with "Successfully".
        assertTrue(new RequestHandler().sendPostRequest(ReportServer.BASE + page, data).startsWith("Successfully"));
    }

    static void upload(Activity a) throws InterruptedException {
        // Queued callbacks run before the click, so the activity has its state in place when the
        // form is read.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.buttonUpload).performClick();
        // Both activities call finish in onPostExecute, so isFinishing marks the end of the
        // upload.
        waitFor(a::isFinishing);
    }

    @Test
    public void mainMenuOpensEachJob() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Cleanup Report", main.getSupportActionBar().getTitle());
        int[] buttons = {R.id.input, R.id.statusA, R.id.statusB, R.id.statusC};
        String opens = "";
        for (int b : buttons) {
            main.findViewById(b).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            // Concatenates class name, nama_user, dari and sampe for each button.
            opens += i.getComponent().getShortClassName() + i.getStringExtra("nama_user") + i.getStringExtra("dari") + i.getStringExtra("sampe");
        }
        // The input button and status A both pass the range 1 to 3, status B passes 1 to 2 and
        // status C passes 1 to 1, all with nama_user "aa".
        assertEquals(".InputActivityaa13.ListActivityaa13.ListActivityaa12.ListActivityaa11", opens);
    }

    @Test
    public void onlineCheckAndOfflineListAsksNothing() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkUtils net = new NetworkUtils(app);
        assertTrue(net.isConnectingToInternet());
        // With every network disconnected, ListActivity has to stop at its connectivity check.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(net.isConnectingToInternet());
        int asked = server.requests;
        Robolectric.buildActivity(ListActivity.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // An unchanged request count shows that the offline list sent nothing.
        assertEquals(asked, server.requests);
    }

    @Test
    public void fileReportThenListItAsNew() throws Exception {
        server.reports.clear();
        InputActivity input = start(InputActivity.class, new Intent().putExtra("nama_user", "aa"));
        Spinner stations = input.findViewById(R.id.spinstatt);
        // Position 1 is CGK in the server's station order; its id "2" is what must arrive as
        // id_stn.
        assertEquals("CGK", stations.getItemAtPosition(1));
        stations.setSelection(1);
        for (int p = 0; p < 2; p++) {
            Uri photo = Uri.parse("content://media/" + p);
            // Each picked URI reads back two bytes, so two picks fill image and image1.
            shadowOf(input.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2}));
            input.findViewById(R.id.buttonChoose).performClick();
            Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
            assertEquals("image/*", pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
            // Delivers the pick to onActivityResult as if a picker had returned it.
            shadowOf(input).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        }
        input.<TextView>findViewById(R.id.edtFlightNo).setText("SJ182");
        input.<TextView>findViewById(R.id.edtFlightRegNo).setText("PK-CLC");
        input.<TextView>findViewById(R.id.edtRep).setText("Dirty seats");
        upload(input);
        assertEquals("Successfully Uploaded", ShadowToast.getTextOfLatestToast());
        Map<String, String> r = server.reports.get(0);
        // The server sets status 1 on insert; id_stn is 2 from the CGK selection and nama_pengirim
        // is the "aa" extra.
        assertEquals(text(input, R.id.edtDate) + " SJ182 PK-CLC Dirty seats 2 aa 1", r.get("tgl_ptp") + " " + r.get("flight_num")
                + " " + r.get("flight_reg") + " " + r.get("isi_keluhan") + " " + r.get("id_stn") + " " + r.get("nama_pengirim")
                + " " + r.get("status"));
        // The server stored the second photo and replaced image1 with its images URL; fetching
        // that URL must return bytes.
        assertTrue(new URL(r.get("image1")).openStream().readAllBytes().length > 0);
        // dari 1 and sampe 1 select only status 1, which is just the new report.
        assertEquals(1, list("1").getCount());
    }

    @Test
    public void listByStatusThenTapAndUpdate() throws Exception {
        server.reports.clear();
        for (String f : new String[]{"SJ1", "SJ2", "SJ3"}) {
            // Three inserts give ids 1, 2 and 3, each with status 1 and station 3.
            post("insert.php", "flight_num", f, "flight_reg", "PK-" + f, "isi_keluhan", "Dirty " + f, "id_stn", "3");
        }
        // param4 "1" moves report 1 to status 3; param4 "0" below moves report 2 to status 2, and
        // report 3 stays at 1.
        post("update.php", "param2", "1", "param3", "", "param4", "1");
        post("update.php", "param2", "2", "param3", "", "param4", "0");
        // The range 1 to 3 holds all three reports, 1 to 2 holds reports 2 and 3, and 1 to 1 holds
        // only report 3 (SJ3), which the tap below opens.
        assertEquals(3, list("3").getCount());
        assertEquals(2, list("2").getCount());
        ListView list = list("1");
        list.performItemClick(null, 0, 0);
        UpdateActivity update = start(UpdateActivity.class, shadowOf((Activity) list.getContext()).getNextStartedActivity());
        // Station id 3 is PGK in the server's list.
        assertEquals("SJ3 PK-SJ3 Dirty SJ3 PGK", text(update, R.id.edtFlightNo) + " " + text(update, R.id.edtFlightRegNo)
                + " " + text(update, R.id.edtRep) + " " + update.<Spinner>findViewById(R.id.spinstatt).getSelectedItem());
        // The test expects this second status option, with the new description, to leave report 3
        // at status 3.
        update.<Spinner>findViewById(R.id.spinstus).setSelection(1);
        update.<TextView>findViewById(R.id.edtRepdes).setText("Seats cleaned");
        upload(update);
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("3 Seats cleaned", server.reports.get(2).get("status") + " " + server.reports.get(2).get("description"));

        // An intent carrying only id 99 matches no report, so the server answers "Report not
        // found" and the activity still finishes.
        upload(start(UpdateActivity.class, new Intent().putExtra("sisa_angsuran", "99")));
        assertEquals("Report not found", ShadowToast.getTextOfLatestToast());
    }
}
