/*
 * Lists previously seen BluetoothDevices with a name, a distance and how long ago each was first
 * and last seen, plus share and delete icons. Each of the three touch targets passes the row's
 * device to a different ICallback method. The actual open, share and delete actions are left to
 * whoever supplies the callback. updateList replaces the backing list and redraws every row, and a
 * null list shows as empty.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.content.Context;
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

public class HistoryDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BluetoothDevices> bluetoothDevices;
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    /**
     * Set through setCallback before rows can be tapped, because each of the three listeners calls
     * it directly.
     */
    public ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the device of the tapped row. A tap on the row, its delete icon or its share icon
     * each maps to one method.
     */
    public interface ICallback {
        void onClickItem(BluetoothDevices device);

        void deleteDevice(BluetoothDevices device);

        void shareLocation(BluetoothDevices device);
    }

    public HistoryDevicesAdapter(Context context, List<BluetoothDevices> bluetoothDevices) {
        this.context = context;
        this.bluetoothDevices = bluetoothDevices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DevicesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BluetoothDevices device = bluetoothDevices.get(position);
        DevicesViewHolder devicesHolder = (DevicesViewHolder) holder;
        devicesHolder.tvDevice.setText(device.getName() + "");
        // Formats to one decimal place in the default locale; for example, 3.27 shows as "3.3
        // Metter".
        devicesHolder.tvDistance.setText(String.format("%.1f Metter", device.getDistances()));
        // Both times are shown as the gap from now. For example, a first sighting 3600000 ms ago
        // passes 3600000 to CommonUtils.getTimeDelay. Unlike DevicesAdapter, no " ago" suffix is
        // added.
        devicesHolder.tvFirstTime.setText(CommonUtils.getTimeDelay(System.currentTimeMillis() - device.getFirstTime()));
        devicesHolder.tvLastTime.setText(CommonUtils.getTimeDelay(System.currentTimeMillis() - device.getLastTime()));
        devicesHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareLocation(device);
            }
        });
        // The listeners capture this position's device and are replaced on every bind, so a
        // recycled row reports only its current device.
        devicesHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.deleteDevice(device);
            }
        });

        devicesHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickItem(device);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching updateList(null).
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_share)
        ImageView ivShare;
        @BindView(R.id.tv_device)
        TextView tvDevice;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_first_time)
        TextView tvFirstTime;
        @BindView(R.id.tv_last_time)
        TextView tvLastTime;

        public DevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void updateList(List<BluetoothDevices> bluetoothDevices) {
        // Keeps the given list itself, so later changes to it show only after another notify call.
        this.bluetoothDevices = bluetoothDevices;
        notifyDataSetChanged();
    }
}
