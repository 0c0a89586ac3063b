/*
 * Fetches the wallpaper list when a network is available, downloads each listed image on a
 * background task, and shows the decoded bitmaps in a grid. Tapping a cell sets that bitmap as the
 * system wallpaper. The images list is shared across the steps: onPreExecute empties it,
 * doInBackground fills it, and onPostExecute hands it to the grid's adapter, which keeps reading
 * it. As a result, grid positions index straight into images. Without a connection no task starts,
 * and the grid never gets an adapter.
 */
package com.telsaro.diwaliwallpaper2016;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class wallpaperFragment extends Fragment {
    public JSONParser jsonParser = new JSONParser();

    private static String url = "http://api.backend.example/dipavali/getdiwaliwallpaper";

    GridView grid;
    ProgressBar progressBar;
    // the downloaded image of each wallpaper, in the backend's order
    ArrayList<Bitmap> images = new ArrayList<Bitmap>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper, container, false);
        grid = view.findViewById(R.id.grid);
        progressBar = view.findViewById(R.id.progressbar);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                try {
                    // The position is both the grid cell and the index into images, because the
                    // adapter is built over that same list.
                    WallpaperManager.getInstance(getActivity()).setBitmap(images.get(position));
                    Toast.makeText(getActivity(), "Wallpaper set", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The connection is checked each time the view is created. That check is the only place
        // that decides whether the download starts at all.
        if (new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet()) {
            new DownloadJSON().execute();
        }
        return view;
    }

    private class DownloadJSON extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The list is cleared on the UI thread before the download begins, so a recreated view
            // does not append a second copy of the wallpapers.
            images.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // the grid's own context, which stays valid after the screen is switched away
            SharedPreferences prefs = grid.getContext().getSharedPreferences("user_id", Context.MODE_PRIVATE);
            params.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "13")));
            JSONObject jso = jsonParser.makeHttpRequest(url, "POST", params);
            if (jso != null) {
                try {
                    // The reply must hold an AllDetails array. Each element's url is fetched and
                    // decoded one after another on this worker thread.
                    JSONArray wallpapers = jso.getJSONArray("AllDetails");
                    for (int i = 0; i < wallpapers.length(); i++) {
                        JSONObject object = wallpapers.getJSONObject(i);
                        model item = new model();
                        item.setId(object.optString("wallpaper_id"));
                        item.setUrl(object.optString("url"));
                        // decodeStream gives null for data that is not an image; such entries are
                        // skipped, so images can be shorter than the array in the reply.
                        Bitmap image = BitmapFactory.decodeStream(new URL(item.getUrl()).openStream());
                        if (image != null) images.add(image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns null; the outcome reaches onPostExecute through the shared images list
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // Resource id 0 is never inflated, because getView is overridden and builds the
            // ImageViews itself. If the fetch failed, the adapter is still set, with zero items.
            grid.setAdapter(new ArrayAdapter<Bitmap>(grid.getContext(), 0, images) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled cells are reused. Each cell gets full width, a height of 300 pixels
                    // and centre-cropped scaling.
                    ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                    cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 300));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.setImageBitmap(getItem(position));
                    return cell;
                }
            });
        }
    }
}
