/*
 * Edits the active device's name, number and password and the app-wide display and login options,
 * and sends password-change and reset commands to the device by SMS. init fills the fields from
 * mshDevice, then validates and saves them when OK is pressed; the checkbox and login handlers
 * write public values directly. Every SMS command goes through Send, which puts the device
 * password in place of the first "pass", asks for confirmation and passes CheckTime's rate limit
 * before calling SmsManager. Software reset and device deletion act through mshDevice and then
 * return to MainActivity, while the permission handlers request SEND_SMS and then RECEIVE_SMS.
 */
package ir.rentazo.i40;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set by Send and read by its confirm listener only when clicked, so a later Send before that
     * click changes what is sent; static, so shared by all instances.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    static String command = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        this.init();
    }

    void init() {
        ((EditText) findViewById(R.id.edittxtNumber)).setText(mshDevice.getActiveDeviceNumber());
        ((EditText) findViewById(R.id.edittxtPassword)).setText(mshDevice.getActiveDevicePassword());
        ((EditText) findViewById(R.id.edtName)).setText(mshDevice.getActiveDeviceName());
        Button btn = findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String strName = ((TextView) findViewById(R.id.edtName)).getText().toString();
                String strPhoneNumber = ((TextView) findViewById(R.id.edittxtNumber)).getText().toString();
                String strPassword = ((TextView) findViewById(R.id.edittxtPassword)).getText().toString();
                String error = "";
                // The password needs at least 4 characters and the number at least 11, except that
                // a single character is accepted. Example: "0912" fails, "1" passes and an empty
                // field fails. Both messages can appear together, password first.
                if (strPassword.length() < 4)
                    error += "کلمه عبور را 4 رقمی وارد کنید\n\r";
                if (strPhoneNumber.length() < 11 && strPhoneNumber.length()!=1)
                    error += "شماره موبایل را به صورت کامل وارد کنید";
                // Nothing is saved unless both checks pass; on success the activity closes, on
                // failure it stays open with the error text shown.
                if (error.equals("")) {
                    mshDevice.putValue("name",strName);
                    mshDevice.putValue("number", strPhoneNumber);
                    mshDevice.putValue("password", strPassword);
                    Toast.makeText(getApplicationContext(), "تنظیمات اعمال شد.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    ((TextView) findViewById(R.id.txtError)).setText(error);
                    findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                }
            }
        });

        this.initTab();

        // Each option reads as true when no value has been saved yet.
        boolean value = mshDevice.getPublicValue("show_off", true);
        ((CheckBox) findViewById(R.id.ckboff)).setChecked(value);
        value = mshDevice.getPublicValue("show_on", true);
        ((CheckBox) findViewById(R.id.ckbon)).setChecked(value);
        value = mshDevice.getPublicValue("show_mom", true);
        ((CheckBox) findViewById(R.id.ckbmom)).setChecked(value);
    }

    void initTab() {
        TabHost tabs = findViewById(R.id.tabhost);
        tabs.setup();

        TabHost.TabSpec tab2 = tabs.newTabSpec("tag 2"); // Tab 2
        tab2.setIndicator("تنظیمات نرم افزار");
        tab2.setContent(R.id.page2);
        tabs.addTab(tab2);

        TabHost.TabSpec tab1 = tabs.newTabSpec("tag 1"); // Tab 1
        tab1.setIndicator("تنظیمات  دستگاه");
        tab1.setContent(R.id.page1);
        tabs.addTab(tab1);

        // tab2 was added first and is index 0, so index 1 opens the tab added second, whose
        // content is page1.
        tabs.setCurrentTab(1);


    }

    /**
     * Writes all three checkbox states on every call, not only the one that changed.
     */
    public void onShowClick(View arg0) {
        boolean value;
        value = ((CheckBox) findViewById(R.id.ckboff)).isChecked();
        mshDevice.SavePublic("show_off", value);

        value = ((CheckBox) findViewById(R.id.ckbon)).isChecked();
        mshDevice.SavePublic("show_on", value);

        value = ((CheckBox) findViewById(R.id.ckbmom)).isChecked();
        mshDevice.SavePublic("show_mom", value);


    }

    public void onbtnChangeClick(View arg0) {
        command = "PS";

        // The new password is appended after the placeholder, and only the first "pass" is
        // replaced. Example: with current password 1234 and new 5678, "*PS12345678" is sent; a
        // "pass" typed inside the new password stays as typed.
        String newPass = ((EditText) findViewById(R.id.txtNewPass)).getText().toString();
        this.Send("*PSpass" + newPass);
    }

    public void onbtnLoginChangeClick(View arg0) {
        // The login password is saved as typed, with no length check, and then the screen closes.
        mshDevice.SavePublic("LoginPass", ((EditText) findViewById(R.id.txtNewLoginPass)).getText().toString());
        finish();
    }

    public void onbtnResetClick(View arg0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("سیستم ریست می شود آیا مطمئن هستید؟");

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                command = "RS";
                // Send opens its own confirmation, so a reset is confirmed twice before the SMS
                // goes out.
                Send("*RSpass");
            }
        });

        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
    public void onbtnResetSoftClick(View arg0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("نرم افزار ریست می شود آیا مطمئن هستید؟");

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // mshDevice.Reset() runs at once. The following dialog cannot be dismissed by back
                // or by touching outside it, so the user leaves only through its button.
                mshDevice.Reset();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("");
                alertDialog.setMessage("نرم افزار با موفقیت ریست شد. ");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // CLEAR_TOP removes activities above an existing MainActivity in the
                            // task and finish closes this one, so this screen is not returned to.
                            // The EXIT extra is for MainActivity to read, and any exception here
                            // is ignored.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
                });
                alertDialog.show();

            }
        });

        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
    public void onbtnDeletetClick(View arg0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("دستگاه حذف می شود آیا مطمئن هستید؟");

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The active device is deleted and index 1 is made active before the success
                // dialog, which then leads to MainActivity in the same way as the software reset.
                mshDevice.DeleteActiveDevice();
                mshDevice.setActiveDeviceIndex(1);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("");
                alertDialog.setMessage("دستگاه با موفقیت حذف شد. ");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
                });
                alertDialog.show();

            }
        });

        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }


    public void Send(String message){
        Send(message,"آیا پیامک ارسال شود؟");
    }

    public void Send(String message,String alertMessage){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // CheckTime runs only after the user confirms, so the limit is measured from
                    // the click. Unlike the secret-report screen, nothing is saved after a send
                    // here.
                    if(!CheckTime())
                         return;
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();

    }
    boolean CheckTime(){

        // The stored "SMSdate" is the last allowed send plus 25 s, and now plus 1 s must be after
        // it. Example: a send allowed at t=0 stores 25000; a try at t=23000 gives 24000, not after
        // 25000, and shows the error; t=24100 gives 25100 and passes. With nothing stored the
        // default is now, which now plus 1 s passes.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date lastDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result = currentDate.after(lastDate);
        if(result)
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25 * 1000);
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return result;
    }

