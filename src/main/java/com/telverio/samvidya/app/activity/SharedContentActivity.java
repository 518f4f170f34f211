/*
 * Shows a vertical list backed by SharedContentAdapter under a toolbar titled Shared Content. The
 * adapter receives only this activity, so it supplies the list contents itself. The toolbar's up
 * arrow finishes the screen with result code 1.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SharedContentAdapter;

public class SharedContentActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SharedContentAdapter adapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Shared Content");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // Result code 1 equals Activity.RESULT_FIRST_USER, distinct from RESULT_OK and
                    // RESULT_CANCELED. The caller can therefore tell an up-arrow exit from the
                    // system back button, which leaves the default RESULT_CANCELED.
                    setResult(1,intent);
                    finish();
                }
            });
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_SharedContent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // False lets the list remeasure itself when the adapter's content changes.
        recyclerView.setHasFixedSize(false);
        adapter = new SharedContentAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
