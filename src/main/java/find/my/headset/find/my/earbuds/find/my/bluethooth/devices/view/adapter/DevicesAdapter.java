/*
 * Binds a list of tracked BluetoothDevices to rows showing a name, an estimated distance, a
 * signal-level icon, a device image and when the device was last seen. Rows report clicks through
 * the ICallback given to setCallback. updateList swaps in a new list and redraws all rows. Online
 * devices show their distance and Just Now. Offline ones show a level 0 icon, a fixed "> 35m" text
 * and the time since they went offline.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.CommonUtils;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BluetoothDevices> bluetoothDevices;
    /**
     * Must be set through setCallback before any row is clicked, because the click listener calls
     * it directly.
     */
    public ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public interface ICallback {
        void onClickItem(BluetoothDevices device);
    }

    public DevicesAdapter(Context context, List<BluetoothDevices> bluetoothDevices) {
        this.context = context;
        this.bluetoothDevices = bluetoothDevices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DevicesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BluetoothDevices device = bluetoothDevices.get(position);
        DevicesViewHolder devicesHolder = (DevicesViewHolder) holder;
        // Appending an empty string turns the name into a String for setText.
        devicesHolder.tvDevice.setText(device.getName() + "");
        // Formats to one decimal place in the default locale; for example, 2.36 gives "2.4 meter".
        // Offline rows overwrite this text below.
        devicesHolder.tvDistance.setText(String.format("%.1f meter", device.getDistances()));
        // The level comes from the device and is reset to 0 below for offline rows.
        Drawable drawable = devicesHolder.ivCell.getDrawable();
        drawable.setLevel(device.getLevel());
        devicesHolder.ivDevices.setImageResource(device.getImage());
        if (!device.isOnline()) {
            drawable.setLevel(0);
            devicesHolder.tvDistance.setText("> 35m");
            // Formats the milliseconds since the device went offline with CommonUtils.getTimeDelay
            // and adds " ago". For example, a device offline since 120000 ms ago passes 120000.
            devicesHolder.tvTime.setText(CommonUtils.getTimeDelay(System.currentTimeMillis() - device.getTimeOff()) + " ago");
        } else {
            devicesHolder.tvTime.setText("Just Now");
        }
        devicesHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this position's device, so a recycled row reports the device it is now
                // bound to.
                callback.onClickItem(device);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so updateList(null) shows no rows.
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cell)
        ImageView ivCell;
        @BindView(R.id.iv_devices)
        ImageView ivDevices;
        @BindView(R.id.tv_device)
        TextView tvDevice;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_time)
        TextView tvTime;

        public DevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind finds the matching _ViewBinding class by this holder's class name
            // and fills the @BindView fields.
            ButterKnife.bind(this, itemView);
        }
    }

    public void updateList(List<BluetoothDevices> bluetoothDevices) {
        // Replaces the reference, not the contents, and redraws every row.
        this.bluetoothDevices = bluetoothDevices;
        notifyDataSetChanged();
    }
}
