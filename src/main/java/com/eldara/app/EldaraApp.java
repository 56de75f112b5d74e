/*
 * Application startup: publishes itself as a static singleton, clears the default shared
 * preferences, initializes Facebook, DataStore and Paper, and restores the saved session token
 * into Manager before Manager.init. It then creates a JsEvaluator and builds a sorted country
 * dial-code list on a background thread. Other code reads this state through getInstance,
 * getJsEvaluator and the public fields.
 */
package com.eldara.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.evgenii.jsevaluator.JsEvaluator;
import com.facebook.FacebookSdk;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.eldara.constants.CommonConstants;
import com.eldara.infra.DataStore;
import com.eldara.infra.network.NetworkManager;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.room.Room;

import io.paperdb.Paper;

import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class EldaraApp extends Application implements Serializable {

    /**
     * Entries look like "+44 United Kingdom"; the array stays null until the thread started by
     * getCountries assigns it.
     */
    public String[] countries;
    public JsEvaluator jsEvaluator;
    static EldaraApp eldaraApp;
    LocalBroadcastManager localBroadcastManager;
    public static Room room;
    SharedPreferences sharedPreferences;

    /**
     * This class only initializes these to zero and false; it never reads or writes them again.
     */
    public long appStartTime = 0;
    public long dataFetchTime = 0;
    public boolean isReportedToCloud = false;

    /**
     * Returns null until onCreate has assigned the field.
     */
    public static EldaraApp getInstance() {
        return eldaraApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eldaraApp = this;
        NetworkManager.getInstance().checkInternetAvailability();
        // Clears the default preferences on every launch, synchronously through commit; the
        // session token read below lives in a separately named file.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        FacebookSdk.sdkInitialize(this);
        sharedPreferences = getSharedPreferences(CommonConstants.SHARED_PREF_NAME_LOGIN, Context.MODE_PRIVATE);
        DataStore.init(this);
        Paper.init(this);

        try {
            // Any exception here other than SocketException is only printed, and startup goes on
            // to create the JsEvaluator and the country list.
            DataStore.getInstance();

            try {
                Manager.sessionToken = sharedPreferences.getString(CommonConstants.SHARED_PREF_SESSION_TOKEN, null);
                // Guarantees a non-null token before Manager.init runs.
                if (Manager.sessionToken == null)
                    Manager.sessionToken = "";

                Manager.init(this);
            } catch (SocketException e) {
                e.printStackTrace();
                Toast.makeText(this, "No free network port available. Please Restart your phone!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setJsEvaluator(new JsEvaluator(getBaseContext()));
        getCountries();

        /* Reset the VM policy to a default one without penalties */
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before classes from secondary dex files load, which is why it
        // runs here, ahead of onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public JsEvaluator getJsEvaluator() {
        return jsEvaluator;
    }

    private void setJsEvaluator(JsEvaluator jsEvaluator) {
        this.jsEvaluator = jsEvaluator;
    }

    private void getCountries() {
        Thread cThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> countriesList = new ArrayList<>();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                for (String country : Locale.getISOCountries()) {
                    Locale locale = new Locale("", country);
                    String countryName = locale.getDisplayCountry();
                    int countryCode = phoneUtil.getCountryCodeForRegion(country);
                    // Names use the default locale while digits use English; a region the phone
                    // library does not know yields code 0, giving "+0 Name".
                    countriesList.add(String.format(Locale.ENGLISH,"+%d %s",countryCode,countryName));
                }

                Collections.sort(countriesList, new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        // Sorts by the first word of the name, not by the code: "+44 United
                        // Kingdom" and "+1 United States" tie on "United" and, because the sort is
                        // stable, keep their ISO-list order.
                        return o1.split(" ")[1].compareTo(o2.split(" ")[1]);
                    }
                });

                countries = countriesList.toArray(new String[countriesList.size()]);
            }
        });
        cThread.start();
    }
}
