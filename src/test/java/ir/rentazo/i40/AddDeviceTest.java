/*
 * Fills AddDevice with faulty fields, then checks the errors and that nothing is stored. Then,
 * with valid fields, checks the saved and active device and the dialog's return to MainActivity.
 */
package ir.rentazo.i40;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.confirm;
import static ir.rentazo.i40.Screens.open;
import static ir.rentazo.i40.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void aDeviceIsCheckedSavedMadeActiveAndTheDialogReturnsToTheMainScreen() {
        AddDevice add = open(AddDevice.class);
        type(add, R.id.edtName, "خانه");
        type(add, R.id.edtPhone, "0912");
        // Password "12" and phone "0912" are both wrong, so both messages are expected, password
        // first, joined by "\n\r".
        type(add, R.id.edtPassword, "12");
        click(add, "ثبت");
        TextView error = add.findViewById(R.id.txtError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("کلمه عبور را 4 رقمی وارد کنید\n\rشماره موبایل را به صورت کامل وارد کنید",
                error.getText().toString());
        assertEquals(0, mshDevice.getDeviceCount());

        type(add, R.id.edtPhone, "09121234567");
        type(add, R.id.edtPassword, "1234");
        click(add, "ثبت");
        // The first stored device gets index 1 and is made active.
        assertEquals(1, mshDevice.getActiveDeviceIndex());
        assertEquals("خانه", mshDevice.getActiveDeviceName());
        assertEquals("09121234567", mshDevice.getActiveDeviceNumber());
        assertEquals("1234", mshDevice.getActiveDevicePassword());
        confirm();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared, as other flags may be set too; this bit drops the
        // screens stacked over MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
