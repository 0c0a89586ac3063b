/*
 * Shows a list of greeting texts fetched from a backend, with a banner ad and an interstitial ad.
 * The endpoint, SMS or quotes, is chosen from the "key_activity" preference. When a connection
 * exists, onCreateView starts DownloadJSON. That task clears the shared list, posts the stored
 * user id, fills the list from the reply and installs a MyCustomAdapter over it. Tapping a row
 * saves the adapter's whole list as JSON, plus the tapped position, in default preferences, then
 * opens Activity_showmsg with the position as an extra.
 */
package com.telsaro.diwaliwallpaper2016;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmsFragment extends Fragment {
    public JSONParser jsonParser = new JSONParser();

    /**
     * Static, so the endpoint chosen by one instance is what every instance sees until
     * onCreateView sets it again.
     */
    private static String url = "http://api.backend.example/dipavali/getdiwalisms";

    ListView msg_list;
    /**
     * Filled by DownloadJSON in the background and copied by each new adapter.
     */
    ArrayList<model> list = new ArrayList<model>();

    MyCustomAdapter dataAdapter =null;
    ConnectionDetector conn;
    ProgressDialog dialog;
    ProgressBar progressBar;

    private AdView mAdView;
    AdRequest adRequest;

    private InterstitialAd interstitial;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.sms, container, false);

        // MenuActivity writes this right before creating the fragment. "sms" picks the SMS
        // endpoint and any other value picks the quotes one.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
        String key_activity = sharedPreferences.getString("key_activity", null);


        if(key_activity.equals("sms")) {
            url = "http://api.backend.example/dipavali/getdiwalisms";
        }else {
            url = "http://api.backend.example/dipavali/getdiwaliquotes";
        }
        // One request object is reused for both the banner and the interstitial.
        adRequest = new AdRequest.Builder().build();
        // Look up the AdView as a resource and load a request
        mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Create the interstitial and show it once it has loaded
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        interstitial.loadAd(adRequest);
        // The interstitial is shown as soon as it finishes loading, not in response to a user
        // action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        conn = new ConnectionDetector(getActivity().getApplicationContext());
        msg_list = view.findViewById(R.id.listsms);
        progressBar=view.findViewById(R.id.progressbar);
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        // Without a connection no download starts, and no adapter is ever set on the list.
        if(cd.isConnectingToInternet()){
            new DownloadJSON().execute();
        }

        return view;
    }

    public void displayInterstitial() {
        // Guards against showing before a load completes; otherwise the call does nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The banner is paused before the fragment's own pause handling and resumed only after
     * super.onResume.
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }


    private class MyCustomAdapter extends ArrayAdapter<model> {

        /**
         * A private copy taken at construction, and getView reads rows from it, so later changes
         * to the fragment's list don't reach this adapter.
         */
        private ArrayList<model> list = new ArrayList<model>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<model> listData) {
            super(context, textViewResourceId, listData);
            list.addAll(listData);
        }

        private class ViewHolder {
            TextView name;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered; recycled rows reuse the holder
            // from their tag and skip findViewById.
            if (convertView == null) {
                Log.v("ConvertView", String.valueOf(position));
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.add_list_item, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.text_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            model obj = list.get(position);
            holder.name.setText(obj.getSms());

            // A fresh listener is set on every bind, so a recycled row always carries the position
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = null;

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    Gson gson = new Gson();
                    // The whole list is stored, not just the tapped item, so the next screen can
                    // look up any row by the saved position.
                    String json = gson.toJson(list);
                    editor.putString("arraylist", json);
                    editor.putString("position", String.valueOf(position));
                    editor.commit();

                    // The position travels both in the intent and in preferences, as a string in
                    // each.
                    i = new Intent(getActivity(), Activity_showmsg.class);
                    i.putExtra("position", String.valueOf(position));
                    startActivity(i);
                }
            });
            return convertView;

        }

    }



    private class DownloadJSON extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the background fill, so repeated downloads don't
            // stack duplicate rows.
            list.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Reads the id MenuActivity stored after registration; until that succeeds, the
                // fixed fallback "13" is sent instead.
                SharedPreferences prefs = msg_list.getContext().getSharedPreferences("user_id", Context.MODE_PRIVATE);
                String user_id = prefs.getString("user_id", "13");

                params.add(new BasicNameValuePair("user_id", user_id));
                Log.d("request!", "starting");
                // Sends the user id to whichever endpoint onCreateView chose.
                JSONObject jso = jsonParser.makeHttpRequest(url, "POST",params);
                if (jso != null) {
                    try {
                        JSONArray smslist  = jso.getJSONArray("AllDetails");
                        // Each element becomes one model, and optString turns a missing sms_id or
                        // message into an empty string instead of throwing.
                        for(int i = 0; i < smslist.length(); i++) {

                            JSONObject object = smslist.getJSONObject(i);

                            model item=new model();

                            item.setId(object.optString("sms_id"));
                            item.setSms(object.optString("message"));
                            list.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            return null;
        }

        /**
         * Runs even when the reply was null or failed to parse, so the adapter is built over
         * whatever the list holds, possibly nothing.
         */
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);
            dataAdapter = new MyCustomAdapter(msg_list.getContext(), R.layout.add_list_item, list);
            msg_list.setAdapter(dataAdapter);
        }
    }
}
