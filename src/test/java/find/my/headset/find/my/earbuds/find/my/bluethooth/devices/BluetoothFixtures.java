package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Devices, radio events and list rows for the tests, as Robolectric's host gives them. */
final class BluetoothFixtures {
    static final int HEADSET = BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
    static final int PHONE = BluetoothClass.Device.PHONE_SMART;

    private BluetoothFixtures() {
    }

    static BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /** Turns the radio on or off; the manifest's Bluetooth permissions are granted at install. */
    static void bluetoothOn(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** The radio's report of a device found during discovery. */
    static void found(BluetoothDevice device, int rssi) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** The radio stops discovering and says so. */
    static void discoveryFinished() {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out as the screen would and returns row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    static int rows(RecyclerView list) {
        row(list, 0);
        return list.getChildCount();
    }
}
