/*
 * Shows one PublishFragment in the rl_content container for the folder path passed in the
 * "absPath" extra, with an optional "title" extra, under a toolbar whose arrow acts as back.
 * Without "absPath" the content area stays empty.
 */
package com.telverio.samvidya.app.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.fragment.PublishFragment;

public class MarketingPublishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_publish);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        if (intent.hasExtra("absPath")) {
            PublishFragment publishFragment = new PublishFragment();
            Bundle bundlePublish = new Bundle();
            bundlePublish.putSerializable("title", intent.getStringExtra("title"));
            bundlePublish.putSerializable("absPath", intent.getStringExtra("absPath"));
            publishFragment.setArguments(bundlePublish);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace leaves only this fragment in the container. The fragment is tagged with its
            // class name so it can be found by that tag.
            ft.replace(R.id.rl_content, publishFragment, PublishFragment.class.getName());
            ft.commit();
        }
    }
}
