/*
 * Lets the user set six zones on or off with paired radio buttons and sends the whole set to the
 * device as one SMS command. onCreate reads the six stored 'ZoneNStatus' values into values and
 * checks the matching button for each zone. onbtnOKClick overwrites values from the radios, builds
 * a six-digit string and hands it to Send, which confirms with a dialog and, if CheckTime allows,
 * sends it. The stored keys change only after a send, so values can hold a newer choice than
 * storage when the dialog is declined. CheckTime shares 'SMSdate' with the other screens.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class ZoneActivity extends AppCompatActivity {
    /**
     * Index i holds zone i+1, with 0 for the ON radio and 1 for the OFF radio; onCreate,
     * onbtnOKClick and the confirm button all share it.
     */
    int[] values;
    static String  smsMessage,phoneNumber,password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        values = new int[6];

        values[0] = mshDevice.getValue("Zone1Status",0);

        values[1] = mshDevice.getValue("Zone2Status",0);

        values[2] = mshDevice.getValue("Zone3Status",0);

        values[3] = mshDevice.getValue("Zone4Status",0);

        values[4] = mshDevice.getValue("Zone5Status",0);

        values[5] = mshDevice.getValue("Zone6Status",0);

        RadioButton rbON_Zone1 = findViewById(R.id.rbON1);
        RadioButton rbON_Zone2 = findViewById(R.id.rbON2);
        RadioButton rbON_Zone3 = findViewById(R.id.rbON3);
        RadioButton rbON_Zone4 = findViewById(R.id.rbON4);
        RadioButton rbON_Zone5 = findViewById(R.id.rbON5);
        RadioButton rbON_Zone6 = findViewById(R.id.rbON6);

        // A stored 1 points the rbON variable at that zone's OFF button, so the setChecked calls
        // below check OFF; any other value, including the 0 fallback, leaves ON checked.
        if (values[0] == 1)
            rbON_Zone1 = findViewById(R.id.rbOFF1);

        if (values[1] ==  1)
            rbON_Zone2 = findViewById(R.id.rbOFF2);

        if (values[2] == 1)
            rbON_Zone3 = findViewById(R.id.rbOFF3);

        if (values[3] == 1)
            rbON_Zone4 = findViewById(R.id.rbOFF4);

        if (values[4] == 1)
            rbON_Zone5 = findViewById(R.id.rbOFF5);


        if (values[5] == 1)
            rbON_Zone6 = findViewById(R.id.rbOFF6);

        rbON_Zone1.setChecked(true);
        rbON_Zone2.setChecked(true);
        rbON_Zone3.setChecked(true);
        rbON_Zone4.setChecked(true);
        rbON_Zone5.setChecked(true);
        rbON_Zone6.setChecked(true);
    }

    public void onbtnOKClick(View view) {

        RadioButton rbON_Zone1 = findViewById(R.id.rbON1);
        RadioButton rbON_Zone2 = findViewById(R.id.rbON2);
        RadioButton rbON_Zone3 = findViewById(R.id.rbON3);
        RadioButton rbON_Zone4 = findViewById(R.id.rbON4);
        RadioButton rbON_Zone5 = findViewById(R.id.rbON5);
        RadioButton rbON_Zone6 = findViewById(R.id.rbON6);

        // Only the ON radio is read: a zone whose ON button is unchecked counts as 1.
        values[0] = rbON_Zone1.isChecked() ? 0 : 1;

        values[1] = rbON_Zone2.isChecked() ? 0 : 1;

        values[2] = rbON_Zone3.isChecked() ? 0 : 1;

        values[3] = rbON_Zone4.isChecked() ? 0 : 1;

        values[4] = rbON_Zone5.isChecked() ? 0 : 1;

        values[5] = rbON_Zone6.isChecked() ? 0 : 1;

        // The leading empty string makes each + join text rather than add numbers; with zones 1
        // and 4 off this gives "100100", so with password 1234 the SMS reads "*ZB1234100100".
        String value = ""+values[0]+values[1]+values[2]+values[3]+values[4]+values[5];
        Send("*ZBpass" + value);

    }

    public void Send(String txt){
        Send(txt, "آیا پیامک ارسال شود؟");
    }
    public void Send(String txt,String msg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst touches only the first "pass", which sits before the digits, and
        // quoteReplacement keeps any $ or \ in the password literal.
        smsMessage = txt.replaceFirst("pass",Matcher.quoteReplacement(password));
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        // Setting OK Button
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    // Stored only once the SMS has gone, and onCreate restores the radios from
                    // these keys.
                    mshDevice.putValue("Zone1Status",values[0]);
                    mshDevice.putValue("Zone2Status",values[1]);
                    mshDevice.putValue("Zone3Status",values[2]);
                    mshDevice.putValue("Zone4Status",values[3]);
                    mshDevice.putValue("Zone5Status",values[4]);
                    mshDevice.putValue("Zone6Status",values[5]);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Setting No Button
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();

    }

    boolean CheckTime() {
        // As on the other screens, a send passes when now plus one second is after the stored
        // mark, and the mark is then set 25 seconds ahead: a send at t=0 blocks the next one until
        // t=24001.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date lastDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean isEnable = currentDate.after(lastDate);
        if (isEnable) {
            mshDevice.putValue("SMSdate", (System.currentTimeMillis() + 25000));
        }else
        {
            // Showing AlertDialog if the minimum interval since the last message has not passed
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZoneActivity.this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}});
            // Showing Alert Dialog
            alertDialog.show();
        }
        return isEnable;
    }

}
