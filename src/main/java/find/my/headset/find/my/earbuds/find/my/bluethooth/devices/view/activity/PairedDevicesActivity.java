/*
 * Shows the phone's bonded devices in a RecyclerView built in code. The list is read once from the
 * adapter at creation. A receiver for bond-state broadcasts updates the matching rows in place and
 * refreshes the view. The receiver is registered last in onCreate and removed in onDestroy.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.manager.BluetoothManager;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.BluetoothDeviceAdapter;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model.BluetoothModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's bonded devices, each with a Pair / Unpair toggle.
 */
public class PairedDevicesActivity extends AppCompatActivity {

    /**
     * Owned here and shared with the list adapter, so changes made in place show after a refresh.
     */
    private final List<BluetoothModel> devices = new ArrayList<>();
    private BluetoothDeviceAdapter adapter;

    /** A pairing request ends in this broadcast; the row then shows what the device became. */
    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            for (BluetoothModel model : devices) {
                // BluetoothDevice equality is by address.
                if (model.getBluetoothDevice().equals(device)) {
                    // BOND_NONE is used when the broadcast lacks a state.
                    model.setBondState(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
                }
            }
            // Refreshes even when no listed device matched.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The list below is built without waiting for the answer; with the radio off,
        // getBondedDevices gives an empty set.
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            devices.add(new BluetoothModel(device.getName(), device.getAddress(),
                    BluetoothManager.getImage(device.getBluetoothClass()), device, device.getBondState(), device.getUuids()));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BluetoothDeviceAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        // Registered after adapter is set, because onReceive calls it.
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bondReceiver);
        super.onDestroy();
    }
}
