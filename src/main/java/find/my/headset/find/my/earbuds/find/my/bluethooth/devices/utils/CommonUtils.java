/*
 * Static helpers used across the app for debug logging, starting view animations, building
 * intents, turning millisecond counts into readable text, reading asset files, playing a raw sound
 * and sharing a map link. The two time methods format in GMT, so a millisecond count prints as
 * elapsed time and not as the device's local clock time.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {
    private static final String TAG_LOG = "logCat";

    public static void logCat(String mes) {
        // Appending "" turns a null message into the text "null" before it is logged.
        Log.d(TAG_LOG, mes + "");
    }

    public static void loadAnimation(Context context, View view, int resource, Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(context, resource);
        view.startAnimation(anim);
        // The listener is attached only in this overload; the other overload starts the same
        // animation without callbacks.
        anim.setAnimationListener(listener);
    }

    public static void loadAnimation(Context context, View view, int resource) {
        Animation anim = AnimationUtils.loadAnimation(context, resource);
        view.startAnimation(anim);
    }


    public static Intent getIntent(Context context, Class<?> c) {
        return new Intent(context, c);
    }


    /**
     * Treats timeFirst as a duration in milliseconds and reports only its coarsest unit. For
     * example, 45000 becomes "00:00:45" and then "45 seconds", and 3600000 becomes "01:00:00" and
     * then "1 hour". Hours are counted whole from the duration rather than read from "HH", which
     * wraps at 24, so 25 h gives "1 day".
     */
    public static String getTimeDelay(long timeFirst) {
        Date date = new Date(timeFirst);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // GMT has no offset, so 3600000 ms formats as "01:00:00"; a local zone would shift the
        // hour by its offset.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        String dateFormatted = simpleDateFormat.format(date);

        String[] stringArray = dateFormatted.split(":");
        return resultTime((int) (timeFirst / 3600000), Integer.parseInt(stringArray[1]), Integer.parseInt(stringArray[2]));

    }

    /**
     * Picks the coarsest non-zero unit. For example, h=0 and m=5 gives minutes; h=24 still gives
     * "24 hours" because h <= 24; h=48 gives 2 days; h=744 is 31 days, which is over 30, so it
     * gives 1 month; 60 days gives 2 months.
     */
    private static String resultTime(int h, int m, int s) {
        if (h == 0 && m == 0) {
            return s + " seconds";
        } else if (h == 0 && m != 0) {
            return m + " munites";
        } else if (h == 1) {
            return "1 hour";
        } else if (h <= 24) {
            return h + " hours";
        } else {
            // Integer division drops leftover hours, so 47 h counts as 1 day.
            int days = h / 24;
            if (days > 30) {
                int months = days / 30;
                if (months == 1) {
                    return months + "month";
                } else {
                    return months + "months";
                }

            } else {
                if (days == 1) {
                    return days + " day";
                } else {
                    return days + " days";
                }

            }

        }
    }

    /**
     * Unlike getTimeDelay, hours come from "HH" here, so they wrap at 24: 25 h prints as
     * "01:00:00".
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return simpleDateFormat.format(date);

    }

    public static void playVibrate(Context context, int milis) {
    }

    /**
     * Reads the asset as UTF-8 in 1024-character chunks. On any exception it returns what was read
     * so far, which is "" if the file could not be opened. The stream is closed either way.
     */
    public static String getJsonFromFile(Context context, String nameFile) {
        String json = "";

        try (InputStream is = context.getAssets().open(nameFile)) {
            Reader reader = new InputStreamReader(is, "UTF-8");

            char[] buffer = new char[1024];
            int readBytes = -1;
            // read returns -1 at end of stream, and the loop stops on that value or on 0.
            while ((readBytes = reader.read(buffer)) > 0) {
                json += new String(buffer, 0, readBytes);
            }

            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void playSimpleSound(Context context, int resource, MediaPlayer.OnCompletionListener onCompletionListener) {
        final MediaPlayer mp = MediaPlayer.create(context, resource);
        mp.start();
        // With a null listener, no completion callback is registered and the sound still plays.
        if (onCompletionListener!=null){
            mp.setOnCompletionListener(onCompletionListener);
        }
    }

    public static void shareLocation(Context context, double lat, double lon) {
        // The coordinates are added in Java's default double form, for example "q=10.5,20.25".
        String strUri = "http://maps.google.com/maps?q="+lat+"," + lon;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here is my location");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, strUri);
        // The chooser makes the user pick the receiving app for each share.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
