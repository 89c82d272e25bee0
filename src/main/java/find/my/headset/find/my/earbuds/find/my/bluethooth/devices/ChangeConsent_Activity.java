/*
 * Lets the user change the stored ad consent choice, kept as the int "ads_const" in the "pref_ads"
 * preferences that SplashActivity also reads and writes. onCreate sends an asynchronous consent
 * info request; when the request comes from the EEA or an unknown location, or when the request
 * fails, a yes/no dialog is shown, and otherwise 0 is stored at once. Yes stores 0 (toasted as
 * personalized) and No stores 1 (non personalized); both commit, close the dialog and finish the
 * activity.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ChangeConsent_Activity extends AppCompatActivity {

    /**
     * The shared editor is used from the consent and button callbacks, so both fields are set in
     * onCreate before the request is sent.
     */
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    TextView txtConcent;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_consent);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        editor = spref.edit();
        txtConcent = findViewById(R.id.txtConcent);
        // The result arrives later in the listener, so onCreate returns before any choice is known
        // or stored.
        ConsentInformation.getInstance(ChangeConsent_Activity.this).requestConsentInfoUpdate(new String[]{"pub-XXXXXXXXXXXXXXXX"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    txtConcent.setText("You are in EEA Country ");
                    showConsentDialog();
                } else {
                    txtConcent.setText("You are not in EEA Country ");

                    // Outside the EEA the user is not asked and the personalized code 0 is stored
                    // directly.
                    editor.putInt("ads_const", 0);
                    // commit writes synchronously, so the value is saved before anything else
                    // reads the preferences.
                    editor.commit();
                }
            }

            // On failure the location is unknown, so the choice is still offered. Nothing is written
            // until a button is pressed, so the earlier "ads_const" value stays in effect.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                showConsentDialog();
            }
        });

    }

    private void showConsentDialog() {
        final Dialog dialog = new Dialog(ChangeConsent_Activity.this);
        dialog.setContentView(R.layout.consent_form_epic);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Only outside touches are blocked; the dialog stays cancelable with the back key, which
        // closes it with nothing written.
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout yesButton = dialog.findViewById(R.id.lin_yes);
        LinearLayout noButton = dialog.findViewById(R.id.lin_no);
        TextView link = dialog.findViewById(R.id.txt_privacy);
        // The link is not followed as a URL; taps are handled by the listener below, which opens
        // the in-app policy screen.
        link.setText(Html.fromHtml(
                "<a href='http://policy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPrivacy = new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class);
                // CLEAR_TOP reuses a policy screen already in the task instead of stacking a
                // second one; the dialog is still open on return.
                iPrivacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iPrivacy);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                editor.putInt("ads_const", 0);
                editor.commit();

                Toast toast = Toast.makeText(getApplicationContext(), "PERSONALIZED", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                dialog.dismiss();
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the non personalized code, the same one SplashActivity stores for a
                // NON_PERSONALIZED status.
                editor.putInt("ads_const", 1);
                editor.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "NON PERSONALIZED", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
