/*
 * Each test stores one device and opens SettingsActivity. The tests cover saving the device tab,
 * sending the password change and device reset, resetting the app, deleting the active device and
 * asking for both SMS permissions.
 */
package ir.rentazo.i40;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.confirm;
import static ir.rentazo.i40.Screens.dialog;
import static ir.rentazo.i40.Screens.lastSms;
import static ir.rentazo.i40.Screens.open;
import static ir.rentazo.i40.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Opened anew before each test, over the device stored just before it.
     */
    SettingsActivity settings;

    @Before
    public void openSettings() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
        settings = open(SettingsActivity.class);
    }

    /**
     * Used after the app reset and after a delete, which both end back in MainActivity.
     */
    static void assertBackToMainScreen(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void theDeviceTabIsCheckedAndSaved() {
        assertEquals("tag 1", ((TabHost) settings.findViewById(R.id.tabhost)).getCurrentTabTag());
        type(settings, R.id.edtName, "مغازه");
        // Save is refused while a field fails, here a two-digit password, and the stored values
        // stay as they were.
        type(settings, R.id.edittxtPassword, "12");
        click(settings, "ذخیره");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txtError).getVisibility());
        assertEquals("1234", mshDevice.getActiveDevicePassword());
        assertFalse(settings.isFinishing());

        type(settings, R.id.edittxtNumber, "09351234567");
        type(settings, R.id.edittxtPassword, "5678");
        click(settings, "ذخیره");
        assertEquals("مغازه", mshDevice.getActiveDeviceName());
        assertEquals("09351234567", mshDevice.getActiveDeviceNumber());
        assertEquals("5678", mshDevice.getActiveDevicePassword());
        assertEquals("تنظیمات اعمال شد.", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theDevicePasswordChangeSendsCurrentAndNew() {
        // The command carries the current password, then the new one: "*PS" + 1234 + 5678.
        type(settings, R.id.txtNewPass, "5678");
        click(settings, "تغییر کلمه عبور دستگاه");
        confirm();
        assertEquals("09121234567", lastSms().getDestinationAddress());
        assertEquals("*PS12345678", lastSms().getText());
    }

    @Test
    public void resetTheDeviceAsksTwiceThenSends() {
        // Two dialogs follow: the first confirms the reset, the second asks whether to send the
        // SMS.
        click(settings, "ریست دستگاه");
        confirm();
        assertEquals("آیا پیامک ارسال شود؟", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals("*RS1234", lastSms().getText());
    }

    @Test
    public void resetTheAppForgetsEverything() {
        // Values are set in both the app-wide and the device store, so an empty getAll shows both
        // were cleared. The active number reads "" because ActiveDevice is cleared too, leaving
        // index 0, whose store Reset also clears.
        mshDevice.SavePublic("LoginPass", "2468");
        mshDevice.putValue("Signal", 20f);
        click(settings, "ریست نرم افزار");
        confirm();
        confirm();
        assertEquals("", mshDevice.getAll());
        assertEquals("", mshDevice.getActiveDeviceNumber());
        assertBackToMainScreen(settings);
    }

    @Test
    public void deleteTheActiveDeviceMovesTheNextDownAndMakesTheFirstActive() {
        mshDevice.addDevice("مغازه", "09351234567", "5678");
        mshDevice.addDevice("انبار", "09191234567", "9999");
        // Deleting the second of three devices moves the third down to 2 and leaves two. The
        // screen is expected to make the first device active.
        mshDevice.setActiveDeviceIndex(2);
        click(settings, "حذف دستگاه");
        confirm();
        assertEquals(2, mshDevice.getDeviceCount());
        assertEquals("خانه", mshDevice.getActiveDeviceName());
        assertEquals("انبار", mshDevice.getDeviceName(2));
        // The second dialog, shown after the delete, returns to MainActivity.
        confirm();
        assertBackToMainScreen(settings);
    }

    /** Answers the permission request that the screen has open, as Android's dialog does. */
    void answer(String permission, int result) {
        // The permission request is started as an activity for result. Its intent is taken back
        // and answered with the name and result extras that Android's permission dialog returns.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Granting in the shadow application first keeps a later permission check in step with the
        // result.
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shadowOf(settings).receiveResult(asked, android.app.Activity.RESULT_OK, answer);
    }

    @Test
    public void bothSmsPermissionsAreAskedAndEachOutcomeShown() {
        // One tap asks for SEND_SMS and, once that is answered, for RECEIVE_SMS; each outcome gets
        // its own toast.
        click(settings, "دسترسی پیامک");
        answer(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
        assertEquals("دسترسی اختصاص داده شد", ShadowToast.getTextOfLatestToast());
        answer(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_DENIED);
        assertEquals("دسترسی تخصیص داده نشد", ShadowToast.getTextOfLatestToast());
    }
}
