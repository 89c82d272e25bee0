package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The part of a process start that Android does and Robolectric skips. */
final class Host {
    private Host() {
    }

    /**
     * A new process starts with ProcessLifecycleOwner's counters at zero; under Robolectric the
     * singleton outlives each test, so they are set back before the manifest's provider runs.
     */
    static void startProcess() {
        Object owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }
}
