/*
 * Shows the item_card layout as a plain Activity screen, with no toolbar, data loading or
 * listeners set up in onCreate.
 */
package com.telverio.samvidya.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.telverio.samvidya.app.R;

@SuppressWarnings("ALL")
public class FolderActivity extends Activity{
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_card);
    }

}