////////////// Permissions
public void onbtnPermissionClick(View arg0) {
    // Each call asks for one permission under its own request code. While SEND_SMS is being asked,
    // Android cancels the second request; the result handler asks for RECEIVE_SMS again once the
    // first is answered, and checks only the first permission named.
    this.askForPermission(Manifest.permission.SEND_SMS,1);
    this.askForPermission(Manifest.permission.RECEIVE_SMS,2);

}
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(SettingsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(SettingsActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case the permission is just asked again
                ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{permission},
                        requestCode);

            } else {

                ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{permission}, requestCode);

            }
        } else {
            // When the permission is already held, only this toast shows and no request is made,
            // so no result arrives for this request code.
            Toast.makeText(this, permission + " قبلا گرفته شده است.", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empty arrays: Android's answer to a request made while another was still being asked.
        if (permissions.length == 0)
            return;

        // Checks the live permission status rather than grantResults, so the toast tells whether
        // the permission is held now.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(SettingsActivity.this, "دسترسی اختصاص داده شد", Toast.LENGTH_SHORT).show();
        }else
            Toast.makeText(SettingsActivity.this, "دسترسی تخصیص داده نشد", Toast.LENGTH_SHORT).show();
        // Runs whether SEND_SMS was granted or denied; code 2 asks nothing further, so the
        // sequence ends after RECEIVE_SMS.
        if (requestCode == 1)
            this.askForPermission(Manifest.permission.RECEIVE_SMS, 2);


    }
}
