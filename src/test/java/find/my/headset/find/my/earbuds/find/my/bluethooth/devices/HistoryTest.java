/*
 * Checks the history of seen devices through the HistoryUtils singleton and the HistoryActivity
 * list built on it. Entries are saved straight into the store, then the screen is built so its
 * list shows them. The first test drives each row's delete, share and click, the second checks how
 * a repeated address is merged, and the third pins the elapsed-time text used for the first-seen
 * and last-seen columns.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.row;
import static find.my.headset.find.my.earbuds.find.my.bluethooth.devices.BluetoothFixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.entity.BluetoothDevices;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.CommonUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils.HistoryUtils;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.HistoryActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity.MedidorEspecifico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The history of seen devices (J6) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Store under test; each test saves through it before building the screen that lists the
     * entries.
     */
    private HistoryUtils history;

    @Before
    public void setUp() {
        history = HistoryUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The list is not looked up by id but taken as the first child of the content view, so a
     * wrapper added around the RecyclerView in the layout would break this cast.
     */
    private static RecyclerView historyList() {
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void historyListsDeletesSharesAndOpensDevices() {
        history.saveHistoryDevice(new BluetoothDevices("Phone", "66:77:88:99:AA:BB"));
        history.saveHistoryDevice(new BluetoothDevices("Buds", "00:11:22:33:44:55"));
        RecyclerView list = historyList();
        // Phone was saved first and Buds second, yet Buds is row 0: a newly saved address goes to
        // the front.
        assertEquals(2, rows(list));
        View buds = row(list, 0);
        assertEquals("Buds", ((TextView) buds.findViewById(R.id.tv_device)).getText().toString());
        // Both times were stamped moments ago, so the elapsed text falls in the seconds unit.
        assertTrue(((TextView) buds.findViewById(R.id.tv_first_time)).getText().toString().endsWith(" seconds"));
        assertTrue(((TextView) buds.findViewById(R.id.tv_last_time)).getText().toString().endsWith(" seconds"));

        // Deleting shrinks the live list at once; a freshly built screen then shows one row too,
        // so the removal was stored and not only dropped from the adapter.
        buds.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, rows(list));
        list = historyList();
        assertEquals(1, rows(list));
        assertEquals("Phone", ((TextView) row(list, 0).findViewById(R.id.tv_device)).getText().toString());

        // With no last known location the share is refused with a toast; after a GPS fix is
        // planted, the same click wraps a maps link built as lat,lng, here 48.85,2.35, inside a
        // chooser intent.
        row(list, 0).findViewById(R.id.iv_share).performClick();
        assertEquals("No known location to share", ShadowToast.getTextOfLatestToast());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        row(list, 0).findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?q=48.85,2.35", share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the row itself opens the detail screen with the device name in the extra keyed
        // dispositivo.
        row(list, 0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MedidorEspecifico.class.getName(), detail.getComponent().getClassName());
        assertEquals("Phone", detail.getStringExtra("dispositivo"));
    }

    @Test
    public void historyKeepsOneEntryPerAddressWithItsFirstTime() throws InterruptedException {
        // Trace: Buds is saved and its first time kept; after a 5 ms pause so the clock moves,
        // Phone is saved and goes to the front, then Buds is saved again. Two entries remain with
        // Phone still at index 0, so a repeated address is updated in place rather than moved,
        // keeping its first time and getting a later last time.
        history.saveHistoryDevice(new BluetoothDevices("Buds", "00:11:22:33:44:55"));
        long first = history.getHistoryList().get(0).getFirstTime();
        Thread.sleep(5);
        history.saveHistoryDevice(new BluetoothDevices("Phone", "66:77:88:99:AA:BB"));
        history.saveHistoryDevice(new BluetoothDevices("Buds", "00:11:22:33:44:55"));
        List<BluetoothDevices> list = history.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("Phone", list.get(0).getName());
        assertEquals(first, list.get(1).getFirstTime());
        assertTrue(list.get(1).getLastTime() > first);
    }

    @Test
    public void timeTextUsesTheCoarsestUnit() {
        // Each case takes the largest unit that fits and drops the remainder: 150 s is 2.5 minutes
        // and prints 2, exactly 24 hours still prints hours, 25 hours becomes 1 day and 50 hours 2
        // days; a count of 1 takes the singular.
        long second = 1000;
        long hour = 3600 * second;
        assertEquals("45 seconds", CommonUtils.getTimeDelay(45 * second));
        assertEquals("2 munites", CommonUtils.getTimeDelay(150 * second));
        assertEquals("1 hour", CommonUtils.getTimeDelay(hour));
        assertEquals("24 hours", CommonUtils.getTimeDelay(24 * hour));
        assertEquals("1 day", CommonUtils.getTimeDelay(25 * hour));
        assertEquals("2 days", CommonUtils.getTimeDelay(50 * hour));
    }
}
