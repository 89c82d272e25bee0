/*
 * Opens the privacy policy page in a WebView built in code, with no layout file.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy that the consent dialogs link to.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test finds this view as the first child of android.R.id.content.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("http://policy.example");
    }
}
