/*
 * Answers a JavaScript location request for a web page. The constructor opens location settings
 * when GPS is off and picks the best enabled provider; startLocation saves the JsCallback, replies
 * with the last known fix if there is one, and registers the inner listener, which
 * reverse-geocodes an update, replies with rounded coordinates and removes itself. The callback
 * field is shared between startLocation and the listener, and initProvider must have created the
 * listener before start or stop use it.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.sellera.base.web.jscalljava.JsCallback;
import cn.sellera.shanghaiebaandroid.analytics.Logger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.JsResult.ResultEncoder;

public class LocationHelper {

    private Context context;
    private LocationManager locationManager;
    private String provider;
    private LocationCallbackListener listener;

    public LocationHelper(Context context) {
        this.context = context;
        initLocation();
    }


    private void initProvider() {

        // getProviders(true) lists only enabled providers; they are just logged.
        List<String> mProviders = locationManager.getProviders(true);
        for (String s : mProviders) {
            Log.e("GPS-Info", s);
        }
        Criteria mCriteria = new Criteria();
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setAltitudeRequired(false);
        mCriteria.setBearingRequired(false);
        mCriteria.setSpeedRequired(false);
        mCriteria.setPowerRequirement(Criteria.POWER_LOW);
        // Fine accuracy and low power are the criteria; with enabledOnly true the result can be
        // null, which startLocation checks.
        provider = locationManager.getBestProvider(mCriteria, true);
        listener = new LocationCallbackListener();
    }

    private void initLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The settings screen is opened but not awaited, so the provider is chosen at once
            // from what is enabled now. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
            // it.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        initProvider();
    }

    JsCallback callback;

    public void startLocation(JsCallback callback) {
        this.callback = callback;
        Log.e("GPS-Info", "startLocation: ");

        // Without fine or coarse permission the method returns without calling the callback or
        // requesting permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // With every provider disabled there is none to ask: the page is told so.
        if (provider == null) {
            callback.onResult(ResultEncoder.error("no location provider"));
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            Log.e("GPS-Info", String.valueOf(location.getLatitude()));
        }
        Log.e("GPS-Info", String.valueOf(location));
        if (location != null) {
            // The last known fix is sent as numbers, e.g. {"lat":12.5,"lng":45.25}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("lng", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.errorWithTag("getLocation", jsonObject.toString());

            callback.onResult(ResultEncoder.encode(jsonObject.toString()));
            stopLocation();

        }
        // A minimum time and distance of 0 ask for every update the provider produces.
        locationManager.requestLocationUpdates(provider, 0, 0, listener);

    }

    public void stopLocation() {
        Log.e("GPS-Info", "stopLocation: ");
        locationManager.removeUpdates(listener);

    }

    private class LocationCallbackListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.e("GPS-Info", "onLocationChanged");
            // result starts empty so that a geocoder failure leaves nothing to loop over after the
            // error reply.
            List<Address> result = new ArrayList<>();
            Geocoder gc = new Geocoder(context);
            try {
                // At most one address is asked for, so the loop replies at most once.
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                // The geocoder failed: the page gets the error and the updates end.
                e.printStackTrace();
                callback.onResult(ResultEncoder.error(e.getMessage()));
                stopLocation();
            }

            for (Address address : result) {
                // Coordinates come from the geocoded address, not the raw fix, and are sent as
                // strings with four decimals: 45.123456 becomes "45.1235".
                DecimalFormat df = new DecimalFormat("#####0.0000");
                String lng = df.format(address.getLongitude());
                String lat = df.format(address.getLatitude());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("lat", lat);
                    jsonObject.put("lng", lng);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.errorWithTag("getLocation", jsonObject.toString());
                callback.onResult(ResultEncoder.encode(jsonObject.toString()));
                // Updates are removed after the first reply.
                stopLocation();
            }
        }

        /**
         * Status and provider changes are only logged.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("GPS-Info", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("GPS-Info", "onProviderEnabled");

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("GPS-Info", "onProviderDisabled");
        }
    }
}
