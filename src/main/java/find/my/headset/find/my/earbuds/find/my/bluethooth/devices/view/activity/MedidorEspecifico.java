/*
 * Detail screen for one device, filled only from intent extras; start() builds that intent from a
 * BluetoothDevices.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;

/**
 * Details of one device: the extras "dispositivo", "mac", "rssi" and "signal", as text.
 */
public class MedidorEspecifico extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medidor_especifico);
        // An absent extra gives null, and a TextView shows null as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txtDispositivo)).setText(intent.getStringExtra("dispositivo"));
        ((TextView) findViewById(R.id.txtMac)).setText(intent.getStringExtra("mac"));
        ((TextView) findViewById(R.id.txtRssi)).setText(intent.getStringExtra("rssi"));
        ((TextView) findViewById(R.id.txtSignal)).setText(intent.getStringExtra("signal"));
    }

    /**
     * Opens the details of a scanned or remembered device, which carry no signal tier.
     */
    public static void start(Context context, BluetoothDevices device) {
        Intent intent = new Intent(context, MedidorEspecifico.class);
        // The name can be null, which shows as an empty line.
        intent.putExtra("dispositivo", device.getName());
        intent.putExtra("mac", device.getAddress());
        // Formatted here, so an RSSI of -65 shows as "-65 dBm", and a device never given an RSSI
        // shows "0 dBm".
        intent.putExtra("rssi", device.getRssi() + " dBm");
        context.startActivity(intent);
    }
}
