/*
 * Shows a searchable list of FileDetailView entries, each with a name and an icon chosen from its
 * type, and passes a tapped entry to the host MainActivity's onSearchItemClick. The full list is
 * kept in data and the rows on screen in filterData; both start as the list given to the
 * constructor. The Filter from getFilter builds a subset of data by name and swaps it into
 * filterData, then notifyDataSetChanged makes getView rebind from that subset. The host Activity
 * must be a MainActivity, because the row click handler casts to it.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchFileAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Activity activity;
    private ArrayList<FileDetailView> data;
    /**
     * Holds the rows currently displayed. Each filter pass replaces it, and getCount and getView
     * read it.
     */
    private ArrayList<FileDetailView> filterData;
    FileDetailView tempValues = null;
    int i = 0;
    /**
     * Static, so all instances share it, and each new adapter replaces it with one from its own
     * Activity.
     */
    private static LayoutInflater inflater = null;
    public Resources res;

    public SearchFileAdapter(Activity a, ArrayList files, Resources resLocal) {
        activity = a;
        data = files;
        filterData = files;
        res = resLocal;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // With no matching entries the list still reports one row, so getView is called for
        // position 0 even when nothing matches.
        if (filterData.size() <= 0)
            return 1;
        return filterData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query returns the full list, so publishResults restores every
                // file.
                if (!TextUtils.isEmpty(charSequence)) {
                    List<FileDetailView> searchItems = new ArrayList<>();
                    for (FileDetailView item : data) {
                        // Both the query and each name are lowercased before Utils.searchInWord
                        // compares them, so letter case does not affect which entries are kept.
                        if (Utils.searchInWord(charSequence.toString().toLowerCase(), item.getTvcname().toLowerCase()))
                            searchItems.add(item);
                    }
                    filterResults.values = searchItems;
                    filterResults.count = searchItems.size();
                } else {
                    filterResults.values = data;
                    filterResults.count = data.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // The result replaces filterData but leaves data intact, so a later empty
                    // query restores every entry.
                    filterData = (ArrayList<FileDetailView>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row. Recycled rows get their cached
        // ViewHolder back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_search_file, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.tv_name);
            holder.image = (ImageView) vi.findViewById(R.id.iv_image);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Only an empty full list shows "No Data". Otherwise the entry at this position in
        // filterData is bound.
        if (data.size() <= 0) {
            holder.text.setText("No Data");

        } else {
            tempValues = null;

            if (filterData.size() > 0)
                tempValues = filterData.get(position);

            if (tempValues != null) {
                holder.text.setText(tempValues.getTvcname());
                // Cancels any Picasso load still pending for this recycled ImageView, so an
                // earlier row's thumbnail cannot arrive after this row is bound.
                Picasso.get().cancelRequest(holder.image);
                // Files start with the PDF icon and a transparent color filter, which clears a
                // folder tint left over from reuse. A PDF then loads its server thumbnail by grid
                // reference id, with the PDF icon as placeholder and on error. Video and link
                // types load their own icons, and any other content type keeps the PDF icon.
                if (tempValues.getTvcftype().equalsIgnoreCase(CoreEnum.FILE_TYPE.FILE.name())) {
                    holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
                    holder.image.setColorFilter(Color.TRANSPARENT);
                    if (tempValues.getFilePojo().getFileContentType() != null
                            && tempValues.getFilePojo().getFileContentType().equalsIgnoreCase("application/pdf")) {
                        String thumbnailUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/file/thumbnail/" + tempValues.getFilePojo().getFileGridRefId();
                        Picasso.get().load(thumbnailUrl).error(R.drawable.ic_pdf).placeholder(R.drawable.ic_pdf).into(holder.image);
                    } else if (tempValues.getFilePojo().getFileContentType() != null
                            && tempValues.getFilePojo().getFileContentType().startsWith("video/")) {
                        Picasso.get().load(R.drawable.ic_video).into(holder.image);
                    } else if (tempValues.getFilePojo().getFileContentType() != null
                            && tempValues.getFilePojo().getFileContentType().toLowerCase().startsWith("link")) {
                        Picasso.get().load(R.drawable.ic_link_black_24dp).into(holder.image);
                    }
                } else if (tempValues.getTvcftype().equalsIgnoreCase(CoreEnum.FILE_TYPE.DIRECTORY.name())) {
                    holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_folder_black_24dp));
                    holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.fed));
                } else if (tempValues.getTvcftype().equalsIgnoreCase(CoreEnum.FILE_TYPE.QUIZ.name())) {
                    // Quizzes first show the entry's own image resource with the tint cleared.
                    // BASIC, PROFESSIONAL and SUBJECTIVE exam types then replace it with their own
                    // icon.
                    holder.image.setImageDrawable(activity.getResources().getDrawable(tempValues.getImageRes()));
                    holder.image.clearColorFilter();
                    if (tempValues.getQuizPojo().getExamType().equals(CoreEnum.QUIZ_TYPE.BASIC.name())) {
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_eomr));
                    } else if (tempValues.getQuizPojo().getExamType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL.name())) {
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_prof));
                    } else if (tempValues.getQuizPojo().getExamType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name())) {
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_subjective));
                    }
                }
                // A new listener is set on every bind, so a recycled row opens the entry it
                // currently shows.
                vi.setOnClickListener(new OnItemClickListener(tempValues));
            }
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        Log.v("CustomAdapter", "=====Row button clicked=====");
    }


    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's name and icon views and is stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView text;
        public ImageView image;
    }


    private class OnItemClickListener implements View.OnClickListener {
        private FileDetailView fileDetailView;

        OnItemClickListener(FileDetailView item) {
            fileDetailView = item;
        }

        @Override
        public void onClick(View arg0) {
            ((MainActivity) activity).onSearchItemClick(fileDetailView);
        }
    }
}
