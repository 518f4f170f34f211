/*
 * Turns a video page address into the player config address, downloads that JSON with a Volley GET
 * and picks a direct progressive file address from it. It then opens VimeoPlayerActivity with that
 * address plus the viewer's login id and name for the watermark. A network error or unexpected
 * JSON shows a toast and closes this screen; on success this screen stays open under the player.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoUrlActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo_url);
        String url = getIntent().getStringExtra("url");
        String loginId = getIntent().getStringExtra("loginId");
        String fullName = getIntent().getStringExtra("fullName");
        // Swaps the page prefix for the player prefix and appends /config; an address without that
        // prefix gets only the suffix.
        getUrl(url.replace("https://vimeo.com/", "https://player.vimeo.com/video/") + "/config", loginId, fullName);
    }

    private void getUrl(String url, final String loginId, final String fullName) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject reqJsObj = jsonObject.getJSONObject("request");
                        JSONObject fileJsObj = reqJsObj.getJSONObject("files");
                        JSONArray proArray = fileJsObj.getJSONArray("progressive");
                        // Uses the second entry of request.files.progressive. A missing key or
                        // fewer than two entries throws JSONException: no player opens, the user
                        // is told and the screen closes.
                        JSONObject progressiveJsObj = proArray.getJSONObject(1);
                        // The url key must exist in the chosen entry, or getString throws into the
                        // same catch.
                        String PROGRESSIVE_URL = progressiveJsObj.getString("url");
                        Log.d("PRG_URL", PROGRESSIVE_URL);

                        Intent intent = new Intent(this, VimeoPlayerActivity.class);
                        intent.putExtra("url", PROGRESSIVE_URL);
                        intent.putExtra("loginId", loginId);
                        intent.putExtra("fullName", fullName);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Cannot play video, please try again later.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, error -> {
            Toast.makeText(this, "Cannot play video, please try again later.", Toast.LENGTH_SHORT).show();
            finish();
        });
        // A new request queue is built for each call; Volley delivers both callbacks on the main
        // thread, so the toasts and startActivity run there.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        MyRequestQueue.add(stringRequest);
    }
}
