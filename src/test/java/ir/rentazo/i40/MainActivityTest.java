/*
 * Each test starts with two stored devices and drives MainActivity as a user would. It covers the
 * launch list and every menu entry, a row choice that decides where the next SMS goes, and the
 * login password set in Settings.
 */
package ir.rentazo.i40;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.confirm;
import static ir.rentazo.i40.Screens.lastSms;
import static ir.rentazo.i40.Screens.open;
import static ir.rentazo.i40.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * addDevice makes each new device active, so the second one, index 2, is active at launch.
     */
    @Before
    public void addDevices() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
        mshDevice.addDevice("مغازه", "09351234567", "5678");
    }

    @Test
    public void launchListsTheDevicesAndLeadsToEveryScreen() {
        MainActivity main = open(MainActivity.class);
        ListView devices = main.findViewById(R.id.lstDevices);
        assertEquals("مغازه", devices.getItemAtPosition(1));
        // Active index 2 minus 1 gives checked row 1.
        assertEquals(1, devices.getCheckedItemPosition());
        String[] labels = {"زون ها", "بلندگو", "گزارش مخفی", "زمان آژیر", "شارژ", "آنتن", "تنظیمات",
                "افزودن دستگاه", "درباره ما"};
        Class<?>[] screens = {ZoneActivity.class, Speaker.class, SecretReportActivity.class,
                AlarmTimeActivity.class, ChargeActivity.class, SignalActivity.class,
                SettingsActivity.class, AddDevice.class, AboutUsActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the screen
        // its own click started.
        for (int i = 0; i < labels.length; i++) {
            click(main, labels[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is started from that intent to show it opens without throwing.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
    }

    @Test
    public void theChosenDeviceGetsTheSmsWithItsPassword() {
        MainActivity main = open(MainActivity.class);
        ListView devices = main.findViewById(R.id.lstDevices);
        // Row 0 makes device 1 active, so the speaker command goes to its number with its password
        // 1234, not to the second device.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        click(main, "بلندگو");
        Speaker speaker = Robolectric.buildActivity(Speaker.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        click(speaker, "روشن");
        confirm();
        assertEquals("09121234567", lastSms().getDestinationAddress());
        assertEquals("*SC1234ON", lastSms().getText());
    }

    @Test
    public void theLoginPasswordSetInSettingsIsAskedAtTheNextLaunch() {
        // Settings stores the login password that the launches below are checked against.
        SettingsActivity settings = open(SettingsActivity.class);
        type(settings, R.id.txtNewLoginPass, "2468");
        click(settings, "تغییر کلمه عبور ورود");

        // A fresh launch has no "EXIT" and LoginPass is now "2468", so the main panel is hidden.
        MainActivity wrong = open(MainActivity.class);
        assertEquals(View.GONE, wrong.findViewById(R.id.llMain).getVisibility());
        type(wrong, R.id.edtLoginPass, "1357");
        click(wrong, "ورود");
        assertEquals("کلمه عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        // A wrong password closes the screen rather than allowing another try.
        assertTrue(wrong.isFinishing());

        // A new launch asks again; the right password unlocks it without finishing.
        MainActivity right = open(MainActivity.class);
        type(right, R.id.edtLoginPass, "2468");
        click(right, "ورود");
        assertFalse(right.isFinishing());
        assertEquals(View.VISIBLE, right.findViewById(R.id.llMain).getVisibility());

        // AddDevice and Settings bring the user back with "EXIT": not asked again
        Intent back = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXIT", true);
        MainActivity returned = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, returned.findViewById(R.id.llMain).getVisibility());
    }
}
