/*
 * Wraps the default adapter's discovery. The constructor registers one receiver for found-device
 * and discovery-finished broadcasts. Each found device is looked up by address in the list,
 * created with an icon on first sight, then given fresh signal, distance and level values. It is
 * then saved through HistoryUtils and passed to the callback. The static helpers turn a raw RSSI
 * into metres and into a level from 1 to 4, and turn a Bluetooth class into an icon; other screens
 * use them too.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.HistoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Bluetooth discovery and keeps every device found so far, one per address. Each found
 * device is saved to the history and reported to the callback; so is the end of each discovery.
 */
public class BluetoothManager {
    /**
     * Called from the receiver, so on the main thread.
     */
    public interface ICallback {
        void onDeviceFound(BluetoothDevices device);

        void onScanDone();
    }

    private Context context;
    private ICallback callback;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Grows across scans; nothing in this class removes an entry.
     */
    private List<BluetoothDevices> bluetoothDevices = new ArrayList<>();

    /**
     * Listens for discovery results from here on; release() stops that.
     */
    public BluetoothManager(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Pairs with release(). Unregistering the same receiver a second time makes Android throw
        // IllegalArgumentException.
        context.registerReceiver(receiver, intentFilter);
    }

    public List<BluetoothDevices> getBluetoothDevices() {
        return bluetoothDevices;
    }

    public void startScan() {
        // The boolean result is not read.
        bluetoothAdapter.startDiscovery();
    }

    public void release() {
        bluetoothAdapter.cancelDiscovery();
        context.unregisterReceiver(receiver);
    }

    /**
     * Log-distance path loss with -59 dBm at one metre: -59 gives 1 m, -79 gives 10 m.
     */
    public static double getDistance(int rssi) {
        // A signal stronger than -59 gives under a metre: -49 gives about 0.32 m. Short.MIN_VALUE
        // gives a power of ten far beyond double range, so the result is Infinity.
        return Math.pow(10, (-59 - rssi) / 20.0);
    }

    /**
     * 4 at -60 dBm or stronger, 3 down to -70, 2 down to -80, 1 below that.
     */
    public static int getLevel(int rssi) {
        // The bounds are inclusive: -70 gives 3, -80 gives 2 and -81 gives 1.
        if (rssi >= -60) {
            return 4;
        } else if (rssi >= -70) {
            return 3;
        } else if (rssi >= -80) {
            return 2;
        }
        return 1;
    }

    /**
     * The icon of the device's major class; a device that reports no class gets the generic one.
     */
    public static int getImage(BluetoothClass bluetoothClass) {
        if (bluetoothClass == null) {
            return R.drawable.ic_device_other;
        }
        switch (bluetoothClass.getMajorDeviceClass()) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return R.drawable.ic_device_audio;
            case BluetoothClass.Device.Major.PHONE:
                return R.drawable.ic_device_phone;
            case BluetoothClass.Device.Major.COMPUTER:
                return R.drawable.ic_device_computer;
            default:
                return R.drawable.ic_device_other;
        }
    }

    /**
     * Linear search; the address must match exactly, letter case included.
     */
    private BluetoothDevices findDevice(String address) {
        for (BluetoothDevices devices : bluetoothDevices) {
            if (devices.getAddress().equals(address)) {
                return devices;
            }
        }
        return null;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE when the broadcast has no RSSI.
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                BluetoothDevices devices = findDevice(device.getAddress());
                if (devices == null) {
                    // The icon is fixed here at first sight; later sightings change only the
                    // fields set below.
                    devices = new BluetoothDevices(device.getName(), device.getAddress());
                    devices.setImage(getImage(device.getBluetoothClass()));
                    bluetoothDevices.add(devices);
                }
                devices.setRssi(rssi);
                devices.setDistances(getDistance(rssi));
                devices.setLevel(getLevel(rssi));
                devices.setOnline(true);
                // Saved on every sighting, before the callback runs.
                HistoryUtils.getInstance(context).saveHistoryDevice(devices);
                callback.onDeviceFound(devices);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Reported at the end of each discovery; the device list is kept for the next
                // scan.
                callback.onScanDone();
            }
        }
    };
}
