/*
 * Shows nearby and connected Bluetooth devices ranked by signal reading, with banner and
 * interstitial ads around the list. A search starts when the user taps the animation or pulls to
 * refresh. It clears listaDispositivos, starts classic discovery, and asks already connected
 * audio-profile and GATT devices for one RSSI reading each over GATT; the broadcast receiver and
 * the GATT callbacks all add entries to that one shared list on the main thread. A countdown timer
 * ends the search after the configured number of seconds, cancels discovery, sorts the list
 * strongest first and binds it to a new adapter. Back navigation goes through a loaded
 * interstitial when one is waiting, and the screen finishes once that ad is dismissed.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.ChangeConsent_Activity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.Epic_const;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.PrefManager;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.Privacy_Policy_activity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.SignalStregthAdapter;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.model.DispositivoRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Implements OnClickListener only for the refresh animation view; every other listener here is an
 * anonymous class.
 */
public class BluetoothStrengthActivity extends AppCompatActivity implements View.OnClickListener
{
    Toolbar toolbar;
    /**
     * Default shared preferences, read at each search for the search duration in seconds under the
     * key opcionTiempoBusqueda.
     */
    private SharedPreferences preferencias;
    //Lista que contendrá el nombre del dispositivo, su RSSI asociado y la cantidad de barras de conexión disponibles
    public ArrayList<DispositivoRecyclerView> listaDispositivos;
    /**
     * Devices reported as connected as GATT client or server, rebuilt and deduplicated on every
     * search before each one is connected for a single RSSI read.
     */
    public ArrayList<BluetoothDevice> listaDispositivosConectadosGatt;
    /**
     * Devices in connected or connecting state on the A2DP, headset and health profiles; cleared
     * at the start of each search and then filled asynchronously by profile-proxy callbacks.
     */
    public ArrayList<BluetoothDevice> listaDispositivosConectadosAudio;
    /**
     * Set once in onCreate; every search and every enable request check it, and the countdown and
     * onDestroy cancel discovery on it.
     */
    public BluetoothAdapter BTAdapter;
    /**
     * Also the default shared preferences, the same store as preferencias, read once in onCreate
     * for the anuncios flag.
     */
    public SharedPreferences preferenciasCompartidas;
    private boolean comproAnuncios = false;
    /**
     * Stays null until the first search, which lets onDestroy tell whether a timer and discovery
     * may still be running.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Doubles as the refresh button: it loops one animation while a search runs and another when a
     * search finds nothing.
     */
    public LottieAnimationView animacionActualizar;
    public int intensidadSignal = 0;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Consent choice read from pref_ads: 0 gives standard ad requests, and any other value
     * attaches the non-personalized extras bundle to both the banner and the interstitial request.
     */
    int ads_const;
    SharedPreferences spref;
    PrefManager prefManager;
    RelativeLayout layout;

