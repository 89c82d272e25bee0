/*
 * Serializable holder for one Bluetooth device's name, MAC string, icon resource id, bond state,
 * service UUIDs and platform BluetoothDevice. Getters and setters store and return each value as
 * given, with no checks.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.io.Serializable;

public class BluetoothModel implements Serializable {
    String bluetoothName;
    String bluetoothDeviceMAC;
    int deviceIcon;
    /**
     * Stored exactly as passed; nothing here checks it against the platform's bond state
     * constants.
     */
    int bondState;
    /**
     * UUID and bluetoothDevice are transient, so Java serialization skips them and they come back
     * null after deserialization; only name, MAC, icon and bond state survive.
     */
    transient ParcelUuid[] UUID;
    transient BluetoothDevice bluetoothDevice;

    /**
     * Argument order differs from field order: device comes before bond state, and UUIDs come
     * last.
     */
    public BluetoothModel(String bluetoothName, String bluetoothDeviceMAC, int deviceIcon, BluetoothDevice bluetoothDevice, int bondState,ParcelUuid[] UUID ) {
        this.bluetoothName = bluetoothName;
        this.bluetoothDeviceMAC = bluetoothDeviceMAC;
        this.deviceIcon = deviceIcon;
        this.bluetoothDevice = bluetoothDevice;
        this.bondState = bondState;
        this.UUID = UUID;
    }

    public ParcelUuid[] getUUID() {
        return UUID;
    }

    public void setUUID(ParcelUuid[] UUID) {
        this.UUID = UUID;
    }

    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothDeviceMAC() {
        return bluetoothDeviceMAC;
    }

    public void setBluetoothDeviceMAC(String bluetoothDeviceMAC) {
        this.bluetoothDeviceMAC = bluetoothDeviceMAC;
    }

    public int getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
