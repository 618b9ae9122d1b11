package ir.rentazo.i40;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's store of devices and settings, over SharedPreferences. App-wide values, with the
 * device count and the active device's number, are kept in "public"; device N, numbered from 1,
 * keeps its values in "deviceN". getValue and putValue read and write the active device's values.
 */
public class mshDevice {

    static Context context;

    static void init(Context appContext) {
        context = appContext;
    }

    private static SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences publicPrefs() {
        return prefs("public");
    }

    private static SharedPreferences device(int index) {
        return prefs("device" + index);
    }

    private static SharedPreferences active() {
        return device(getActiveDeviceIndex());
    }

    public static int getDeviceCount() {
        return publicPrefs().getInt("DeviceCount", 0);
    }

    public static int getActiveDeviceIndex() {
        return publicPrefs().getInt("ActiveDevice", 0);
    }

    public static void setActiveDeviceIndex(int index) {
        publicPrefs().edit().putInt("ActiveDevice", index).apply();
    }

    public static String getDeviceName(int index) {
        return device(index).getString("name", "");
    }

    /** Stores a new device after the last one and makes it the active device. */
    public static void addDevice(String name, String phone, String password) {
        int index = getDeviceCount() + 1;
        device(index).edit().clear().putString("name", name).putString("number", phone)
                .putString("password", password).apply();
        publicPrefs().edit().putInt("DeviceCount", index).apply();
        setActiveDeviceIndex(index);
    }

    public static String getActiveDeviceNumber() {
        return getValue("number", "");
    }

    public static String getActiveDevicePassword() {
        return getValue("password", "");
    }

    public static String getActiveDeviceName() {
        return getValue("name", "");
    }

    public static int getValue(String key, int defValue) {
        return active().getInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return active().getLong(key, defValue);
    }

    public static float getValue(String key, float defValue) {
        return active().getFloat(key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return active().getString(key, defValue);
    }

    public static void putValue(String key, int value) {
        active().edit().putInt(key, value).apply();
    }

    public static void putValue(String key, long value) {
        active().edit().putLong(key, value).apply();
    }

    public static void putValue(String key, float value) {
        active().edit().putFloat(key, value).apply();
    }

    public static void putValue(String key, String value) {
        active().edit().putString(key, value).apply();
    }

    public static boolean getPublicValue(String key, boolean defValue) {
        return publicPrefs().getBoolean(key, defValue);
    }

    public static String getPublicValue(String key, String defValue) {
        return publicPrefs().getString(key, defValue);
    }

    public static void SavePublic(String key, boolean value) {
        publicPrefs().edit().putBoolean(key, value).apply();
    }

    public static void SavePublic(String key, String value) {
        publicPrefs().edit().putString(key, value).apply();
    }

    /**
     * Removes the active device with all its values; each device after it moves down one, so the
     * devices stay numbered 1 to n. The caller chooses the next active device.
     */
    public static void DeleteActiveDevice() {
        int count = getDeviceCount();
        for (int i = getActiveDeviceIndex(); i < count; i++) {
            copy(device(i + 1), device(i));
        }
        device(count).edit().clear().apply();
        publicPrefs().edit().putInt("DeviceCount", Math.max(count - 1, 0)).apply();
    }

    private static void copy(SharedPreferences from, SharedPreferences to) {
        SharedPreferences.Editor editor = to.edit().clear();
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer)
                editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long)
                editor.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Float)
                editor.putFloat(entry.getKey(), (Float) value);
            else
                editor.putString(entry.getKey(), (String) value);
        }
        editor.apply();
    }

    /** Forgets every device and every app-wide value. */
    public static void Reset() {
        for (int i = getDeviceCount(); i >= 0; i--) {
            device(i).edit().clear().apply();
        }
        publicPrefs().edit().clear().apply();
    }

    /** Every stored value, app-wide first, then each device's under "deviceN.", a line each. */
    public static String getAll() {
        StringBuilder text = new StringBuilder();
        append(text, "", publicPrefs());
        for (int i = 1; i <= getDeviceCount(); i++) {
            append(text, "device" + i + ".", device(i));
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String prefix, SharedPreferences values) {
        for (Map.Entry<String, ?> entry : values.getAll().entrySet()) {
            text.append(prefix).append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
    }
}
