/*
 * Shows either the login panel or the main panel according to the locked flag, which is kept
 * across recreation through the saved state. Each resume rebuilds the device list from mshDevice
 * and checks the active row. Tapping a row makes that device active at once, and each menu button
 * opens one screen chosen by its view id.
 */
package ir.rentazo.i40;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's screen: chooses the active device from the stored ones and leads to every other
 * screen. When a login password is stored it is asked for at launch, not when AddDevice or
 * Settings bring the user back here (they pass "EXIT").
 */
public class MainActivity extends AppCompatActivity {

    /**
     * True while the login panel is showing; lock() keeps this flag and the two panels in step.
     */
    boolean locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // lock() looks up llLogin and llMain, so it must follow setContentView. A saved flag wins
        // over the intent, so a rotated screen neither asks again nor unlocks. A fresh start locks
        // only without "EXIT" and with a stored LoginPass: "2468" locks, "" does not.
        if (savedInstanceState != null)
            lock(savedInstanceState.getBoolean("locked"));
        else
            lock(!getIntent().getBooleanExtra("EXIT", false)
                    && !mshDevice.getPublicValue("LoginPass", "").isEmpty());

        ListView devices = findViewById(R.id.lstDevices);
        // The choice is stored as soon as the row is tapped, so every screen opened afterwards
        // works on that device.
        devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Devices are numbered from 1.
                mshDevice.setActiveDeviceIndex(position + 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so devices added, renamed or deleted on other screens appear
        // when the user comes back.
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= mshDevice.getDeviceCount(); i++)
            names.add(mshDevice.getDeviceName(i));
        ListView devices = findViewById(R.id.lstDevices);
        devices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Rows start at 0 and devices at 1: with device 2 active, row 1 is checked.
        devices.setItemChecked(mshDevice.getActiveDeviceIndex() - 1, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated screen would fall back to the intent and the stored password,
        // and lock again.
        outState.putBoolean("locked", locked);
    }

    /** Shows the login panel instead of the main screen while locked. */
    private void lock(boolean locked) {
        this.locked = locked;
        findViewById(R.id.llLogin).setVisibility(locked ? View.VISIBLE : View.GONE);
        findViewById(R.id.llMain).setVisibility(locked ? View.GONE : View.VISIBLE);
    }

    /**
     * A wrong password closes the screen instead of allowing another try. The toast is made on the
     * application context, which stays valid after finish().
     */
    public void onbtnLoginClick(View view) {
        String pass = ((EditText) findViewById(R.id.edtLoginPass)).getText().toString();
        if (pass.equals(mshDevice.getPublicValue("LoginPass", ""))) {
            lock(false);
        } else {
            Toast.makeText(getApplicationContext(), "کلمه عبور اشتباه است", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Any view wired to this handler whose id is not listed opens AboutUsActivity through the
     * default branch.
     */
    public void onMenuClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.btnZone:
                screen = ZoneActivity.class;
                break;
            case R.id.btnSpeaker:
                screen = Speaker.class;
                break;
            case R.id.btnSecretReport:
                screen = SecretReportActivity.class;
                break;
            case R.id.btnAlarmTime:
                screen = AlarmTimeActivity.class;
                break;
            case R.id.btnCharge:
                screen = ChargeActivity.class;
                break;
            case R.id.btnSignal:
                screen = SignalActivity.class;
                break;
            case R.id.btnSettings:
                screen = SettingsActivity.class;
                break;
            case R.id.btnAddDevice:
                screen = AddDevice.class;
                break;
            default:
                screen = AboutUsActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
