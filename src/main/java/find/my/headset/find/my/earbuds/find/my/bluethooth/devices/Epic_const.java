/*
 * Global ad settings: a switch that SplashActivity checks before starting the ad timer, plus ad
 * unit IDs for banner, native, app-open and interstitial ads, all changeable at runtime.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

public class Epic_const {
    public static boolean isActive_adMob = true; // to show ads
    public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    public static String NATIVE_ADVANCE_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID";
    public static String APP_OPEN_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/APP_OPEN_AD_UNIT_ID";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
}
