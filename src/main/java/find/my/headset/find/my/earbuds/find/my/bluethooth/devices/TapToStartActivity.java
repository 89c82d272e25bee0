/*
 * Home screen that connects the Bluetooth scan to its list. It builds one BluetoothManager with
 * itself as the callback and gives the same manager to ScanerFrag. Discovery results come back
 * through onDeviceFound and onScanDone and are passed on to the fragment. The buttons and the
 * fragment's callbacks open the other screens, and a tapped device opens MedidorEspecifico. The
 * manager listens for radio broadcasts from the moment it is built, so onDestroy must release it.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.manager.BluetoothManager;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.CommonUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.PermissionUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.BluetoothStrengthActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.HistoryActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.IntroAct;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.MedidorEspecifico;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.PairedDevicesActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.DevicesAdapter;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.fragment.ScanerFrag;

/**
 * Home screen. It hosts the scanner, which "Tap to start" sets going, and opens the other screens.
 */
public class TapToStartActivity extends AppCompatActivity implements View.OnClickListener,
        ScanerFrag.ICallback, DevicesAdapter.ICallback, BluetoothManager.ICallback {

    private BluetoothManager manager;
    private ScanerFrag scanerFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        // The manager registers its receiver here, before any scan starts.
        manager = new BluetoothManager(this, this);
        scanerFrag = new ScanerFrag(this);
        scanerFrag.setManager(manager, this);
        scanerFrag.setCallback(this);
        // The fragment gets setManager and setCallback before this commit, so it has both before
        // its views are created.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scaner, scanerFrag).commit();
        findViewById(R.id.btnTapToStart).setOnClickListener(this);
        findViewById(R.id.btnSignalStrength).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnPairedDevices).setOnClickListener(this);
        findViewById(R.id.btnHowToUse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTapToStart:
                startScan();
                break;
            case R.id.btnSignalStrength:
                onDetector();
                break;
            case R.id.btnHistory:
                startActivity(CommonUtils.getIntent(this, HistoryActivity.class));
                break;
            case R.id.btnPairedDevices:
                startActivity(CommonUtils.getIntent(this, PairedDevicesActivity.class));
                break;
            case R.id.btnHowToUse:
                startActivity(CommonUtils.getIntent(this, IntroAct.class));
                break;
        }
    }

    /**
     * Discovery needs the location permission and Bluetooth on; each missing one is asked for
     * first.
     */
    private void startScan() {
        // The checks run in order: permission, then radio, then discovery. Each pass stops at the
        // first thing missing, so one tap does only one of the three.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The answer comes back through onRequestPermissionsResult, which runs this method
            // again.
            PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Nothing in this class reacts to the answer to this request, so discovery starts on a
            // later tap.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        } else {
            manager.startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with the first permission granted goes on; a denial or an empty
        // result does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Override
    public void onDetector() {
        startActivity(CommonUtils.getIntent(this, BluetoothStrengthActivity.class));
    }

    @Override
    public void continueScan() {
        // Skips the permission and radio checks that startScan makes.
        manager.startScan();
    }

    @Override
    public void onClickItem(BluetoothDevices device) {
        MedidorEspecifico.start(this, device);
    }

    @Override
    public void onDeviceFound(BluetoothDevices device) {
        // For a repeated address the manager passes the same object again, now holding fresh
        // signal values.
        scanerFrag.updateList(device);
    }

    @Override
    public void onScanDone() {
        scanerFrag.scanDone();
    }

    @Override
    protected void onDestroy() {
        // Stops discovery and unregisters the manager's receiver before the activity goes; without
        // this the receiver outlives the screen.
        manager.release();
        super.onDestroy();
    }
}
