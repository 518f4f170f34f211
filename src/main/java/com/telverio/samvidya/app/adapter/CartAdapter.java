/*
 * Binds a list of cart entries into rows of the item_cart layout. Each entry wraps either a single
 * product or a product bundle. onBindViewHolder checks the product first and falls back to the
 * bundle, filling the same views from either: a cover image or initials tile, title, a sub line,
 * type, price and a struck-through pre-discount price. The list is held by reference. A tap on a
 * row's remove area resolves the row's current position and hands that entry to the ClickListener,
 * which decides what removal means.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CartActivity;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * Material palette: getRandomColor is called on every bind, so a row's initials tile can
     * change color each time it is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private Activity activity;
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList;
    private ClickListener listener;
    /**
     * Holds the initials from the most recent bind; it is reassigned before each use.
     */
    private String letter;



    /**
     * Keeps the caller's list itself, so edits the caller makes to it are what getItemCount and
     * onBindViewHolder read.
     */
    public CartAdapter(CartActivity activity, List<ProductsAndBundlesPojo> productsAndBundlesPojos, CartAdapter.ClickListener listener) {
        this.activity = activity;
        this.productsAndBundlesPojoList = productsAndBundlesPojos;
        this.listener = listener;

    }

    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup view, int i) {
        // Inflates against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.item_cart, view, false);
        return new CartAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CartAdapter.ViewHolder viewHolder, int pos) {
        ProductsAndBundlesPojo productsAndBundlesPojo = productsAndBundlesPojoList.get(pos);

        // Product wins when present; a bundle in the same entry is then ignored, and an entry with
        // neither leaves the recycled row's views as they were.
        if (productsAndBundlesPojo.getProductPojo() != null) {


            final ProductPojo productPojo = productsAndBundlesPojo.getProductPojo();

            // Initials are the first two characters, or the whole title when shorter: "Physics"
            // gives "PH", "A" gives "A".
            letter = String.valueOf(productPojo.getTitle().length() < 2 ? productPojo.getTitle() : productPojo.getTitle().substring(0, 2));
            TextDrawable textDrawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());


            // Stays null when there is no cover photo, in which case Picasso makes no request and
            // shows the placeholder.
            String UrlPath = null;
            if (productPojo.getCoverPhoto() != null) {
                // For inst id 12 and cover "a.jpg" this yields SERVICE_URL1 +
                // "/pub/rest/pubrest/12/public/binary/a.jpg".
                UrlPath = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productPojo.getInst_id() + "/public/binary/" + productPojo.getCoverPhoto();
            }

            // The same initials tile serves as placeholder and error image, so it shows while
            // loading, with no URL, and on failure.
            Picasso.get()
                    .load(UrlPath)
                    .error(textDrawable)
                    .placeholder(textDrawable)
                    .into(viewHolder.iv_ProductImage);


            viewHolder.tv_ProductName.setText(productPojo.getTitle());


            // Joins subject, course and board with " | ": subject "Maths", no course, board "CBSE"
            // gives "Maths | CBSE".
            StringBuilder stringBuilder = new StringBuilder();
            if (productPojo.getSubject() != null) {
                stringBuilder.append(productPojo.getSubject());
            }
            if (productPojo.getCourse() != null) {
                stringBuilder.append(" | " + productPojo.getCourse());
            }
            if (productPojo.getBoard() != null) {
                stringBuilder.append(" | " + productPojo.getBoard());
            }
            // Both branches set visibility, so a recycled row that hid the sub line shows it again
            // when there is text.
            if (!stringBuilder.toString().isEmpty()) {
                viewHolder.tv_SubText.setVisibility(View.VISIBLE);
                viewHolder.tv_SubText.setText(stringBuilder.toString());
            } else {
                viewHolder.tv_SubText.setVisibility(View.GONE);
            }


            if (productPojo.getProductType() != null) {
                viewHolder.tv_ProductType.setText(productPojo.getProductType());
            } else {
                viewHolder.tv_ProductType.setText("--");
            }

            // A null price is shown as "FREE"; otherwise the rupee sign is prefixed, as 499
            // becomes "₹ 499".
            if (productPojo.getPrice() != null) {
                viewHolder.tv_ProductPrice.setText("\u20B9 " + productPojo.getPrice() + "");
            } else {
                viewHolder.tv_ProductPrice.setText("FREE");
            }

            // A pre-discount of zero counts as none and hides the original-price view; otherwise
            // it is shown with strike-through added to its paint flags.
            if (productPojo.getPreDiscount() != null && productPojo.getPreDiscount().doubleValue() != 0.0) {
                viewHolder.tv_ProductActualPrice.setVisibility(View.VISIBLE);
                viewHolder.tv_ProductActualPrice.setText("\u20B9 " + productPojo.getPreDiscount() + "");
                viewHolder.tv_ProductActualPrice.setPaintFlags(viewHolder.tv_ProductActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.tv_ProductActualPrice.setVisibility(View.GONE);
            }


        } else if (productsAndBundlesPojo.getProductBundle() != null) {

            // Mirrors the product branch field for field, reading from the bundle instead.
            final ProductBundle productBundle = productsAndBundlesPojo.getProductBundle();

            letter = String.valueOf(productBundle.getTitle().length() < 2 ? productBundle.getTitle() : productBundle.getTitle().substring(0, 2));
            TextDrawable textDrawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());


            String UrlPath = null;
            if (productBundle.getCoverPhoto() != null) {
                UrlPath = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productBundle.getInst_id() + "/public/binary/" + productBundle.getCoverPhoto();
            }

            Picasso.get()
                    .load(UrlPath)
                    .error(textDrawable)
                    .placeholder(textDrawable)
                    .into(viewHolder.iv_ProductImage);


            viewHolder.tv_ProductName.setText(productBundle.getTitle());

            StringBuilder stringBuilder = new StringBuilder();
            if (productBundle.getSubject() != null) {
                stringBuilder.append(productBundle.getSubject());
            }
            if (productBundle.getCourse() != null) {
                stringBuilder.append(" | " + productBundle.getCourse());
            }
            if (productBundle.getBoard() != null) {
                stringBuilder.append(" | " + productBundle.getBoard());
            }
            if (!stringBuilder.toString().isEmpty()) {
                viewHolder.tv_SubText.setVisibility(View.VISIBLE);
                viewHolder.tv_SubText.setText(stringBuilder.toString());
            } else {
                viewHolder.tv_SubText.setVisibility(View.GONE);
            }


            if (productBundle.getProductType() != null) {
                viewHolder.tv_ProductType.setText(productBundle.getProductType());
            } else {
                viewHolder.tv_ProductType.setText("--");
            }

            if (productBundle.getPrice() != null) {
                viewHolder.tv_ProductPrice.setText("\u20B9 " + productBundle.getPrice() + "");
            } else {
                viewHolder.tv_ProductPrice.setText("FREE");
            }

            if (productBundle.getPreDiscount() != null && productBundle.getPreDiscount().doubleValue() != 0.0) {
                viewHolder.tv_ProductActualPrice.setVisibility(View.VISIBLE);
                viewHolder.tv_ProductActualPrice.setText("\u20B9 " + productBundle.getPreDiscount() + "");
                viewHolder.tv_ProductActualPrice.setPaintFlags(viewHolder.tv_ProductActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.tv_ProductActualPrice.setVisibility(View.GONE);
            }


        }


    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows whatever the caller has put in it.
        return productsAndBundlesPojoList.size();

    }


    /**
     * Caches the row's views once per inflated row; only the remove area is wired for clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_ProductImage;
        private TextView tv_ProductName, tv_SubText, tv_ProductType, tv_ProductPrice, tv_ProductActualPrice;
        private LinearLayout ll_Remove;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_ProductImage = (ImageView) itemView.findViewById(R.id.iv_ProductImage);
            tv_ProductName = (TextView) itemView.findViewById(R.id.tv_ProductName);
            tv_SubText = (TextView) itemView.findViewById(R.id.tv_SubText);
            tv_ProductType = (TextView) itemView.findViewById(R.id.tv_ProductType);
            tv_ProductPrice = (TextView) itemView.findViewById(R.id.tv_ProductPrice);
            tv_ProductActualPrice = (TextView) itemView.findViewById(R.id.tv_ProductActualPrice);

            ll_Remove = (LinearLayout) itemView.findViewById(R.id.ll_Remove);
            ll_Remove.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            if (view == ll_Remove) {
                // Asks for the current position at tap time; NO_POSITION comes back while the row
                // is being removed or awaiting layout, and returning there avoids get(-1).
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only reports the entry; the adapter itself does not remove it or notify.
                listener.onItemDeleteClick(productsAndBundlesPojoList.get(position));
            }
        }
    }

    /**
     * Implemented by the screen hosting the cart to react to a remove tap.
     */
    public interface ClickListener {
        void onItemDeleteClick(ProductsAndBundlesPojo productsAndBundlesPojo);
    }
}
