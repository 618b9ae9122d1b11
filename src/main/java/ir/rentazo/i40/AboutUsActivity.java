package ir.rentazo.i40;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Taps on the version. Static, so taps add up across visits to this screen for the life of the
     * process and are never reset.
     */
    static int debug = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Init();
    }

    private void Init() {
        TextView txt = findViewById(R.id.txtVersionName);
        txt.setText(BuildConfig.VERSION_NAME);
    }

    public void onWebSiteClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/"));
        startActivity(browserIntent);
    }

    public void VersionClick(View view) {
        debug++;
    }

    public void RentazoClick(View view) {
        // The debug screen opens only after at least 11 taps on the version.
        if(debug > 10)
        {
            Intent intent = new Intent(this, DebugActivity.class);
            startActivity(intent);
        }
    }
}
