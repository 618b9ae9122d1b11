/*
 * Lets the user pick an alarm time from a spinner and turns the chosen position into a command
 * string. After the user confirms, the command is sent by SMS to the active device. Send fills the
 * static fields from mshDevice, and the dialog's click handler reads them later. CheckTime keeps
 * at least about 25 seconds between sends, using an SMSdate value that ChargeActivity also reads
 * and writes.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class AlarmTimeActivity extends AppCompatActivity {

    /**
     * Set in Send and read in the confirm dialog's handler. Being static, one copy is shared by
     * every instance of this activity.
     */
    static String password;
    static String phoneNumber;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);
        init();
    }

    void init() {
        Spinner spinner = findViewById(R.id.spnNum);
        // The spinner entries come from the AlarmTime array resource. Their order decides which
        // command each position sends in onbtnOKClick.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.AlarmTime, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void onbtnOKClick(View view) {
        Spinner spinner = findViewById(R.id.spnNum);
        int i = spinner.getSelectedItemPosition();
        // Positions 0 to 8 send a digit followed by 0. For example, position 2 gives "*TSpass30".
        // Positions 9 to 14 send the letters A to F, and any higher position sends nothing.
        if (i < 9)
            Send("*TSpass" + (i + 1) + "0");
        else if (i == 9)
            Send("*TSpassA");
        else if (i == 10)
            Send("*TSpassB");
        else if (i == 11)
            Send("*TSpassC");
        else if (i == 12)
            Send("*TSpassD");
        else if (i == 13)
            Send("*TSpassE");
        else if (i == 14)
            Send("*TSpassF");

    }

    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");
    }

    public void Send(String msg, String message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced with the device password. quoteReplacement makes "$"
        // or "\" in the password appear literally instead of being read as group references.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    // The rate check runs at confirm time, not when the dialog opens. A blocked
                    // send shows its own dialog and returns without a toast.
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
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

    /**
     * Returns true when now plus one second is after the stored SMSdate. If nothing is stored, the
     * default is now, so the first send passes. On success it pushes SMSdate 25 seconds ahead. For
     * example, after a send at t=0 the stored value is 25000. A tap at 23000 checks 24000 against
     * it and is blocked, while a tap at 24500 checks 25500 and passes.
     */
    boolean CheckTime() {
        Date nowTime = new Date(System.currentTimeMillis() + 1000);
        Date timeIsUp = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean timeOK = nowTime.after(timeIsUp);
        if (timeOK)
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            alertDialog.show();
        }
        return timeOK;
    }
}