    /**
     * Builds the extras bundle with npa set to 1; passed through AdMobAdapter, it makes the Mobile
     * Ads SDK request non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Holds an interstitial only while it is loaded and waiting to be shown; it is cleared when
     * shown, when showing fails and when loading fails, so onBackPressed reads null as finish
     * right away.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Requests an interstitial asynchronously and stores it only in onAdLoaded, so a back press
     * before loading completes finishes the screen without an ad.
     */
    void LoadAD()
    {
        AdRequest adRequest;

        if(ads_const == 0)
             adRequest = new AdRequest.Builder().build();
        else
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();

        InterstitialAd.load(this,Epic_const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // The full-screen callback is attached before the ad can be shown, because
                        // dismissal of the ad is what closes the screen after a back press.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // A dismissed ad always follows a back press, so the screen
                                // finishes here; a replacement load is requested first.
                                LoadAD();
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // With the reference cleared, the next back press takes the plain
                                // finish path instead of trying this ad again.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Banner width in dp is the display width in pixels divided by density, truncated: 1080 px at
     * density 2.75 gives 392.7, so 392 dp, and the adaptive banner height is then chosen for that
     * width in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21 or later; clearing the translucent flag and drawing
        // system bar backgrounds are what let setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }

        setContentView(R.layout.activity_bluetooth_strength);


        //TOOLBAR A NIVEL DE ACTIVITY
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is called
        // below.
        setSupportActionBar(toolbar);
        //Flecha de retorno
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const  = spref.getInt("ads_const",0);

        layout = findViewById(R.id.adView);
        prefManager = new PrefManager(BluetoothStrengthActivity.this);
        // Ads load only when the PrefManager value is false and ad serving is switched on in
        // Epic_const; any exception while building them is swallowed, leaving the screen without
        // ads rather than crashing.
        if(!prefManager.getvalue() && Epic_const.isActive_adMob) {
            try {

                // The interstitial load starts first; the two banner branches below differ only in
                // whether the non-personalized bundle is attached to the request.
                LoadAD();

                if(ads_const==0) {
                    AdView adView = new AdView(this);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                else {
                    AdView mAdView = new AdView(this);
                    mAdView.setAdSize(getAdSize());
                    mAdView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) { }
        }

        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(this); //Obtenemos las opciones de entre todas las preferencias
        comproAnuncios = preferenciasCompartidas.getBoolean("anuncios", false);

        // The permission answer arrives in onRequestPermissionsResult under request code 1 after
        // onCreate returns, so BTAdapter, assigned on the next line, is already set when that
        // callback uses it.
        solicitarPermisos();
        BTAdapter = BluetoothAdapter.getDefaultAdapter(); //Obtener el adaptador Bluetooth del dispositivo


        // The three lists are created once here and afterwards only cleared and refilled, so every
        // callback that captured the activity keeps working on the same list objects.
        listaDispositivos = new ArrayList<>();
        listaDispositivosConectadosGatt = new ArrayList<>();
        listaDispositivosConectadosAudio = new ArrayList<>();

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);

        recyclerView = findViewById(R.id.rvDispositivos);
        //Adaptacion con el Layout manager que tendrá
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        animacionActualizar = findViewById(R.id.animacionActualizar);
        animacionActualizar.setOnClickListener(this);

        // Pull-to-refresh and a tap on the animation both start the same search through
        // actualizarDispositivos.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                actualizarDispositivos();
            }
        });

        TooltipCompat.setTooltipText(animacionActualizar, "Press update");

        preferencias = PreferenceManager.getDefaultSharedPreferences(this);

