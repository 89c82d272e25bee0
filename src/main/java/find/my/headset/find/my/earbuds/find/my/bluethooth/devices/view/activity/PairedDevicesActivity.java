package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        }
        List<BluetoothModel> devices = new ArrayList<>();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            devices.add(new BluetoothModel(device.getName(), device.getAddress(),
                    BluetoothManager.getImage(device.getBluetoothClass()), device, device.getBondState(), device.getUuids()));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BluetoothDeviceAdapter(this, devices));
    }
}
