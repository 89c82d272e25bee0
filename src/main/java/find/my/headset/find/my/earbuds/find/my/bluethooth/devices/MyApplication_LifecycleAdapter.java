/*
 * Forwards lifecycle events to MyApplication: only ON_START triggers onMoveToForeground, and only
 * when there is no logger or the logger approves the call; onAny calls and every other event do
 * nothing. The receiver is fixed at construction.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for calling the methods of {@link MyApplication}.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication mReceiver;

  MyApplication_LifecycleAdapter(MyApplication myApplication) {
    this.mReceiver = myApplication;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
  }
}
