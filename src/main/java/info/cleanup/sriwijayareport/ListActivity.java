/*
 * Lists the reports whose status lies in the range given by the "dari" and "sampe" extras.
 * onCreate checks connectivity, then getDataReport fetches jsonreport.php behind a progress
 * dialog, parses the JSON with Gson into Contact[] and shows one row per report with its flight
 * number and complaint. contacts is shared between that result and the click listener, which
 * relies on row positions matching array indices to pass the tapped report's fields on to
 * UpdateActivity as extras.
 */
package info.cleanup.sriwijayareport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends AppCompatActivity {

    ListView listView;
    ProgressDialog pDialog;
    /**
     * Starts out empty rather than null, so the loop in onPostExecute works even when the fetch
     * fails.
     */
    Contact[] contacts = new Contact[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact c = contacts[position];
                Intent update = new Intent(ListActivity.this, UpdateActivity.class);
                // The extra keys are paired with values only here, and their names don't describe
                // what they carry; any change must be matched wherever these extras are read.
                update.putExtra("sisa_angsuran", c.getId());
                update.putExtra("jenis_ken", c.getFlight_num());
                update.putExtra("alamat", c.getFlight_reg());
                update.putExtra("jumlah_ang", c.getIsi_kel());
                update.putExtra("nama_penjamin", c.getId_stn());
                update.putExtra("link_gambar", c.getImage());
                update.putExtra("no_pol", c.getImage1());
                update.putExtra("denda_tot", c.getImage2());
                update.putExtra("angsuran_ke", c.getImage3());
                update.putExtra("total_sisa_angsuran", c.getImage4());
                startActivity(update);
            }
        });
        if (new NetworkUtils(this).isConnectingToInternet()) {
            // The extras are appended without encoding: dari "1" and sampe "3" give
            // ...jsonreport.php?dari=1&sampe=3, and a missing extra becomes the text "null".
            new getDataReport().execute("http://report-apps.example/report-api/jsonreport.php?dari="
                    + getIntent().getStringExtra("dari") + "&sampe=" + getIntent().getStringExtra("sampe"));
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private class getDataReport extends AsyncTask<String, Void, Contact[]> {

        @Override
        protected void onPreExecute() {
            // Kept in a field so onPostExecute can dismiss it.
            pDialog = ProgressDialog.show(ListActivity.this, null, "Mohon Tunggu...");
        }

        @Override
        protected Contact[] doInBackground(String... url) {
            String jsonStr = new ServiceHandler().makeServiceCall(url[0], 1);
            // A null body, meaning the GET failed, keeps the current contacts, so the list comes
            // out empty.
            return jsonStr == null ? contacts : new Gson().fromJson(jsonStr, Contact[].class);
        }

        @Override
        protected void onPostExecute(Contact[] result) {
            pDialog.dismiss();
            contacts = result;
            List<String> rows = new ArrayList<String>();
            for (Contact c : contacts) {
                // Each row shows two lines: the flight number, then the complaint.
                rows.add(c.getFlight_num() + "\n" + c.getIsi_kel());
            }
            // The adapter is set even when there are no rows.
            listView.setAdapter(new ArrayAdapter<String>(ListActivity.this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
