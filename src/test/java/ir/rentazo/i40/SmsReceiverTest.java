/*
 * Tests how the app reacts to SMS replies from the device, by building a raw SMS PDU and sending
 * it as the SMS_RECEIVED broadcast the phone would deliver. Before each test one device is
 * registered, and DEVICE is that same number in international form, so messages from it count as
 * coming from the active device. The tests then check the toast shown, the value stored through
 * mshDevice and what the signal, charge and settings screens display.
 */
package ir.rentazo.i40;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.idle;
import static ir.rentazo.i40.Screens.image;
import static ir.rentazo.i40.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device's replies, handed to the app as the phone does: an SMS_RECEIVED broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    /**
     * International form of the number registered in addDevice; receive drops the leading plus and
     * writes the remaining digits.
     */
    static final String DEVICE = "+989121234567";

    @Before
    public void addDevice() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body, from an international number. */
    static void receive(String from, String body) {
        // Digits are packed two per octet, low nibble first: for "989121234567" the pair "98"
        // becomes 0x89, and an odd count pads the last high nibble with 0xF.
        String digits = from.substring(1);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not octets, so it is 12 for DEVICE.
        pdu.write(digits.length());
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            int next = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(next << 4 | digits.charAt(i) - '0');
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // With the UCS-2 coding scheme the user-data length is an octet count, so it is the UTF-16
        // byte length, which must fit in one octet.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        idle();
    }

    @Test
    public void aSignalReportIsStoredAndTheSignalScreenRedrawsIt() throws InterruptedException {
        SignalActivity signal = open(SignalActivity.class);
        assertEquals(R.drawable.s0, image(signal, R.id.imgSignal));
        receive(DEVICE, "Signal:17");
        assertEquals("قدرت آنتن دستگاه: 17", ShadowToast.getTextOfLatestToast());
        // the screen redraws every 10 s
        for (int i = 0; i < 60 && image(signal, R.id.imgSignal) == R.drawable.s0; i++) {
            Thread.sleep(250);
            idle();
        }
        assertEquals(R.drawable.s4, image(signal, R.id.imgSignal));
        String date = ((TextView) signal.findViewById(R.id.txtDate)).getText().toString();
        assertTrue(date, date.matches("آخرین بروز رسانی : \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void aChargeReportShowsOnTheChargeScreen() {
        receive(DEVICE, "Charge:اعتبار 50000 ریال");
        String shown = ((TextView) open(ChargeActivity.class).findViewById(R.id.txtCharge)).getText().toString();
        assertTrue(shown, shown.matches("آخرین بروزرسانی: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\nاعتبار 50000 ریال"));
    }

    @Test
    public void onlyANumberIsASignalReportAndOnlyTheActiveDeviceIsHeard() {
        // A report from a number other than the registered device shows nothing.
        receive("+989351234567", "Signal:20");
        assertEquals(0, ShadowToast.shownToastCount());
        receive(DEVICE, "Signal:high");
        assertEquals("Signal:high", ShadowToast.getTextOfLatestToast());
        // A non-numeric signal is shown as raw text but not stored, so the -1 default comes back.
        assertEquals(-1f, mshDevice.getValue("Signal", -1f), 0f);
    }

    @Test
    public void aDisplayFlagTurnedOffInSettingsHidesItsReport() {
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, "نمایش پیام روشن شدن");
        // Freshly opened screens read the flags back, showing that the click was kept.
        CheckBox on = open(SettingsActivity.class).findViewById(R.id.ckbon);
        CheckBox off = open(SettingsActivity.class).findViewById(R.id.ckboff);
        assertFalse(on.isChecked());
        assertTrue(off.isChecked());
        receive(DEVICE, "ON");
        assertEquals(0, ShadowToast.shownToastCount());
        receive(DEVICE, "OFF");
        assertEquals("دستگاه خاموش شد", ShadowToast.getTextOfLatestToast());
    }
}
