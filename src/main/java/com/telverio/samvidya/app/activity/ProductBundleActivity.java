/*
 * Shows products and product bundles from the marketing API for a category passed in, lets the
 * user search them by text and adds a chosen item to the cart. initView loads the login flag and
 * the intent extras, then loads the category if one was given. getProductByQuery picks a guest or
 * logged-in request and credentials, calls the API, and merges products and then bundles into one
 * list of ProductsAndBundlesPojo wrappers for MarketingHomeProductsAdapter. Typing in the search
 * view calls getProductByQuery again, and latestQueryCall lets only the newest request update the
 * list. The adapter reports add-to-cart taps through onItemAddToCartClick, which calls
 * insertIntoCart and then marks the item as added.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.MarketingHomeProductsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductBundleActivity extends AppCompatActivity implements MarketingHomeProductsAdapter.ClickListener {

    private Toolbar toolbar;
    private String query;
    private ProductCategory productCategory;
    private TextView tv_EmptyText;
    private RecyclerView recyclerView;
    private List<ProductPojo> productPojoList;
    private List<ProductBundle> productBundleList;
    private SharedPreferences sharedPreferences;
    /**
     * The one list handed to the adapter. Each successful response clears it in place and refills
     * it, with products first and bundles after.
     */
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList = new ArrayList<>();
    private MarketingHomeProductsAdapter productsAdapter;
    /**
     * The most recent product query; responses to any older call are dropped in onResponse.
     */
    private Call<RequestBase> latestQueryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_bundle);
        initView();
    }

    private void initView() {

        toolbar = findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Products");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // On up-navigation the caller receives result code 1 with an empty Intent.
                    setResult(1, returnIntent);
                    finish();
                }
            });
        }

        sharedPreferences = getSharedPreferences("SP_MBL",
                MODE_PRIVATE);
        // Read from the "SP_MBL" preferences on every open; it decides the request shape and
        // credentials used by getProductByQuery.
        Constant.isUserLogedIn = sharedPreferences.getBoolean(
                "isUserLogedIn", false);

        // The starting Intent must carry extras, since the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("query")) {
            query = bundle.getString("query");
        }

        if (bundle.containsKey("ProductCategoryPojo")) {
            productCategory = (ProductCategory) bundle.getSerializable("ProductCategoryPojo");
        }

        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);

        // Without a category nothing is loaded until the user types a search.
        if (productCategory != null) {
            getProductByQuery("");
        }


    }

    /**
     * Each call shows its own progress dialog and sends its own request; only a response to
     * latestQueryCall changes the list or the empty-state text.
     */
    private void getProductByQuery(String query) {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        try {

            RequestBase request = null;
            // Guests send only the institute id AppConfig.APP_CODE; logged-in users get
            // CommonUtil.getApiBasicReq().
            if (!Constant.isUserLogedIn) {
                request = new RequestBase();
                InstitutePojo inst = new InstitutePojo();
                inst.set_id(AppConfig.APP_CODE);
                request.setInst(inst);
            } else {
                request = CommonUtil.getApiBasicReq();
            }

            // A blank query searches by the screen's category, otherwise by the text; initView
            // passes "" to load the category.
            if (query.trim().isEmpty() || query.equals("")) {
                request.setProductCategory(productCategory);
            } else {
                request.setQuery(query);
            }

            Log.d("GetProdByQuery", JsonUtil.objectToJson(request));

            Call<RequestBase> apiCall = null;

            // Guests authenticate with Constant.OX_AUTH as both the auth source and the login id;
            // logged-in users use Constant.selUserPojo's login id.
            if (!Constant.isUserLogedIn) {
                apiCall = RestApi.marketingApi.getProductByQuery(Constant
                        .getAuth(Constant.OX_AUTH), Constant.OX_AUTH, request);
            } else {
                apiCall = RestApi.marketingApi.getProductByQuery(Constant
                        .getAuth(), Constant.selUserPojo.getLoginId(), request);
            }

            // Recorded before enqueue so the callback can tell whether a newer search has replaced
            // this one.
            latestQueryCall = apiCall;
            apiCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                    // A stale response still closes its own dialog before being ignored.
                    if (call != latestQueryCall) {
                        progDia.dismiss();
                        return;
                    }

                    Log.d("OXL :", response.message() + "  " + response.body());

                    if (response.body() != null
                            && (CommonUtil.isTrue(response.body().getStatus()))) {

                        String subjson = JsonUtil.objectToJson(response.body());

                        // Cleared rather than replaced, so an adapter already holding this list
                        // sees the empty result when notifyDataSetChanged runs below.
                        if (productsAndBundlesPojoList != null) {
                            productsAndBundlesPojoList.clear();
                        }

                        if (productPojoList != null) {
                            productPojoList.clear();
                        }

                        if (response.body() != null
                                && response.body().getProductList() != null) {
                            int size = response.body().getProductList().size();
                            if (size > 0) {
                                productPojoList = response.body().getProductList();

                                // Products are wrapped first: 3 products and 2 bundles give 5
                                // rows, positions 0 to 2 for products and 3 to 4 for bundles.
                                for (int i = 0; i < productPojoList.size(); i++) {
                                    ProductsAndBundlesPojo andBundlesPojo = new ProductsAndBundlesPojo();
                                    andBundlesPojo.setProductPojo(productPojoList.get(i));
                                    productsAndBundlesPojoList.add(andBundlesPojo);
                                }
                            }
                        }

                        if (productBundleList != null) {
                            productBundleList.clear();
                        }

                        if (response.body() != null
                                && response.body().getProductBundleList() != null) {
                            int size = response.body().getProductBundleList().size();
                            if (size > 0) {
                                productBundleList = response.body().getProductBundleList();

                                for (int i = 0; i < productBundleList.size(); i++) {
                                    ProductsAndBundlesPojo andBundlesPojo = new ProductsAndBundlesPojo();
                                    andBundlesPojo.setProductBundle(productBundleList.get(i));
                                    productsAndBundlesPojoList.add(andBundlesPojo);
                                }
                            }
                        }

                        // A non-empty result builds a new adapter each time; an empty one keeps
                        // the old adapter, now showing no rows, and shows the empty text.
                        if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
                            tv_EmptyText.setVisibility(View.GONE);
                            productsAdapter = new MarketingHomeProductsAdapter(ProductBundleActivity.this, productsAndBundlesPojoList, ProductBundleActivity.this);
                            recyclerView.setAdapter(productsAdapter);
                        } else {
                            tv_EmptyText.setVisibility(View.VISIBLE);
                            if (productsAdapter != null) {
                                productsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (response.body() != null) {
                        Toast.makeText(ProductBundleActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    if (progDia != null) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null) {
                        progDia.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progDia.dismiss();
            Toast.makeText(ProductBundleActivity.this, "Something went wrong.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.marketing_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.actionSearch);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // A search runs on each change once the trimmed text is longer than two
                // characters, so "mat" searches but "ma" does not. Each keystroke sends its own
                // request and dialog, and only the latest request's response fills the list.
                if (newText.trim().length() > 2)
                    getProductByQuery(newText);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the search
                // already ran while typing.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemAddToCartClick(ProductPojo productPojo, ProductBundle productBundle, int pos) {

        // The adapter is expected to pass either a product or a bundle; if both are set,
        // insertIntoCart uses the product.
        insertIntoCart(productPojo, productBundle, pos);
    }

    private void insertIntoCart(final ProductPojo productPojo, final ProductBundle productBundle, final int pos) {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Uses the logged-in request and Constant.selUserPojo's login id whatever
        // Constant.isUserLogedIn holds.
        RequestBase request = CommonUtil.getApiBasicReq();
        CartPojo cartPojo = new CartPojo();
        // A one-element set with the item's id goes into either the product id set or the bundle
        // id set, with the institute id taken from the same item.
        HashSet<String> product = new HashSet<>();
        if (productPojo != null) {
            product.add(productPojo.get_id());
            cartPojo.setProductIdSet(product);
            cartPojo.setInst_id(productPojo.getInst_id());
        } else if (productBundle != null) {
            product.add(productBundle.get_id());
            cartPojo.setProducBundleIdSet(product);
            cartPojo.setInst_id(productBundle.getInst_id());
        }

        request.setCart(cartPojo);
        Log.d("InsertIntoCart", JsonUtil.objectToJson(request));

        Call<RequestBase> apiCall = null;

        apiCall = RestApi.marketingApi.insertIntoCart(Constant
                .getAuth(), Constant.selUserPojo.getLoginId(), request);

        apiCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message() + "  " + response.body());

                if (response.body() != null
                        && (CommonUtil.isTrue(response.body().getStatus()))) {

                    String subjson = JsonUtil.objectToJson(response.body());

                    // The clicked item itself is marked, so a reload since the click does not
                    // mark another row.
                    if (productPojo != null) {
                        productPojo.setIsAddedToCart(true);
                    } else if (productBundle != null) {
                        productBundle.setIsAddedToCart(true);
                    }

                    // Redraws the rows so the item's added-to-cart state shows.
                    productsAdapter.notifyDataSetChanged();
                    Toast.makeText(ProductBundleActivity.this, "Added to cart.", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ProductBundleActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();
                }

                // The dialog closes on any response, success or not.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs and closes the dialog, with no message to the user.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
