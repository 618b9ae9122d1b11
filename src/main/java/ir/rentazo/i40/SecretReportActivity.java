/*
 * Switches a remote device's secret-report mode on or off by SMS. Each button stores the wanted
 * state in value and calls Send, which puts the active device's password into the command and asks
 * for confirmation. On confirmation, CheckTime enforces a gap between messages and the SMS goes to
 * the active device number. Only then is the new state saved under "secret" and refresh redraws
 * the two images.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class SecretReportActivity extends AppCompatActivity {

    /**
     * Set by Send and read by the confirm listener when it is clicked; being static, they are
     * shared by every instance of this activity.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password ;
    /**
     * State asked for by the last button: 0 for off, 1 for on. It is written under "secret" only
     * after sendTextMessage returns without throwing.
     */
    int value=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_report);


        this.refresh();


    }

    private void refresh() {

        // A stored 0, or nothing stored (the default is 0), gives the first image pairing; any
        // other value gives the swapped one.
        if (mshDevice.getValue("secret",0)==0) {
            ((ImageView) findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on1);
            ((ImageView) findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off2);
        } else {
            ((ImageView) findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on2);
            ((ImageView) findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off1);
        }
    }

    public void onbtnOFFClick(View view) {
        value=0;
        this.Send("*SRpassOFF");
    }

    public void onbtnONClick(View view) {
        value=1;
        this.Send("*SRpassON");
    }


    public void Send(String message){
        Send(message,"آیا پیامک ارسال شود؟");
    }

    public void Send(String message,String alertMessage){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. Example: "*SRpassON" with password 1234 gives
        // "*SR1234ON". The password is quoted, so '$' or '\' in it are sent as typed.
        smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if(!CheckTime())
                         return;
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    mshDevice.putValue("secret", value);
                    refresh();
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
    /**
     * Allows a send only when about 24 s have passed since the last allowed one: the stored time
     * is the last send plus 25 s, and now plus 1 s must be after it. Example: a send allowed at
     * t=0 stores 25000; at t=20000, 21000 is not after 25000 and the error shows; at t=24500,
     * 25500 passes.
     */
    boolean CheckTime(){

        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date lastDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result = currentDate.after(lastDate);
        // The time is stored here, before the SMS is sent, so a send that then throws still starts
        // the wait.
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
}
