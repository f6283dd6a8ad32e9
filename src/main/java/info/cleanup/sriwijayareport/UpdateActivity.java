/*
 * Lets a user mark one report as done or not and add a description, then sends that update to the
 * server. onCreate copies the report's values from the launching Intent, fills the form, loads up
 * to five images with Glide and starts getDataStn, which fetches the stations for id_stn in the
 * background and binds their codes to a disabled spinner. The status spinner's listener keeps stus
 * at "1" for DONE and "0" otherwise; pressing upload runs uploadImage, whose background task sends
 * id_report, stus and the description through RequestHandler, shows the reply and closes the
 * screen.
 */
package info.cleanup.sriwijayareport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends AppCompatActivity {
    
    static final int DATE_DIALOG_ID = 1;
    /**
     * Report values copied from the launching Intent in onCreate; several are read from extras
     * whose keys differ from these field names.
     */
    String nama,status,flight_reg,no_telp,isi_keluhan,id_report,tgl_jatuh,alamat_gps,link_gambar,image2,
            image3,image4,application_id,agreement_no;
    private EditText daterep,flnum,fregno,flkel,desc;
    private Spinner spinstat,spinstation;
    private Button buttonChoose;
    private Button buttonUpload;
    private Button buttonView;
    String statagree;
    String user;
    String osiss;
    String status_act;
    String status_call;
    String status_user;
    /**
     * Set to today in onCreate; mMonth keeps Calendar's zero-based month, so January is 0.
     */
    int mDay,mMonth,mYear,hour,minute;
    /**
     * stus is "1" or "0" once the status spinner reports a selection, and uploadImage sends it as
     * param4.
     */
    String stus,Snotecall,ba1;
    private Bitmap bitmap;
    ProgressDialog pDialog;
    JSONArray JsonArrayStat = null;
    public static final String UPDATE_URL = "http://report-apps.example/report-api/update.php";
    private Uri filePath;
    private ImageView imageView,imageView1,imageView2,imageView3,imageView4;
    String tahid,posisi,flight_num,image1,id_stn,finalty_sosial;
    private String Usr;
    String tgl_bayar,bayar_jumlatot;
    int total_buffer,bucket_buffermin,jumlah_biayatarik;
    String tgl_kunjungan,tgl_kunjungan_HT,call_actipem_date_hp;
    /**
     * Parallel lists of station id, kode and nama: the same index names the same station, and
     * getDataStn replaces all three together.
     */
    List<String> valueIdStat = new ArrayList<String>();
    List<String> valueKodeStat = new ArrayList<String>();
    List<String> valueNamaStat = new ArrayList<String>();
    String denda_jatuh,denda;
    int jumlah_totdenda;
    /**
     * Id of the station at the spinner position, looked up in valueIdStat.
     */
    private String idSiswa;
    private static String URL = "http://report-apps.example/report-api/";
    String picturePath,tgl_jatuh_tam,admin;
    String alasan="";
    private String[] arrMonth = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Each field is read with getStringExtra, so an extra the caller did not put leaves its
        // field null.
        Intent i = getIntent();
        nama = i.getStringExtra("nama");
        // Keys are taken as the caller names them: the flight registration comes from "alamat",
        // the complaint text from "jumlah_ang", the report id from "sisa_angsuran", and image1 to
        // image4 from "no_pol", "denda_tot", "angsuran_ke" and "total_sisa_angsuran".
        flight_reg = i.getStringExtra("alamat");
        alamat_gps = i.getStringExtra("alamat_gps");
        link_gambar = i.getStringExtra("link_gambar");
        no_telp = i.getStringExtra("no_telp");
        user = i.getStringExtra("user");
        isi_keluhan = i.getStringExtra("jumlah_ang");
        id_report = i.getStringExtra("sisa_angsuran");
        tgl_jatuh = i.getStringExtra("tgl_jatuh_tempo");
        denda_jatuh = i.getStringExtra("denda_jatuh_tempo");
        osiss = i.getStringExtra("os");
        id_stn = i.getStringExtra("nama_penjamin");
        finalty_sosial = i.getStringExtra("finalty_sosial");
        image1 = i.getStringExtra("no_pol");
        flight_num = i.getStringExtra("jenis_ken");
        image2 = i.getStringExtra("denda_tot");
        image3 = i.getStringExtra("angsuran_ke");
        image4 = i.getStringExtra("total_sisa_angsuran");
        application_id = i.getStringExtra("application_id");
        agreement_no = i.getStringExtra("agreement_no");
        statagree = i.getStringExtra("statagree");
        status_user = i.getStringExtra("status_user");
        tahid = i.getStringExtra("tahid");
        Usr = i.getStringExtra("");
        // Runs after id_stn is read, since the station query is built from it; onPostExecute
        // touches spinstation only on the UI thread after onCreate has returned, so the lookup
        // below is in place by then.
        new getDataStn().execute();
        buttonChoose = findViewById(R.id.buttonChoose);
        buttonUpload = findViewById(R.id.buttonUpload);
        buttonView = findViewById(R.id.buttonViewImage);
        spinstation = findViewById(R.id.spinstatt);
        spinstat = findViewById(R.id.spinstus);
        spinstat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String itemSelected = String.valueOf(parent.getSelectedItem());
                // Exact, case-sensitive match on the selected label: only "DONE" gives "1", every
                // other item gives "0".
                if (itemSelected.equals("DONE")) {
                    stus = "1";
                } else {
                    stus = "0";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The station spinner only displays the fetched station; the user cannot change it.
        spinstation.setEnabled(false);
        imageView = findViewById(R.id.imageView);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        daterep = this
                .findViewById(R.id.edtDate);
        fregno = this
                .findViewById(R.id.edtFlightRegNo);
        fregno.setText(flight_reg);
        flnum = this
                .findViewById(R.id.edtFlightNo);
        flnum.setText(flight_num);
        flkel = this
                .findViewById(R.id.edtRep);
        flkel.setText(isi_keluhan);
        desc = this
                .findViewById(R.id.edtRepdes);
        // The date field starts at today's date in yyyy-MM-dd form, while mYear, mMonth and mDay
        // keep the same date as numbers.
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String strdate1 = sdf1.format(c1.getTime());
        mYear = c1.get(Calendar.YEAR);// current year
        mMonth = c1.get(Calendar.MONTH);// current month
        mDay = c1.get(Calendar.DAY_OF_MONTH);
        daterep.setText(strdate1);

        // Each image link is loaded as received, with noTransformation so Glide applies no crop or
        // resize transformation.
        Glide.with(this).load(link_gambar).apply(RequestOptions.noTransformation()).into(imageView);
        Glide.with(this).load(image1).apply(RequestOptions.noTransformation()).into(imageView1);
        Glide.with(this).load(image2).apply(RequestOptions.noTransformation()).into(imageView2);
        Glide.with(this).load(image3).apply(RequestOptions.noTransformation()).into(imageView3);
        Glide.with(this).load(image4).apply(RequestOptions.noTransformation()).into(imageView4);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
    }

    /**
     * Sends the status update on a background thread through a task class defined and started
     * here; each click creates and runs a new task.
     */
    private void uploadImage(){
        class UploadImage extends AsyncTask<Bitmap,Void,String>{

            ProgressDialog loading;
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable; cancelling it only hides the dialog,
                // while the request keeps running and onPostExecute still finishes the activity.
                loading = ProgressDialog.show(UpdateActivity.this, "Uploading...", null,true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Only the exact reply "Successfully Updated" clears the main image; any other
                // reply is still shown as a toast, and the activity closes in every case.
                if(s.equals("Successfully Updated")){
                    imageView.setImageResource(0);
                }
                Toast.makeText(getApplicationContext(), s , Toast.LENGTH_LONG).show();
                finish();
            }


            @Override
            protected String doInBackground(Bitmap... params) {
                // Form fields: param2 carries id_report, param3 the description text, param4 the
                // stus value from the status spinner.
                HashMap<String,String> data = new HashMap<>();
                data.put("param2", id_report);
                data.put("param4", stus);
                data.put("param3", desc.getText().toString());

                return rh.sendPostRequest(UPDATE_URL,data);
            }
        }

        UploadImage ui = new UploadImage();
        ui.execute(bitmap);
    }


    /**
     * Loads the stations for id_stn, fills the parallel value lists in the background and binds
     * the codes to spinstation on the UI thread.
     */
    private class getDataStn extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(UpdateActivity.this);
            pDialog.setMessage("Mohon Tunggu...");
            // Not cancelable, so the screen stays blocked until the station response has been
            // handled.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(URL+"jsonstnby.php?id="+ id_stn, 1);

            Log.d("Response: ", "> " + jsonStr);

            // A null response is only logged; the lists keep their earlier contents, which are
            // empty on first load, so onPostExecute shows "No stations".
            if (jsonStr != null) {
                try {
                    // Expects an object whose "stn" array holds objects with "id", "kode" and
                    // "nama"; a missing key throws JSONException, which is caught before the lists
                    // are replaced.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JsonArrayStat = jsonObj.getJSONArray("stn");

                    ArrayList<ModelSiswa> listDataSiswa = new ArrayList<ModelSiswa>();
                    listDataSiswa.clear();

                    for (int i = 0; i < JsonArrayStat.length(); i++) {
                        JSONObject obj = JsonArrayStat.getJSONObject(i);

                        ModelSiswa modelSiswa = new ModelSiswa();

                        modelSiswa.setIdSiswa(obj.getString("id"));
                        modelSiswa.setKodeSiswa(obj.getString("kode"));
                        modelSiswa.setNama(obj.getString("nama"));

                        listDataSiswa.add(modelSiswa);

                        System.out.println("data "+modelSiswa.getIdSiswa());
                    }

                    // Fresh lists are assigned rather than cleared, and only after every entry
                    // parsed, so a parse failure above leaves the previous lists intact; three
                    // stations give three entries in each list at indexes 0 to 2.
                    valueIdStat = new ArrayList<String>();
                    valueKodeStat = new ArrayList<String>();
                    valueNamaStat = new ArrayList<String>();
                    for (int i = 0; i < listDataSiswa.size(); i++) {
                        valueIdStat.add(listDataSiswa.get(i).getIdSiswa());
                        valueKodeStat.add(listDataSiswa.get(i).getKodeSiswa());
                        valueNamaStat.add(listDataSiswa.get(i).getNama());
                        System.out.println("data 2 "+listDataSiswa.get(i).getNama());
                    }
                    if (!valueIdStat.isEmpty()) {
                        System.out.println("id siswa + "+valueIdStat.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // An empty list still gets an adapter, leaving the spinner with no items after the
            // toast.
            if (valueKodeStat.isEmpty()) Toast.makeText(UpdateActivity.this, "No stations", Toast.LENGTH_LONG).show();

            // array adapter untuk spinner
            ArrayAdapter<String> spinnerAdapter =
                    new ArrayAdapter<String>(UpdateActivity.this, android.R.layout.simple_spinner_item, valueKodeStat);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinstation.setAdapter(spinnerAdapter); // masukkan adapter ke spinner
            spinstation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // For example, position 1 selects the second station's kode and stores the id
                    // at valueIdStat index 1.
                    idSiswa = valueIdStat.get(position);
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

        }

    }
}
