/*
 * Drives the home screen: where each menu button leads, and the scan started by the tap-to-start
 * button, which lists found devices with a distance and a last-seen time. Found devices are fed in
 * through fixture broadcasts; when a discovery round finishes, the screen waits five seconds and
 * starts another, shows devices missed in the new round as out of range, and stops this cycle once
 * destroyed. Location permission and Bluetooth being on are both needed before scanning starts.
 * The last test pins the RSSI-to-distance and RSSI-to-level formulas of BluetoothManager.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.HEADSET;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.PHONE;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.bluetoothOn;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.device;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.discoveryFinished;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.found;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.manager.BluetoothManager;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.BluetoothStrengthActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.HistoryActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.IntroAct;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.MedidorEspecifico;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.PairedDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home's buttons (J4) and finding devices with its scanner (J5). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads the text of one child view of a list row as a plain string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the home screen through its full create, start and resume setup.
     */
    private static TapToStartActivity home() {
        return Robolectric.buildActivity(TapToStartActivity.class).setup().get();
    }

    /**
     * Grants coarse location up front, so tap-to-start goes straight to scanning instead of asking
     * for it.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reads discovery state from the default adapter, the one the scan starts and stops.
     */
    private static boolean discovering() {
        return BluetoothAdapter.getDefaultAdapter().isDiscovering();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        TapToStartActivity home = home();
        // The two arrays are paired by index: button i must start screen i, and each click's
        // started intent is consumed before the next click.
        int[] buttons = {R.id.btnSignalStrength, R.id.btnHistory, R.id.btnPairedDevices, R.id.btnHowToUse};
        Class<?>[] screens = {BluetoothStrengthActivity.class, HistoryActivity.class, PairedDevicesActivity.class, IntroAct.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tapToStartFindsDevicesAndMarksTheUnseenOffline() {
        grantLocation();
        bluetoothOn(true);
        TapToStartActivity home = home();
        home.findViewById(R.id.btnTapToStart).performClick();
        assertTrue(discovering());
        BluetoothDevice buds = device("00:11:22:33:44:55", "Buds", HEADSET);
        BluetoothDevice phone = device("66:77:88:99:AA:BB", "Phone", PHONE);
        found(buds, -55);
        found(phone, -80);

        RecyclerView list = home.findViewById(R.id.rc_devices);
        // The count text keeps the plural form even for one device, as the recreation test below
        // shows.
        assertEquals("2 Devices found", ((TextView) home.findViewById(R.id.tv_num_device)).getText().toString());
        assertEquals("Buds", text(row(list, 0), R.id.tv_device));
        // Distance for -55 dBm is 10^((-59 - -55)/20) = 10^(-0.2), about 0.63, shown to one
        // decimal as 0.6 meter.
        assertEquals(String.format("%.1f meter", Math.pow(10, -4 / 20.0)), text(row(list, 0), R.id.tv_distance));
        assertEquals("Phone", text(row(list, 1), R.id.tv_device));
        // A device reported in the current round shows Just Now instead of an elapsed time.
        assertEquals("Just Now", text(row(list, 1), R.id.tv_time));

        // Ending the round stops discovery; after five idle seconds a new round has started on its
        // own.
        discoveryFinished();
        assertFalse(discovering());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(discovering());
        // Only Buds is heard in the second round, so Phone, kept from the first round, shows > 35m
        // and an elapsed time ending in ago, while Buds is Just Now again.
        found(buds, -57);
        discoveryFinished();
        assertEquals("Just Now", text(row(list, 0), R.id.tv_time));
        assertEquals("> 35m", text(row(list, 1), R.id.tv_distance));
        assertTrue(text(row(list, 1), R.id.tv_time).endsWith(" ago"));

        // The row click passes the device address, not its name, in the mac extra to the detail
        // screen.
        row(list, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MedidorEspecifico.class.getName(), detail.getComponent().getClassName());
        assertEquals("66:77:88:99:AA:BB", detail.getStringExtra("mac"));
    }

    @Test
    public void homeOutlivesRecreationAndLeavingItEndsTheRescan() {
        grantLocation();
        bluetoothOn(true);
        // recreate() replaces the activity, so every later lookup goes through controller.get() to
        // reach the new instance; the count proves the scan still feeds the new screen's list.
        ActivityController<TapToStartActivity> controller = Robolectric.buildActivity(TapToStartActivity.class).setup().recreate();
        controller.get().findViewById(R.id.btnTapToStart).performClick();
        found(device("00:11:22:33:44:55", "Buds", HEADSET), -55);
        assertEquals("1 Devices found", ((TextView) controller.get().findViewById(R.id.tv_num_device)).getText().toString());
        discoveryFinished();
        // Once the screen is destroyed, the five-second wait after the finished round must not
        // start a new discovery.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(discovering());
    }

    @Test
    public void tapToStartAsksForThePermissionThenForBluetooth() {
        // Bluetooth off and location not yet granted: the first click only asks for the
        // permission.
        bluetoothOn(false);
        TapToStartActivity home = home();
        home.findViewById(R.id.btnTapToStart).performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(discovering());

        grantLocation();
        // The grant is delivered by hand with request code 1; it leads to a request to enable
        // Bluetooth, and discovery still has not started because the radio is off.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(discovering());
    }

    @Test
    public void distanceAndLevelFollowTheRssi() {
        // Both points fit 10^((-59 - rssi)/20): -59 dBm gives 1 m, and -79 dBm, 20 dB weaker,
        // gives 10 m.
        assertEquals(1.0, BluetoothManager.getDistance(-59), 1e-9);
        assertEquals(10.0, BluetoothManager.getDistance(-79), 1e-9);
        // Pairs sit on each side of the edges -60, -70 and -80: the edge value itself keeps the
        // higher level, and one dBm below drops a level.
        int[] rssi = {-60, -61, -70, -71, -80, -81};
        int[] level = {4, 3, 3, 2, 2, 1};
        for (int i = 0; i < rssi.length; i++) {
            assertEquals("rssi " + rssi[i], level[i], BluetoothManager.getLevel(rssi[i]));
        }
    }
}
