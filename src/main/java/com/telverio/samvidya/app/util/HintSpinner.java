package com.telverio.samvidya.app.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Binds a HintAdapter to a spinner, starts it on the hint and reports real choices.
 */
public class HintSpinner<T> {

    public interface Callback<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner spinner;
    private final HintAdapter<T> adapter;
    private final Callback<T> callback;
    private boolean onHint;

    public HintSpinner(Spinner spinner, HintAdapter<T> adapter, Callback<T> callback) {
        this.spinner = spinner;
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Sets the adapter and selects the hint. Selecting the hint again is not reported.
     */
    public void init() {
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onHint = position == adapter.getHintPosition();
                if (!onHint) {
                    callback.onItemSelected(position, adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setSelection(adapter.getHintPosition());
        onHint = true;
    }

    /**
     * Redraws the spinner after the caller changed the adapter's list. A spinner still on the
     * hint moves with it to its new position.
     */
    public void notifiydatachange() {
        adapter.notifyDataSetChanged();
        if (onHint) {
            spinner.setSelection(adapter.getHintPosition());
        }
    }
}
