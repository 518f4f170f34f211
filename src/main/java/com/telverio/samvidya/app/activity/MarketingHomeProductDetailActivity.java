/*
 * Shows the detail screen for one catalog entry, either a single product or a bundle, chosen by
 * the "ProductId" and "ProductType" intent extras. onCreate loads the login flag into the static
 * Constant.isUserLogedIn and then calls initView. initView binds the views, starts the
 * asynchronous fetch in searchProductById and attaches the click handlers. The fetch callback
 * stores the returned object in productPojo or productBundle and passes it to setUI, which fills
 * the views and sets which of the enroll, add-to-cart, go-to-cart and already-bought controls are
 * visible. The enroll handler, insertIntoCart and onItemSelected read those stored fields, so they
 * depend on the fetch having returned first.
 */
package com.telverio.samvidya.app.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchAdapter;
import com.telverio.samvidya.app.adapter.MarketingHomeProductsAdapter;
import com.telverio.samvidya.app.adapter.ProductSectionItemsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductSection;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemSelectedListener so that setUI can register the activity itself on the section
 * spinner; onItemSelected then swaps the adapter of the chapter list.
 */
public class MarketingHomeProductDetailActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Detail views written by setUI; each tv_ value has an ll_ row that is hidden when the
     * matching field is absent from the response.
     */
    private TextView tv_Title, tv_SubTitle, tv_Language, tv_Description, tv_Author, tv_Price,
            tv_ActualPrice, tv_EnrollNow, tv_Mode, tv_Sections, tv_Languages, tv_Validity;
    /**
     * ll_GoToCart and ll_AlreadyBought take part, with tv_EnrollNow and iv_AddToCart, in the
     * purchase-state visibility switch in setUI and insertIntoCart.
     */
    private LinearLayout ll_GoToCart, ll_Section, ll_Price, ll_Mode, ll_Sections,
            ll_Languages, ll_Validity, ll_AlreadyBought;
    private ImageView iv_BackIcon, iv_ProductImage, iv_AddToCart, iv_UpArrow;

    /**
     * Placeholder text for the cover image: the first two characters of the title, or the whole
     * title if it is shorter.
     */
    private String letter;
    /**
     * Material palette; setUI picks a random colour from it for the placeholder tile each time it
     * runs.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Set from the searchProductById response when the type is not "BUNDLE"; the enroll handler
     * and insertIntoCart read it.
     */
    private ProductPojo productPojo;
    /**
     * Set from the getBundle response when productType is "BUNDLE"; only one of productPojo and
     * productBundle is filled by a given fetch.
     */
    private ProductBundle productBundle;
    /**
     * Read from the intent extras; it stays null if the "ProductId" key is absent.
     */
    private String productId;
    /**
     * Compared case-insensitively with "BUNDLE"; any other value takes the single-product path.
     * Later code calls equalsIgnoreCase on it, so the caller must supply the extra.
     */
    private String productType;
    /**
     * Rotation animator for iv_UpArrow, built in initView.
     */
    ObjectAnimator anim;
    /**
     * Starting angle for the arrow animation, kept in the range 0 to 359 by the modulo in
     * initView.
     */
    int rotationAngle = 0;
    private SharedPreferences sharedPreferences;
    private RecyclerView rv_SectionChapters;
    private ProductSectionItemsAdapter productSectionItemsAdapter;
    private TextView tv_SectionTitle, tv_SectionsText;
    private Spinner sp_ProductSection;
    /**
     * Section names for the spinner, in the same order as productPojo's section list, so a spinner
     * position is also an index into that list.
     */
    private List<String> productSections;
    private List<ProductSection> productSectionList;
    private List<ProductItems> productItemsList;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Bundle members wrapped as ProductsAndBundlesPojo so that MarketingHomeProductsAdapter can
     * list them.
     */
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList;
    private MarketingHomeProductsAdapter productsAdapter;

    private BatchAdapter batchAdapter;
    private List<UserFolderGroup> batchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_home_product_detail);

        // The static flag copied here is what every click handler and both request builders check,
        // not the preference itself.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        // getExtras is used without a null check, so this screen must be started with an extras
        // bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("ProductId")) {
            productId = bundle.getString("ProductId");
        }
        if (bundle.containsKey("ProductType")) {
            productType = bundle.getString("ProductType");
        }
        initView();
    }

    private void initView() {
        iv_BackIcon = findViewById(R.id.iv_BackIcon);
        iv_ProductImage = findViewById(R.id.iv_ProductImage);
        iv_AddToCart = findViewById(R.id.iv_AddToCart);
        tv_Title = findViewById(R.id.tv_Title);
        tv_SubTitle = findViewById(R.id.tv_SubTitle);
        tv_Author = findViewById(R.id.tv_Author);
        tv_Description = findViewById(R.id.tv_Description);
        tv_Language = findViewById(R.id.tv_Language);
        tv_EnrollNow = findViewById(R.id.tv_EnrollNow);
        ll_GoToCart = findViewById(R.id.ll_GoToCart);
        ll_AlreadyBought = findViewById(R.id.ll_AlreadyBought);
        ll_Section = findViewById(R.id.ll_Section);
        tv_SectionTitle = findViewById(R.id.tv_SectionTitle);
        sp_ProductSection = findViewById(R.id.sp_ProductSection);

        rv_SectionChapters = findViewById(R.id.rv_SectionChapters);

        iv_UpArrow = findViewById(R.id.iv_UpArrow);

        ll_Price = findViewById(R.id.ll_Price);
        ll_Mode = findViewById(R.id.ll_Mode);
        ll_Sections = findViewById(R.id.ll_Sections);
        ll_Languages = findViewById(R.id.ll_Languages);
        ll_Validity = findViewById(R.id.ll_Validity);


        tv_Price = findViewById(R.id.tv_Price);
        tv_ActualPrice = findViewById(R.id.tv_ActualPrice);
        tv_Mode = findViewById(R.id.tv_Mode);
        tv_SectionsText = findViewById(R.id.tv_SectionsText);
        tv_Sections = findViewById(R.id.tv_Sections);
        tv_Languages = findViewById(R.id.tv_Languages);
        tv_Validity = findViewById(R.id.tv_Validity);


        // The request is only enqueued here, so the listeners below are attached before the
        // response reaches setUI.
        searchProductById(productId, productType);

        iv_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the cart with the object that matches productType. Before the fetch returns, that
        // field is still null and the extra carries null.
        tv_EnrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isUserLogedIn) {
                    Intent intent = new Intent(MarketingHomeProductDetailActivity.this, CartActivity.class);
                    if (productType.equalsIgnoreCase("BUNDLE")) {
                        intent.putExtra("ProductBundle", productBundle);
                    } else {
                        intent.putExtra("ProductPojo", productPojo);
                    }
                    startActivity(intent);
                } else {
                    // Guests get a login prompt instead. This dialog is repeated in all four
                    // handlers, and only the message differs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarketingHomeProductDetailActivity.this);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to enroll.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(MarketingHomeProductDetailActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the back stack, and
                            // finish() removes this screen, so Back from login does not return
                            // here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Logged-in users add straight to the cart through insertIntoCart; guests get the same
        // login prompt.
        iv_AddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isUserLogedIn) {
                    insertIntoCart();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarketingHomeProductDetailActivity.this);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to add to cart.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(MarketingHomeProductDetailActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Opens the cart screen with no extras, unlike the enroll handler.
        ll_GoToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isUserLogedIn) {
                    Intent intent = new Intent(MarketingHomeProductDetailActivity.this, CartActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarketingHomeProductDetailActivity.this);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to Go to cart.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(MarketingHomeProductDetailActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Sends a buyer to MainActivity with pageFlag "Subscriptions". The flags clear the task,
        // so this screen and everything below it are dropped.
        ll_AlreadyBought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isUserLogedIn) {
                    Intent i = new Intent(MarketingHomeProductDetailActivity.this, MainActivity.class);
                    i.putExtra("pageFlag", "Subscriptions");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarketingHomeProductDetailActivity.this);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to access.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(MarketingHomeProductDetailActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Animates the "rotation" property of iv_UpArrow from rotationAngle to rotationAngle +
        // 180, which is 0 to 180 on the first build, over 500 ms.
        anim = ObjectAnimator.ofFloat(iv_UpArrow, "rotation", rotationAngle, rotationAngle + 180);
        anim.setDuration(500);

        // Advances the stored angle for the next toggle. 0 + 180 = 180, then 180 % 360 = 180; a
        // second pass would give 360 % 360 = 0, so the arrow alternates between up and down.
        rotationAngle += 180;
        rotationAngle = rotationAngle % 360;


    }

    /**
     * Builds the request body and enqueues either getBundle or searchProductById. On success the
     * callback stores the result in a field and calls setUI. On failure, a null body or a false
     * status, it only dismisses the progress dialog.
     */
    private void searchProductById(String productId, String productType) {

        // Cancelable so the user can dismiss it while waiting. Both callbacks dismiss it whatever
        // the outcome.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        try {
            RequestBase requestBase;
            // Guests send a fresh request whose institute id is AppConfig.APP_CODE. Logged-in
            // users start from CommonUtil.getApiBasicReq and get APP_CODE only when they are new
            // and that request has no institute id.
            if (!Constant.isUserLogedIn) {
                requestBase = new RequestBase();
                InstitutePojo institutePojo = new InstitutePojo();
                institutePojo.set_id(AppConfig.APP_CODE);
                requestBase.setInst(institutePojo);
            } else {
                requestBase = CommonUtil.getApiBasicReq();
                if (Constant.isNewUser && requestBase.getInst().get_id() == null) {
                    requestBase.getInst().set_id(AppConfig.APP_CODE);
                }
            }

            // A bundle is requested by putting a ProductBundle that carries only the id into the
            // request.
            if (productType.equalsIgnoreCase("BUNDLE")) {
                ProductBundle bundle = new ProductBundle();
                bundle.set_id(productId);
                requestBase.setProductBundle(bundle);

                Log.d("GetBundle", JsonUtil.objectToJson(requestBase));
                Call<RequestBase> call;
                // Guest calls authenticate with Constant.OX_AUTH and pass it as the login id too.
                // Logged-in calls use the default auth and the selected user's login id.
                if (!Constant.isUserLogedIn) {
                    call = RestApi.marketingApi.getBundle(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
                } else {
                    call = RestApi.marketingApi.getBundle(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                }

                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        boolean success = false;
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        // A null body leaves the screen unfilled. A true status without a bundle
                        // shows the server's message as a toast. A false status shows nothing.
                        if (response.body() != null) {
                            success = CommonUtil.isTrue(response.body().getStatus());
                            if (success) {
                                JsonUtil.objectToJson(response.body());
                                if (response.body().getProductBundle() != null) {
                                    productBundle = response.body().getProductBundle();
                                    setUI(null, productBundle);
                                } else {
                                    Toast.makeText(MarketingHomeProductDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Dismissed after every response, including a null body or a false status.
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
            } else {

                // This local shadows the field and only carries the id in the request; the
                // callback assigns the returned product to the field.
                ProductPojo productPojo = new ProductPojo();
                productPojo.set_id(productId);
                requestBase.setProduct(productPojo);

                Log.d("GetProdById", JsonUtil.objectToJson(requestBase));
                Call<RequestBase> call;
                if (!Constant.isUserLogedIn) {
                    call = RestApi.marketingApi.searchProductById(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
                } else {
                    call = RestApi.marketingApi.searchProductById(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                }

                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        boolean success = false;
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        if (response.body() != null) {
                            success = CommonUtil.isTrue(response.body().getStatus());
                            if (success) {
                                JsonUtil.objectToJson(response.body());
                                if (response.body().getProduct() != null) {
                                    // Qualified with the outer instance so that the field, not the
                                    // local request object, receives the response; the enroll
                                    // handler, insertIntoCart and onItemSelected read this field.
                                    MarketingHomeProductDetailActivity.this.productPojo = response.body().getProduct();

                                    setUI(MarketingHomeProductDetailActivity.this.productPojo, null);
                                } else {
                                    Toast.makeText(MarketingHomeProductDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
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

        } catch (Exception e) {
            // An exception while building or enqueueing the request is only printed, and setUI is
            // not called.
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from whichever argument is non-null, checking the product first. The
     * callers always pass one object and null. Both branches follow the same order: image, title,
     * subtitle, description, price, info rows, purchase buttons, then the lower list.
     */
    private void setUI(ProductPojo productPojo, ProductBundle productBundle) {
        if (productPojo != null) {
            // For example, the title "Maths" gives "Ma", shown as "MA", and the title "X" stays
            // "X". getTitle() must not be null at this point.
            letter = String.valueOf(productPojo.getTitle().length() < 2 ? productPojo.getTitle() : productPojo.getTitle().substring(0, 2));
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String img = null;
            if (productPojo.getCoverPhoto() != null) {
                // Cover URL is SERVICE_URL1 + "/pub/rest/pubrest/" + institute id +
                // "/public/binary/" + the cover photo value. Without a cover photo, img stays
                // null.
                img = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productPojo.getInst_id() + "/public/binary/" + productPojo.getCoverPhoto();

            }
            // Picasso issues no request for a null path and only shows the placeholder, so a
            // product without a cover shows the letter tile.
            Picasso.get().load(img).error(drawable).placeholder(drawable).into(iv_ProductImage);

            if (productPojo.getTitle() != null) {
                tv_Title.setText(productPojo.getTitle());
            } else {
                tv_Title.setText("--");
            }
            if (productPojo.getAuthor() != null) {
                tv_Author.setVisibility(View.VISIBLE);
                tv_Author.setText("  by " + productPojo.getAuthor());
            }else {
                tv_Author.setVisibility(View.GONE);
            }


            // Joins the fields that are present with " | ". Subject "Physics", no course and board
            // "CBSE" give "Physics | CBSE". With no subject, course "Class 10" gives " | Class
            // 10". An empty result hides the subtitle.
            StringBuilder sb = new StringBuilder();
            if (productPojo.getSubject() != null) {
                sb.append(productPojo.getSubject());
            }
            if (productPojo.getCourse() != null) {
                sb.append(" | " + productPojo.getCourse());
            }
            if (productPojo.getBoard() != null) {
                sb.append(" | " + productPojo.getBoard());
            }

            if (!sb.toString().isEmpty()) {
                tv_SubTitle.setVisibility(View.VISIBLE);
                tv_SubTitle.setText(sb.toString());
            } else {
                tv_SubTitle.setVisibility(View.GONE);
            }

            if (productPojo.getLanguage() != null) {
                tv_Language.setVisibility(View.VISIBLE);
                tv_Language.setText("Language : " + productPojo.getLanguage());
            } else {
                tv_Language.setVisibility(View.GONE);
            }

            if (productPojo.getDescription() != null) {
                // Only the label is wrapped in a font tag with the grey800 colour value. The
                // description is parsed as HTML too, so markup inside it is rendered.
                tv_Description.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.grey800) + "'>Description :</font>" + " \n" + productPojo.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                tv_Description.setText("No description.");
            }
            // Branches are checked in order. Price and pre-discount both set gives the price plus
            // a struck-through original price. A missing price gives "--". A non-zero price is
            // shown as is. Zero gives "FREE". Price 0 with pre-discount 499 takes the first branch
            // and shows "₹ 0" next to a struck-through "₹ 499".
            if (productPojo.getPrice() != null && productPojo.getPreDiscount() != null) {
                tv_Price.setText("₹ " + productPojo.getPrice());
                // tv_ActualPrice is made visible only in this branch; the other branches leave it
                // as the layout set it.
                tv_ActualPrice.setVisibility(View.VISIBLE);
                tv_ActualPrice.setText("₹ " + productPojo.getPreDiscount());
                tv_ActualPrice.setPaintFlags(tv_ActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (productPojo.getPrice() == null) {
                tv_Price.setText("--");
            } else if (productPojo.getPrice().doubleValue() != 0.0) {
                tv_Price.setText("₹ " + productPojo.getPrice());
            } else {
                tv_Price.setText("FREE");
            }

            // Each info row below is hidden when its value is missing rather than shown empty.
            if (productPojo.getProductType() != null) {
                tv_Mode.setText(productPojo.getProductType());
            } else {
                ll_Mode.setVisibility(View.GONE);
            }

            if (productPojo.getProductSectionList() != null && productPojo.getProductSectionList().size() > 0) {
                tv_SectionsText.setText("Sections");
                // The row shows the number of sections, so three sections display "3".
                tv_Sections.setText(productPojo.getProductSectionList().size() + "");
            } else {
                ll_Sections.setVisibility(View.GONE);
            }

            if (productPojo.getLanguage() != null) {
                tv_Languages.setText(productPojo.getLanguage());
            } else {
                ll_Languages.setVisibility(View.GONE);
            }

            if (productPojo.getValidity() != null) {
                tv_Validity.setText(productPojo.getValidity());
            } else {
                ll_Validity.setVisibility(View.GONE);
            }

            // Priority is bought, then already in the cart, then neither. A null flag counts as
            // false, so a product with both flags null shows Enroll and Add to cart.
            if (productPojo.getIsProductBought() != null && productPojo.getIsProductBought()) {
                tv_EnrollNow.setVisibility(View.GONE);
                iv_AddToCart.setVisibility(View.GONE);
                ll_GoToCart.setVisibility(View.GONE);
                ll_AlreadyBought.setVisibility(View.VISIBLE);

            } else if (productPojo.getIsAddedToCart() != null && productPojo.getIsAddedToCart()) {
                tv_EnrollNow.setVisibility(View.GONE);
                iv_AddToCart.setVisibility(View.GONE);
                ll_GoToCart.setVisibility(View.VISIBLE);
                ll_AlreadyBought.setVisibility(View.GONE);
            } else {
                tv_EnrollNow.setVisibility(View.VISIBLE);
                iv_AddToCart.setVisibility(View.VISIBLE);
                ll_GoToCart.setVisibility(View.GONE);
                ll_AlreadyBought.setVisibility(View.GONE);
            }

            // The layout manager is set before any adapter; the adapter comes later from
            // onItemSelected, not here.
            LinearLayoutManager llm = new LinearLayoutManager(MarketingHomeProductDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            rv_SectionChapters.setLayoutManager(llm);
            rv_SectionChapters.setHasFixedSize(false);

            // The listener is registered before the adapter is set. A Spinner reports its initial
            // selection of position 0, so onItemSelected fills the list with the first section's
            // items.
            sp_ProductSection.setOnItemSelectedListener(this);
            productSections = new ArrayList<>();

            if (productPojo != null && productPojo.getProductSectionList() != null && productPojo.getProductSectionList().size() > 0) {
                ll_Section.setVisibility(View.VISIBLE);
                tv_SectionTitle.setVisibility(View.VISIBLE);
                sp_ProductSection.setVisibility(View.VISIBLE);

                // Names are added in list order, which keeps spinner position i matched to section
                // i for onItemSelected.
                for (int i = 0; i < productPojo.getProductSectionList().size(); i++) {
                    productSections.add(productPojo.getProductSectionList().get(i).getSectionName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, productSections);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_ProductSection.setAdapter(dataAdapter);
            } else if(productPojo != null && productPojo.getBatchList() != null && productPojo.getBatchList().size() > 0) {
                ll_Section.setVisibility(View.GONE);
                sp_ProductSection.setVisibility(View.GONE);
                tv_SectionTitle.setVisibility(View.VISIBLE);
                tv_SectionTitle.setText("Batches");
            } else {
                ll_Section.setVisibility(View.GONE);
            }
        } else if (productBundle != null) {
            // Mirrors the product branch, with these differences: the author line shows the
            // product count, the language views are hidden, and the sections row counts products.
            letter = String.valueOf(productBundle.getTitle().length() < 2 ? productBundle.getTitle() : productBundle.getTitle().substring(0, 2));
            TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String img = null;
            if (productBundle.getCoverPhoto() != null) {
                img = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productBundle.getInst_id() + "/public/binary/" + productBundle.getCoverPhoto();
            }
            Picasso.get().load(img).error(drawable).placeholder(drawable).into(iv_ProductImage);

            if (productBundle.getTitle() != null) {
                tv_Title.setText(productBundle.getTitle());
            } else {
                tv_Title.setText("--");
            }
            if (productBundle.getProductList() != null && productBundle.getProductList().size() > 0) {
                tv_Author.setVisibility(View.VISIBLE);
                // A bundle with three products shows "  (3 products)" next to the title.
                tv_Author.setText("  (" + productBundle.getProductList().size() + " products)");
            }else {
                tv_Author.setVisibility(View.GONE);
            }


            StringBuilder sb = new StringBuilder();
            if (productBundle.getSubject() != null) {
                sb.append(productBundle.getSubject());
            }
            if (productBundle.getCourse() != null) {
                sb.append(" | " + productBundle.getCourse());
            }
            if (productBundle.getBoard() != null) {
                sb.append(" | " + productBundle.getBoard());
            }

            if (!sb.toString().isEmpty()) {
                tv_SubTitle.setVisibility(View.VISIBLE);
                tv_SubTitle.setText(sb.toString());
            } else {
                tv_SubTitle.setVisibility(View.GONE);
            }

            // Bundles carry no language, so both language views are hidden without checking.
            tv_Language.setVisibility(View.GONE);

            if (productBundle.getDescription() != null) {
                tv_Description.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.grey800) + "'>Description :</font>" + " \n" + productBundle.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                tv_Description.setText("No description.");
            }
            if (productBundle.getPrice() != null && productBundle.getPreDiscount() != null) {
                tv_Price.setText("₹ " + productBundle.getPrice());
                tv_ActualPrice.setVisibility(View.VISIBLE);
                tv_ActualPrice.setText("₹ " + productBundle.getPreDiscount());
                tv_ActualPrice.setPaintFlags(tv_ActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (productBundle.getPrice() == null) {
                tv_Price.setText("--");
            } else if (productBundle.getPrice().doubleValue() != 0.0) {
                tv_Price.setText("₹ " + productBundle.getPrice());
            } else {
                tv_Price.setText("FREE");
            }

            if (productBundle.getProductType() != null) {
                tv_Mode.setText(productBundle.getProductType());
            } else {
                ll_Mode.setVisibility(View.GONE);
            }

            if (productBundle.getProductList() != null && productBundle.getProductList().size() > 0) {
                // The same row used for the section count is relabelled "Products" and shows the
                // number of products in the bundle.
                tv_SectionsText.setText("Products");
                tv_Sections.setText(productBundle.getProductList().size() + "");
            } else {
                ll_Sections.setVisibility(View.GONE);
            }

            ll_Languages.setVisibility(View.GONE);

            if (productBundle.getValidity() != null) {
                tv_Validity.setText(productBundle.getValidity());
            } else {
                ll_Validity.setVisibility(View.GONE);
            }

            if (productBundle.getIsProductBought() != null && productBundle.getIsProductBought()) {
                tv_EnrollNow.setVisibility(View.GONE);
                iv_AddToCart.setVisibility(View.GONE);
                ll_GoToCart.setVisibility(View.GONE);
                ll_AlreadyBought.setVisibility(View.VISIBLE);

            } else if (productBundle.getIsAddedToCart() != null && productBundle.getIsAddedToCart()) {
                tv_EnrollNow.setVisibility(View.GONE);
                iv_AddToCart.setVisibility(View.GONE);
                ll_GoToCart.setVisibility(View.VISIBLE);
                ll_AlreadyBought.setVisibility(View.GONE);
            } else {
                tv_EnrollNow.setVisibility(View.VISIBLE);
                iv_AddToCart.setVisibility(View.VISIBLE);
                ll_GoToCart.setVisibility(View.GONE);
                ll_AlreadyBought.setVisibility(View.GONE);
            }

            LinearLayoutManager llm = new LinearLayoutManager(MarketingHomeProductDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            rv_SectionChapters.setLayoutManager(llm);
            rv_SectionChapters.setHasFixedSize(false);

            // The bundle's products are listed directly through MarketingHomeProductsAdapter in
            // "BUNDLE" mode. The spinner stays hidden, so onItemSelected is never triggered for
            // bundles.
            if (productBundle != null && productBundle.getProductList() != null && productBundle.getProductList().size() > 0) {
                ll_Section.setVisibility(View.VISIBLE);
                sp_ProductSection.setVisibility(View.GONE);
                tv_SectionTitle.setVisibility(View.VISIBLE);
                tv_SectionTitle.setText("Products");

                productsAndBundlesPojoList = new ArrayList<>();
                for (int i = 0; i < productBundle.getProductList().size(); i++) {
                    ProductsAndBundlesPojo productsAndBundlesPojo = new ProductsAndBundlesPojo();
                    productsAndBundlesPojo.setProductPojo(productBundle.getProductList().get(i));
                    productsAndBundlesPojoList.add(productsAndBundlesPojo);
                }
                productsAdapter = new MarketingHomeProductsAdapter(this, productsAndBundlesPojoList, "BUNDLE");
                rv_SectionChapters.setAdapter(productsAdapter);

            } else {
                ll_Section.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the current product or bundle to the cart for a logged-in user. The handler only calls
     * this after checking the login flag, so Constant.selUserPojo is expected to be set.
     */
    private void insertIntoCart() {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        // Same institute id rule as the logged-in path of searchProductById.
        if (Constant.isNewUser && requestBase.getInst().get_id() == null) {
            requestBase.getInst().set_id(AppConfig.APP_CODE);
        }

        CartPojo cartPojo = new CartPojo();
        // A one-element set holding the id goes into the product set or the bundle set of the
        // cart. If neither field is set, the cart is sent with no ids.
        HashSet<String> productIdset = new HashSet<>();

        // productPojo is checked first, matching the order in setUI.
        if (productPojo != null) {
            productIdset.add(productPojo.get_id());
            cartPojo.setProductIdSet(productIdset);
            cartPojo.setInst_id(productPojo.getInst_id());
        } else if (productBundle != null) {
            productIdset.add(productBundle.get_id());
            cartPojo.setProducBundleIdSet(productIdset);
            cartPojo.setInst_id(productBundle.getInst_id());
        }
        requestBase.setCart(cartPojo);


        Log.d("InsertIntoCart", JsonUtil.objectToJson(requestBase));

        Call<RequestBase> call = RestApi.marketingApi.insertIntoCart(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                boolean success = false;
                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                if (response.body() != null) {
                    success = CommonUtil.isTrue(response.body().getStatus());
                    if (success) {
                        JsonUtil.objectToJson(response.body());
                        // On success the buttons switch to the in-cart state locally, without
                        // fetching the product again.
                        tv_EnrollNow.setVisibility(View.GONE);
                        iv_AddToCart.setVisibility(View.GONE);
                        ll_GoToCart.setVisibility(View.VISIBLE);
                        Toast.makeText(MarketingHomeProductDetailActivity.this, "Added to cart.", Toast.LENGTH_SHORT).show();
                    } else {
                        // A false status shows the server's message, while a null body shows
                        // nothing.
                        Toast.makeText(MarketingHomeProductDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A section with null or empty items empties the list.
        if (productPojo.getProductSectionList().get(position).getProductItems() != null && productPojo.getProductSectionList().get(position).getProductItems().size() > 0) {
            // The position indexes productPojo's section list directly, which holds because the
            // spinner is filled only from that list in setUI.
            productItemsList = productPojo.getProductSectionList().get(position).getProductItems();
            // A null bought flag is passed as false, so the adapter treats the items as not
            // purchased.
            if (productPojo.getIsProductBought() != null) {
                productSectionItemsAdapter = new ProductSectionItemsAdapter(this, productItemsList, productPojo.getIsProductBought());
            } else {
                productSectionItemsAdapter = new ProductSectionItemsAdapter(this, productItemsList, false);

            }
            rv_SectionChapters.setAdapter(productSectionItemsAdapter);
            // A new adapter is created and set on each selection, and the list is then told to
            // refresh.
            productSectionItemsAdapter.notifyDataSetChanged();
        } else {
            rv_SectionChapters.setAdapter(null);
        }
    }

    /**
     * Required by the listener interface. Nothing is cleared, so the last section's items stay
     * shown.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
