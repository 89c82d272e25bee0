/*
 * Lists the stored history in a RecyclerView built in code and handles the row actions. The list
 * comes from HistoryUtils once at creation and again after each delete. A tap opens
 * MedidorEspecifico, and the share action sends the phone's own last known position.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.CommonUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.HistoryUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.HistoryDevicesAdapter;

/**
 * Every device the scanner has seen, with when it was first and last seen.
 */
public class HistoryActivity extends AppCompatActivity implements HistoryDevicesAdapter.ICallback {

    private HistoryDevicesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Read once here; only deleteDevice reloads it.
        adapter = new HistoryDevicesAdapter(this, HistoryUtils.getInstance(this).getHistoryList());
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClickItem(BluetoothDevices device) {
        MedidorEspecifico.start(this, device);
    }

    @Override
    public void deleteDevice(BluetoothDevices device) {
        HistoryUtils.getInstance(this).deleteDevice(device);
        // Reloads from storage so the rows match what remains after the delete.
        adapter.updateList(HistoryUtils.getInstance(this).getHistoryList());
    }

    /**
     * Shares where the phone is now, from the first location provider that knows it.
     */
    @Override
    public void shareLocation(BluetoothDevices device) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers, in the order the system lists them. getLastKnownLocation needs a
        // location permission and throws SecurityException without one. The device argument is not
        // used; the position shared is the phone's.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // A provider with no cached fix is skipped rather than waited on.
            if (location != null) {
                CommonUtils.shareLocation(this, location.getLatitude(), location.getLongitude());
                return;
            }
        }
        Toast.makeText(this, "No known location to share", Toast.LENGTH_SHORT).show();
    }
}
