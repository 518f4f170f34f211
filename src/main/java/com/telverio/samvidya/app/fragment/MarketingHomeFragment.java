/*
 * Shows a storefront screen: a pager of intro content, a horizontal row of product categories and
 * a vertical list that mixes products and product bundles, all filled from one marketing request.
 * onCreateView copies the stored login flag into Constant.isUserLogedIn, then initViews wires the
 * views and starts getMktDataByInstitute, which onResume also calls, so the data is fetched again
 * on every resume. Each successful reply rebuilds the shared productsAndBundlesPojoList and
 * recounts the static MainActivity.CART_COUNT that drives the cart badge. Tapping add-to-cart in a
 * row comes back through onItemAddToCartClick to insertIntoCart, which marks that item and bumps
 * the same count.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.MarketingHomeCategoriesAdapter;
import com.telverio.samvidya.app.adapter.MarketingHomePagerAdapter;
import com.telverio.samvidya.app.adapter.MarketingHomeProductsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.pojo.IntroContent;
import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductCategory;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the storefront views and acts as the products adapter's click listener, so cart taps reach
 * insertIntoCart.
 */
public class MarketingHomeFragment extends Fragment implements MarketingHomeProductsAdapter.ClickListener {

    private ViewPager viewPager;
    private RecyclerView rv_Categories, rv_Products;
    private TextView tv_EmptyText;
    private MarketingHomePagerAdapter myCustomPagerAdapter;
    private MarketingHomeCategoriesAdapter categoriesAdapter;
    private MarketingHomeProductsAdapter productsAdapter;
    private SharedPreferences sharedPreferences;
    private LinearLayoutManager linearLayoutManager, linearLayoutManager1;
    /**
     * One list object kept for the fragment's life. It is cleared and refilled on each successful
     * reply rather than replaced, so the instance handed to the products adapter is the one that
     * gets rebuilt.
     */
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList = new ArrayList<>();
    /**
     * Holds the bundle list from the latest reply that had one. It is cleared before the next
     * reply is read.
     */
    private List<ProductBundle> productBundleList;
    private List<ProductPojo> productPojoList;
    private GridLayoutManager gridLayoutManager;
    private CircleImageView leftNav, rightNav;

