/*
 * Mutable holder for nombreDispositivo, direccionMac, intensidadSignal and rssi, whose getters and
 * setters store and return each value unchanged.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model;

public class DispositivoRecyclerView {
    String nombreDispositivo;
    String direccionMac;
    /**
     * intensidadSignal and rssi are kept as two separate ints; nothing here derives one from the
     * other.
     */
    int intensidadSignal;
    int rssi;

    /**
     * Leaves both strings null and both ints zero until the setters fill them.
     */
    public DispositivoRecyclerView(){

    }

    public DispositivoRecyclerView(String nombreDispositivo, String direccionMac, int intensidadSignal, int rssi) {
        this.nombreDispositivo = nombreDispositivo;
        this.direccionMac = direccionMac;
        this.intensidadSignal = intensidadSignal;
        this.rssi = rssi;
    }

    public String getNombreDispositivo() {
        return nombreDispositivo;
    }

    public void setNombreDispositivo(String nombreDispositivo) {
        this.nombreDispositivo = nombreDispositivo;
    }

    public String getDireccionMac() {
        return direccionMac;
    }

    public void setDireccionMac(String direccionMac) {
        this.direccionMac = direccionMac;
    }

    public int getIntensidadSignal() {
        return intensidadSignal;
    }

    public void setIntensidadSignal(int intensidadSignal) {
        this.intensidadSignal = intensidadSignal;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
