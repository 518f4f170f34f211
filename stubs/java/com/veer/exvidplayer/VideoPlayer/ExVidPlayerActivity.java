// Stand-in for ExVidPlayer's ExVidPlayerActivity: not the real library; plays nothing. It takes the
// player's extras ("urls" and "types", parallel lists, and "currentIndex" into them; "size", "id",
// "loginId" and "fullName" are accepted and not used) and shows the current video's title (the last
// part of its URL) and its URL. Must be declared in the app's manifest.
package com.veer.exvidplayer.VideoPlayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ExVidPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        String url = urls.get(getIntent().getIntExtra("currentIndex", 0));

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        String title = Uri.parse(url).getLastPathSegment();
        titleView.setText(title != null ? title : url);
        layout.addView(titleView);
        TextView urlView = new TextView(this);
        urlView.setText(url);
        layout.addView(urlView);
        setContentView(layout);
        setTitle(titleView.getText());
    }
}
