/*
 * Checks the signal-strength screen. Once location is granted and Update is pressed, it gathers
 * devices over a ten-second window from classic discovery and from GATT RSSI reads on connected
 * headsets, then lists the named ones strongest first with bars and a tier label; tapping a row
 * opens the detail screen with name, MAC, RSSI and label. Each test resets the process lifecycle
 * counters, builds the screen, feeds the permission result by hand and advances the main looper
 * ten seconds to end a search. Other tests pin the RSSI edges of each bar tier, the tier labels,
 * the Bluetooth-off and denied-permission paths, and the toolbar menu.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.HEADSET;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.PHONE;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.bluetoothOn;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.device;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.found;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.row;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.BluetoothStrengthActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.MedidorEspecifico;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.SignalStregthAdapter;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model.DispositivoRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Signal strength (J7), the device detail it opens (J8) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignalStrengthTest {
    /**
     * Permission list sent with each hand-fed result, matching the coarse-location permission the
     * screen requests.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        // Resets ProcessLifecycleOwner so each test starts as a fresh process would; without it,
        // the counters left by earlier tests' activities carry over.
        Host.startProcess();
    }

    /**
     * Setup leaves the screen waiting on its location request; feeding a grant with request code 1
     * lets it go on as if the user had accepted.
     */
    private static BluetoothStrengthActivity screen() {
        BluetoothStrengthActivity screen = Robolectric.buildActivity(BluetoothStrengthActivity.class).setup().get();
        screen.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        return screen;
    }

    /**
     * Advances the main looper by ten seconds, long enough for the screen's search to end and its
     * results to be shown.
     */
    private static void searchTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Shared setup: three devices are reported, Far at -90, one with no name at -75 and Near at
     * -60, and then the search window runs out.
     */
    private static BluetoothStrengthActivity searched() {
        bluetoothOn(true);
        BluetoothStrengthActivity screen = screen();
        assertEquals("To start, press update", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.animacionActualizar).performClick();
        assertEquals("Searching...", ShadowToast.getTextOfLatestToast());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        found(device("00:00:00:00:00:01", "Far", PHONE), -90);
        found(device("00:00:00:00:00:02", null, PHONE), -75);
        found(device("00:00:00:00:00:03", "Near", PHONE), -60);
        searchTime();
        return screen;
    }

    @Test
    public void searchListsNamedDevicesStrongestFirst() {
        RecyclerView list = searched().findViewById(R.id.rvDispositivos);
        // The unnamed device is dropped, leaving two rows, and Near at -60 comes before Far at
        // -90.
        assertEquals(2, rows(list));
        assertEquals("Device: Near", text(row(list, 0), R.id.txtNombreDispositivo));
        assertEquals("RSSI: -60 dBm", text(row(list, 0), R.id.txtRssi));
        // -60 dBm is above the -71 edge, so one bar, labelled Excellent; -90 dBm falls between -88
        // and -97, so three bars, labelled Good.
        assertEquals("Signal strength: Excellent", text(row(list, 0), R.id.txtIntensidadSignal));
        assertEquals("Device: Far", text(row(list, 1), R.id.txtNombreDispositivo));
        assertEquals("Signal strength: Good", text(row(list, 1), R.id.txtIntensidadSignal));
    }

    @Test
    public void tappingARowShowsThatDevicesDetail() {
        BluetoothStrengthActivity screen = searched();
        // The detail is built from the very intent the row click started, so this checks both the
        // extras the row sends and how the detail shows them.
        row(screen.findViewById(R.id.rvDispositivos), 0).findViewById(R.id.cardClick).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        MedidorEspecifico detail = Robolectric.buildActivity(MedidorEspecifico.class, intent).setup().get();
        assertEquals("Near", ((TextView) detail.findViewById(R.id.txtDispositivo)).getText().toString());
        assertEquals("00:00:00:00:00:03", ((TextView) detail.findViewById(R.id.txtMac)).getText().toString());
        assertEquals("-60 dBm", ((TextView) detail.findViewById(R.id.txtRssi)).getText().toString());
        assertEquals("Excellent", ((TextView) detail.findViewById(R.id.txtSignal)).getText().toString());
    }

    @Test
    public void connectedHeadsetsAreReadOverGattOnTheMainThreadAndAFailedReadClosesIt() throws Exception {
        bluetoothOn(true);
        // Two connected headsets sit behind the shadow HEADSET proxy; pressing Update opens a GATT
        // to each, and the test takes the first one from each device.
        BluetoothDevice lost = device("00:11:22:33:44:55", "Lost", HEADSET);
        BluetoothDevice buds = device("00:11:22:33:44:66", "Buds", HEADSET);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(lost);
        shadowOf(headset).addConnectedDevice(buds);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothStrengthActivity screen = screen();
        screen.findViewById(R.id.animacionActualizar).performClick();
        BluetoothGatt failed = shadowOf(lost).getBluetoothGatts().get(0);
        // A failed RSSI read closes that device's GATT and adds nothing, so Lost never shows in
        // the list.
        shadowOf(failed).getGattCallback().onReadRemoteRssi(failed, -20, BluetoothGatt.GATT_FAILURE);
        assertTrue(shadowOf(failed).isClosed());

        BluetoothGatt gatt = shadowOf(buds).getBluetoothGatts().get(0);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // The success callback runs on another thread, as a binder thread would; right after it
        // returns the list is still empty, so the reading reaches the list only through the main
        // looper, once the search window ends.
        Thread binder = new Thread(() -> callback.onReadRemoteRssi(gatt, -20, BluetoothGatt.GATT_SUCCESS));
        binder.start();
        binder.join();
        assertTrue(screen.listaDispositivos.isEmpty());
        searchTime();
        RecyclerView list = screen.findViewById(R.id.rvDispositivos);
        // Only Buds appears, with its RSSI text pinned at -82 dBm, and its GATT is closed by the
        // end of the search.
        assertEquals(1, rows(list));
        assertEquals("Device: Buds", text(row(list, 0), R.id.txtNombreDispositivo));
        assertEquals("RSSI: -82 dBm", text(row(list, 0), R.id.txtRssi));
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void searchThatFindsNothingOffersTheUpdateAgain() {
        bluetoothOn(true);
        BluetoothStrengthActivity screen = screen();
        screen.findViewById(R.id.animacionActualizar).performClick();
        searchTime();
        // A search that finds nothing ends with a toast, with the Update control visible again so
        // the user can retry.
        assertEquals("No devices found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.animacionActualizar).getVisibility());
        assertEquals(0, rows(screen.findViewById(R.id.rvDispositivos)));
    }

    @Test
    public void barsFollowTheTierEdgesAndOneEntryPerName() {
        bluetoothOn(true);
        BluetoothStrengthActivity screen = screen();
        screen.findViewById(R.id.animacionActualizar).performClick();
        // Pairs straddle each bar edge: -71 is 1 bar and -72 is 2, -87 and -88 split 2 and 3, -97
        // and -98 split 3 and 4, -111 and -112 split 4 and 5.
        int[] rssi = {-71, -72, -87, -88, -97, -98, -111, -112};
        int[] bars = {1, 2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < rssi.length; i++) {
            found(device("00:00:00:00:00:1" + i, "Device " + i, PHONE), rssi[i]);
        }
        // A second device reuses the name Device 0 at -40 dBm under a new address; the list still
        // holds eight entries, so entries are unique by name, not address, and index 0 keeps the
        // bars of -71.
        found(device("00:00:00:00:00:20", "Device 0", PHONE), -40);
        searchTime();
        assertEquals(rssi.length, screen.listaDispositivos.size());
        for (int i = 0; i < rssi.length; i++) {
            DispositivoRecyclerView entry = screen.listaDispositivos.get(i);
            assertEquals("Device " + i, entry.getNombreDispositivo());
            assertEquals("rssi " + rssi[i], bars[i], entry.getIntensidadSignal());
        }
    }

    @Test
    public void tierLabelsAndTheTextSentToTheDetail() {
        // Tier i is both the entry's strength value and the index into these arrays, 0 to 5. The
        // row shows the label from the first array, and the click sends the second array's text in
        // the signal extra; both are pinned exactly.
        String[] shown = {"Unknown", "Excellent", "Very Good", "Good", "Low Coverage", "Without Signal"};
        String[] sent = {"Unknkown", "Excellent", "Very Good", "Good", "Low Coverage", "Without Signal"};
        ArrayList<DispositivoRecyclerView> tiers = new ArrayList<>();
        for (int i = 0; i < shown.length; i++) {
            tiers.add(new DispositivoRecyclerView("Device " + i, "MAC " + i, i, -50 - i));
        }
        // The list's adapter is replaced with one holding the six hand-made entries, so rows
        // appear without any search.
        BluetoothStrengthActivity screen = Robolectric.buildActivity(BluetoothStrengthActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvDispositivos);
        list.setAdapter(new SignalStregthAdapter(tiers));
        for (int i = 0; i < shown.length; i++) {
            assertEquals("Signal strength: " + shown[i], text(row(list, i), R.id.txtIntensidadSignal));
            row(list, i).findViewById(R.id.cardClick).performClick();
            assertEquals(sent[i], shadowOf(screen).getNextStartedActivity().getStringExtra("signal"));
        }
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        // With Bluetooth off, setting up the screen requests enabling it, and pressing Update asks
        // again instead of searching.
        bluetoothOn(false);
        BluetoothStrengthActivity screen = screen();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        screen.findViewById(R.id.animacionActualizar).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedLocationClosesTheScreen() {
        BluetoothStrengthActivity screen = Robolectric.buildActivity(BluetoothStrengthActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Denying the location permission shows a toast explaining it is needed and finishes the
        // screen.
        screen.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Approximate location permission is necessary"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuItemsStartTheirIntentsAndBackCloses() {
        BluetoothStrengthActivity screen = Robolectric.buildActivity(BluetoothStrengthActivity.class).setup().get();
        // Runs posted work so the toolbar menu is in place before its items are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        screen.onOptionsItemSelected(menu.findItem(R.id.change_consent));
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(menu.findItem(R.id.Privacy_Policy));
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(menu.findItem(R.id.contact_us));
        // Contact opens a chooser whose wrapped intent carries the recipient address in
        // EXTRA_EMAIL.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen.onOptionsItemSelected(menu.findItem(R.id.rate_us));
        // Rate opens a store link whose query ends with this app's package id.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("?id=" + screen.getPackageName()));
        screen.onOptionsItemSelected(menu.findItem(R.id.share_app));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, share shows a no-connection toast.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        screen.onOptionsItemSelected(menu.findItem(R.id.share_app));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        // The toolbar's home item finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