    public MarketingHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_marketing_home, container, false);
        // The login flag has to be in Constant before initViews runs, because initViews starts the
        // request, and that request picks its auth and body from Constant.isUserLogedIn.
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        rv_Categories = (RecyclerView) view.findViewById(R.id.rv_Categories);
        rv_Products = (RecyclerView) view.findViewById(R.id.rv_Products);
        tv_EmptyText = (TextView) view.findViewById(R.id.tv_EmptyText);
        leftNav = (CircleImageView) view.findViewById(R.id.civ_LeftNav);
        rightNav = (CircleImageView) view.findViewById(R.id.civ_RightNav);

        leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one page back. At page 0 it sets page 0 again, so the pager stays on the
                // first page.
                int pos = viewPager.getCurrentItem();
                if (pos > 0) {
                    pos = pos - 1;
                    viewPager.setCurrentItem(pos);
                } else if (pos == 0) {
                    viewPager.setCurrentItem(pos);
                }
            }
        });
        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one page forward with no upper check here. ViewPager itself limits the
                // index to the adapter's last page.
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                viewPager.setCurrentItem(pos);
            }
        });

        // Categories scroll sideways and products scroll down. Neither list is given a fixed size,
        // because item counts change with each reply.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_Categories.setLayoutManager(linearLayoutManager);
        rv_Categories.setHasFixedSize(false);
        linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_Products.setLayoutManager(linearLayoutManager1);
        rv_Products.setHasFixedSize(false);

        getMktDataByInstitute();
    }

    /**
     * Fetches the whole storefront in one call and fills the pager, the categories, the products
     * and the cart badge from the reply. A progress dialog covers the call and is dismissed on
     * every path through the callbacks.
     */
    private void getMktDataByInstitute() {

        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> call = null;
        // A logged-in user sends the standard request with their own auth and login id. A guest
        // sends a bare request naming only AppConfig.APP_CODE as the institute, and uses
        // Constant.OX_AUTH both to build the auth value and as the login id.
        if (Constant.isUserLogedIn) {

            RequestBase reqBase = CommonUtil.getApiBasicReq();
            // A new user whose request has no institute id yet falls back to AppConfig.APP_CODE,
            // so the server still gets an institute to look up.
            if (Constant.isNewUser && reqBase.getInst().get_id() == null) {
                reqBase.getInst().set_id(AppConfig.APP_CODE);
            }
            Log.d("GetMKTHomeData", JsonUtil.objectToJson(reqBase));
            call = RestApi.marketingApi.getMktDataByInstitute(Constant.getAuth(),
                    Constant.selUserPojo.getLoginId(), reqBase);

        } else {
            RequestBase reqBase = new RequestBase();
            InstitutePojo instPojo = new InstitutePojo();
            instPojo.set_id(AppConfig.APP_CODE);
            reqBase.setInst(instPojo);

            Log.d("GetMKTHomeData", JsonUtil.objectToJson(reqBase));
            call = RestApi.marketingApi.getMktDataByInstitute(Constant.getAuth(Constant.OX_AUTH),
                    Constant.OX_AUTH, reqBase);
        }

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                // If the body is null or its status is not true, nothing on screen changes. Only
                // the dialog is dismissed below.
                if (response.body() != null) {
                    if (CommonUtil.isTrue(response.body().getStatus())) {
                        JsonUtil.objectToJson(response.body());
                        // The pager and categories are replaced only when the reply has entries
                        // for them. An empty or missing list leaves what an earlier reply showed.
                        if (response.body().getIntroContentList() != null && response.body().getIntroContentList().size() > 0) {
                            setPagerView(response.body().getIntroContentList());
                        }
                        if (response.body().getProductCategoryList() != null && response.body().getProductCategoryList().size() > 0) {

                            // keep only the first category of each name
                            Set<String> mySet = new HashSet<>();
                            List<ProductCategory> tempCategoryList = new ArrayList<>();
                            for (ProductCategory categoryPOJO : response.body().getProductCategoryList()) {
                                if (mySet.add(categoryPOJO.getName())) {
                                    tempCategoryList.add(categoryPOJO);
                                }
                            }
                            setCategoriesView(tempCategoryList);
                        }

                        // The badge count is rebuilt from scratch on each reply. For example, two
                        // products with one flagged as added and one flagged bundle give
                        // CART_COUNT 2. A null flag counts as not added.
                        MainActivity.CART_COUNT = 0;
                        // Clears the previous rows before this reply's products and bundles are
                        // appended, so a reload does not double the list.
                        if (productsAndBundlesPojoList!=null){
                            productsAndBundlesPojoList.clear();
                        }
                        if (productPojoList!=null){
                            productPojoList.clear();
                        }
                        // Products are appended first, each wrapped in a ProductsAndBundlesPojo
                        // that carries only the product. Bundles follow in the same way, so with 2
                        // products and 1 bundle the list holds 3 rows in that order.
                        if (response.body().getProductList() != null && response.body().getProductList().size() > 0) {
                            productPojoList = response.body().getProductList();
                            for (int i=0;i<productPojoList.size();i++){
                                if (productPojoList.get(i).getIsAddedToCart()!=null){
                                    if (productPojoList.get(i).getIsAddedToCart()) {
                                        MainActivity.CART_COUNT++;
                                    }
                                }
                                ProductsAndBundlesPojo item = new ProductsAndBundlesPojo();
                                item.setProductPojo(productPojoList.get(i));
                                productsAndBundlesPojoList.add(item);
                            }
                        }
                        if (productBundleList!=null){
                            productBundleList.clear();
                        }
                        // Bundle rows are wrapped the same way but carry only the bundle.
                        // insertIntoCart relies on one of the two being set.
                        if (response.body().getProductBundleList() != null && response.body().getProductBundleList().size() > 0) {
                            productBundleList = response.body().getProductBundleList();
                            for (int i=0;i<productBundleList.size();i++){
                                if (productBundleList.get(i).getIsAddedToCart()!=null){
                                    if (productBundleList.get(i).getIsAddedToCart()) {
                                        MainActivity.CART_COUNT++;
                                    }
                                }
                                ProductsAndBundlesPojo item = new ProductsAndBundlesPojo();
                                item.setProductBundle(productBundleList.get(i));
                                productsAndBundlesPojoList.add(item);
                            }
                        }
                        // With rows present, the badge shows the count or hides at 0, and a new
                        // products adapter is made from the list.
                        if (productsAndBundlesPojoList!=null && productsAndBundlesPojoList.size()>0) {
                            tv_EmptyText.setVisibility(View.GONE);
                            if (MainActivity.CART_COUNT==0){
                                MainActivity.tv_CartBadge.setVisibility(View.GONE);
                            }else{
                                MainActivity.tv_CartBadge.setVisibility(View.VISIBLE);
                                MainActivity.tv_CartBadge.setText(""+MainActivity.CART_COUNT);
                            }
                            setProductView(productsAndBundlesPojoList);
                        }else {
                            // With no rows, the empty text shows and the badge hides whatever the
                            // count is. An existing adapter is only told to redraw, since the list
                            // it was built from has just been cleared.
                            tv_EmptyText.setVisibility(View.VISIBLE);
                            MainActivity.tv_CartBadge.setVisibility(View.GONE);
                            if (productsAdapter != null) {
                                productsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Runs on both the success and the non-success path, so the dialog never stays up
                // after a reply.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Replaces the pager's adapter outright on each call, so the pager shows only the newest intro
     * content.
     */
    private void setPagerView(List<IntroContent> introContentList) {
        myCustomPagerAdapter = new MarketingHomePagerAdapter(getActivity(), introContentList);
        viewPager.setAdapter(myCustomPagerAdapter);
    }

    /**
     * Receives the list already reduced to the first category of each name, and builds a fresh
     * adapter from it.
     */
    private void setCategoriesView(List<ProductCategory> productCategoryList) {

        categoriesAdapter = new MarketingHomeCategoriesAdapter(getActivity(), productCategoryList);
        rv_Categories.setAdapter(categoriesAdapter);
    }

    /**
     * Builds a new products adapter on each successful non-empty reply, passing this fragment as
     * the click listener.
     */
    private void setProductView(List<ProductsAndBundlesPojo> productsAndBundlesPojoList) {

        productsAdapter = new MarketingHomeProductsAdapter(getActivity(), productsAndBundlesPojoList,this);
        rv_Products.setAdapter(productsAdapter);
    }

    /**
     * Reloads the storefront each time the screen returns, so cart flags and the badge follow
     * changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMktDataByInstitute();
    }

    /**
     * The adapter passes either a product or a bundle, plus the row position, which is handed on
     * unchanged.
     */
    @Override
    public void onItemAddToCartClick(ProductPojo productPojo, ProductBundle productBundle,int pos) {
        insertIntoCart(productPojo, productBundle, pos);
    }

    /**
     * Sends one item to the cart. A product id goes in the product id set, and a bundle id goes in
     * the bundle id set. If both arguments are null, the request carries an empty cart object.
     */
    private void insertIntoCart(final ProductPojo productPojo, final ProductBundle productBundle, final int pos) {

        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase= CommonUtil.getApiBasicReq();
        // The same new-user fallback as in the storefront request, so the cart call also names an
        // institute.
        if (Constant.isNewUser && requestBase.getInst().get_id() == null) {
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }

        // A single set is built and attached to whichever field fits the item kind. The cart's
        // institute id comes from the item itself, not from the request.
        CartPojo cartPojo=new CartPojo();
        HashSet<String> productIdSet=new HashSet<>();
        if (productPojo!=null){
            productIdSet.add(productPojo.get_id());
            cartPojo.setProductIdSet(productIdSet);
            cartPojo.setInst_id(productPojo.getInst_id());
        }else if (productBundle!=null){
            productIdSet.add(productBundle.get_id());
            cartPojo.setProducBundleIdSet(productIdSet);
            cartPojo.setInst_id(productBundle.getInst_id());
        }
        // Always uses the logged-in auth and login id, unlike the storefront request, which has a
        // guest branch.
        requestBase.setCart(cartPojo);
        Log.d("InsertIntoCart",JsonUtil.objectToJson(requestBase));
        RestApi.marketingApi.insertIntoCart(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(),requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                if (response.body() != null) {
                    if (CommonUtil.isTrue(response.body().getStatus())) {
                        JsonUtil.objectToJson(response.body());
                        // On success the local item is flagged, and the badge and count go up by
                        // one without a reload. The next onResume fetch then recounts from the
                        // server's flags.
                        if (productPojo!=null){
                            // The clicked item itself is marked, so a reload since the click
                            // does not mark another row.
                            productPojo.setIsAddedToCart(true);
                        }else if (productBundle!=null){
                            productBundle.setIsAddedToCart(true);
                        }
                        // Redraws every row so the changed item's flag shows. The adapter must
                        // exist, which it does once a non-empty list has been shown.
                        productsAdapter.notifyDataSetChanged();
                        MainActivity.tv_CartBadge.setVisibility(View.VISIBLE);
                        MainActivity.CART_COUNT++;
                        MainActivity.tv_CartBadge.setText(""+MainActivity.CART_COUNT);
                        // The toast is shown only while the fragment is still attached, since a
                        // reply can arrive after the user has left.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Added to cart.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The dialog is dismissed whatever the status, including when the body is null.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
