/*
 * Connects the six view fields of HistoryDevicesAdapter's row holder to views in its layout: the
 * delete and share icons and four text views. unbind clears them again. Every id must exist in the
 * row layout with the stated type, or construction fails with an exception naming the field.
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

public class HistoryDevicesAdapter$DevicesViewHolder_ViewBinding implements Unbinder {
  private HistoryDevicesAdapter.DevicesViewHolder target;

  @UiThread
  public HistoryDevicesAdapter$DevicesViewHolder_ViewBinding(
      HistoryDevicesAdapter.DevicesViewHolder target, View source) {
    this.target = target;

    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvFirstTime = Utils.findRequiredViewAsType(source, R.id.tv_first_time, "field 'tvFirstTime'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDevicesAdapter.DevicesViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from referencing the row's views.
    target.ivDelete = null;
    target.ivShare = null;
    target.tvDevice = null;
    target.tvDistance = null;
    target.tvFirstTime = null;
    target.tvLastTime = null;
  }
}
