package com.telverio.samvidya.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose rows come from getCustomView, plus one hint position after the last item.
 * The hint shows the hint text while nothing is chosen, is left out of the drop-down, and its item
 * is null. The list is used as given (not copied), so callers may change it and then notify.
 */
public abstract class HintAdapter<T> extends ArrayAdapter<T> {

    private final int layoutResource;
    private final String hint;
    private final LayoutInflater inflater;
    private final List<T> items;

    public HintAdapter(Context context, int layoutResource, int hintResource, List<T> items) {
        this(context, layoutResource, context.getString(hintResource), items);
    }

    public HintAdapter(Context context, int layoutResource, String hint, List<T> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.hint = hint;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * The row for a real item, in the spinner and in its drop-down.
     */
    protected abstract View getCustomView(int position, View convertView, ViewGroup parent);

    protected View inflateLayout(ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutResource, parent, attachToRoot);
    }

    public int getHintPosition() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        return position == getHintPosition() ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getHintPosition()) {
            TextView hintView = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            hintView.setText("");
            hintView.setHint(hint);
            return hintView;
        }
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == getHintPosition()) {
            // An empty view has no height, so the hint is not offered as a choice.
            return new View(getContext());
        }
        if (convertView != null && convertView.getClass() == View.class) {
            convertView = null;
        }
        return getCustomView(position, convertView, parent);
    }
}
