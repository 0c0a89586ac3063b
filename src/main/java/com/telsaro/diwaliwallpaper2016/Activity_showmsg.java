/*
 * Shows one message at a time from a list stored as JSON in the default shared preferences,
 * starting at the row index passed in the intent. The previous and next buttons step through that
 * list and stop at either end.
 */
package com.telsaro.diwaliwallpaper2016;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Activity_showmsg extends Activity implements View.OnClickListener {

    ArrayList<model> list;
    int position;
    TextView msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmsg);
        // the list and the tapped row as SmsFragment stored them
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString("arraylist", "[]");
        // The anonymous TypeToken subclass carries the generic element type, so Gson builds model
        // objects rather than generic maps.
        list = new Gson().fromJson(json, new TypeToken<ArrayList<model>>() {}.getType());
        // The index arrives as a decimal string extra, not an int extra; a missing or non-numeric
        // value makes parseInt throw, and the screen fails to open.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        msg = findViewById(R.id.msg);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        msg.setText(list.get(position).getSms());
    }

    @Override
    public void onClick(View view) {
        // A click at either end leaves position unchanged and only resets the same text. With four
        // rows, three next clicks from row 2 reach row 3 and then stay there.
        if (view.getId() == R.id.previous && position > 0) {
            position--;
        } else if (view.getId() == R.id.next && position < list.size() - 1) {
            position++;
        }
        msg.setText(list.get(position).getSms());
    }
}
