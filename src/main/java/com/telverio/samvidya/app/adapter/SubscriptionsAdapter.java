/*
 * Turns a list of entries, each holding either a product or a bundle, into RecyclerView rows, and
 * opens a detail screen when a row is tapped. The flag given at construction picks the row layout
 * and which optional views each holder looks up: "BUNDLE", in any case, uses the bundle layout
 * with type and validity views, and any other value uses the product layout with an author view.
 * onBindViewHolder fills the row from whichever object is non-null, checking the product first.
 * The click handler reads the same entry at the holder's current position and passes its id and
 * type to SubscriptionsDetailActivity.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.SubscriptionsDetailActivity;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {

    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList;
    private Activity activity;
    /**
     * Defaults to an empty string so the two-argument constructor, which never assigns it, still
     * gives the product layout and no null receiver for equalsIgnoreCase.
     */
    private String flag = "";
    /**
     * Shared scratch value that each bind overwrites with the current row's one- or two-character
     * initials.
     */
    private String letter;
    /**
     * getRandomColor picks from the material palette on every bind, so a row that is rebound can
     * show a different placeholder colour.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;

    /**
     * mFlag is compared case-insensitively with "BUNDLE" when holders are created and when rows
     * are bound.
     */
    public SubscriptionsAdapter(Activity activity,
                                List<ProductsAndBundlesPojo> productsAndBundlesPojoList, String mFlag) {
        this.activity = activity;
        this.productsAndBundlesPojoList = productsAndBundlesPojoList;
        this.flag = mFlag;
    }

    /**
     * Leaves flag at its empty default, so rows use the product layout and the author view.
     */
    public SubscriptionsAdapter(FragmentActivity activity, List<ProductsAndBundlesPojo> productsAndBundlesPojoList) {
        this.activity = activity;
        this.productsAndBundlesPojoList = productsAndBundlesPojoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // This choice must match the lookups in ViewHolder, which reads the same flag to decide
        // which optional views exist in the inflated layout.
        if (flag.equalsIgnoreCase("BUNDLE")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bundle_product, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscriptions_product, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The product takes precedence; the bundle branch runs only when the entry has no product.
        ProductsAndBundlesPojo productsAndBundlesPojo = productsAndBundlesPojoList.get(position);
        if (productsAndBundlesPojo.getProductPojo() != null) {
            ProductPojo productPojo = productsAndBundlesPojo.getProductPojo();
            // Takes at most the first two characters of the title, e.g. "Physics" gives "Ph",
            // shown as "PH", and "A" stays "A".
            letter = String.valueOf(productPojo.getTitle().length() < 2 ? productPojo.getTitle() :
                    productPojo.getTitle().substring(0, 2));
            // The same initials drawable serves as both the placeholder while loading and the
            // error image if loading fails.
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());

            String coverPhotoUrl = null;
            // Without a cover photo the URL stays null; Picasso then makes no request and shows
            // the placeholder.
            if (productPojo.getCoverPhoto() != null) {

                // Built as SERVICE_URL1 + "/pub/rest/pubrest/" + institute id + "/public/binary/"
                // + cover photo, e.g. institute "i1" and photo "c9" end in
                // "/pub/rest/pubrest/i1/public/binary/c9".
                coverPhotoUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productPojo.getInst_id() + "/public/binary/" + productPojo.getCoverPhoto();
            }

            Picasso.get()
                    .load(coverPhotoUrl)
                    .error(drawable)
                    .placeholder(drawable)
                    .into(holder.iv_ProductImage);

            holder.tv_Title.setText(productPojo.getTitle());
            if (productPojo.getDescription() != null) {
                // The description is parsed as HTML, so markup renders as styled text rather than
                // raw tags.
                holder.tv_Description.setText(Html.fromHtml(productPojo.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                holder.tv_Description.setText("No description.");
            }

            // Only bundle-layout holders have the type and validity views; in product-layout
            // holders they are null, and the author view is null here instead.
            if (flag.equalsIgnoreCase("BUNDLE")) {
                // Visibility is set in both branches because holders are recycled, and a view
                // hidden for one row would otherwise stay hidden for the next.
                if (productPojo.getProductType() != null) {
                    holder.tv_ProductType.setVisibility(View.VISIBLE);
                    holder.tv_ProductType.setText(productPojo.getProductType());
                } else {
                    holder.tv_ProductType.setVisibility(View.GONE);
                }
                if (productPojo.getValidity() != null) {
                    holder.tv_Validity.setVisibility(View.VISIBLE);
                    holder.tv_Validity.setText(productPojo.getValidity());
                } else {
                    holder.tv_Validity.setVisibility(View.GONE);
                }

                // Joins the available parts with " | ", e.g. 3 sections, subject "Maths", board
                // "CBSE" gives "3 Sections | Maths | CBSE"; with no section list the text starts
                // with " | ".
                StringBuilder finalString = new StringBuilder();
                if (productPojo.getProductSectionList() != null) {
                    finalString.append(productPojo.getProductSectionList().size() + " Sections");
                }
                if (productPojo.getSubject() != null) {
                    finalString.append(" | " + productPojo.getSubject());
                }
                if (productPojo.getCourse() != null) {
                    finalString.append(" | " + productPojo.getCourse());
                }
                if (productPojo.getBoard() != null) {
                    finalString.append(" | " + productPojo.getBoard());
                }
                holder.tv_SubTitle.setText(finalString.toString());
            } else {
                // Product layout: shows the author line, or hides it, on every bind for the same
                // recycling reason.
                if (productPojo.getAuthor() != null) {
                    holder.tv_Author.setVisibility(View.VISIBLE);
                    holder.tv_Author.setText("Author : " + productPojo.getAuthor());
                } else {
                    holder.tv_Author.setVisibility(View.GONE);
                }

                // A type of exactly "DIGITAL", case-sensitive, gets " Product" appended, e.g.
                // "DIGITAL Product | 2 Sections | Science"; with a null type the text starts with
                // " | ".
                StringBuilder finalString = new StringBuilder();
                if (productPojo.getProductType() != null) {
                    if (productPojo.getProductType().equals("DIGITAL")) {
                        finalString.append(productPojo.getProductType() + " Product");
                    } else {
                        finalString.append(productPojo.getProductType());
                    }
                }

                if (productPojo.getProductSectionList() != null) {
                    finalString.append(" | " + productPojo.getProductSectionList().size() + " Sections");
                }

                if (productPojo.getSubject() != null) {
                    finalString.append(" | " + productPojo.getSubject());
                }

                if (productPojo.getCourse() != null) {
                    finalString.append(" | " + productPojo.getCourse());
                }

                if (productPojo.getBoard() != null) {
                    finalString.append(" | " + productPojo.getBoard());
                }
                holder.tv_SubTitle.setText(finalString.toString());

            }
        } else if (productsAndBundlesPojo.getProductBundle() != null) {
            // Bundle entry: it is laid out like a product row, but the count comes from the
            // bundle's product list.
            ProductBundle productBundle = productsAndBundlesPojo.getProductBundle();
            letter = String.valueOf(productBundle.getTitle().length() < 2 ? productBundle.getTitle() :
                    productBundle.getTitle().substring(0, 2));
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());

            String coverPhotoUrl = null;
            if (productBundle.getCoverPhoto() != null) {

                coverPhotoUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productBundle.getInst_id() + "/public/binary/" + productBundle.getCoverPhoto();
            }

            Picasso.get()
                    .load(coverPhotoUrl)
                    .error(drawable)
                    .placeholder(drawable)
                    .into(holder.iv_ProductImage);

            holder.tv_Title.setText(productBundle.getTitle());


            StringBuilder finalString = new StringBuilder();
            if (productBundle.getProductType() != null) {
                if (productBundle.getProductType().equals("DIGITAL")) {
                    finalString.append(productBundle.getProductType() + " Product");
                } else {
                    finalString.append(productBundle.getProductType());
                }
            }

            if (productBundle.getProductList() != null) {
                // The number of products in the bundle is still labelled "Sections".
                finalString.append(" | " + productBundle.getProductList().size() + " Sections");
            }

            if (productBundle.getSubject() != null) {
                finalString.append(" | " + productBundle.getSubject());
            }

            if (productBundle.getCourse() != null) {
                finalString.append(" | " + productBundle.getCourse());
            }

            if (productBundle.getBoard() != null) {
                finalString.append(" | " + productBundle.getBoard());
            }
            holder.tv_SubTitle.setText(finalString.toString());

            if (productBundle.getDescription() != null) {
                holder.tv_Description.setText(Html.fromHtml(productBundle.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                holder.tv_Description.setText("No description.");
            }

            // tv_Author exists only in holders built without the "BUNDLE" flag, hence the null
            // check; bundles never show an author line.
            if (holder.tv_Author != null) {
                holder.tv_Author.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // The list is kept by reference, so changes made to it elsewhere show only after the
        // caller notifies the adapter.
        return productsAndBundlesPojoList.size();
    }


    /**
     * A non-static inner class, so it can read the adapter's flag, activity and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_ProductImage;
        private TextView tv_Title, tv_SubTitle, tv_Description, tv_Validity, tv_ProductType, tv_Author;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_ProductImage = (ImageView) itemView.findViewById(R.id.iv_ProductImage);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
            tv_SubTitle = (TextView) itemView.findViewById(R.id.tv_SubTitle);
            tv_Description = (TextView) itemView.findViewById(R.id.tv_Description);

            // Views not looked up here stay null; onBindViewHolder relies on the same flag to
            // touch only the views that exist.
            if (flag.equalsIgnoreCase("BUNDLE")) {
                tv_ProductType = (TextView) itemView.findViewById(R.id.tv_ProductType);
                tv_Validity = (TextView) itemView.findViewById(R.id.tv_Validity);
            } else {
                tv_Author = (TextView) itemView.findViewById(R.id.tv_Author);
            }
            // The whole row is the click target, handled by onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intentDetail = new Intent(activity, SubscriptionsDetailActivity.class);
            // The position is read at click time, so the extras come from the entry currently
            // bound to this holder; if an entry has neither product nor bundle, the screen starts
            // without extras.
            if (productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo() != null) {
                intentDetail.putExtra("ProductId", productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo().get_id());
                intentDetail.putExtra("ProductType", productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo().getProductType());
            } else if (productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle() != null) {
                intentDetail.putExtra("ProductId", productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle().get_id());
                intentDetail.putExtra("ProductType", productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle().getProductType());
            }
            activity.startActivity(intentDetail);
        }
    }
}
