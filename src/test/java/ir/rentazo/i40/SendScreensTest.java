/*
 * Each test stores one device, 09121234567 with password 1234, so every expected text carries 1234
 * after its command letters. A confirmed send blocks the next one on any screen for 25 s, so tests
 * that send twice call let25SecondsPass between the sends. A send cancelled in its dialog sends
 * nothing and stores nothing.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimerTask;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.confirm;
import static ir.rentazo.i40.Screens.dialog;
import static ir.rentazo.i40.Screens.image;
import static ir.rentazo.i40.Screens.lastSms;
import static ir.rentazo.i40.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that send a command to the active device, and the 25 s between two sends. */
@RunWith(RobolectricTestRunner.class)
public class SendScreensTest {

    @Before
    public void addDevice() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
    }

    /** Moves the time of the next allowed send, as stored by the last one, 25 s back. */
    static void let25SecondsPass() {
        // A stored time T becomes T - 25000 ms; with nothing stored, the 0L default gives -25000.
        mshDevice.putValue("SMSdate", mshDevice.getValue("SMSdate", 0L) - 25000);
    }

    @Test
    public void zonesRestoreTheirRadiosAndSendSixDigits() {
        // The value is stored before the screen opens, so the radios are read from the device's
        // values: zone 2 shows off and zone 1 shows on.
        mshDevice.putValue("Zone2Status", 1);
        ZoneActivity zones = open(ZoneActivity.class);
        assertTrue(((RadioButton) zones.findViewById(R.id.rbON1)).isChecked());
        assertTrue(((RadioButton) zones.findViewById(R.id.rbOFF2)).isChecked());
        zones.findViewById(R.id.rbOFF5).performClick();
        click(zones, "ارسال");
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("a send that was not confirmed stores nothing", 0, mshDevice.getValue("Zone5Status", 0));
        click(zones, "ارسال");
        confirm();
        assertEquals("09121234567", lastSms().getDestinationAddress());
        // Zones 2 and 5 are off here, and the six digits after 1234 are expected to hold 1 at
        // positions 2 and 5: 010010.
        assertEquals("*ZB1234010010", lastSms().getText());
        assertEquals(1, mshDevice.getValue("Zone5Status", 0));
    }

    @Test
    public void speakerSendsOnAndShowsIt() {
        Speaker speaker = open(Speaker.class);
        // The two images are expected to swap drawables once "*SC1234ON" is sent: speaker1 becomes
        // speaker2 and nspeaker2 becomes nspeaker1.
        assertEquals(R.drawable.speaker1, image(speaker, R.id.imgSpeaker));
        assertEquals(R.drawable.nspeaker2, image(speaker, R.id.imgNSpeaker));
        click(speaker, "روشن");
        confirm();
        assertEquals("*SC1234ON", lastSms().getText());
        assertEquals(R.drawable.speaker2, image(speaker, R.id.imgSpeaker));
        assertEquals(R.drawable.nspeaker1, image(speaker, R.id.imgNSpeaker));
    }

    @Test
    public void secretReportSendsOffAndShowsIt() {
        // With secret at 1 the screen opens showing c_on2. Sending off is expected to change it to
        // c_on1 and the off image to c_off2.
        mshDevice.putValue("secret", 1);
        SecretReportActivity secret = open(SecretReportActivity.class);
        assertEquals(R.drawable.c_on2, image(secret, R.id.imgSecretON));
        click(secret, "خاموش");
        confirm();
        assertEquals("*SR1234OFF", lastSms().getText());
        assertEquals(R.drawable.c_on1, image(secret, R.id.imgSecretON));
        assertEquals(R.drawable.c_off2, image(secret, R.id.imgSecretOFF));
    }

    @Test
    public void alarmTimeSendsTheCodeOfTheChosenTime() {
        AlarmTimeActivity alarm = open(AlarmTimeActivity.class);
        Spinner times = alarm.findViewById(R.id.spnNum);
        // The spinner offers 15 times. Position 8 is expected to send "90", and the last, position
        // 14, labelled 150, to send "F".
        assertEquals(15, times.getAdapter().getCount());
        times.setSelection(8);
        click(alarm, "ارسال");
        confirm();
        assertEquals("*TS123490", lastSms().getText());
        let25SecondsPass();
        times.setSelection(14);
        assertEquals("150 ثانیه", times.getSelectedItem());
        click(alarm, "ارسال");
        confirm();
        assertEquals("*TS1234F", lastSms().getText());
    }

    @Test
    public void chargeSwitchesPanelsAndSendsInquiryTopUpAndReport() {
        ChargeActivity charge = open(ChargeActivity.class);
        // Tapping an operator's button shows only its panel and gives its button the second
        // drawable.
        charge.findViewById(R.id.imgbtnMci).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llMci).getVisibility());
        assertEquals(View.GONE, charge.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(R.drawable.mci2, image(charge, R.id.imgbtnMci));
        ((EditText) charge.findViewById(R.id.txtMci)).setText("1234567890123");
        click(charge, "شارژ همراه اول");
        confirm();
        // The typed 13-digit number is sent between "#" signs after the top-up code.
        assertEquals("*CH123420*140*#1234567890123#", lastSms().getText());

        charge.findViewById(R.id.imgbtnIrancell).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(R.drawable.mtn2, image(charge, R.id.imgbtnIrancell));
        let25SecondsPass();
        click(charge, "استعلام شارژ ایرانسل");
        confirm();
        assertEquals("*CH123407*141*1#", lastSms().getText());
        // The inquiry also sets a waiting text in txtCharge.
        assertEquals("لطفا منتظر بمانید ...", ((TextView) charge.findViewById(R.id.txtCharge)).getText().toString());
        let25SecondsPass();
        click(charge, "گزارش شارژ ایرانسل");
        confirm();
        assertEquals("*CS123407*140*11#", lastSms().getText());
    }

    @Test
    public void theSignalScreenStopsItsTimerWhenItCloses() {
        // destroy() runs onDestroy. java.util.Timer.schedule throws IllegalStateException once the
        // timer is cancelled, so the throw shows the screen cancelled it.
        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class).setup().destroy().get();
        assertThrows(IllegalStateException.class, () -> signal.timer.schedule(new TimerTask() {
            public void run() {}
        }, 1));
    }

    @Test
    public void aSecondSendWithin25SecondsIsRefusedOnAnyScreen() {
        Speaker speaker = open(Speaker.class);
        click(speaker, "روشن");
        confirm();
        // The speaker send just made blocks this one although it is another screen. The refusal
        // comes as a dialog with the error title, and the last SMS stays the speaker's.
        SignalActivity signal = open(SignalActivity.class);
        click(signal, "بروزرسانی آنتن");
        confirm();
        assertEquals("خطا", shadowOf(dialog()).getTitle().toString());
        assertEquals("*SC1234ON", lastSms().getText());
        let25SecondsPass();
        click(signal, "بروزرسانی آنتن");
        confirm();
        assertEquals("*AN1234", lastSms().getText());
    }
}
