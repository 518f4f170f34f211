/*
 * Shows the signed-in user's subscriptions as one scrolling list, or a sign-in prompt when the
 * stored login flag is false. onCreateView reads the flag from the "SP_MBL" preferences into
 * Constant.isUserLogedIn and picks the layout. The logged-in path sets up the list and starts one
 * Retrofit request that returns products and bundles. Its callback wraps each product, then each
 * bundle, in a ProductsAndBundlesPojo entry of one shared list and hands that list to
 * SubscriptionsAdapter. onDestroyView cancels the request and closes the progress dialog so the
 * callback does not touch a destroyed view.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.adapter.SubscriptionsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductsAndBundlesPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment {

  private List<ProductPojo> productPojos;
  private RecyclerView recyclerView;
  private TextView tv_EmptyText, tv_Msg;
  private Button btn_Login;
  private SubscriptionsAdapter subscriptionsAdapter;
  /**
   * Combined list given to the adapter, with products first and then bundles, each in response
   * order. It is cleared and refilled on each successful response, so entries do not pile up
   * across calls.
   */
  private List<ProductsAndBundlesPojo> productsAndBundlesPojoList = new ArrayList<>();
  private List<ProductPojo> productPojoList;
  private List<ProductBundle> productBundleList;
  private SharedPreferences sharedPreferences;
  private ProgressDialog progressDialog;
  /**
   * Kept so onDestroyView can cancel the request still in flight; it is null once cancelled or
   * before any request starts.
   */
  private Call<RequestBase> subscriptionsCall;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view;


    sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
    // Writes the stored flag into the shared Constant field, so other code that reads it sees this
    // value from now on; a missing key counts as logged out.
    Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
    if (Constant.isUserLogedIn) {
      // Inflate the layout for this fragment
      view = inflater.inflate(R.layout.fragment_subscription, container, false);
      initView(view);
    } else {
      // Inflate the layout for this fragment
      view = inflater.inflate(R.layout.item_login, container, false);
      initView1(view);
    }


    return view;
  }

  @Override
  public void onDestroyView() {
    // Cancelling before super.onDestroyView makes onResponse see isCanceled() and return early,
    // instead of setting views that were already torn down.
    if (subscriptionsCall != null) {
      subscriptionsCall.cancel();
      subscriptionsCall = null;
    }
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Cleared so the fragment keeps no dialog tied to the old activity.
    progressDialog = null;
    super.onDestroyView();
  }

  private void initView1(View view) {

    tv_Msg = view.findViewById(R.id.tv_Msg);
    btn_Login = view.findViewById(R.id.btn_Login);


    tv_Msg.setText("You are not logged in. Sign in to see your subscriptions.");
    btn_Login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        // Finishing the host activity takes it off the back stack, so pressing back from the login
        // screen does not return to this prompt.
        getActivity().finish();
      }
    });

  }

  private void initView(View view) {
    tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
    recyclerView = view.findViewById(R.id.recyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setHasFixedSize(false);
    getSubscriptionsList();
  }

  private void getSubscriptionsList() {
    // Cancelable, so the user can dismiss it with back while the request keeps running; the
    // callbacks dismiss it again later.
    final ProgressDialog progDia = new ProgressDialog(getActivity());
    progressDialog = progDia;
    progDia.setMessage("Please Wait...");
    progDia.setCancelable(true);
    progDia.show();
    RequestBase reqBase = CommonUtil.getApiBasicReq();
    // For a new user whose basic request has no institute id, the app code is filled in so the
    // server still receives an id.
    if (Constant.isNewUser && reqBase.getInst().get_id() == null) {
      reqBase.getInst().set_id(AppConfig.APP_CODE);
    }

    Log.d("GetSubscrList", JsonUtil.objectToJson(reqBase));
    Call<RequestBase> call = RestApi.marketingApi.getSubscriptionsList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
    subscriptionsCall = call;
    call.enqueue(new Callback<RequestBase>() {
      @Override
      public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
        // Covers a response that arrives after onDestroyView cancelled the call or after the
        // fragment left its activity; without it, getActivity() would be null in the Toast and the
        // adapter.
        if (call.isCanceled() || getActivity() == null) {
          return;
        }
        Log.d("OXL :", response.message() + "  " + response.body());
        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
          RequestBase reqBase = response.body();
          JsonUtil.objectToJson(reqBase);

          if (productsAndBundlesPojoList != null) {
            productsAndBundlesPojoList.clear();
          }

          if (productPojoList != null) {
            productPojoList.clear();
          }
          // productPojoList is replaced by the response's own list, so the clear above empties the
          // list kept from the previous response.
          if (response.body() != null && response.body().getProductList() != null && response.body().getProductList().size() > 0) {
            productPojoList = response.body().getProductList();
            for (int i = 0; i < productPojoList.size(); i++) {
              ProductsAndBundlesPojo productsAndBundlesPojo = new ProductsAndBundlesPojo();
              productsAndBundlesPojo.setProductPojo(productPojoList.get(i));
              productsAndBundlesPojoList.add(productsAndBundlesPojo);
            }

          }

          if (productBundleList != null) {
            productBundleList.clear();
          }
          if (response.body() != null && response.body().getProductBundleList() != null && response.body().getProductBundleList().size() > 0) {
            productBundleList = response.body().getProductBundleList();
            for (int i = 0; i < productBundleList.size(); i++) {
              ProductsAndBundlesPojo productsAndBundlesPojo = new ProductsAndBundlesPojo();
              productsAndBundlesPojo.setProductBundle(productBundleList.get(i));
              productsAndBundlesPojoList.add(productsAndBundlesPojo);
            }
          }

          // For example, 2 products and 1 bundle give 3 rows and hide the empty text, while a
          // response with neither leaves the list empty and shows tv_EmptyText.
          if (productsAndBundlesPojoList != null && productsAndBundlesPojoList.size() > 0) {
            tv_EmptyText.setVisibility(View.GONE);
            // Show the combined products and bundles list
            subscriptionsAdapter = new SubscriptionsAdapter(getActivity(), productsAndBundlesPojoList);
            recyclerView.setAdapter(subscriptionsAdapter);
          } else {
            tv_EmptyText.setVisibility(View.VISIBLE);
          }

        } else {
          // When the status is false, the server's message is shown; with no body at all, the HTTP
          // reason text from response.message() is shown instead. The dialog is dismissed after
          // either branch.
          Toast.makeText(
              getActivity(),
              response.body() != null ? response.body().getMessage() : response.message(),
              Toast.LENGTH_SHORT).show();
        }
        progDia.dismiss();
      }

      @Override
      public void onFailure(Call<RequestBase> call, Throwable t) {
        // The failure is only logged, so the user gets no message and the list keeps whatever it
        // showed before.
        Log.e("OXL : ", "Failure:" + t.getMessage());
        progDia.dismiss();

      }
    });
  }
}
