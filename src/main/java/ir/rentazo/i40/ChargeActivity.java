/*
 * Shows the last stored charge report for the active device and lets the user pick between two
 * operator panels. It builds charge, balance and report commands that are sent by SMS after
 * confirmation. The flow matches AlarmTimeActivity: Send copies the number, password and command
 * into static fields, and the confirm handler runs CheckTime before sending. A successful check
 * also records ChargeSMSdate, one minute ahead.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class ChargeActivity extends AppCompatActivity {

    static String password;
    static String phoneNumber;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Set();
    }

    /**
     * Reads whatever ChargeTXT and ChargeDate hold in mshDevice. Each defaults to an empty string,
     * so before any report the view shows only the label and a blank line. Any exception is shown
     * as a toast with its message.
     */
    public void Set(){
        try {
            String statetxt = mshDevice.getValue("ChargeTXT", "");
            String updateTimetxt = "آخرین بروزرسانی: " + mshDevice.getValue("ChargeDate", "");
            ((TextView)findViewById(R.id.txtCharge)).setText(updateTimetxt + "\n" + statetxt);
        }catch(Exception ex)
        {
            Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows this operator's panel, hides the other, swaps both logos to mark the choice, and
     * stores 1 under "Charge". The Mci handler mirrors this and stores 2.
     */
    public void onimgbtnIrancellClick(View view){
        findViewById(R.id.llIrancell).setVisibility(View.VISIBLE);
        findViewById(R.id.llMci).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn2);
        ((ImageView) findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci1);
        Save(1);
    }
    public void onimgbtnMciClick(View view){
        findViewById(R.id.llIrancell).setVisibility(View.GONE);
        findViewById(R.id.llMci).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn1);
        ((ImageView) findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci2);
        Save(2);
    }

    /**
     * The waiting text is set as soon as the dialog opens, before the user answers. It stays even
     * if they choose no or the send is blocked.
     */
    public void onbtnIrancellClick(View view){
        Send("*CHpass07*141*1#");
        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
    }
    public void onbtnMciClick(View view){
        Send("*CHpass08*140*11#");
        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
    }

    public void onbtnChargeIrancellClick(View view){
        // The typed code goes into the command as entered, with no length or digit check.
        String chargeCode = ((EditText)findViewById(R.id.txtIrancell)).getText().toString();
        Send("*CHpass22*141*" + chargeCode + "#");
    }
    public void onbtnChargeMciClick(View view){
        String chargeCode = ((EditText)findViewById(R.id.txtMci)).getText().toString();
        // A 13-character code uses command 20. Any other length, including empty, uses 22.
        if(chargeCode.length() == 13)
            Send("*CHpass20*140*#" + chargeCode + "#");
        else
            Send("*CHpass22*140*#" + chargeCode + "#");
    }
    public void onbtnReportIrancell(View view){
        Send("*CSpass07*140*11#");
    }
    public void onbtnReportMCI(View view){
        Send("*CSpass08*140*11#");
    }

    /**
     * Stores the selected operator: 1 or 2 from the image button handlers.
     */
    void Save(int i){
        mshDevice.putValue("Charge", i);
    }

    public void Send(String msg){
        Send(msg, "آیا پیامک ارسال شود؟");
    }
    public void Send(String msg, String message){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Replaces only the first "pass", with quoteReplacement keeping "$" and "\" in the
        // password literal.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                }catch(Exception ex)
                {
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
     * Uses the same SMSdate key and 25-second window as AlarmTimeActivity, so a send from either
     * screen delays the other. Beyond that, a successful check also writes ChargeSMSdate 60
     * seconds ahead.
     */
    boolean CheckTime(){
        Date nowTime = new Date(System.currentTimeMillis() + 1000);
        Date timeIsUp = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean timeOK = nowTime.after(timeIsUp);
        if(timeOK) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 60000);
        } else{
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
