/*
 * Binds a mixed list in which each entry holds either a ProductPojo or a ProductBundle, and the
 * product is checked first. The flag picks the row layout: "BUNDLE" (case-insensitive) uses
 * item_bundle_product with description and validity, and any other value uses
 * item_marketing_home_product with prices and cart state. The listener constructor leaves the flag
 * empty, so it always gets the product layout, while the flag constructor leaves the listener
 * null. Row taps open MarketingHomeProductDetailActivity with the entry's id and type. Taps on the
 * cart icon go to ClickListener with the position.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MarketingHomeProductDetailActivity;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MarketingHomeProductsAdapter extends RecyclerView.Adapter<MarketingHomeProductsAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The empty default means the product layout is used, since only "BUNDLE" selects the bundle
     * layout.
     */
    private String flag="";
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList;
    private ClickListener listener;

    ColorGenerator generator= ColorGenerator.MATERIAL;
    /**
     * letter is shared by all binds and recomputed for each row, so it has no meaning between
     * binds.
     */
    private String letter;

    public MarketingHomeProductsAdapter(Activity activity, List<ProductsAndBundlesPojo> productsAndBundlesPojoList, ClickListener listener) {
        this.activity = activity;
        this.productsAndBundlesPojoList = productsAndBundlesPojoList;
        this.listener = listener;
    }

    public MarketingHomeProductsAdapter(Activity activity, List<ProductsAndBundlesPojo> productsAndBundlesPojoList, String flag) {
        this.activity = activity;
        this.productsAndBundlesPojoList = productsAndBundlesPojoList;
        this.flag = flag;
    }

    /**
     * Exactly one of productPojo and productBundle is non-null, and the other is passed as null;
     * pos is the adapter position of the tapped row.
     */
    public interface ClickListener {
        void onItemAddToCartClick(ProductPojo productPojo,ProductBundle productBundle,int pos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView iv_ProductImage;
        private TextView tv_Title;
        private TextView tv_SubTitle;
        private TextView tv_ProductType;
        private TextView tv_Description;
        private TextView tv_Validity;
        private TextView tv_ProductPrice;
        private TextView tv_DiscountPrice;
        private ImageView iv_AddToCart;
        private LinearLayout ll_AddToCart;
        private LinearLayout ll_AddedToCart;
        private LinearLayout ll_AlreadyBought;


        public ViewHolder(View v) {
            super(v);

            iv_ProductImage = (ImageView) v.findViewById(R.id.iv_ProductImage);
            tv_Title = (TextView) v.findViewById(R.id.tv_Title);
            tv_SubTitle = (TextView) v.findViewById(R.id.tv_SubTitle);
            tv_ProductType = (TextView) v.findViewById(R.id.tv_ProductType);

            // Only views that exist in the chosen layout are looked up. In bundle mode the price,
            // discount and cart fields stay null, and in product mode the description and validity
            // fields do, so onBindViewHolder must test the same flag before touching them.
            if(flag.equalsIgnoreCase("BUNDLE")){
                tv_Description = (TextView) v.findViewById(R.id.tv_Description);
                tv_Validity = (TextView) v.findViewById(R.id.tv_Validity);

            }else{
                tv_ProductPrice = (TextView) v.findViewById(R.id.tv_ProductPrice);
                tv_DiscountPrice = (TextView) v.findViewById(R.id.tv_DiscountPrice);
                iv_AddToCart = (ImageView) v.findViewById(R.id.iv_AddToCart);
                ll_AddToCart = (LinearLayout) v.findViewById(R.id.ll_AddToCart);
                ll_AddedToCart = (LinearLayout) v.findViewById(R.id.ll_AddedToCart);
                ll_AlreadyBought = (LinearLayout) v.findViewById(R.id.ll_AlreadyBought);

                // The cart icon gets a listener only in product mode, because that is the only
                // layout that has it.
                iv_AddToCart.setOnClickListener(this);
            }
            // One onClick handles both the row and the cart icon, and it tells them apart by
            // comparing the clicked view.
            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v == itemView) {

                // The entry is re-read by getAdapterPosition at click time rather than captured at
                // bind time, so a recycled holder acts on the row it currently shows.
                if(productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo()!=null){
                    Intent intent =new Intent(activity, MarketingHomeProductDetailActivity.class);
                    intent.putExtra("ProductId", productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo().get_id());
                    intent.putExtra("ProductType", productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo().getProductType());
                    activity.startActivity(intent);
                }else if(productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle()!=null){
                    Intent intent =new Intent(activity, MarketingHomeProductDetailActivity.class);
                    intent.putExtra("ProductId", productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle().get_id());
                    intent.putExtra("ProductType", productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle().getProductType());
                    activity.startActivity(intent);
                }
            }

            // In bundle mode iv_AddToCart is null, so this branch never matches there and the null
            // listener of the flag constructor is not reached.
            if (v == iv_AddToCart) {
                if(productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo()!=null){
                    listener.onItemAddToCartClick(productsAndBundlesPojoList.get(getAdapterPosition()).getProductPojo(), null,getAdapterPosition());
                }else if(productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle()!=null){
                    listener.onItemAddToCartClick(null, productsAndBundlesPojoList.get(getAdapterPosition()).getProductBundle(),getAdapterPosition());
                }

            }
        }
    }


    @Override
    public MarketingHomeProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // The layout is chosen once per holder from the flag; viewType is ignored because the flag
        // is fixed for the adapter's lifetime.
        if(flag.equalsIgnoreCase("BUNDLE")){
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bundle_product, viewGroup, false);
        }else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_marketing_home_product, viewGroup, false);

        }
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Product data takes priority: if an entry had both, only the product would be shown.
        final ProductsAndBundlesPojo productsAndBundlesPojo=productsAndBundlesPojoList.get(i);

        if(productsAndBundlesPojo.getProductPojo()!=null){
            final ProductPojo productPojo=productsAndBundlesPojo.getProductPojo();
            // getTitle must be non-null here. For example "Physics" gives "Ph", which becomes "PH"
            // for the tile.
            letter=String.valueOf(productPojo.getTitle().length()<2 ? productPojo.getTitle() : productPojo.getTitle().substring(0, 2));
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String img1=null;
            if(productPojo.getCoverPhoto()!=null){
                // The cover image path combines the institute id and the cover photo id. Without a
                // cover photo, img1 stays null.
                img1=""+AppConfig.SERVICE_URL1+"/pub/rest/pubrest/"+productPojo.getInst_id()+"/public/binary/"+productPojo.getCoverPhoto();
            }
            // With a null img1, Picasso shows the letter tile as placeholder.
            Picasso.get().load(img1).error(drawable).placeholder(drawable).into(viewHolder.iv_ProductImage);
            viewHolder.tv_Title.setText(productPojo.getTitle());
            // Present parts are joined with " | ". For example subject "Maths", course null and
            // board "CBSE" give "Maths | CBSE", and a course alone gives " | JEE" with a leading
            // separator.
            StringBuilder stringBuilder=new StringBuilder();
            if(productPojo.getSubject()!=null)
                stringBuilder.append(productPojo.getSubject());
            if(productPojo.getCourse()!=null)
                stringBuilder.append(" | "+productPojo.getCourse());
            if(productPojo.getBoard()!=null)
                stringBuilder.append(" | "+productPojo.getBoard());

            // The subtitle is hidden when none of the three parts is present, so no empty line
            // takes space.
            if(!stringBuilder.toString().isEmpty()){
                viewHolder.tv_SubTitle.setVisibility(View.VISIBLE);
                viewHolder.tv_SubTitle.setText(stringBuilder.toString());
            }else
                viewHolder.tv_SubTitle.setVisibility(View.GONE);

            // An empty string is set for a null type, because holders are recycled and would
            // otherwise keep the previous row's type.
            if(productPojo.getProductType()!=null)
                viewHolder.tv_ProductType.setText(productPojo.getProductType());
            else
                viewHolder.tv_ProductType.setText("");

            if(flag.equalsIgnoreCase("BUNDLE")){

                // The description is rendered from HTML, and "No description." replaces a null
                // description.
                if(productPojo.getDescription()!=null) {
                    viewHolder.tv_Description.setVisibility(View.VISIBLE);
                    viewHolder.tv_Description.setText(Html.fromHtml(productPojo.getDescription()), TextView.BufferType.SPANNABLE);
                }else
                    viewHolder.tv_Description.setText("No description.");

                // The validity line is hidden when there is no validity value.
                if(productPojo.getValidity()!=null) {
                    viewHolder.tv_Validity.setVisibility(View.VISIBLE);
                    viewHolder.tv_Validity.setText(productPojo.getValidity());
                }else
                    viewHolder.tv_Validity.setVisibility(View.GONE);

            }else {

                // A null or zero price shows "FREE". For example 499 shows as "₹ 499".
                if(productPojo.getPrice() != null && productPojo.getPrice().doubleValue() != 0.0)
                    viewHolder.tv_ProductPrice.setText("\u20B9 " + productPojo.getPrice());
                else
                    viewHolder.tv_ProductPrice.setText("FREE");

                // The pre-discount price is shown struck through only when it is non-null and
                // non-zero; otherwise it is hidden.
                if(productPojo.getPreDiscount() != null && productPojo.getPreDiscount().doubleValue() != 0.0){
                    viewHolder.tv_DiscountPrice.setVisibility(View.VISIBLE);
                    viewHolder.tv_DiscountPrice.setText("\u20B9 "+productPojo.getPreDiscount());
                    viewHolder.tv_DiscountPrice.setPaintFlags(viewHolder.tv_DiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else
                    viewHolder.tv_DiscountPrice.setVisibility(View.GONE);

                // Cart state: logged-out users see none of the three cart views. For logged-in
                // users, "already bought" wins over "added to cart", which wins over "add to
                // cart". Null booleans count as false.
                if(Constant.isUserLogedIn) {
                    if(productPojo.getIsProductBought()!=null && productPojo.getIsProductBought()){
                        viewHolder.ll_AddToCart.setVisibility(View.GONE);
                        viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                        viewHolder.ll_AlreadyBought.setVisibility(View.VISIBLE);
                    }else {
                        if(productPojo.getIsAddedToCart()!=null && productPojo.getIsAddedToCart()){
                            viewHolder.ll_AddToCart.setVisibility(View.GONE);
                            viewHolder.ll_AddedToCart.setVisibility(View.VISIBLE);
                            viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
                        }else{
                            viewHolder.ll_AddToCart.setVisibility(View.VISIBLE);
                            viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                            viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
                        }
                    }
                }else{
                    viewHolder.ll_AddToCart.setVisibility(View.GONE);
                    viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                    viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
                }
            }

        }else if(productsAndBundlesPojo.getProductBundle()!=null){
            // Bundle entries repeat the product logic for image, title, subtitle, type, price and
            // cart state.
            final ProductBundle productBundle=productsAndBundlesPojo.getProductBundle();
            // As for products, the bundle title must be non-null to build the tile letters.
            letter=String.valueOf(productBundle.getTitle().length()<2 ? productBundle.getTitle() : productBundle.getTitle().substring(0, 2));
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String img1=null;
            if(productBundle.getCoverPhoto()!=null){
                img1=""+AppConfig.SERVICE_URL1+"/pub/rest/pubrest/"+productBundle.getInst_id()+"/public/binary/"+productBundle.getCoverPhoto();
            }
            Picasso.get().load(img1).error(drawable).placeholder(drawable).into(viewHolder.iv_ProductImage);
            viewHolder.tv_Title.setText(productBundle.getTitle());
            StringBuilder stringBuilder=new StringBuilder();
            if(productBundle.getSubject()!=null)
                stringBuilder.append(productBundle.getSubject());
            if(productBundle.getCourse()!=null)
                stringBuilder.append(" | "+productBundle.getCourse());
            if(productBundle.getBoard()!=null)
                stringBuilder.append(" | "+productBundle.getBoard());

            if(!stringBuilder.toString().isEmpty()){
                viewHolder.tv_SubTitle.setVisibility(View.VISIBLE);
                viewHolder.tv_SubTitle.setText(stringBuilder.toString());
            }else
                viewHolder.tv_SubTitle.setVisibility(View.GONE);

            if(productBundle.getProductType()!=null)
                viewHolder.tv_ProductType.setText(productBundle.getProductType());
            else
                viewHolder.tv_ProductType.setText("");

            // In the bundle layout, bundle entries set no price, description or cart views,
            // because their holders found only description and validity views.
            if(!flag.equalsIgnoreCase("BUNDLE")){
            if(productBundle.getPrice() != null && productBundle.getPrice().doubleValue() != 0.0)
                viewHolder.tv_ProductPrice.setText("\u20B9 " + productBundle.getPrice());
            else
                viewHolder.tv_ProductPrice.setText("FREE");

            if(productBundle.getPreDiscount() != null && productBundle.getPreDiscount().doubleValue() != 0.0){
                viewHolder.tv_DiscountPrice.setVisibility(View.VISIBLE);
                viewHolder.tv_DiscountPrice.setText("\u20B9 "+productBundle.getPreDiscount());
                viewHolder.tv_DiscountPrice.setPaintFlags(viewHolder.tv_DiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else
                viewHolder.tv_DiscountPrice.setVisibility(View.GONE);

            if(Constant.isUserLogedIn) {
                if(productBundle.getIsProductBought()!=null && productBundle.getIsProductBought()){
                    viewHolder.ll_AddToCart.setVisibility(View.GONE);
                    viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                    viewHolder.ll_AlreadyBought.setVisibility(View.VISIBLE);
                }else {
                    if(productBundle.getIsAddedToCart()!=null && productBundle.getIsAddedToCart()){
                        viewHolder.ll_AddToCart.setVisibility(View.GONE);
                        viewHolder.ll_AddedToCart.setVisibility(View.VISIBLE);
                        viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
                    }else{
                        viewHolder.ll_AddToCart.setVisibility(View.VISIBLE);
                        viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                        viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
                    }
                }
            }else{
                viewHolder.ll_AddToCart.setVisibility(View.GONE);
                viewHolder.ll_AddedToCart.setVisibility(View.GONE);
                viewHolder.ll_AlreadyBought.setVisibility(View.GONE);
            }
            }
        }
    }

    @Override
    public int getItemCount() {
        return productsAndBundlesPojoList.size();
    }

    /**
     * The filtered items are copied into a new list, and every row is rebound.
     */
    public void setFilter(List<ProductsAndBundlesPojo> filterlistObj) {
        productsAndBundlesPojoList= new ArrayList<>();
        productsAndBundlesPojoList.addAll(filterlistObj);
        notifyDataSetChanged();
    }


}
