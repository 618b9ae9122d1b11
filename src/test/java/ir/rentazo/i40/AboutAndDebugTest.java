/*
 * Checks the About screen's site link, and the count of taps on the version text that lets the
 * maker label open DebugActivity. Also checks the Debug screen's dump of stored values and how it
 * reads typed text as a device reply.
 */
package ir.rentazo.i40;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ir.rentazo.i40.Screens.click;
import static ir.rentazo.i40.Screens.open;
import static ir.rentazo.i40.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndDebugTest {

    @Test
    public void aboutShowsTheVersionOpensTheSiteAndOpensDebugAfter11Taps() {
        // The counter is static, so it is set to 0 before any taps are counted.
        AboutUsActivity.debug = 0;
        AboutUsActivity about = open(AboutUsActivity.class);
        click(about, "وب سایت");
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://vendor.example/", site.getDataString());

        // After ten taps the maker label still opens nothing; the eleventh tap makes it open
        // DebugActivity.
        for (int i = 0; i < 10; i++)
            click(about, "4.7.0");
        click(about, "سازنده");
        assertNull(shadowOf(about).getNextStartedActivity());
        click(about, "4.7.0");
        click(about, "سازنده");
        assertEquals(DebugActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugShowsTheStoredValuesAndHowAnyTextIsRead() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
        DebugActivity debug = open(DebugActivity.class);
        TextView output = debug.findViewById(R.id.edtOutput);
        assertTrue(output.getText().toString().contains("device1.number=09121234567\n"));
        // The typed text gets the same answer that a "Signal:20" reply from the device would.
        type(debug, R.id.edtInput, "Signal:20");
        click(debug, "اجرا");
        assertEquals("قدرت آنتن دستگاه: 20", output.getText().toString());
        type(debug, R.id.edtInput, "all");
        click(debug, "اجرا");
        // "all" lists the stored values. Signal was saved as a float, so 20 shows as 20.0.
        assertTrue(output.getText().toString().contains("device1.Signal=20.0\n"));
    }
}
