/*
 * Lists beeps for one tab, chosen by the "mode" argument. "RECEIVED" loads the received list,
 * "SENT" loads the draft list, and any other value (or none) loads the public beeps. Each loader
 * shows a spinner and enqueues its call. On success it caches the JSON under a mode-specific key
 * in the "MKT" preferences and passes it to showContent. On failure it shows that key's cached
 * copy if one exists. A broadcast receiver registered against the activity reloads the data when a
 * beep is created and removes a deleted item in SENT mode. It is unregistered in onDestroy.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.RecyclerViewMargin;
import com.telverio.samvidya.app.marketing.adapter.BeepAdapter;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CCenterTabFragment extends Fragment {

	private RequestBase responseRb;
	private RecyclerView rv_items;
	private String mode;
	private BeepAdapter beepAdapter;
	/**
	 * One receiver instance serves both actions; which actions it gets depends on the filters it
	 * is registered with.
	 */
	private BroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mkt_about_tab, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter("FINISH_BEEP_CREATION");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		// Unregisters any earlier instance before replacing it. The exception raised for a
		// receiver that is not registered is ignored.
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {}
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ITEM_DELETED removes the item by the "BEEP_ID" extra, without a reload.
				// FINISH_BEEP_CREATION reloads the current mode from the server.
				if(intent.getAction().equalsIgnoreCase("ITEM_DELETED")) {
					String beepId = intent.getStringExtra("BEEP_ID");
					beepAdapter.deleteItem(beepId);
				} else if(intent.getAction().equalsIgnoreCase("FINISH_BEEP_CREATION")) {
					initData();
				}
			}
		};
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void initData() {
		// Mode comparison ignores case, and a null mode falls through to the public list.
		if(mode!= null && mode.equalsIgnoreCase("RECEIVED")) {
			initReceived();
		} else if(mode!= null && mode.equalsIgnoreCase("SENT")) {
			// Only SENT mode also registers the receiver for ITEM_DELETED, so deletions are only
			// handled for the draft list, whose adapter is built with deletion enabled.
			IntentFilter intentFilter = new IntentFilter("ITEM_DELETED");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			initSent();
			getActivity().registerReceiver(receiver, intentFilter);
		} else{
			Bundle arg = getArguments();
			if (arg != null) {
				// The instanceof check keeps the cast from failing when the host is not an
				// AppCompatActivity.
				if (arg.containsKey("title") && getActivity() instanceof AppCompatActivity) {
					if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
						((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Public Beep");
					}
				}
			}
			initPublicBeep();
		}
	}

	private void initView() {
		rv_items = (RecyclerView) getView().findViewById(R.id.rv_items);
		rv_items.addItemDecoration(new RecyclerViewMargin(16, 1));
		Bundle arg = getArguments();
		if (arg != null) {
			// The receiver is set up before initData, because SENT mode registers that same
			// receiver for a second action. Without arguments, nothing is loaded and no receiver
			// is registered.
			initBroadcastReceiver();
			mode = arg.getString("mode");
			initData();
		}		
	}
	
	private void initPublicBeep() {
		getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
		RestApi.marketingApi.getPublicBeep(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH,AppConfig.APP_CODE).enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call,
					Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				try {
					// A missing body is handled like a network failure, so the cached public list
					// is shown.
					if (response.body() == null) {
						onFailure(call, new Exception(response.message()));
						return;
					}
					String sRbData = JsonUtil.objectToJson(response.body());
					getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().
							putString("CC_PUBLIC_BEEP", sRbData).commit();
					showContent(sRbData);
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				try {
					SharedPreferences pref = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
					if(pref.contains("CC_PUBLIC_BEEP")){
						showContent(pref.getString("CC_PUBLIC_BEEP",""));
					}
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("OXL : ", "Failure:" + t.getMessage());
			}
		});
	}
	
	private void initSent() {
		getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
		RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
		RestApi.marketingApi.getDraftList(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH,apiBasicReq).enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call,
					Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				// Here there is no null-body check. Instead, any exception while serializing,
				// showing or caching is passed on to onFailure, which falls back to the cached
				// draft list.
				try {
					String sRbData = JsonUtil.objectToJson(response.body());
					showContent(sRbData);
					getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().
							putString("CC_SENT_DRAFT", sRbData).commit();
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(call, e);
				}
			}
			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				try {
					SharedPreferences pref = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
					if(pref.contains("CC_SENT_DRAFT")){
						showContent(pref.getString("CC_SENT_DRAFT",""));
					}
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("OXL : ", "Failure:" + t.getMessage());
			}
		});
	}

	private void initReceived() {
		getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
		RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
		RestApi.marketingApi.getReceivedList(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH, apiBasicReq).enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call,
					Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				try {
					// Same flow as the public list, with the cache kept under "CC_RECEIVED".
					if (response.body() == null) {
						onFailure(call, new Exception(response.message()));
						return;
					}
					String sRbData = JsonUtil.objectToJson(response.body());
					getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().
							putString("CC_RECEIVED", sRbData).commit();
					showContent(sRbData);
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				try {
					SharedPreferences pref = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
					if(pref.contains("CC_RECEIVED")){
						showContent(pref.getString("CC_RECEIVED",""));
					}
					getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("OXL : ", "Failure:" + t.getMessage());
			}
		});
	}

	/**
	 * A null beep list keeps whatever adapter is already attached. Otherwise a new adapter
	 * replaces it, and beepAdapter is the instance that delete broadcasts act on.
	 */
	private void showContent(String sRbData) {
		RequestBase responseRb1 = (RequestBase) JsonUtil.jsonToObject(sRbData, RequestBase.class);
		if(responseRb1.getBeepList()!= null) {
			// Comparing from the constant side avoids a null-pointer failure when mode is null;
			// the flag is true only in SENT mode.
			beepAdapter = new BeepAdapter(responseRb1.getBeepList(), getActivity(),"SENT".equalsIgnoreCase(mode));
			rv_items.setAdapter(beepAdapter);
			rv_items.setLayoutManager(new LinearLayoutManager(getContext()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the activity-level receiver when the fragment is destroyed. The failure
		// raised when it was never registered is ignored.
		try{
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {}

	}

}
