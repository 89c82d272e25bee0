/*
 * Shows a list of Bluetooth devices in a RecyclerView, each row with a name, MAC, type icon and a
 * pair/unpair button. Each row is read from the BluetoothModel list passed in, and the button
 * changes the bond through BluetoothDevice methods looked up by reflection. A successful call
 * writes the new bond state back into that model and refreshes every row. The button label is then
 * worked out again from the model on the next bind.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model.BluetoothModel;

import java.lang.reflect.Method;
import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.ToDoViewHolder> {


    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show after the next
     * notify call.
     */
    private List<BluetoothModel> deviceList;
    public Context context;


    /**
     * Holds the row's views, found once by id when the row is created, so binding does not search
     * the layout again.
     */
    public class ToDoViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceName, deviceMAC, txtBondStatus;
        ImageView bluetoothDeviceType;
        RelativeLayout btnPair;
        RelativeLayout clickToConnect;

        public ToDoViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(R.id.deviceName);
            deviceMAC = view.findViewById(R.id.deviceMAC);
            txtBondStatus = view.findViewById(R.id.txtBondStatus);
            btnPair = view.findViewById(R.id.btnPair);
            bluetoothDeviceType = view.findViewById(R.id.bluetoothDeviceType);
            clickToConnect = view.findViewById(R.id.clickToConnect);
        }



    }


    public BluetoothDeviceAdapter(Context context, List<BluetoothModel> deviceList) {
        this.deviceList = deviceList;
        this.context = context;
    }

    @NonNull
    @Override
    public ToDoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



        // Inflates the row layout without attaching it, using the parent's context rather than the
        // stored context field.
        return new ToDoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_list_item, null, false));
    }

    /**
     * Looks up removeBond by name, calls it on the device and unboxes the Boolean it returns.
     * Lookup, access or invocation failures reach the caller as Exception.
     */
    public boolean removeBond(BluetoothDevice btDevice)throws Exception
    {
        Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(btDevice);
    }

    /**
     * Uses the same reflective pattern as removeBond, for createBond. A true result means the
     * request was accepted, not that bonding has finished.
     */
    public boolean createBond(BluetoothDevice btDevice)throws Exception
    {
        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    /**
     * Makes a reflective createBond call that logs and swallows any exception, returning false in
     * that case.
     */
    private Boolean connect(BluetoothDevice btDevice) {
        Boolean bool = false;
        try {
            Log.i("Log", "service method is called ");
            Method method = BluetoothDevice.class.getMethod("createBond");
            bool = (Boolean) method.invoke(btDevice);
        } catch (Exception e) {
            Log.i("Log", "Inside catch of serviceFromDevice Method");
            e.printStackTrace();
        }
        return bool;
    }







    @Override
    public void onBindViewHolder(ToDoViewHolder holder, final int position) {

            final BluetoothModel bluetoothModel = deviceList.get(position);
            holder.deviceName.setText(bluetoothModel.getBluetoothName());
            holder.deviceMAC.setText(bluetoothModel.getBluetoothDeviceMAC());


        holder.bluetoothDeviceType.setImageResource(bluetoothModel.getDeviceIcon());

        // The label follows the model's stored bond state, not the live device. Bonded shows
        // Unpair, and any other state, including bonding, shows Pair.
        if (bluetoothModel.getBondState() == BluetoothDevice.BOND_BONDED) {
            holder.txtBondStatus.setText("Unpair");
        }
        else
        {
            holder.txtBondStatus.setText("Pair");
        }
        holder.btnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read from the model when the click happens, so a row that was just
                // unpaired takes the pair branch on its next click.
                if (bluetoothModel.getBondState() == BluetoothDevice.BOND_BONDED) {
                    try {
                        if (removeBond(bluetoothModel.getBluetoothDevice())){
                            // The model is updated as soon as the call returns true. After
                            // createBond it takes the device's own state, which stays bonding
                            // until the host's bond broadcast brings the result.
                            bluetoothModel.setBondState(BluetoothDevice.BOND_NONE);
                            // Rebinds every row, not just this one, so this row's label flips from
                            // Unpair to Pair.
                            notifyDataSetChanged();
                        }
                    }
                    catch (Exception e)
                    {
                        // On failure the model is left unchanged and nothing is refreshed, so the
                        // label stays as it was.
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        if (createBond(bluetoothModel.getBluetoothDevice())){
                            bluetoothModel.setBondState(bluetoothModel.getBluetoothDevice().getBondState());
                            notifyDataSetChanged();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }




}
