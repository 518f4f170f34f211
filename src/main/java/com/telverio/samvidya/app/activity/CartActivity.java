/*
 * Shows a shopping cart and takes it through checkout and payment. With a ProductPojo or
 * ProductBundle in the launch extras it shows only those items, priced from the first one by
 * setUI1. With neither, getCart loads the user's cart from the server and setUI shows the server's
 * totals. Both paths fill productsAndBundlesPojoList, which the adapter, deletion and createOrders
 * all read. A priced order opens Razorpay, whose success callback goes to capturePayment, while a
 * zero-price order goes straight to the success screen, and either may sign in a new user who
 * bought an admission item.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.CartAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.OrderDetail;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.MarketingStatusService;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own CartAdapter click listener for row deletion and as the Razorpay result listener,
 * so checkout results come back through onPaymentSuccess and onPaymentError.
 */
public class CartActivity extends AppCompatActivity implements CartAdapter.ClickListener, PaymentResultWithDataListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    private CartAdapter cartAdapter;

    /**
     * Shared list of rows: products first, then bundles, each wrapped in a ProductsAndBundlesPojo
     * holding one or the other.
     */
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList = new ArrayList<>();

    private LinearLayout ll_PaymentDetails, ll_ShopMore, ll_Checkout;

    private TextView tv_TotalPriceText, tv_TotalPrice, tv_YouSave, tv_TotalPayable, tv_EmptyText;

    /**
     * Last cart returned by getCart, which supplies the totals and the cart id used for deletion;
     * createOrders later replaces it with a cart holding only the order's product list.
     */
    private CartPojo cartPojo;
    private ProductBundle productBundle;
    private ProductPojo productPojo;
    private List<ProductBundle> productBundleList;
    private List<ProductPojo> productPojoList;
    private static final String TAG = CartActivity.class.getSimpleName();
    SharedPreferences sharedPreferences;

    /**
     * Set true by createOrders once any ordered product, or any product inside an ordered bundle,
     * has type ADMISSION; never set back to false, and read by both success paths.
     */
    private boolean isAdmission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Preloads Razorpay checkout resources before startPayment can run.
        Checkout.preload(getApplicationContext());
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cart");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    // The toolbar's up arrow returns result code 1 to the caller before closing.
                    setResult(1, mIntent);
                    finish();
                }
            });
        }

        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView);
        tv_TotalPriceText = findViewById(R.id.tv_TotalPriceText);
        tv_TotalPrice = findViewById(R.id.tv_TotalPrice);
        tv_YouSave = findViewById(R.id.tv_YouSave);
        tv_TotalPayable = findViewById(R.id.tv_TotalPayable);

        ll_PaymentDetails = findViewById(R.id.ll_PaymentDetails);
        ll_ShopMore = findViewById(R.id.ll_ShopMore);
        ll_Checkout = findViewById(R.id.ll_Checkout);


        // Same preferences file that the success paths write the new user's data and base path
        // into.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("ProductBundle")) {
                productBundle = (ProductBundle) bundle.getSerializable("ProductBundle");
            }
            if (bundle.containsKey("ProductPojo")) {
                productPojo = (ProductPojo) bundle.getSerializable("ProductPojo");
            }
        }

        LinearLayoutManager recyclerMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerMgr);
        recyclerView.setHasFixedSize(false);

        // No item was passed in, so the server cart is shown; otherwise only the passed items are
        // shown and no server cart is loaded, leaving cartPojo null.
        if (productBundle == null && productPojo == null) {
            getCart();
        } else {
            // The field starts as an empty list, so this only clears rows left from an earlier
            // fill.
            if (productsAndBundlesPojoList != null) {
                productsAndBundlesPojoList.clear();
            }
            if (productPojo != null) {
                ProductsAndBundlesPojo productPojo = new ProductsAndBundlesPojo();
                productPojo.setProductPojo(this.productPojo);
                productsAndBundlesPojoList.add(productPojo);
            }
            if (productBundle != null) {
                ProductsAndBundlesPojo productBundle = new ProductsAndBundlesPojo();
                productBundle.setProductBundle(this.productBundle);
                productsAndBundlesPojoList.add(productBundle);
            }

            // One of the two extras is non-null in this branch, so at least one row was added and
            // the list is non-empty here.
            if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
                tv_EmptyText.setVisibility(View.GONE);
                cartAdapter = new CartAdapter(this, productsAndBundlesPojoList, this);
                recyclerView.setAdapter(cartAdapter);
            } else {
                tv_EmptyText.setVisibility(View.VISIBLE);
            }
            setUI1();
        }

        ll_ShopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketingIntent = new Intent(CartActivity.this, MainActivity.class);
                marketingIntent.putExtra("pageFlag","Marketing");
                // Clearing the task starts MainActivity fresh on the Marketing page instead of
                // returning to an older copy on the back stack.
                marketingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(marketingIntent);
                finish();
            }
        });

        ll_Checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrders();
            }
        });
    }


    /**
     * Loads the server cart, rebuilds the row list from it and refreshes the adapter and totals;
     * also called after each successful delete.
     */
    private void getCart() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        // A new user whose request has no institute id gets the app code as the id; the same patch
        // appears before every request here.
        if (Constant.isNewUser && requestBase.getInst().get_id()==null){
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }
        Log.d("GetCart", JsonUtil.objectToJson(requestBase));
        Call<RequestBase> caller = RestApi.marketingApi.getCart(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        caller.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));

                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    String json = JsonUtil.objectToJson(response.body());
                    // A successful reply without a cart keeps the earlier cartPojo, so setUI can
                    // still read its totals.
                    if (response.body().getCart() != null) {
                        cartPojo = response.body().getCart();
                    }

                    // Clearing first stops a refresh after a delete from adding the same rows
                    // twice.
                    if (productsAndBundlesPojoList != null) {
                        productsAndBundlesPojoList.clear();
                    }

                    if (productPojoList != null) {
                        productPojoList.clear();
                    }
                    // Products are added before bundles, so row order is all products, then all
                    // bundles.
                    if (cartPojo != null && cartPojo.getProductList() != null && cartPojo.getProductList().size() > 0) {
                        productPojoList = cartPojo.getProductList();
                        for (int i = 0; i < productPojoList.size(); i++) {
                            ProductsAndBundlesPojo productPojo = new ProductsAndBundlesPojo();
                            productPojo.setProductPojo(productPojoList.get(i));
                            productsAndBundlesPojoList.add(productPojo);
                        }
                    }

                    if (productBundleList != null) {
                        productBundleList.clear();
                    }

                    if (cartPojo != null && cartPojo.getProductBundleList() != null && cartPojo.getProductBundleList().size() > 0) {
                        productBundleList = cartPojo.getProductBundleList();
                        for (int i = 0; i < productBundleList.size(); i++) {
                            ProductsAndBundlesPojo productBundle = new ProductsAndBundlesPojo();
                            productBundle.setProductBundle(productBundleList.get(i));
                            productsAndBundlesPojoList.add(productBundle);
                        }
                    }

                    if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        // A new adapter is built on every load rather than updating the old one.
                        cartAdapter = new CartAdapter(CartActivity.this, productsAndBundlesPojoList, CartActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                    } else {
                        // With nothing to buy the checkout button is hidden; setUI then shows the
                        // empty text and hides the payment details.
                        ll_Checkout.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }

                    setUI();
                } else if (response.body() != null) {
                    Toast.makeText(CartActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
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
     * Shows totals computed by the server cart; only valid after getCart has set cartPojo.
     */
    private void setUI() {
        if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
            ll_PaymentDetails.setVisibility(View.VISIBLE);

            // The count includes bundles as well as products, e.g. one product and one bundle give
            // "Total (2 Products) :".
            tv_TotalPriceText.setText("Total (" + productsAndBundlesPojoList.size() + " Products) :");
            tv_TotalPrice.setText("₹ " + cartPojo.getTotalPrice());
            tv_YouSave.setText("₹ " + cartPojo.getSaveAmount());
            tv_TotalPayable.setText("₹ " + cartPojo.getFinalPrice());
        } else {
            tv_EmptyText.setVisibility(View.VISIBLE);
            ll_PaymentDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Shows totals for the direct-purchase path from the first row alone: the product when one was
     * passed in, otherwise the bundle.
     */
    private void setUI1() {
        if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
            ll_PaymentDetails.setVisibility(View.VISIBLE);

            tv_TotalPriceText.setText("Total (" + productsAndBundlesPojoList.size() + " Products) :");
            if (productsAndBundlesPojoList.get(0).getProductPojo() != null) {
                tv_TotalPrice.setText("₹ " + productsAndBundlesPojoList.get(0).getProductPojo().getPreDiscount());
                // Savings are list price minus sale price, e.g. a preDiscount of 999 and a price
                // of 499 show 500.
                tv_YouSave.setText("₹ " + (productsAndBundlesPojoList.get(0).getProductPojo().getPreDiscount() - productsAndBundlesPojoList.get(0).getProductPojo().getPrice()));
                tv_TotalPayable.setText("₹ " + productsAndBundlesPojoList.get(0).getProductPojo().getPrice());
            } else if (productsAndBundlesPojoList.get(0).getProductBundle() != null) {
                tv_TotalPrice.setText("₹ " + productsAndBundlesPojoList.get(0).getProductBundle().getPreDiscount());
                tv_YouSave.setText("₹ " + (productsAndBundlesPojoList.get(0).getProductBundle().getPreDiscount() - productsAndBundlesPojoList.get(0).getProductBundle().getPrice()));
                tv_TotalPayable.setText("₹ " + productsAndBundlesPojoList.get(0).getProductBundle().getPrice());
            }
        } else {
            tv_EmptyText.setVisibility(View.VISIBLE);
            ll_PaymentDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDeleteClick(ProductsAndBundlesPojo productsAndBundlesPojo) {
        deleteFromCart(productsAndBundlesPojo);
    }

    /**
     * Removes one product or bundle from the server cart by id, then reloads the cart so rows and
     * totals match the server.
     */
    private void deleteFromCart(final ProductsAndBundlesPojo productsAndBundlesPojo) {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        if (Constant.isNewUser && requestBase.getInst().get_id()==null){
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }
        CartPojo cartPojo = new CartPojo();
        // Uses the id of the last fetched cart; in the direct-purchase path no cart was fetched,
        // so the id sent is null.
        cartPojo.set_id(this.cartPojo != null ? this.cartPojo.get_id() : null);

        // The set holds exactly one id and goes into the product id set or the bundle id set,
        // depending on which the row wraps.
        HashSet<String> products = new HashSet<>();
        if (productsAndBundlesPojo.getProductPojo() != null) {
            products.add(productsAndBundlesPojo.getProductPojo().get_id());
            cartPojo.setProductIdSet(products);
        } else if (productsAndBundlesPojo.getProductBundle() != null) {
            products.add(productsAndBundlesPojo.getProductBundle().get_id());
            cartPojo.setProducBundleIdSet(products);
        }

        requestBase.setCart(cartPojo);

        Log.d("DeleteFromCart", JsonUtil.objectToJson(requestBase));
        Call<RequestBase> caller = RestApi.marketingApi.deleteFromCart(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        caller.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    String json = JsonUtil.objectToJson(response.body());


                    // Drops the row locally and redraws at once; getCart then replaces the list
                    // with the server's cart, which also moves a direct-purchase screen over to
                    // the server cart.
                    productsAndBundlesPojoList.remove(productsAndBundlesPojo);
                    cartAdapter.notifyDataSetChanged();
                    getCart();

                } else if (response.body() != null) {
                    Toast.makeText(CartActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // This dialog closes as soon as the reply arrives; getCart shows its own dialog
                // for the reload.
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
     * Builds an order from the shown rows and payable amount and sends it to the server, whose
     * reply decides between Razorpay payment and an immediate success screen.
     */
    private void createOrders() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        if (Constant.isNewUser && requestBase.getInst().get_id()==null){
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }

        // The amount is read back from the on-screen text, e.g. "₹ 499.0" becomes "499.0";
        // Float.parseFloat throws NumberFormatException if anything other than a number is left.
        String price = tv_TotalPayable.getText().toString().trim().replace("₹ ", "").trim();
        float value = Float.parseFloat(price);

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setCurrency("INR");
        // The cast drops the fraction, so 499.99 is sent as 499.
        orderDetail.setOrderPrice((int) value);
        orderDetail.setReceipt("");

        if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
            List<ProductPojo> productPojoList = new ArrayList<>();
            // Besides building the product list, the loop checks every product and every product
            // inside each bundle for the ADMISSION type to set isAdmission.
            for (int i = 0; i < productsAndBundlesPojoList.size(); i++) {
                if (productsAndBundlesPojoList.get(i).getProductPojo() != null) {
                    productPojoList.add(productsAndBundlesPojoList.get(i).getProductPojo());
                    if (productsAndBundlesPojoList.get(i).getProductPojo().getProductType().equalsIgnoreCase("ADMISSION")){
                        isAdmission = true;
                    }
                } else {
                    // Bundles are sent as a product entry carrying the bundle id and type
                    ProductPojo productPojo = new ProductPojo();
                    productPojo.set_id(productsAndBundlesPojoList.get(i).getProductBundle().get_id());
                    productPojo.setProductType(productsAndBundlesPojoList.get(i).getProductBundle().getProductType());
                    productPojoList.add(productPojo);

                    if (productsAndBundlesPojoList.get(i).getProductBundle().getProductList() !=null){

                        for (int j=0; j < productsAndBundlesPojoList.get(i).getProductBundle().getProductList().size(); j++){
                            if (productsAndBundlesPojoList.get(i).getProductBundle().getProductList().get(j).getProductType().equalsIgnoreCase("ADMISSION")){
                                isAdmission = true;
                            }
                        }
                    }
                    else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The field now holds only the order's product list, with no id or totals from the
            // server cart.
            cartPojo = new CartPojo();
            if (cartPojo.getProductList() != null) {
                cartPojo.getProductList().clear();
            }
            cartPojo.setProductList(productPojoList);
        }

        // When the list is empty the loop is skipped and the request carries whatever cartPojo
        // held before.
        requestBase.setOrderDetail(orderDetail);
        requestBase.setCart(cartPojo);

        Log.d("CreateOrder", JsonUtil.objectToJson(requestBase));
        Call<RequestBase> caller = RestApi.marketingApi.createOrders(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        caller.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));

                // The reply body is copied through JSON into inst, which the free-order branch
                // reads for the user to sign in.
                String json = JsonUtil.objectToJson(response.body());
                RequestBase inst = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);

                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A paid order goes through Razorpay; a free one completes right away
                    if (response.body().getOrderDetail().getOrderPrice() != null && response.body().getOrderDetail().getOrderPrice() > 0) {
                        startPayment(response.body().getOrderDetail());
                    } else {


                        // Replacing the layout removes the cart views, so the lookups below find
                        // the views of the success layout.
                        setContentView(R.layout.item_success);

                        if (isAdmission) {
                            // Only a new user buying an admission item is signed in here, and only
                            // when the reply holds a user with an id.
                            if (Constant.isNewUser) {
                                if (inst != null) {
                                    if (inst.getStatus()) {
                                        if (inst.getUser() != null) {
                                            if (inst.getUser().get_id() != null) {
                                                SharedPreferences.Editor mEdit = sharedPreferences.edit();
                                                // The user is saved both to preferences and to the
                                                // shared Constant fields, so the signed-in state
                                                // holds now and after a restart.
                                                mEdit.putString("SP_UPO", JsonUtil.objectToJson(inst.getUser()));
                                                mEdit.putBoolean("isUserLogedIn",true);
                                                mEdit.commit();
                                                Constant.selUserPojo = inst.getUser();
                                                Constant.isUserLogedIn = true;

                                                List<UserPojo> userRoles = inst.getUser().getUserRoleList();
                                                if (userRoles != null && !userRoles.isEmpty()) {
                                                    // Each user gets a separate folder under the app's
                                                    // data directory, e.g. <dataDir>/samfxx/<userId>/,
                                                    // which is also saved to preferences.
                                                    Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/"+ Constant.selUserPojo.get_id() + "/";
                                                    sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

                                                    if (CommonUtil.isMarketingEnabled(CartActivity.this)){
                                                        Constant.isMarketingEnabled = true;
                                                    }else {
                                                        // When marketing is not yet enabled,
                                                        // MarketingStatusService is started and the flag is
                                                        // set false until that changes.
                                                        startService(new Intent(getApplicationContext(), MarketingStatusService.class));
                                                        Constant.isMarketingEnabled = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        ImageView iv_Close = findViewById(R.id.iv_Close);
                        TextView tv_SuccessMsg = findViewById(R.id.tv_SuccessMsg);
                        tv_SuccessMsg.setText("Your purchase of digital product " + " is successful.");
                        iv_Close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the task sends the user to a fresh MainActivity with
                                // the cart and success screen gone from the back stack.
                                Intent intent = new Intent(CartActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                } else if (response.body() != null && response.body().getCart() != null) {
                    // A failed checkout shows the cart's checkout error messages; a failure reply
                    // without a cart shows nothing.
                    Toast.makeText(CartActivity.this, response.body().getCart().getCheckOutErrorMsgs(), Toast.LENGTH_SHORT).show();
                }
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
     * Opens Razorpay checkout for an order the server already created, using the key, order id and
     * amount from the server's OrderDetail; the result arrives through onPaymentSuccess or
     * onPaymentError.
     */
    public void startPayment(OrderDetail orderDetail) {

        final Checkout co = new Checkout();
        co.setKeyID(orderDetail.getRazorPayApiKey());
        co.setImage(R.drawable.ic_logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", AppConfig.APP_NAME);
            options.put("description", "");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", orderDetail.getRazorOrderId());
            options.put("currency", "INR");
            options.put("amount", orderDetail.getOrderPrice());
            // The payer's name, email and phone are prefilled from the signed-in user.
            options.put("prefill.name", Constant.selUserPojo.getFullname());
            options.put("prefill.email", Constant.selUserPojo.getEmail());
            options.put("prefill.contact", Constant.selUserPojo.getMobile());

            co.open(this, options);

        } catch (Exception e) {
            // Any error while building the options or opening checkout is only logged, leaving the
            // user on the cart screen.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // The payment data from Razorpay is passed on unchanged to the server.
        capturePayment(paymentData);
    }

    /**
     * A failed or cancelled payment leaves the cart screen as it is, with no message.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

    }

    /**
     * Sends the completed Razorpay payment to the server and, when the server accepts it, shows
     * the success screen with the order id.
     */
    private void capturePayment(PaymentData paymentData) {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        if (Constant.isNewUser && requestBase.getInst().get_id() == null) {
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }

        OrderDetail orderDetail = new OrderDetail();
        // The three values Razorpay returns for the payment: payment id, order id and signature.
        orderDetail.setRazorpayPaymentId(paymentData.getPaymentId());
        orderDetail.setRazorOrderId(paymentData.getOrderId());
        orderDetail.setRazorpaySignature(paymentData.getSignature());

        requestBase.setOrderDetail(orderDetail);

        Log.d("CapturePayment", JsonUtil.objectToJson(requestBase));
        Call<RequestBase> caller = RestApi.marketingApi.capturePayment(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        caller.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    String json = JsonUtil.objectToJson(response.body());
                    // The body is copied through JSON into inst, which the sign-in steps below
                    // read.
                    RequestBase inst = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);

                    setContentView(R.layout.item_success);

                    // Same sign-in steps as the free-order branch of createOrders, for a new user
                    // who bought an admission item.
                    if (isAdmission) {
                        if (Constant.isNewUser) {
                            if (inst != null) {
                                if (inst.getStatus()) {
                                    if (inst.getUser() != null) {
                                        if (inst.getUser().get_id() != null) {
                                            SharedPreferences.Editor mEdit = sharedPreferences.edit();
                                            mEdit.putString("SP_UPO", JsonUtil.objectToJson(inst.getUser()));
                                            mEdit.putBoolean("isUserLogedIn",true);
                                            mEdit.commit();
                                            Constant.selUserPojo = inst.getUser();
                                            Constant.isUserLogedIn = true;

                                            List<UserPojo> userRoles = inst.getUser().getUserRoleList();
                                            if (userRoles != null && !userRoles.isEmpty()) {
                                                Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/"+ Constant.selUserPojo.get_id() + "/";
                                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

                                                if (CommonUtil.isMarketingEnabled(CartActivity.this)){
                                                    Constant.isMarketingEnabled = true;
                                                }else {
                                                    startService(new Intent(getApplicationContext(), MarketingStatusService.class));
                                                    Constant.isMarketingEnabled = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    ImageView iv_Close = findViewById(R.id.iv_Close);
                    TextView tv_SuccessMsg = findViewById(R.id.tv_SuccessMsg);
                    // In HTML text the "\n" is treated as a space, so the order id stays on the
                    // same line, in bold.
                    tv_SuccessMsg.setText(Html.fromHtml("Your purchase of digital product with " + "\n" + "<font><b>Order Id : " + response.body().getOrderDetail().getRazorOrderId() + "</b></font> is successful."), TextView.BufferType.SPANNABLE);
                    iv_Close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CartActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else if (response.body() != null) {
                    Toast.makeText(CartActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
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
