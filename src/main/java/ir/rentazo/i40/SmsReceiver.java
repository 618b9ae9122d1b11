package ir.rentazo.i40;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the SMS replies of the active device: "Signal:<level>" and "Charge:<text>" reports are
 * stored for the Signal and Charge screens, and "ON", "OFF" and "MOM" are shown unless their
 * display flag in Settings is off.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        String format = intent.getStringExtra("format");
        String sender = null;
        StringBuilder body = new StringBuilder();
        // A long SMS comes in parts, in order.
        for (Object pdu : pdus) {
            SmsMessage part = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            sender = part.getOriginatingAddress();
            body.append(part.getMessageBody());
        }
        String text = getPersianText(body.toString(), context, sender);
        if (text != null)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns what a reply means, in Persian, or null when it is not to be shown. A null sender
     * takes the text as the active device's; any other sender must be the active device's number,
     * compared by its last ten digits, as "+98912…" stands for "0912…".
     */
    public static String getPersianText(String text, Context context, String sender) {
        if (sender != null && !lastTenDigits(sender).equals(lastTenDigits(mshDevice.getActiveDeviceNumber())))
            return null;
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());
        if (text.startsWith("Signal:")) {
            int level;
            try {
                level = Integer.parseInt(text.substring("Signal:".length()).trim());
            } catch (NumberFormatException ex) {
                return text;
            }
            mshDevice.putValue("Signal", (float) level);
            mshDevice.putValue("SignalDate", now);
            return "قدرت آنتن دستگاه: " + level;
        }
        if (text.startsWith("Charge:")) {
            String charge = text.substring("Charge:".length()).trim();
            mshDevice.putValue("ChargeTXT", charge);
            mshDevice.putValue("ChargeDate", now);
            return "شارژ سیم کارت دستگاه:\n" + charge;
        }
        if (text.equals("ON"))
            return mshDevice.getPublicValue("show_on", true) ? "دستگاه روشن شد" : null;
        if (text.equals("OFF"))
            return mshDevice.getPublicValue("show_off", true) ? "دستگاه خاموش شد" : null;
        if (text.equals("MOM"))
            return mshDevice.getPublicValue("show_mom", true) ? "دستگاه در حالت لحظه ای قرار گرفت" : null;
        return text;
    }

    private static String lastTenDigits(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.substring(Math.max(digits.length() - 10, 0));
    }
}
