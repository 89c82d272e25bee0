/*
 * Keeps a history of seen Bluetooth devices as one Gson-serialized JSON list under a single
 * SharedPreferences key. Every save or delete reads the whole list, changes it in memory and
 * writes it all back. Devices are matched by address only. getInstance must run before any other
 * method, because the methods read the Context it stores in a static field.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoryUtils {
    private static final String HISTORY_LIST = "HISTORY_LIST";
    private static final String HISTORY_KEY = "HISTORY_KEY";
    private static HistoryUtils historyUtils;
    /**
     * Replaced on every getInstance call, so all methods use the most recently passed Context.
     */
    private static Context cnt;

    private HistoryUtils() {
    }

    public static HistoryUtils getInstance(Context context) {
        if (historyUtils == null) {
            historyUtils = new HistoryUtils();
        }
        cnt = context;
        return historyUtils;
    }

    /**
     * A new address gets both timestamps set and goes to the front, so the list stays ordered
     * newest first by first sighting. A known address only has its lastTime updated and keeps its
     * place. Any exception ends the call without saving.
     */
    public void saveHistoryDevice(BluetoothDevices device) {
        try {
            List<BluetoothDevices> list = getHistoryList();
            int existingPosition = findDevicePosition(device, list);
            if (existingPosition == -1) {
                device.setFirstTime(System.currentTimeMillis());
                device.setLastTime(System.currentTimeMillis());
                list.add(0, device);
            } else {
                list.get(existingPosition).setLastTime(System.currentTimeMillis());
            }
            saveHistoryList(list);
        } catch (Exception e) {

        }
    }

    private void saveHistoryList(List<BluetoothDevices> list) {
        SharedPreferences preferences = cnt.getSharedPreferences(HISTORY_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(HISTORY_KEY, new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Returns the first index whose address equals the device's address, or -1 when none does.
     */
    private int findDevicePosition(BluetoothDevices device, List<BluetoothDevices> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAddress().equals(device.getAddress())) {
                return i;
            }
        }
        return -1;
    }

    public List<BluetoothDevices> getHistoryList() {
        SharedPreferences preferences = cnt.getSharedPreferences(HISTORY_LIST, Context.MODE_PRIVATE);
        // The "" default means nothing has been saved yet, and that case yields a new empty list.
        String json = preferences.getString(HISTORY_KEY, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            // The TypeToken keeps the element type, so Gson builds BluetoothDevices objects and
            // not generic maps.
            Type type = new TypeToken<List<BluetoothDevices>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
    }

    public void deleteDevice(BluetoothDevices target) {
        List<BluetoothDevices> list = getHistoryList();
        for (BluetoothDevices device : list) {
            if (target.getAddress().equals(device.getAddress())) {
                list.remove(device);
                // Breaking right after remove stops the for-each before its iterator would notice
                // the change. Only the first matching address is removed.
                break;
            }
        }
        saveHistoryList(list);
    }
}
