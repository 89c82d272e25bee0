/*
 * Connects the five view fields of DevicesAdapter's row holder to views in its layout, and clears
 * them again. The constructor looks up each id in the source view and requires it to exist with
 * the given type. unbind nulls the fields and the stored target.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;

public class DevicesAdapter$DevicesViewHolder_ViewBinding implements Unbinder {
  private DevicesAdapter.DevicesViewHolder target;

  @UiThread
  public DevicesAdapter$DevicesViewHolder_ViewBinding(DevicesAdapter.DevicesViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or the view
    // has another type, so the row layout must contain all five ids.
    target.ivCell = Utils.findRequiredViewAsType(source, R.id.iv_cell, "field 'ivCell'", ImageView.class);
    target.ivDevices = Utils.findRequiredViewAsType(source, R.id.iv_devices, "field 'ivDevices'", ImageView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesAdapter.DevicesViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCell = null;
    target.ivDevices = null;
    target.tvDevice = null;
    target.tvDistance = null;
    target.tvTime = null;
  }
}
