/*
 * Connects IntroAct to its layout. It sets the viewPager field and sends debounced btnSkip clicks
 * to onViewClicked. unbind clears both and may run only once.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;

public class IntroAct_ViewBinding implements Unbinder {
  private IntroAct target;

  private View btnSkip;

  public IntroAct_ViewBinding(IntroAct target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public IntroAct_ViewBinding(final IntroAct target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no viewPager view; the description string names
    // the field in the error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onViewClicked'");
    btnSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    IntroAct target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    // Removing the listener releases its hold on the activity before the view reference is
    // dropped.
    btnSkip.setOnClickListener(null);
    btnSkip = null;
  }
}
