/*
 * Shows the device's last reported signal strength as one of six bar images, along with the time
 * of that report. It re-reads both every ten seconds through a Timer whose ticks are handed to the
 * main thread. The refresh button builds a status request from the active device's password and,
 * once the user confirms a dialog, sends it as an SMS to the active device number. CheckTime gates
 * each send on an 'SMSdate' value that Speaker and ZoneActivity also read and write under the same
 * key, so one send spacing covers all three screens.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class SignalActivity extends AppCompatActivity {
    /**
     * Created along with the activity, so whatever is posted to it runs on the main thread, where
     * Set is allowed to touch views.
     */
    final Handler handler = new Handler();
    /**
     * Static, like phoneNumber and password: Send fills them and the confirm button reads them
     * later, so they hold whatever the most recent Send call put there.
     */
    static String smsMessage;
    Timer timer;
    TimerTask timerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signal);

        init();
    }
    /**
     * Set paints the stored values at once, and TimerStart then repeats Set every ten seconds
     * after that.
     */
    void init(){
        Set();
        TimerStart();
    }

    public void onbtnSignalUpdateClick(View view) {
        Send("*ANpass");
        // The waiting text goes up before the dialog is even answered and stays until the next
        // timer tick calls Set, which writes the last-update line again.
        TextView txtDate = findViewById(R.id.txtDate);
        txtDate.setText("لطفا منتظر بمانید...");
    }

    void Set(){
        Float signal= mshDevice.getValue("Signal",0f);
        String signalDate = mshDevice.getValue("SignalDate","");
        ImageView imgSignal = findViewById(R.id.imgSignal);

        // All thresholds are strict: 18 shows s4, 19 shows s5, 11 shows s2, and 5 or any lower
        // value falls through to s0.
        if(signal>18){
            imgSignal.setImageResource(R.drawable.s5);

        } else if(signal>15){
            imgSignal.setImageResource(R.drawable.s4);

        } else if(signal>13){
            imgSignal.setImageResource(R.drawable.s3);

        } else if(signal>10){
            imgSignal.setImageResource(R.drawable.s2);

        } else if(signal>5){
            imgSignal.setImageResource(R.drawable.s1);

        } else{
            imgSignal.setImageResource(R.drawable.s0);

        }
        TextView txtDate = findViewById(R.id.txtDate);
        txtDate.setText("آخرین بروز رسانی : " + signalDate) ;
    }
    static String phoneNumber,password;
    public void Send(String txt){
        Send(txt, "آیا پیامک ارسال شود؟");
    }
    public void Send(String txt,String msg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and quoteReplacement keeps a $ or \ in the password
        // literal; with password 1234, "*ANpass" becomes "*AN1234".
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
                    // A false here means CheckTime has already shown its own error dialog, so the
                    // send is skipped without a further message.
                    if (!CheckTime())
                        return;
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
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

    /**
     * Returns true when now plus one second is after the stored 'SMSdate', and in that case pushes
     * the mark 25 seconds ahead; the current time is given as the fallback value, so the
     * one-second lead lets a send through when no earlier mark applies. Example: a send at t=0
     * stores 25000; a tap at t=20000 compares 21000 with 25000 and is refused, while one at
     * t=24001 gives 25001 and passes.
     */
    boolean CheckTime() {
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date lastDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean isEnable = currentDate.after(lastDate);
        if (isEnable) {
            mshDevice.putValue("SMSdate", (System.currentTimeMillis() + 25000));
        }else
        {
            // Showing AlertDialog if the minimum interval since the last message has not passed
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignalActivity.this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}});
            // Showing Alert Dialog
            alertDialog.show();
        }
        return isEnable;
    }
    @Override
    protected void onDestroy() {
        // The timer's thread would otherwise keep running and hold this screen.
        timer.cancel();
        super.onDestroy();
    }
    private void TimerStart(){
        try {

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so Set is posted to the
                    // main-thread handler rather than called here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Set();
                        }
                    });
                }

            };
            // The first run comes after ten seconds, then one every ten seconds until onDestroy
            // cancels the timer.
            timer.schedule(timerTask, 10 * 1000, 10 * 1000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
