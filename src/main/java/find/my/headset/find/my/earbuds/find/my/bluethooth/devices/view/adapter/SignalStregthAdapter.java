/*
 * Shows scanned devices with a name, MAC, RSSI in dBm and a signal-strength grade, turning the
 * grade into a label and an icon. The int grade from each DispositivoRecyclerView maps one case at
 * a time: 0 unknown, 1 excellent, 2 very good, 3 good, 4 low coverage, 5 without signal. Tapping a
 * row starts MedidorEspecifico with that row's name, MAC, RSSI text and chosen label in a Bundle.
 * The Context used for resources and for starting the activity comes from the parent in
 * onCreateViewHolder.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.MedidorEspecifico;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model.DispositivoRecyclerView;

import java.util.ArrayList;

public class SignalStregthAdapter extends RecyclerView.Adapter<SignalStregthAdapter.DevicesViewHolder> {

    /**
     * Public and held by reference, so the owner can change it directly. The adapter shows changes
     * only after it is notified.
     */
    public ArrayList<DispositivoRecyclerView> listaNombresDispositivos;
    /**
     * Filled in onCreateViewHolder. RecyclerView creates a holder before it binds one, so this is
     * set by the time onBindViewHolder uses it.
     */
    Context context;

    public SignalStregthAdapter(ArrayList<DispositivoRecyclerView> listaNombresDispositivos) {
        this.listaNombresDispositivos = listaNombresDispositivos;
    }

    @NonNull
    @Override
    public DevicesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        context = viewGroup.getContext();
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dispositivo_recycler_view, viewGroup, false);
        return new DevicesViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull DevicesViewHolder devicesHolder, int position) {
        // Kept final so the click listener reads this row's data even after the holder is rebound
        // to another position.
        final DispositivoRecyclerView dispositivoRecyclerView = listaNombresDispositivos.get(position);
        try {
            devicesHolder.nombreDispositivo.setText("Device: " + listaNombresDispositivos.get(position).getNombreDispositivo());
        }
        catch (NullPointerException e)
        {
            // Fallback label used when reading the name throws a NullPointerException.
            devicesHolder.nombreDispositivo.setText("Device:" + " " + "Unknown");
        }

        devicesHolder.direccionMac.setText("MAC: " + listaNombresDispositivos.get(position).getDireccionMac());
        devicesHolder.rssi.setText("RSSI: " + listaNombresDispositivos.get(position).getRssi() + " dBm");
        // The default label. Grade 5 keeps it, because its branch does not assign signalStrength.
        String signalStrength = "Without Signal";

        // For example, grade 3 shows "Signal strength: Good" with the buena icon and passes "Good"
        // to the tapped row's Bundle.
        if(listaNombresDispositivos.get(position).getIntensidadSignal() == 0){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Unknown");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.desconocido));
            signalStrength = "Unknkown";
        }
        else if (listaNombresDispositivos.get(position).getIntensidadSignal() == 1){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Excellent");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.excelente));
            signalStrength = "Excellent";
        }
        else if (listaNombresDispositivos.get(position).getIntensidadSignal() == 2){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Very Good");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.muy_buena));
            signalStrength = "Very Good";
        }
        else if (listaNombresDispositivos.get(position).getIntensidadSignal() == 3){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Good");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.buena));
            signalStrength = "Good";
        }
        else if (listaNombresDispositivos.get(position).getIntensidadSignal() == 4){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Low Coverage");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.baja_cobertura));
            signalStrength = "Low Coverage";
        }
        else if (listaNombresDispositivos.get(position).getIntensidadSignal() == 5){
            devicesHolder.intensidadSignal.setText("Signal strength:" + " " + "Without Signal");
            devicesHolder.imagenIntensidadSignal.setImageDrawable(context.getResources().getDrawable(R.mipmap.sin_cobertura));
        }
        else {
            // Grades outside 0 to 5 set neither the label nor the icon and pass an empty string to
            // the Bundle.
            signalStrength = "";
        }
        // Copied into a final local so the anonymous listener can capture it.
        final String finalSignalStrength = signalStrength;
        devicesHolder.cardClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("dispositivo", dispositivoRecyclerView.getNombreDispositivo());
                bundle.putString("mac", dispositivoRecyclerView.getDireccionMac());
                // The RSSI is sent as text with the dBm suffix already added; for example, -67
                // becomes "-67 dBm".
                bundle.putString("rssi", dispositivoRecyclerView.getRssi() + " dBm");
                bundle.putString("signal", finalSignalStrength);
                Intent intent1 = new Intent(context, MedidorEspecifico.class);
                intent1.putExtras(bundle);
                // Starts the activity with the context taken from the list's parent view.
                context.startActivity(intent1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listaNombresDispositivos.size();
    }

    /**
     * Finds the row views once by id when the holder is created; cardClick is the touch target for
     * the whole row.
     */
    public class DevicesViewHolder extends RecyclerView.ViewHolder{

        TextView nombreDispositivo;
        TextView direccionMac;
        TextView rssi;
        TextView intensidadSignal;
        ImageView imagenIntensidadSignal;
        LinearLayout cardClick;

        public DevicesViewHolder(@NonNull View itemView) {
            super(itemView);

            imagenIntensidadSignal = itemView.findViewById(R.id.imgIntensidadSignal);
            nombreDispositivo = itemView.findViewById(R.id.txtNombreDispositivo);
            direccionMac = itemView.findViewById(R.id.txtDireccionMac);
            rssi = itemView.findViewById(R.id.txtRssi);
            intensidadSignal = itemView.findViewById(R.id.txtIntensidadSignal);
            cardClick = itemView.findViewById(R.id.cardClick);
        }
    }

}
