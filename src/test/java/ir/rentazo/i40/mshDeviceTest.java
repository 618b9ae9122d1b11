/*
 * Checks that values put through mshDevice belong to the active device: a newly added device
 * starts without the earlier device's values, and deleting a device moves the next one down
 * without mixing their values.
 */
package ir.rentazo.i40;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class mshDeviceTest {

    @Test
    public void eachDeviceKeepsItsOwnValuesAlsoWhenMovedDownByADelete() {
        mshDevice.addDevice("خانه", "09121234567", "1234");
        mshDevice.putValue("speaker", 1);
        mshDevice.addDevice("مغازه", "09351234567", "5678");
        mshDevice.addDevice("انبار", "09191234567", "9999");
        mshDevice.putValue("Signal", 20f);
        assertEquals(0, mshDevice.getValue("speaker", 0));

        // Indices are one-based here: index 2 is the second device, and after its delete the third
        // slides into its place and stays active with its Signal.
        mshDevice.setActiveDeviceIndex(2);
        mshDevice.DeleteActiveDevice();
        assertEquals(2, mshDevice.getDeviceCount());
        assertEquals("09191234567", mshDevice.getActiveDeviceNumber());
        assertEquals(20f, mshDevice.getValue("Signal", 0f), 0f);
        mshDevice.setActiveDeviceIndex(1);
        assertEquals(1, mshDevice.getValue("speaker", 0));
        assertEquals(0f, mshDevice.getValue("Signal", 0f), 0f);
    }
}
