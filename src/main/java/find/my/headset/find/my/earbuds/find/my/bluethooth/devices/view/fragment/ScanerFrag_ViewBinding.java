/*
 * Butter Knife binding for ScanerFrag: the constructor finds the four views in the inflated layout
 * and writes them into the fragment's fields, throwing if an id is absent or of the wrong type.
 * unbind nulls those fields and this binding's target, so it can succeed only once.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;

public class ScanerFrag_ViewBinding implements Unbinder {
  private ScanerFrag target;

  public ScanerFrag_ViewBinding(ScanerFrag target, View source) {
    this.target = target;

    target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
    target.rcDevices = Utils.findRequiredViewAsType(source, R.id.rc_devices, "field 'rcDevices'", RecyclerView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tvNumDevice = Utils.findRequiredViewAsType(source, R.id.tv_num_device, "field 'tvNumDevice'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanerFrag target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llScan = null;
    target.rcDevices = null;
    target.rlHeader = null;
    target.tvNumDevice = null;
  }
}
