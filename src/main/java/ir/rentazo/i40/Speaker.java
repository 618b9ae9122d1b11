/*
 * Lets the user switch the device's speaker on or off by SMS and shows the current choice as a
 * pair of images. Each button records the wanted state in value and calls Send, which fills in the
 * password, asks for confirmation and, if CheckTime allows, sends the command. Only after a send
 * that throws nothing is value stored as 'speaker' and the images redrawn. CheckTime shares the
 * 'SMSdate' key with the other screens, so one 25-second spacing covers all of them.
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

public class Speaker extends AppCompatActivity {
    static String  smsMessage,phoneNumber,password;
    /**
     * Target state of the pending command, 1 for the ON button and 0 for the OFF button; the
     * confirm button reads it when clicked, so a later tap replaces it before confirmation.
     */
    int value = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);

        refresh();
    }
    private void refresh(){
        // Zero, which is also the fallback, selects speaker1 and nspeaker2; any other stored
        // number selects the opposite pair.
        int speaker =  mshDevice.getValue("speaker",0);
        if (speaker == 0){
            ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
            imgSpeaker.setImageResource(R.drawable.speaker1);

            ImageView imgNSpeaker = findViewById(R.id.imgNSpeaker);
            imgNSpeaker.setImageResource(R.drawable.nspeaker2);
        } else{
            ImageView imgSpeaker = findViewById(R.id.imgSpeaker);
            imgSpeaker.setImageResource(R.drawable.speaker2);

            ImageView imgNSpeaker = findViewById(R.id.imgNSpeaker);
            imgNSpeaker.setImageResource(R.drawable.nspeaker1);

        }

    }


    public void onbtnNOKClick(View view) {
        value = 0;
        Send("*SCpassOFF");
    }

    public void onbtnOKClick(View view) {
        value = 1;
        Send("*SCpassON");
    }


    public void Send(String txt){
        Send(txt, "آیا پیامک ارسال شود؟");
    }
    public void Send(String txt,String msg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // With password 1234, "*SCpassON" becomes "*SC1234ON"; quoteReplacement keeps any $ or \
        // in the password literal.
        smsMessage = txt.replaceFirst("pass",Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
                    // Saving only after the send means a declined dialog, a refused CheckTime or a
                    // throwing send leaves the stored state, and so the images, unchanged.
                    mshDevice.putValue("speaker",value);
                    refresh();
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
        // Same rule as the other screens: a send at t=0 marks 25000, and the next passes only once
        // now plus one second exceeds that mark, so from t=24001.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date lastDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean isEnable = currentDate.after(lastDate);
        if (isEnable) {
            mshDevice.putValue("SMSdate", (System.currentTimeMillis() + 25000));
        }else
        {
            // Showing AlertDialog if the minimum interval since the last message has not passed
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Speaker.this);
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
