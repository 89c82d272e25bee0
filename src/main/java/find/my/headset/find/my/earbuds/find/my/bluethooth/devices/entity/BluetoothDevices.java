/*
 * Mutable record of one scanned device, filled field by field by BluetoothManager and read by the
 * lists and the detail screen.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity;

/**
 * One device seen by the scanner. Plain fields, so HistoryUtils can store and restore it with
 * Gson. Times are in milliseconds since the epoch.
 */
public class BluetoothDevices {
    /**
     * Can be null for a device that reported no name.
     */
    private String name;
    /**
     * The key: BluetoothManager keeps one object per address and matches it by exact string.
     */
    private String address;
    /**
     * In dBm as read from the discovery broadcast, or Short.MIN_VALUE when the broadcast carried
     * none.
     */
    private int rssi;
    /** In metres. */
    private double distances;
    /** 1 (far) to 4 (near) for item_device's level-list; 0 shows the device offline. */
    private int level;
    /**
     * A drawable resource id from BluetoothManager.getImage, set only when the object is first
     * created.
     */
    private int image;
    /**
     * Set true on every sighting in the shown code.
     */
    private boolean online;
    private long timeOff;
    private long firstTime;
    private long lastTime;

    /**
     * All other fields stay at zero or false until a setter runs.
     */
    public BluetoothDevices(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getDistances() {
        return distances;
    }

    public void setDistances(double distances) {
        this.distances = distances;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getTimeOff() {
        return timeOff;
    }

    public void setTimeOff(long timeOff) {
        this.timeOff = timeOff;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
