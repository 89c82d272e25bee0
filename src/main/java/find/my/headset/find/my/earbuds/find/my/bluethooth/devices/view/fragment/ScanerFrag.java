/*
 * Shows the Bluetooth devices kept by a BluetoothManager and marks as offline those not seen in
 * the latest scan round. setManager must run before onCreateView, because initView hands the
 * adapter built there to the RecyclerView. During a round, updateList records each sighting in a
 * local list and redraws the count and rows from the manager's list. scanDone then compares the
 * manager's list with those sightings, clears them, and after five seconds asks the callback to
 * scan again; onDestroy drops that pending request.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.manager.BluetoothManager;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.DevicesAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanerFrag extends Fragment{
    private Context context;
    private View view;
    public interface ICallback{
        void onDetector();
        void continueScan();
    }

    public ICallback callback;
    private Handler handlerLoadingDot;
    /**
     * Created on the main thread with the fragment, so the delayed rescan runs on that thread's
     * looper.
     */
    private final Handler handlerScan = new Handler();
    private int heightPanel;
    private List<BluetoothDevices> bluetoothDevices;
    private DevicesAdapter adapter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.rc_devices)
    RecyclerView rcDevices;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_num_device)
    TextView tvNumDevice;

    private BluetoothManager manager;
    public void setManager(BluetoothManager manager, DevicesAdapter.ICallback mCallback){
        this.manager = manager;
        // Needs context, which only the one-argument constructor sets.
        adapter = new DevicesAdapter(context, manager.getBluetoothDevices());
        adapter.setCallback(mCallback);
    }

    public ScanerFrag(Context mContext) {
        this.context  = mContext;
    }

    /**
     * Android uses this when it re-creates the fragment; the host then replaces it with a new one.
     */
    public ScanerFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_scaner, container, false);
        initView(view);


        return view;
    }




    private void initView(View v) {
        ButterKnife.bind(this,v);
        // Space below the header, e.g. a 1920 px screen with a 160 px header gives 1760; the
        // header's layout params must be RelativeLayout params or the cast throws.
        heightPanel = getResources().getDisplayMetrics().heightPixels - ((RelativeLayout.LayoutParams)rlHeader.getLayoutParams()).height;
        // Holds only devices sighted in the current round; it exists only after the view is
        // created, so updateList and scanDone need that first.
        bluetoothDevices = new ArrayList<>();
        rcDevices.setLayoutManager(new LinearLayoutManager(context));
        rcDevices.setAdapter(adapter);
    }

    public void hideView(){

    }

    public void showView(){
    }

    @Override
    public void onDestroy() {
        // A pending rescan must not run once the fragment is gone.
        handlerScan.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void updateList(BluetoothDevices devices) {
        this.bluetoothDevices.add(devices);
        // The count is the manager's total, not this round's sightings: 3 known devices with 1
        // sighted so far still reads "3 Devices found".
        tvNumDevice.setText(manager.getBluetoothDevices().size() + " Devices found");
        adapter.updateList(manager.getBluetoothDevices());
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void scanDone() {
        // devices not seen during this scan are marked offline
        for (int i = 0; i <  manager.getBluetoothDevices().size(); i++){
            BluetoothDevices devices = manager.getBluetoothDevices().get(i);
            // Only devices still online get a time off, so a device already offline keeps the time
            // it first went missing.
            if(!isFound(devices) && devices.isOnline()){
                devices.setOnline(false);
                devices.setTimeOff(System.currentTimeMillis());
                devices.setRssi(0);
            }
        }
        adapter.updateList(manager.getBluetoothDevices());
        // Cleared after the comparison so the next round starts empty; clearing first would mark
        // every online device offline.
        bluetoothDevices.clear();
        handlerScan.postDelayed(new Runnable() {
            @Override
            public void run() {
                // callback must be set by the time this runs, five seconds after scanDone.
                callback.continueScan();
            }
        },5000);
    }

    /**
     * Matches by address string in a linear search over this round's sightings.
     */
    private boolean isFound(BluetoothDevices devices) {
        for (BluetoothDevices devicesScan: bluetoothDevices){
            if(devicesScan.getAddress().equals(devices.getAddress())){
                return true;
            }
        }
        return false;
    }
}
