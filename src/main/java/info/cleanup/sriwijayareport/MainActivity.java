/*
 * Shows the home screen and wires its buttons to other screens: input opens InputActivity and the
 * three status buttons open ListActivity. Every launch passes the same string extras, nama_user
 * "aa", status_user and dari "1"; only sampe varies, being "3", "2" or "1", so the list buttons
 * differ in that value alone.
 */
package info.cleanup.sriwijayareport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {
    Button btpic,btpic1,btpic2,btpic3,input;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Needs a theme that supplies an action bar; if getSupportActionBar returns null this call
        // throws NullPointerException.
        getSupportActionBar().setTitle(R.string.toolbar_title);
        btpic = findViewById(R.id.statusA);
        btpic1 = findViewById(R.id.statusB);
        btpic2 = findViewById(R.id.statusC);
        input = findViewById(R.id.input);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input screen receives the same extras as the statusA list button, including
                // sampe "3".
                Intent cetak = new Intent(MainActivity.this, InputActivity.class);
                // All extras are Strings, so the receiving activity must read them with
                // getStringExtra, including the numeric-looking dari and sampe.
                cetak.putExtra("nama_user","aa");
                cetak.putExtra("status_user","status_user");
                cetak.putExtra("dari","1");
                cetak.putExtra("sampe","3");
                startActivity(cetak);
            }
        });
        // statusA opens the list with sampe "3"; statusB and statusC below send "2" and "1", and
        // all other extras match.
        btpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cetak = new Intent(MainActivity.this, ListActivity.class);
                cetak.putExtra("nama_user","aa");
                cetak.putExtra("status_user","status_user");
                cetak.putExtra("dari","1");
                cetak.putExtra("sampe","3");
                startActivity(cetak);
            }
        });
        btpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cetak = new Intent(MainActivity.this, ListActivity.class);
                cetak.putExtra("nama_user","aa");
                cetak.putExtra("status_user","status_user");
                cetak.putExtra("dari","1");
                cetak.putExtra("sampe","2");
                startActivity(cetak);
            }
        });
        btpic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cetak = new Intent(MainActivity.this, ListActivity.class);
                cetak.putExtra("nama_user","aa");
                cetak.putExtra("status_user","status_user");
                cetak.putExtra("dari","1");
                cetak.putExtra("sampe","1");
                startActivity(cetak);
            }
        });
    }


}
