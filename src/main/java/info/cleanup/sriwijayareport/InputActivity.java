/*
 * Lets a user file a cleanup report. onCreate fills the date field with today, starts a background
 * fetch that fills the station spinner, and wires a photo picker and an upload button. Each picked
 * photo becomes a bitmap, is shown in the next of up to five image views and is kept in bitmaps.
 * uploadImage reads the form, JPEG and Base64 encodes every kept bitmap off the main thread and
 * POSTs it all to insert.php, then shows the answer and closes. The station id sent is idSiswa,
 * which only the spinner listener sets, and that listener is installed after the station list
 * arrives.
 */
package info.cleanup.sriwijayareport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputActivity extends AppCompatActivity {

    /**
     * Base address shared by both calls; jsonstn.php and insert.php are appended directly, so the
     * trailing slash must stay.
     */
    private static String URL = "http://report-apps.example/report-api/";
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * A photo's index in bitmaps chooses its view, so the nth accepted photo goes to the nth view,
     * and the array's length of five caps how many photos are kept.
     */
    private static final int[] IMAGE_VIEWS = {R.id.imageView, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
    private Spinner spinstation;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * idSiswa stays null until the spinner reports a selection.
     */
    private String nama,idSiswa;
    /**
     * valueIdStat and valueKodeStat are parallel lists: index i in both is the same station, and
     * the spinner shows the codes, so its position indexes the ids.
     */
    List<String> valueIdStat = new ArrayList<String>();
    List<String> valueKodeStat = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        nama = getIntent().getStringExtra("nama_user");
        spinstation = findViewById(R.id.spinstatt);
        ((EditText) findViewById(R.id.edtDate)).setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        // The station fetch runs in the background; the spinner only gets its adapter in
        // onPostExecute, after onCreate has returned.
        new getDataStn().execute();
        findViewById(R.id.buttonChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The pick comes back to onActivityResult tagged with PICK_IMAGE_REQUEST.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
        findViewById(R.id.buttonUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is encoded or sent; only the toast appears.
                if (new NetworkUtils(InputActivity.this).isConnectingToInternet()) {
                    uploadImage();
                } else {
                    Toast.makeText(InputActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and once five photos are kept any further pick is dropped
        // without notice.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && bitmaps.size() < IMAGE_VIEWS.length) {
            try {
                // If decoding throws, the error is printed and nothing is added, so the same view
                // slot stays free for the next pick.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                ((ImageView) findViewById(IMAGE_VIEWS[bitmaps.size()])).setImageBitmap(bitmap);
                bitmaps.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads an EditText's current text; an empty field gives an empty string.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void uploadImage() {
        // The field values are read here on the main thread; the photos are added to the same map
        // later, on the background thread.
        final HashMap<String, String> data = new HashMap<>();
        data.put("flight_num", text(R.id.edtFlightNo));
        data.put("flight_reg", text(R.id.edtFlightRegNo));
        data.put("tgl_ptp", text(R.id.edtDate));
        data.put("id_stn", idSiswa);
        data.put("nama_pengirim", nama);
        data.put("isi_keluhan", text(R.id.edtRep));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Keys run image, image1, image2 and so on: three photos are sent as image, image1
                // and image2.
                for (int i = 0; i < bitmaps.size(); i++) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 100; Base64.DEFAULT also breaks the encoded text into lines.
                    bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    data.put(i == 0 ? "image" : "image" + i, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                }
                // sendPostRequest returns the server's answer or the exception text, never null,
                // so the toast always has something to show.
                return new RequestHandler().sendPostRequest(URL + "insert.php", data);
            }

            @Override
            protected void onPostExecute(String s) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                // Closes the screen whatever the answer was, including error text.
                finish();
            }
        }.execute();
    }

    /**
     * Fills valueIdStat and valueKodeStat from jsonstn.php, then gives the spinner its adapter.
     */
    private class getDataStn extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Reads the "stn" array of objects that carry "id" and "kode". A null body or
                // malformed JSON throws, is printed, and leaves the lists empty or only partly
                // filled.
                JSONArray stn = new JSONObject(new ServiceHandler().makeServiceCall(URL + "jsonstn.php", 1)).getJSONArray("stn");
                for (int i = 0; i < stn.length(); i++) {
                    valueIdStat.add(stn.getJSONObject(i).getString("id"));
                    valueKodeStat.add(stn.getJSONObject(i).getString("kode"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An adapter is still set when the list is empty, so the spinner is usable; it just
            // has no items.
            if (valueKodeStat.isEmpty()) Toast.makeText(InputActivity.this, "No stations", Toast.LENGTH_LONG).show();
            ArrayAdapter<String> spinnerAdapter =
                    new ArrayAdapter<String>(InputActivity.this, android.R.layout.simple_spinner_item, valueKodeStat);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinstation.setAdapter(spinnerAdapter);
            spinstation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Selecting position 1 sends the id at valueIdStat index 1, the station whose
                    // code is shown second.
                    idSiswa = valueIdStat.get(position);
                }
                // Keeps whatever id was chosen before.
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
    }
}
