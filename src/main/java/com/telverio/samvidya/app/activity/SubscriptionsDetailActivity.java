/*
 * Shows the detail page for one subscribable item, either a bundle or a single product, fetched
 * from the marketing REST API by the id and type passed in the launching Intent. onCreate reads
 * the login flag from shared preferences and the extras, then initView binds the views, starts the
 * request and wires the back and bottom-bar clicks. The asynchronous callback stores the returned
 * product or bundle in a field and hands it to setUI, which fills the header texts, cover image
 * and the bottom-sheet list. For products with sections, the spinner's selection calls
 * onItemSelected, which reads the stored productPojo and swaps the recycler's adapter to that
 * section's items.
 */
package com.telverio.samvidya.app.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.telverio.samvidya.app.adapter.ProductSectionItemsAdapter;
import com.telverio.samvidya.app.adapter.SubscriptionsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductSection;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself is the section spinner's selection listener; setUI registers it only in the
 * product branch.
 */
public class SubscriptionsDetailActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Read from the "ProductId" and "ProductType" extras; either stays null when its key is
     * absent.
     */
    private String productId, productType;
    private ImageView iv_BackIcon, iv_ProductImage, iv_UpArrow;
    private LinearLayout ll_BottomSheet;
    /**
     * Set only by the product-request callback before setUI runs, and read later by
     * onItemSelected.
     */
    private ProductPojo productPojo;
    private Spinner sp_ProductSection;
    /**
     * Section names in the same order as the product's section list, so spinner position i maps to
     * getProductSectionList().get(i).
     */
    List<String> productSections;
    private TextView tv_Title, tv_SubTitle, tv_Author, tv_Description, tv_Language, tv_BottomSheetTitle;
    ObjectAnimator anim;
    int rotationAngle=0;
    private RecyclerView rv_BottomSheet;
    private ProductSectionItemsAdapter productSectionItemsAdapter;
    private List<ProductItems> productItemsList;
    /**
     * Each bundle product wrapped in a ProductsAndBundlesPojo, rebuilt on every bundle setUI call.
     */
    private List<ProductsAndBundlesPojo> productsAndBundlesPojoList;
    private BatchAdapter batchAdapter;
    private List<UserFolderGroup> batchList;
    private SubscriptionsAdapter subscriptionsAdapter;
    /**
     * Set only by the bundle-request callback.
     */
    private ProductBundle productBundle;
    private LinearLayout ll_Bottom, ll_Sections;
    /**
     * Material palette used to color the letter tile shown while or instead of the cover image.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Up to the first two characters of the title, drawn on the placeholder tile.
     */
    private String letter;
    private SharedPreferences sharedPreferences;
    private List<ProductSection> productSectionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions_detail);

        // Refreshes the shared static login flag on each launch; a missing key counts as logged
        // out.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("ProductId")) {
            productId = extras.getString("ProductId");
        }
        if (extras.containsKey("ProductType")) {
            productType = extras.getString("ProductType");
        }
        // Must run after productId and productType are read, because initView starts the request
        // with them.
        initView();
    }

    private void initView() {
        iv_BackIcon = (ImageView)findViewById(R.id.iv_BackIcon);
        iv_ProductImage = (ImageView)findViewById(R.id.iv_ProductImage);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_SubTitle = (TextView)findViewById(R.id.tv_SubTitle);
        tv_Author = (TextView)findViewById(R.id.tv_Author);
        tv_Description = (TextView)findViewById(R.id.tv_Description);
        tv_Language = (TextView)findViewById(R.id.tv_Language);
        ll_Bottom = (LinearLayout)findViewById(R.id.ll_Bottom);
        ll_BottomSheet = (LinearLayout)findViewById(R.id.ll_BottomSheet);
        tv_BottomSheetTitle = (TextView)findViewById(R.id.tv_BottomSheetTitle);
        sp_ProductSection = (Spinner)findViewById(R.id.sp_ProductSection);
        rv_BottomSheet = (RecyclerView)findViewById(R.id.rv_BottomSheet);
        ll_Sections = (LinearLayout)findViewById(R.id.ll_Sections);
        // The request is asynchronous, so the listeners below are attached before any response can
        // reach setUI.
        searchProductByIdForSubscription(productId, productType);

        iv_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setUI makes this bar visible for ADMISSION products; a tap either opens the app's main
        // screen or asks the user to log in.
        ll_Bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users go to MainActivity with pageFlag "SharedWithMe"; the flags start
                // a fresh task, so Back does not return here.
                if (Constant.isUserLogedIn) {
                    Intent intent = new Intent(SubscriptionsDetailActivity.this, MainActivity.class);
                    intent.putExtra("pageFlag" , "SharedWithMe");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    // Not logged in: a two-button dialog where Login leaves for the login screen
                    // and Cancel just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionsDetailActivity.this);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to access.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent intent = new Intent(SubscriptionsDetailActivity.this, LoginActivity.class);
                            // Clears the task and finishes this activity so the login screen
                            // becomes the only screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            SubscriptionsDetailActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void searchProductByIdForSubscription(String productId, String productType) {
        // Cancelable, so the user can dismiss it with Back; every response and failure path below
        // also dismisses it.
        final ProgressDialog progDia = new ProgressDialog(SubscriptionsDetailActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        try {
            RequestBase req = CommonUtil.getApiBasicReq();
            // A new user whose request carries no institute id gets the app code as the institute
            // id.
            if (Constant.isNewUser && req.getInst().get_id() == null) {
                req.getInst().set_id(AppConfig.APP_CODE);
            }
            // A case-insensitive "BUNDLE" goes to the bundle endpoint; any other type is requested
            // as a single product.
            if(productType.equalsIgnoreCase("BUNDLE")){
                ProductBundle bundle = new ProductBundle();
                bundle.set_id(productId);
                req.setProductBundle(bundle);
                Log.d("GetBundle", JsonUtil.objectToJson(req));
                // Sends the auth value and the selected user's login id along with the request
                // holding only the bundle id.
                Call<RequestBase> call = RestApi.marketingApi.getBundleForSubscr(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        // Only a non-null body with a true status updates the screen; a false
                        // status just closes the dialog with nothing shown.
                        if (response.body() != null) {
                            if (CommonUtil.isTrue(response.body().getStatus())) {
                                JsonUtil.objectToJson(response.body());
                                if (response.body().getProductBundle() != null) {
                                    // Stored in the field before setUI so later handlers can reach
                                    // the loaded bundle.
                                    productBundle = response.body().getProductBundle();
                                    setUI(null, productBundle);
                                } else {
                                    // A successful status without a bundle shows the server's
                                    // message instead.
                                    Toast.makeText(SubscriptionsDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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

            }else {
                ProductPojo pojo = new ProductPojo();
                pojo.set_id(productId);
                req.setProduct(pojo);
                Log.d("GetProdById", JsonUtil.objectToJson(req));
                // Same flow as the bundle branch, but the request carries only the product id.
                Call<RequestBase> call = RestApi.marketingApi.searchProductByIdForSubscr(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        if (response.body() != null) {
                            if (CommonUtil.isTrue(response.body().getStatus())) {
                                JsonUtil.objectToJson(response.body());
                                if (response.body().getProduct() != null) {
                                    // Kept in the field because onItemSelected reads the sections
                                    // from it, not from the setUI argument.
                                    productPojo = response.body().getProduct();
                                    setUI(productPojo, null);

                                } else {
                                    Toast.makeText(SubscriptionsDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callers pass exactly one non-null argument; if both were set, the product branch wins and
     * the bundle is ignored.
     */
    private void setUI(ProductPojo productPojo, ProductBundle productBundle) {
        if(productPojo != null) {
            // A title "Physics" yields "Ph", drawn as "PH"; a one-character title such as "A" is
            // used whole.
            letter = String.valueOf(productPojo.getTitle().length() < 2 ? productPojo.getTitle() : productPojo.getTitle().substring(0, 2));
            // A random palette color is chosen each time, so the tile color can differ between
            // visits.
            TextDrawable drawable1 = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String URL = null;
            // With no cover photo, URL stays null and the letter tile serves as both placeholder
            // and error image.
            if (productPojo.getCoverPhoto() != null) {
                URL = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productPojo.getInst_id() + "/public/binary/" + productPojo.getCoverPhoto();
            }
            Picasso.get().load(URL).error(drawable1).placeholder(drawable1).into(iv_ProductImage);

            if (productPojo.getTitle() != null) {
                tv_Title.setText(productPojo.getTitle());
            }
            // Putting the constant first keeps a null product type from throwing here.
            if("ADMISSION".equalsIgnoreCase(productPojo.getProductType())){
                ll_Bottom.setVisibility(View.VISIBLE);
            }
            // Builds a "|"-separated subtitle from the fields present; type "DIGITAL", 3 sections
            // and subject "Maths" give "DIGITAL Product | 3 Sections | Maths".
            StringBuilder sb = new StringBuilder();
            if (productPojo.getProductType() != null) {
                // Case-sensitive here, so only the exact "DIGITAL" gets the " Product" suffix.
                if(productPojo.getProductType().equals("DIGITAL")){
                    sb.append(productPojo.getProductType()+" Product");
                }else {
                    sb.append(productPojo.getProductType());
                }

            }
            if (productPojo.getProductSectionList() != null) {
                sb.append(" | " + String.valueOf(productPojo.getProductSectionList().size() + " Sections") + "");
            }
            if (productPojo.getSubject() != null) {
                sb.append(" | " + productPojo.getSubject());
            }
            if (productPojo.getCourse() != null) {
                sb.append(" | " + productPojo.getCourse());
            }
            if (productPojo.getBoard() != null) {
                sb.append(" | " + productPojo.getBoard());
            }
            tv_SubTitle.setText(sb.toString());

            if (productPojo.getAuthor() != null) {
                tv_Author.setVisibility(View.VISIBLE);
                tv_Author.setText("Author : " + productPojo.getAuthor());
            } else {
                tv_Author.setVisibility(View.GONE);
            }
            if (productPojo.getDescription() != null) {
                // The label is wrapped in a font tag colored from grey800, and the description is
                // appended and parsed as HTML, so markup in it is rendered.
                tv_Description.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.grey800) + "'>Description :</font>" + " \n" + productPojo.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                tv_Description.setText("No description.");
            }
            if (productPojo.getLanguage() != null) {
                tv_Language.setText("Language : " + productPojo.getLanguage());
            } else {
                // Hidden when the product has no language.
                tv_Language.setVisibility(View.GONE);
            }
            // A fresh vertical layout manager is installed each time setUI runs.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv_BottomSheet.setLayoutManager(layoutManager);
            rv_BottomSheet.setHasFixedSize(false);
            // Setting the adapter below makes the spinner select position 0, which loads the first
            // section's items through onItemSelected.
            sp_ProductSection.setOnItemSelectedListener(this);
            productSections = new ArrayList<>();
            // Sections take precedence: the batch layout is used only when the section list is
            // null or empty.
            if (productPojo != null && productPojo.getProductSectionList() != null && productPojo.getProductSectionList().size() > 0) {
                ll_Sections.setVisibility(View.VISIBLE);
                tv_BottomSheetTitle.setVisibility(View.VISIBLE);
                tv_BottomSheetTitle.setText("Sections and Chapters");
                sp_ProductSection.setVisibility(View.VISIBLE);
                rv_BottomSheet.setVisibility(View.VISIBLE);
                // Names are added in list order, keeping spinner positions aligned with section
                // indexes.
                for (int i = 0; i < productPojo.getProductSectionList().size(); i++) {
                    productSections.add(productPojo.getProductSectionList().get(i).getSectionName());
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, productSections);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_ProductSection.setAdapter(spinnerArrayAdapter);
            }else if (productPojo != null && productPojo.getBatchList() != null && productPojo.getBatchList().size() > 0) {
                ll_Sections.setVisibility(View.GONE);
                sp_ProductSection.setVisibility(View.GONE);
                tv_BottomSheetTitle.setVisibility(View.VISIBLE);
                tv_BottomSheetTitle.setText("Batches");

        }
    }else if(productBundle != null){
            // Same two-character tile rule as the product branch, applied to the bundle title.
            letter = String.valueOf(productBundle.getTitle().length() < 2 ? productBundle.getTitle() : productBundle.getTitle().substring(0, 2));
            TextDrawable drawable1 = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String URL = null;
            if (productBundle.getCoverPhoto() != null) {
                URL = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + productBundle.getInst_id() + "/public/binary/" + productBundle.getCoverPhoto();
            }
            Picasso.get().load(URL).error(drawable1).placeholder(drawable1).into(iv_ProductImage);

            if (productBundle.getTitle() != null) {
                tv_Title.setText(productBundle.getTitle());
            }
            // Same subtitle rules as for products, but counting contained products, e.g. "DIGITAL
            // Product | 4 Products | Maths".
            StringBuilder sb = new StringBuilder();
            if (productBundle.getProductType() != null) {
                if(productBundle.getProductType().equals("DIGITAL")){
                    sb.append(productBundle.getProductType()+" Product");
                }else {
                    sb.append(productBundle.getProductType());
                }
            }
            if (productBundle.getProductList() != null) {
                sb.append(" | " + String.valueOf(productBundle.getProductList().size() + " Products") + "");
            }
            if (productBundle.getSubject() != null) {
                sb.append(" | " + productBundle.getSubject());
            }
            if (productBundle.getCourse() != null) {
                sb.append(" | " + productBundle.getCourse());
            }
            if (productBundle.getBoard() != null) {
                sb.append(" | " + productBundle.getBoard());
            }
            tv_SubTitle.setText(sb.toString());

            // Bundles show no author or language lines; only the description is filled.
            if (productBundle.getDescription() != null) {
                tv_Description.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.grey800) + "'>Description :</font>" + " \n" + productBundle.getDescription()), TextView.BufferType.SPANNABLE);
            } else {
                tv_Description.setText("No description.");
            }
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv_BottomSheet.setLayoutManager(layoutManager);
            rv_BottomSheet.setHasFixedSize(false);
            // The spinner stays hidden for bundles; the recycler lists the bundle's products
            // directly.
            if (productBundle != null && productBundle.getProductList() != null && productBundle.getProductList().size() > 0) {
                ll_Sections.setVisibility(View.VISIBLE);
                sp_ProductSection.setVisibility(View.GONE);
                tv_BottomSheetTitle.setVisibility(View.VISIBLE);
                tv_BottomSheetTitle.setText("Products");
                rv_BottomSheet.setVisibility(View.VISIBLE);
                productsAndBundlesPojoList = new ArrayList<>();
                // Each contained product becomes a wrapper with only its product set, in bundle
                // order.
                for (int i = 0; i < productBundle.getProductList().size(); i++) {
                    ProductsAndBundlesPojo productsAndBundlesPojo = new ProductsAndBundlesPojo();
                    productsAndBundlesPojo.setProductPojo(productBundle.getProductList().get(i));
                    productsAndBundlesPojoList.add(productsAndBundlesPojo);
                }
                // The "BUNDLE" flag is passed to the adapter with the wrapped list.
                subscriptionsAdapter = new SubscriptionsAdapter(this, productsAndBundlesPojoList, "BUNDLE");
                rv_BottomSheet.setAdapter(subscriptionsAdapter);
            }
        }
    }

    /**
     * This fires only from the section spinner, which is filled only in the product branch of
     * setUI, so productPojo is set here. If the chosen section has no items, the recycler is
     * emptied.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the section list directly, relying on productSections having been built
        // in the same order.
        if (productPojo.getProductSectionList().get(position).getProductItems() != null && productPojo.getProductSectionList().get(position).getProductItems().size() > 0) {
            productItemsList = productPojo.getProductSectionList().get(position).getProductItems();
            // A new adapter is built for each selection, with true passed as its third argument.
            productSectionItemsAdapter = new ProductSectionItemsAdapter(this, productItemsList, true);
            rv_BottomSheet.setAdapter(productSectionItemsAdapter);
            productSectionItemsAdapter.notifyDataSetChanged();
        } else {
            rv_BottomSheet.setAdapter(null);
        }
    }

    /**
     * Leaves the recycler showing whatever section was last selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
