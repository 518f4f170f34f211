/*
 * Lists product categories by name. Tapping a row opens ProductBundleActivity with the tapped
 * category as a Serializable extra under "ProductCategoryPojo". The holder is the click listener
 * for its whole row and looks the category up by getAdapterPosition when the tap happens, so
 * binding only sets the name text.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ProductBundleActivity;
import com.telverio.samvidya.app.model.ProductCategory;

import java.io.Serializable;
import java.util.List;

public class MarketingHomeCategoriesAdapter extends RecyclerView.Adapter<MarketingHomeCategoriesAdapter.ViewHolder> {

    private Activity activity;
    private List<ProductCategory> productCategoryList;

    /**
     * A FragmentActivity is accepted but stored as a plain Activity, which is only used as the
     * Context for launching the bundle screen.
     */
    public MarketingHomeCategoriesAdapter(FragmentActivity activity, List<ProductCategory> productCategoryList) {
        this.activity = activity;
        this.productCategoryList=productCategoryList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_Category;

        public ViewHolder(View v) {
            super(v);
            tv_Category = (TextView) v.findViewById(R.id.tv_Category);
            // The listener goes on the root view, so a tap anywhere on the row counts.
            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Intent intent =new Intent(activity, ProductBundleActivity.class);
            // The cast succeeds only if the ProductCategory instance is Serializable at runtime;
            // otherwise a ClassCastException is thrown here.
            intent.putExtra("ProductCategoryPojo", (Serializable) productCategoryList.get(getAdapterPosition()));
            activity.startActivity(intent);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_markenting_home_categories, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final ProductCategory productCategory=productCategoryList.get(i);
        viewHolder.tv_Category.setText(productCategory.getName());
    }

    @Override
    public int getItemCount() {
        return productCategoryList.size();
    }


}
