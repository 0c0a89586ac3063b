/*
 * Hosts a side-sliding ResideMenu whose items swap fragments into the main container, and
 * registers the device with a backend when no user id is stored. onCreate checks the stored id; if
 * it is empty, the getid task posts device details and the GCM registration id, then saves the
 * user id from the reply. Menu clicks go through onClick to changeFragment. The SMS and Quotes
 * entries share SmsFragment, which learns which list to load from the "key_activity" preference
 * written just before the swap. Every touch event is handed to the menu first.
 */
package com.telsaro.diwaliwallpaper2016;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends FragmentActivity implements View.OnClickListener {

    private ResideMenu resideMenu;
    private MenuActivity mContext;
    private ResideMenuItem itemsms,itemfeedback,itemquotes,itemwallpaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The id lives under key "user_id" in a private preferences file of the same name. An
        // empty string means no registration has succeeded, so after a failed or empty reply the
        // task runs again on the next launch.
        SharedPreferences prefs = getSharedPreferences("user_id", MODE_PRIVATE);
        String u_id=prefs.getString("user_id", "");

        // register the device with the server only while no user id is stored
        if(u_id.equals("")){
            new getid().execute();
        }
        mContext = this;
        // The menu must exist before changeFragment runs, because changeFragment clears the menu's
        // ignored-view list.
        setUpMenu();
        changeFragment(new wallpaperFragment());
    }


    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);

        resideMenu.setScaleValue(0.5f);
        // create menu items;

        itemwallpaper = new ResideMenuItem(this, R.drawable.pic, "Wallpaper");
        itemsms    = new ResideMenuItem(this, R.drawable.message,  "SMS");
        itemquotes    = new ResideMenuItem(this, R.drawable.quotes,  "Quotes");
        itemfeedback    = new ResideMenuItem(this, R.drawable.feed,  "Feedback");

        itemsms.setOnClickListener(this);
        itemwallpaper.setOnClickListener(this);
        itemquotes.setOnClickListener(this);
        itemfeedback.setOnClickListener(this);

        // SMS and Quotes are still added and wired below but hidden, so only Wallpaper and
        // Feedback appear.
        itemsms.setVisibility(View.GONE);
        itemquotes.setVisibility(View.GONE);

        resideMenu.addMenuItem(itemwallpaper, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemsms, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemquotes, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemfeedback, ResideMenu.DIRECTION_LEFT);

        findViewById(R.id.layout_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        findViewById(R.id.title_bar_right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the ResideMenu instead of the activity's default dispatch, and its
        // return value is what the system sees as handled.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        if (view == itemwallpaper){
            changeFragment(new wallpaperFragment());
        }else if (view == itemsms){
            // SmsFragment reads this key in onCreateView to pick the SMS or quotes endpoint, so it
            // is committed synchronously before the fragment is created.
            SharedPreferences sharedPreferences = getSharedPreferences("activity", MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("key_activity","sms");
            editor.commit();
            changeFragment(new SmsFragment());
        }
        else if(view==itemquotes) {
            // Uses the same file and key as the SMS branch, with "quotes" selecting the quotes
            // endpoint.
            SharedPreferences sharedPreferences = getSharedPreferences("activity", MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("key_activity", "quotes");
            editor.commit();
            changeFragment(new SmsFragment());
        }else if (view==itemfeedback){
            changeFragment(new feedbackFragment());
        }
        // Closes the menu after any item's click.
        resideMenu.closeMenu();
    }

    private void changeFragment(Fragment targetFragment){
        // Drops views the menu was told to ignore, so they don't carry over to the new fragment.
        resideMenu.clearIgnoredViewList();
        // Replaces whatever sits in main_fragment, so one content fragment is shown at a time,
        // always under the tag "fragment".
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Both callbacks are empty, so the listener registered in setUpMenu reacts to nothing.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {
            

        }
    };

    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    /**
     * Runs the registration off the UI thread and only writes preferences, so its pre- and
     * post-execute hooks add nothing beyond the base class.
     */
    private class getid extends AsyncTask<Void, Void, Void> {
        /**
         * Used only to call deviceModel and osVersion, which read static Build fields and no
         * instance state.
         */
        MenuActivity device=new MenuActivity();
        int istrue = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            // GCMRegistrar returns an empty string when the device is not registered yet, and that
            // value is sent as device_id either way.
            final String regId = GCMRegistrar.getRegistrationId(MenuActivity.this);

            JSONParser jsonParser = new JSONParser();
            // The country name as displayed in the device's current locale, a readable name rather
            // than a code.
            String countryname= getResources().getConfiguration().locale.getDisplayCountry();

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("device_name",device.deviceModel()));
            params.add(new BasicNameValuePair("os_version",device.osVersion()));
            params.add(new BasicNameValuePair("device_id",regId));
            params.add(new BasicNameValuePair("device_type","Android"));
            params.add(new BasicNameValuePair("app_version","1.0"));
            params.add(new BasicNameValuePair("country",countryname));

            String url = "http://api.backend.example/dipavali/insertuser";
            JSONObject jso = jsonParser.makeHttpRequest(url, "POST", params);
            Log.d("Response: ", "> " + jso);

            // A null result means the request or its parsing failed, and nothing is stored in that
            // case.
            if (jso != null) {
                try {
                    JSONArray userDetails = jso.getJSONArray("UserDetails");
                    // Each entry overwrites the same preference, so with several entries the last
                    // user_id wins, and an empty array stores nothing.
                    for (int i = 0; i < userDetails.length(); i++) {
                        JSONObject user = userDetails.getJSONObject(i);
                        String id = user.getString("user_id");
                        SharedPreferences prefs = getSharedPreferences("user_id", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_id", id);
                        editor.commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Joins the two Build strings with no separator: DEVICE "hammerhead" and MODEL "Nexus 5" give
     * "hammerheadNexus 5".
     */
    public String deviceModel()
    {

        return Build.DEVICE + Build.MODEL;
    }
    /**
     * The user-visible Android release string, such as "7.0".
     */
    public String osVersion()
    {
        return Build.VERSION.RELEASE;
    }
}