        // No search runs on its own; the list stays empty until the user starts one.
        Toast toast = Toast.makeText(getApplicationContext(), "To start, press update", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        //Tenemos que registrarle al BroadcastReceiver los parametros con los que va a escanear dispositivos
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered for the whole life of the screen, so discovery results arriving during a
        // search are handled even while the list is hidden; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter); //Registramos el BroadcastReceiver y le proporcionamos ya los parámetros con los que va a funcionar
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.animacionActualizar)
            actualizarDispositivos();
    }

    /**
     * Collects connected audio devices through profile proxies; if the adapter is missing or off
     * it only asks the user to enable Bluetooth. Each getProfileProxy call answers later in
     * onServiceConnected, so the list fills after this method returns, one profile at a time.
     */
    public void obtenerDispositivosConectadosAudio() {
        listaDispositivosConectadosAudio.clear();
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null || !btAdapter.isEnabled())
            encenderBluetooth();
        else
        {
            // Holds connection states rather than profiles: a device counts when it is connected
            // or still connecting.
            final int[] perfiles = {BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING};

            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int type, BluetoothProfile proxy)
                {
                        // Each branch appends that profile's devices, starts GATT RSSI reads over
                        // the list gathered so far, then closes the proxy because it is needed
                        // only for this one query.
                        if (type == BluetoothProfile.HEADSET) {
                            listaDispositivosConectadosAudio.addAll(proxy.getDevicesMatchingConnectionStates(perfiles));
                            cargarDispositivosConectadosAudio();
                            btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                        } else if (type == BluetoothProfile.A2DP) {
                            listaDispositivosConectadosAudio.addAll(proxy.getDevicesMatchingConnectionStates(perfiles));
                            cargarDispositivosConectadosAudio();
                            btAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
                        } else if (type == BluetoothProfile.HEALTH) {
                            listaDispositivosConectadosAudio.addAll(proxy.getDevicesMatchingConnectionStates(perfiles));
                            cargarDispositivosConectadosAudio();
                            btAdapter.closeProfileProxy(BluetoothProfile.HEALTH, proxy);
                        }

                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            };

            // Three independent requests; their onServiceConnected calls may arrive in any order.
            btAdapter.getProfileProxy(this, listener, BluetoothProfile.A2DP);
            btAdapter.getProfileProxy(this, listener, BluetoothProfile.HEADSET);
            btAdapter.getProfileProxy(this, listener, BluetoothProfile.HEALTH);

            //Remove if existing a duplicate
            HashSet<BluetoothDevice> hs = new HashSet<BluetoothDevice>();
            hs.addAll(listaDispositivosConectadosAudio);
            listaDispositivosConectadosAudio.clear();
            listaDispositivosConectadosAudio.addAll(hs);
        }
    }

    /**
     * Opens a GATT connection with autoConnect set to true to each listed audio device. Results
     * come back only through the callback, so entries reach listaDispositivos later, possibly
     * after the search timer has ended. A NullPointerException is caught per device, so one bad
     * entry does not stop the rest of the loop.
     */
    public void cargarDispositivosConectadosAudio()
    {
        for(int i=0;i<listaDispositivosConectadosAudio.size();i++)
            try
            {
                final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
                {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
                    {
                        super.onConnectionStateChange(gatt, status, newState);
                        // Any other connection state change triggers an RSSI read, which is then
                        // delivered to onReadRemoteRssi. A dropped link releases its GATT handle.
                        if(newState == BluetoothProfile.STATE_DISCONNECTED)
                            gatt.close();
                        else
                            gatt.readRemoteRssi();
                    }

                    @Override
                    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
                    {
                        super.onReadRemoteRssi(gatt, rssi, status);
                        // Failed reads add nothing to the list and release the GATT handle.
                        if(status == BluetoothGatt.GATT_SUCCESS)
                        {
                            // Name and address stay empty if the list was cleared in the meantime,
                            // and the empty name then keeps the entry out of the display list.
                            String nombreDispositivo = "";
                            String macAddress = "";
                            if (listaDispositivosConectadosAudio.size() > 0) {
                                nombreDispositivo = gatt.getDevice().getName();
                                macAddress = gatt.getDevice().getAddress();
                            }

                            // Bands are checked in order: -71 and above gives 1 bar, down to -87
                            // gives 2, down to -97 gives 3, down to -111 gives 4, below that 5.
                            // The chain covers every value, so 0 never survives it, and more bars
                            // stand for a weaker reading.
                            int cantidadBarras = 0;
                            // The reading is lowered by 62 before banding and is stored lowered: a
                            // raw -30 becomes -92 and lands in the 3-bar band.
                            rssi-=62;
                            //Obtenemos las barras con los RSSI
                            if (rssi >= -71)
                                cantidadBarras = 1;
                            else if (rssi < -71 && rssi >= -87)
                                cantidadBarras = 2;
                            else if (rssi <-87 && rssi >= -97)
                                cantidadBarras = 3;
                            else if (rssi < -97 && rssi >= -111)
                                cantidadBarras = 4;
                            else if (rssi < -111)
                                cantidadBarras = 5;

                            //A cada dispositivo agregado en la lista le corresponde un nombre y una cantidad de barras diferente
                            final DispositivoRecyclerView dispositivoRecyclerView = new DispositivoRecyclerView(nombreDispositivo, macAddress, cantidadBarras, rssi);

                            //Solo se agregará a la lista si es que el dispositivo no tiene solo caracteres vacíos o no es nulo
                            if(!(nombreDispositivo == null || nombreDispositivo.isEmpty()))
                            {
                                // GATT callbacks arrive on a binder thread, so the list is only read
                                // and changed on the main thread.
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        //Solo se añade el dispositivo a la lista si es que no existe uno con el mismo nombre
                                        if(!contieneElemento (dispositivoRecyclerView.getNombreDispositivo(), listaDispositivos))
                                            listaDispositivos.add(dispositivoRecyclerView);
                                    }
                                });
                            }
                            // The handle is released right after the single reading, so each
                            // search takes one sample per device.
                            if(gatt != null)
                                try
                                {
                                    gatt.close();
                                    gatt.disconnect();
                                }
                                catch (Exception e){}
                        }
                        else
                            gatt.close();
                    }
                };
                // A new callback per device keeps each device's reads apart; autoConnect true lets
                // the system finish the connection when the device becomes reachable instead of
                // failing at once.
                listaDispositivosConectadosAudio.get(i).connectGatt(this, true, gattCallback);
            }
            catch(NullPointerException e){}
    }

    /**
     * Collects devices connected as GATT client or server from BluetoothManager, which answers
     * synchronously, then requests one RSSI reading from each over a new GATT connection.
     */
    public void cargarDispositivosConectadosGatt()
    {
        listaDispositivosConectadosGatt.clear();
        final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        listaDispositivosConectadosGatt.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
        listaDispositivosConectadosGatt.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER));

        //Remove if existing a duplicate
        HashSet<BluetoothDevice> hs = new HashSet<BluetoothDevice>();
        // A device listed under both profiles is kept once; the order afterwards follows HashSet
        // iteration, which is harmless because results are sorted when the search ends.
        hs.addAll(listaDispositivosConectadosGatt);
        listaDispositivosConectadosGatt.clear();
        listaDispositivosConectadosGatt.addAll(hs);
        for(int i=0;i<listaDispositivosConectadosGatt.size();i++)
            try
            {
                final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
                {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
                    {
                        super.onConnectionStateChange(gatt, status, newState);

                        // Only an established link is asked for RSSI; a disconnect releases the
                        // handle, and intermediate states such as connecting do nothing.
                        if(BluetoothProfile.STATE_CONNECTED == newState) {
                            gatt.readRemoteRssi();
                        }else if(newState == BluetoothProfile.STATE_DISCONNECTED)
                            if(gatt != null)
                                try
                                {
                                    gatt.close();
                                    gatt.disconnect();

                                }
                                catch (Exception e){}
                    }

                    @Override
                    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
                    {
                        super.onReadRemoteRssi(gatt, rssi, status);
                        if(status == BluetoothGatt.GATT_SUCCESS)
                        {
                                String nombreDispositivo = "";
                                String macAddress = "";
                                // As in the audio path, a list cleared in the meantime leaves the
                                // name empty and the entry is dropped below.
                                if (listaDispositivosConectadosGatt.size() > 0) {
                                    nombreDispositivo = gatt.getDevice().getName();
                                    macAddress = gatt.getDevice().getAddress();
                                }

                                int cantidadBarras = 0;
                                // Only devices whose class is one of the audio/video classes get
                                // the 62 offset, so the same raw reading bands differently by
                                // class: a raw -80 is 2 bars for other devices but becomes -142
                                // and 5 bars for headphones.
                                if(esPerfilAudio(gatt.getDevice().getBluetoothClass().getDeviceClass()))
                                    rssi -= 62;
                                //Obtenemos las barras con los RSSI
                                if (rssi >= -71)
                                    cantidadBarras = 1;
                                else if (rssi < -71 && rssi >= -87)
                                    cantidadBarras = 2;
                                else if (rssi <-87 && rssi >= -97)
                                    cantidadBarras = 3;
                                else if (rssi < -97 && rssi >= -111)
                                    cantidadBarras = 4;
                                else if (rssi < -111)
                                    cantidadBarras = 5;

                                //A cada dispositivo agregado en la lista le corresponde un nombre y una cantidad de barras diferente
                                final DispositivoRecyclerView dispositivoRecyclerView = new DispositivoRecyclerView(nombreDispositivo, macAddress, cantidadBarras, rssi);

                                //Solo se agregará a la lista si es que el dispositivo no tiene solo caracteres vacíos o no es nulo
                                if(!(nombreDispositivo == null || nombreDispositivo.isEmpty()))
                                {
                                    // GATT callbacks arrive on a binder thread, so the list is only read
                                    // and changed on the main thread.
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            //Solo se añade el dispositivo a la lista si es que no existe uno con el mismo nombre
                                            if(!contieneElemento (dispositivoRecyclerView.getNombreDispositivo(), listaDispositivos))
                                                listaDispositivos.add(dispositivoRecyclerView);
                                        }
                                    });
                                }
                                if(gatt != null)
                                    try
                                    {
                                        gatt.close();
                                        gatt.disconnect();

                                    }
                                    catch (Exception e){}
                        }
                        else
                            gatt.close();
                    }
                };
                // Same per-device callback and autoConnect pattern as the audio path.
                listaDispositivosConectadosGatt.get(i).connectGatt(this, true, gattCallback);
            }
            catch(NullPointerException e){}
    }

    //Recibe los dispositivos encontrados durante el escaneo y los cambios de emparejamiento
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        // Broadcasts arrive on the main thread, so entries are added to listaDispositivos directly
        // here, unlike the GATT callbacks.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // These defaults stay in place if reading the extras throws: the entry is then added
            // as Unknown with 0 bars and RSSI -1000, unless an Unknown entry already exists.
            String nombreDispositivo = "Unknown";
            String macAddress = "Unknown";

            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
            {
                short rssi = -1000;
                int cantidadBarras = 0;
                try
                {
                    BluetoothDevice dispositivo = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    nombreDispositivo = dispositivo.getName();  //Nombre del dispositivo
                    macAddress = dispositivo.getAddress(); //MAC Address
                    // A missing RSSI extra yields Short.MIN_VALUE, -32768, which falls into the
                    // 5-bar band; discovery readings get no offset.
                    rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE); //RSSI

                    //Obtenemos las barras con los RSSI
                    if (rssi >= -71)
                        cantidadBarras = 1;
                    else if (rssi < -71 && rssi >= -87)
                        cantidadBarras = 2;
                    else if (rssi <-87 && rssi >= -97)
                        cantidadBarras = 3;
                    else if (rssi < -97 && rssi >= -111)
                        cantidadBarras = 4;
                    else if (rssi < -111)
                        cantidadBarras = 5;
                }
                catch(Exception e) { }

                //A cada dispositivo agregado en la lista le corresponde un nombre y una cantidad de barras diferente
                DispositivoRecyclerView dispositivoRecyclerView;

                //Solo se agregará a la lista si es que el dispositivo no tiene solo caracteres vacíos o no es nulo
                if(!(nombreDispositivo == null || nombreDispositivo.isEmpty()))
                {
                    //Solo se añade el dispositivo a la lista si es que no existe uno con el mismo nombre
                    if(!contieneElemento (nombreDispositivo, listaDispositivos))
                    {
                        // The first sighting of a name wins: a later, stronger reading for the
                        // same name does not replace it, and two different devices sharing a name
                        // show once.
                        dispositivoRecyclerView = new DispositivoRecyclerView(nombreDispositivo, macAddress, cantidadBarras, rssi);
                        listaDispositivos.add(dispositivoRecyclerView);
                    }
                }
            }
            else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            {
                // Only BOND_NONE and BOND_BONDED produce a message; BOND_BONDING passes silently.
                final int state = ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getBondState();
                if (state == BluetoothDevice.BOND_NONE)
                {
                    Toast toast1 = Toast.makeText(BluetoothStrengthActivity.this, "Not paired", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                }
                else if (state == BluetoothDevice.BOND_BONDED)
                {
                    Toast toast1 = Toast.makeText(BluetoothStrengthActivity.this, "Pairing completed", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                }
            }
        }
    };

    /**
     * Sorts the list strongest reading first, so -40 comes before -90; ties keep their order
     * because Collections.sort is stable. It then binds a new adapter over the list. Called with
     * an empty list when a search starts, and again when the timer ends to show what was gathered.
     */
    public void iniciarAdaptador()
    {
        try
        {
            Collections.sort(listaDispositivos, new Comparator<DispositivoRecyclerView>()
            {
                public int compare(DispositivoRecyclerView ordenarNombres1, DispositivoRecyclerView ordenarNombres2)
                {
                    if (ordenarNombres1.getRssi() < ordenarNombres2.getRssi())
                        return 1;
                    else if (ordenarNombres1.getRssi() > ordenarNombres2.getRssi())
                        return -1;
                    return 0;
                }
            });
        }

        catch(NullPointerException e) { }

        // A new adapter replaces the old one on every call, so the view shows the list as it was
        // sorted at that moment.
        signalStregthAdapter = new SignalStregthAdapter(listaDispositivos);
        recyclerView.setAdapter(signalStregthAdapter);
    }

    /**
     * Replaced on every iniciarAdaptador call.
     */
    SignalStregthAdapter signalStregthAdapter;

    /**
     * Linear scan by exact, case-sensitive name. An empty list gives false, and a null name makes
     * every comparison throw and be caught, which also gives false.
     */
    public boolean contieneElemento(String nombreDispositivo, ArrayList<DispositivoRecyclerView> lista)
    {
        boolean existeElemento = false;

        for(DispositivoRecyclerView elemento : lista)
        {
            try
            {
                if(nombreDispositivo.equals(elemento.getNombreDispositivo()))
                {
                    existeElemento = true;
                    break;
                }
            }
            catch(NullPointerException e) { }
        }
        return existeElemento;
    }


    /**
     * Request code 1 ties this request to its case in onRequestPermissionsResult.
     */
    private void solicitarPermisos()
    {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }


    /**
     * Only asks when Bluetooth is off; the user's answer comes back in onActivityResult under
     * request code 0.
     */
    public void encenderBluetooth()
    {
        if(!BTAdapter.isEnabled())
        {
            //Construir la intencion de la activity (Voy a solicitar activar el bluetooth al usuario, obtener respuesta de forma que no
            //la devuelva del principio sino de forma asíncrona)
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Super porque voy a extender el onActivityResult
        super.onActivityResult(requestCode, resultCode, data);
        //Podré recibir varios requesCode devueltos por otras aplicaciones
        switch(requestCode)
        {
            //En el caso de que provenga del código con el cual estoy iniciando el bluetooth
            case 0 :
                // RESULT_OK means only that the user accepted; the adapter may still be turning
                // on, which is why each search checks isEnabled again.
                if(resultCode == Activity.RESULT_OK) {

                    Toast toast1 = Toast.makeText(this, "Activating bluetooth, please wait...", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                }
                else {
                    Toast toast1 = Toast.makeText(this, "You must activate the bluetooth", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                }
                break;

            default : break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                //Si la longitud del arreglo de permisos (los permisos que se le pidieron al usuario) es mayor a cero (la pedi uno solo, por eso es más de cero)
                //y si el único permiso tiene un valor de 0 (PERMISSION_GRANTED)
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    encenderBluetooth();
                else
                {
                    Toast toast1 = Toast.makeText(this, "Approximate location permission is necessary to be able to access the scan results of bluetooth devices", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                    // A denial closes the screen right after the toast.
                    finish();
                }
                break;
        }
    }

    /**
     * Runs one timed search; when Bluetooth is off it only asks to enable it, and the user must
     * start the search again afterwards.
     */
    public void actualizarDispositivos()
    {
        if(BTAdapter.isEnabled()) //Si es que el bluetooth está activo entonces...
        {
            // Clearing and rebinding first shows an empty list, so stale results from the last
            // search are gone before new ones arrive.
            listaDispositivos.clear();
            iniciarAdaptador();
            animacionActualizar.cancelAnimation();
            animacionActualizar.setProgress(0);
            animacionActualizar.setAnimation("bluetooth.json");
            animacionActualizar.setVisibility(View.VISIBLE);
            animacionActualizar.playAnimation();
            animacionActualizar.setRepeatCount(LottieDrawable.INFINITE);
            Toast toast1 = Toast.makeText(getApplicationContext(), "Searching...", Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0,0);
            toast1.show();

            //Obtener el tiempo de busqueda según el ajuste seleccionado
            tiempoBusqueda = Integer.parseInt(preferencias.getString("opcionTiempoBusqueda", "10"));
            // Discovery runs until the timer cancels it; found devices come in through the
            // registered receiver.
            BTAdapter.startDiscovery();
            // Disabling both triggers keeps a second search from starting while this one's timer
            // is running; onFinish enables them again.
            animacionActualizar.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            // The pull-to-refresh spinner is stopped at once because the looping animation shows
            // progress instead.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            // Both connected-device queries start here and answer asynchronously, so their entries
            // join the same list as the discovery results.
            obtenerDispositivosConectadosAudio();
            cargarDispositivosConectadosGatt();

            // Duration is the setting in seconds times 1000, so the default 10 gives 10000 ms. The
            // 333 ms ticks do nothing; only onFinish acts. A stored value that is not a whole
            // number makes parseInt throw before the timer is built.
            countDownTimer = new CountDownTimer(tiempoBusqueda * 1000, 333)
            {
                public void onTick(long millisUntilFinished)
                {

                }

                public void onFinish()
                {
                    animacionActualizar.setVisibility(View.GONE);
                    animacionActualizar.cancelAnimation();
                    animacionActualizar.setProgress(0);
                    BTAdapter.cancelDiscovery();
                    animacionActualizar.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setEnabled(true);

                    // With nothing found, the animation switches to the refresh-prompt asset and
                    // stays clickable for another try.
                    if(listaDispositivos.size() == 0)
                    {
                        animacionActualizar.setAnimation("actualizar.json");
                        animacionActualizar.setVisibility(View.VISIBLE);
                        animacionActualizar.playAnimation();
                        animacionActualizar.setRepeatCount(LottieDrawable.INFINITE);
                        Toast toast1 = Toast.makeText(BluetoothStrengthActivity.this, "No devices found.", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0,0);
                        toast1.show();
                    }
                    else
                        animacionActualizar.setVisibility(View.GONE);

                    // Sorting and binding happen only here, so GATT readings that arrive after
                    // this call join the list unsorted until the next search.
                    iniciarAdaptador();
                }
            };
            countDownTimer.start();
        }
        else
            encenderBluetooth();
    }

    /**
     * Search length in seconds, set at the start of each search.
     */
    private int tiempoBusqueda = 0;

    @Override
    public void onDestroy()
    {
        // A search still running is stopped, so its timer does not touch this finished screen.
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
            // Discovery is cancelled only together with the timer, because a search is the only
            // place that starts discovery.
            BTAdapter.cancelDiscovery();
        }
        // unregisterReceiver throws if the receiver is not registered; the try absorbs that.
        try
        {
            if(receiver != null)
            {
                unregisterReceiver(receiver);
            }
        }
        catch(Exception e){  }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a loaded ad the screen just finishes; with one, it closes when the ad is
        // dismissed. The ad reference is cleared once it is shown or fails to show, so each ad is
        // shown at most once.
        if (mInterstitialAd != null) {

                // When the app process is below STARTED, the ad is not shown and the press does
                // nothing.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    mInterstitialAd.show(BluetoothStrengthActivity.this);

        }
        else {

            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //Inflar el menú; esto agrega elementos a la barra de acción si está presente
        getMenuInflater().inflate(R.menu.menu_main1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //Click en el botón de retroceso del toolbar
        switch (id)
        {
            // The toolbar arrow goes through onBackPressed, so it too may show the interstitial
            // before the screen closes.
            case android.R.id.home: onBackPressed(); return true;

            case R.id.change_consent: {
                //call consent dialog
                Intent intent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                startActivity(intent);
            }
            ;
            return true;

            case  R.id.Privacy_Policy:{
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);

            }
            ;
            return true;

            case R.id.contact_us:
            {
                Intent email = new Intent(Intent.ACTION_SEND);

                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL,new String[]{"contact@developer.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                // Subject and body are left empty; the chooser lets the user pick a mail app.
                email.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // With no app able to handle the send, the exception is swallowed and nothing
                    // happens.
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
            }
            return true;
            case R.id.rate_us:
            {
                // The store page opens only when a network is connected or connecting; otherwise a
                // toast explains why nothing opened.
                if(isOnline())
                {
                    Intent RateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    RateApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    RateApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(RateApp);
                }
                else
                {
                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                toast1.show();
                }
            }
            return true;
            case R.id.share_app:
            {
                // Sharing checks the network the same way as rating before opening the chooser.
                if( isOnline())
                {
                    Intent shareApp = new Intent(Intent.ACTION_SEND);

                    shareApp.setType("text/plain");
                    shareApp.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Find My Headset application. Check it out: http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    shareApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(shareApp, "Share with Friends"));
                }
                else
                {
                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0,0);
                    toast1.show();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true when the active network is connected or still connecting; no active network
     * gives false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        return false;
    }

    /**
     * Compares the full major-and-minor device class against each AUDIO_VIDEO constant; any other
     * value, including every non-audio class, gives false. Only the GATT path uses it, to decide
     * whether the RSSI offset applies.
     */
    public boolean esPerfilAudio(int deviceClass)
    {
        if(deviceClass==BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
            deviceClass==BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES|| deviceClass==BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER ||
                deviceClass==BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX ||
                deviceClass==BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_VCR || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING ||
                deviceClass== BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY || deviceClass==BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR ||
                deviceClass==BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
            return true;
        return false;
    }

}
