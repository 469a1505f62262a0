/*
 * Sets up the application when the process starts, in this order: key verification, emoji data,
 * ads and the theme. If the key check fails, start-up stops with an exception. On a first run, all
 * default preferences are wiped. On devices below API 23, it asks the network provider for a
 * location fix. Static fields hold this instance, a lazily created FileManager and the last fix,
 * so other code can reach them without a Context. The listener keeps the first fix it receives and
 * then unregisters itself.
 */
package com.brarazo.secret.diary;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;

import com.brarazo.secret.diary.Utils.FileManager;
import com.brarazo.secret.diary.Utils.KeyVerifier;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.SecretException;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.adsHelper.AdsManager;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Application extends MultiDexApplication implements LocationListener {
    private static Application context;
    private static FileManager fileManager=null;
    private static Location location;
    private LocationManager locationManager;

    public static Location getLocation() {
        return location;
    }

    @Override
    public void onCreate() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Assigned before the setup calls below, so getContext() and fileManager() already see
        // this instance if anything reaches them during that setup.
        context = this;
        KeyVerifier.init(this);
        EmojiLoadingManager.loadData(this);
        AdsManager.init(this);
        Themer.initNgetInstance(this).setTheme(Application.this);
        // An invalid key throws here, so no code later in onCreate runs.
        if(!KeyVerifier.getInstance().isValidApp)
        {
            throw new SecretException();
        }
        else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.this);
            // The flag defaults to true, so every default preference is cleared when the flag is
            // missing or still true. This includes the emoji pack keys.
            if(preferences.getBoolean(Keys.PREF_IS_FIRST_TIME,true))
                preferences.edit().clear().apply();
        }
        // Below API 23, location permissions are granted at install time, so checking them is
        // enough and no runtime request is made.
        if (Build.VERSION.SDK_INT<23) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // A minimum time and distance of 0 asks for every update the provider delivers.
            // onLocationChanged stops the updates after the first one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig
                .Builder()
                .setDefaultFontPath("misc/font/app/global.ttf")
                .build()
        );

    }

    /**
     * Created on first use from the static context, so this must not be called before onCreate has
     * set that context.
     */
    public static FileManager fileManager()
    {
        if (fileManager == null) {
            fileManager = new FileManager(context);
        }
        return fileManager;
    }


    public static synchronized Application getContext()
    {
        return context;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored statically for getLocation(). The value stays null until a fix arrives, and it is
        // never set on API 23 or above because updates are only requested below that level.
        Application.location=location;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
        }
        // Unregistering after the first fix means only a single fix is ever taken.
        locationManager.removeUpdates(this);
    }

    /**
     * The provider status callbacks have no work to do here and are left empty.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
