/*
 * Lets the user type feedback and posts it on a background task, together with the stored user id,
 * to the backend. A blank or whitespace-only entry is refused with a toast before any request is
 * made. The task's result decides the outcome: any parsed JSON reply clears the field and thanks
 * the user, while a null reply keeps the text and reports a failure.
 */
package com.telsaro.diwaliwallpaper2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class feedbackFragment extends Fragment {
    public JSONParser jsonParser = new JSONParser();

    private static String url = "http://api.backend.example/dipavali/insertfeedback";

    EditText feedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback, container, false);
        feedback = view.findViewById(R.id.feedback);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(getActivity(), "Please write your feedback", Toast.LENGTH_SHORT).show();
                } else {
                    // Every click starts a new task, so each click sends the current text again.
                    new SendFeedback().execute(text);
                }
            }
        });
        return view;
    }

    private class SendFeedback extends AsyncTask<String, Void, JSONObject> {

        // the field's own context, which stays valid after the screen is switched away
        Context context = feedback.getContext();

        @Override
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences prefs = context.getSharedPreferences("user_id", Context.MODE_PRIVATE);
            // The id is read from the "user_id" preferences file; until one has been stored there,
            // "13" is sent instead.
            params.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "13")));
            params.add(new BasicNameValuePair("feedback", args[0]));
            // This call blocks on the worker thread. Its null result on any failure is what
            // onPostExecute receives as the failure case.
            return jsonParser.makeHttpRequest(url, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject jso) {
            // Any JSON object counts as success; the content of the reply is not checked.
            if (jso != null) {
                Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                feedback.setText("");
            } else {
                Toast.makeText(context, "Feedback could not be sent", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
