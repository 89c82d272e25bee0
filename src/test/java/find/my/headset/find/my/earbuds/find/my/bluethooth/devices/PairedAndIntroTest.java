/*
 * Checks the paired-devices screen, which lists the adapter's bonded devices and lets each row
 * remove or create its bond, and the four-page how-to-use walkthrough with its dot indicator and
 * its Next, GOT IT and Skip buttons. The bond rows are driven both by clicks and by an
 * ACTION_BOND_STATE_CHANGED broadcast. The intro is driven by repeated clicks on one button whose
 * title changes on the last page.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.HEADSET;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.PHONE;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.bluetoothOn;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.device;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.idle;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.row;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.IntroAct;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.PairedDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

/** Paired devices (J9) and How to use (J10). */
@RunWith(RobolectricTestRunner.class)
public class PairedAndIntroTest {

    /**
     * Makes a shadow device that reports itself bonded; setCreatedBond(true) makes the shadow's
     * createBond report success, which the re-pair step relies on.
     */
    private static BluetoothDevice bonded(String address, String name, int deviceClass) {
        BluetoothDevice device = device(address, name, deviceClass);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setCreatedBond(true);
        return device;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pairedDevicesListAndToggleTheirBond() {
        bluetoothOn(true);
        BluetoothDevice buds = bonded("00:11:22:33:44:55", "Buds", HEADSET);
        // A LinkedHashSet keeps insertion order, so Buds is row 0 and Phone row 1, as the
        // assertions assume.
        Set<BluetoothDevice> bondedDevices = new LinkedHashSet<>();
        bondedDevices.add(buds);
        bondedDevices.add(bonded("66:77:88:99:AA:BB", "Phone", PHONE));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bondedDevices);
        PairedDevicesActivity screen = Robolectric.buildActivity(PairedDevicesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows(list));
        View row = row(list, 0);
        assertEquals("Buds", text(row, R.id.deviceName));
        assertEquals("00:11:22:33:44:55", text(row, R.id.deviceMAC));
        // The HEADSET class maps to the audio icon; the check compares the resource id the
        // drawable was created from, not its pixels.
        assertEquals(R.drawable.ic_device_audio, shadowOf(((ImageView) row.findViewById(R.id.bluetoothDeviceType)).getDrawable()).getCreatedFromResId());
        assertEquals("Phone", text(row(list, 1), R.id.deviceName));
        assertEquals("Unpair", text(row(list, 1), R.id.txtBondStatus));

        // Clicking Pair on a bonded row removes that bond and flips only that row's label to Pair;
        // the Phone row keeps Unpair.
        row.findViewById(R.id.btnPair).performClick();
        assertEquals(BluetoothDevice.BOND_NONE, buds.getBondState());
        assertEquals("Pair", text(row(list, 0), R.id.txtBondStatus));
        assertEquals("Unpair", text(row(list, 1), R.id.txtBondStatus));

        // The created-bond flag is set before the second click, which then bonds Buds and brings
        // back Unpair.
        shadowOf(buds).setCreatedBond(true);
        row(list, 0).findViewById(R.id.btnPair).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, buds.getBondState());
        assertEquals("Unpair", text(row(list, 0), R.id.txtBondStatus));

        // The radio reports that the pairing ended without a bond: the row offers Pair again.
        shadowOf(buds).setBondState(BluetoothDevice.BOND_NONE);
        Intent ended = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        ended.putExtra(BluetoothDevice.EXTRA_DEVICE, buds);
        ended.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        screen.sendBroadcast(ended);
        // The broadcast is delivered on the main looper, so it must be idled before the row is
        // read.
        idle();
        assertEquals("Pair", text(row(list, 0), R.id.txtBondStatus));
    }

    @Test
    public void pairedDevicesAsksToEnableBluetooth() {
        // With Bluetooth off, setting up the screen alone is enough to request enabling it.
        bluetoothOn(false);
        PairedDevicesActivity screen = Robolectric.buildActivity(PairedDevicesActivity.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Returns the index of the single dot drawn with dot_fill, or -1 if none; a second filled dot
     * fails the assertion inside the loop, so exactly one page can be marked.
     */
    private static int dotFilled(IntroAct intro) {
        int[] dots = {R.id.e1, R.id.e2, R.id.e3, R.id.e4};
        int filled = -1;
        for (int i = 0; i < dots.length; i++) {
            if (shadowOf(((ImageView) intro.findViewById(dots[i])).getDrawable()).getCreatedFromResId() == R.drawable.dot_fill) {
                assertEquals(-1, filled);
                filled = i;
            }
        }
        return filled;
    }

    @Test
    public void introWalksFourPagesAndGotItCloses() {
        IntroAct intro = Robolectric.buildActivity(IntroAct.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, dotFilled(intro));
        // Pages 0 to 2 show Next, and each click moves the pager and the filled dot forward by
        // one; on page 3 the title becomes GOT IT and the same button finishes the activity
        // instead of advancing.
        for (int page = 1; page <= 3; page++) {
            assertEquals("Next", text(intro.getWindow().getDecorView(), R.id.btnTitle));
            intro.findViewById(R.id.btnNextClick).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, dotFilled(intro));
        }
        assertEquals("GOT IT", text(intro.getWindow().getDecorView(), R.id.btnTitle));
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.btnNextClick).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipClosesTheIntroFromAnyPage() {
        IntroAct intro = Robolectric.buildActivity(IntroAct.class).setup().get();
        // One Next click first puts the intro on page 1, showing that Skip closes it from a page
        // other than the first.
        intro.findViewById(R.id.btnNextClick).performClick();
        intro.findViewById(R.id.btnSkip).performClick();
        assertTrue(intro.isFinishing());
    }
}
