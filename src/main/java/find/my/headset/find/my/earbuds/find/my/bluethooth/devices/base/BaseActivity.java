package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's ButterKnife screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
