/*
 * Picks the first screen after launch: the marketing home or login. When online and
 * AppConfig.APP_CODE is not "0", it asks the marketing API whether marketing is enabled for this
 * app code and saves the answer as "isMarketingEnabled" in the "MKT" preferences. Offline, or with
 * code "0", it relies on CommonUtil.isMarketingEnabled instead. Each branch starts exactly one
 * screen and finishes this one.
 */
package com.telverio.samvidya.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketingStatusActivity extends AppCompatActivity {
    private SharedPreferences marketinSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_status);

        marketinSharedPreferences = getSharedPreferences("MKT", Context.MODE_PRIVATE);

        if (CommonUtil.isOnline() && !AppConfig.APP_CODE.equalsIgnoreCase("0")) {
            RestApi.marketingApi.isMarketingEnabled(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, AppConfig.APP_CODE).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Only a body with a true status turns marketing on. A null body, a false
                    // status or a network failure saves false and opens login.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        try {
                            SharedPreferences.Editor sp = marketinSharedPreferences.edit();
                            sp.putBoolean("isMarketingEnabled", true);
                            // commit writes synchronously, so the flag is stored before the next
                            // screen starts and can read it.
                            sp.commit();
                            markatingScrren();
                        } catch (Exception e) {
                            // If opening the marketing screen throws, the flag is reset to false
                            // and login opens instead.
                            SharedPreferences.Editor sp = marketinSharedPreferences.edit();
                            sp.putBoolean("isMarketingEnabled", false);
                            sp.commit();
                            loginScrren();
                            e.printStackTrace();
                        }
                    } else {
                        SharedPreferences.Editor sp = marketinSharedPreferences.edit();
                        sp.putBoolean("isMarketingEnabled", false);
                        sp.commit();
                        loginScrren();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    SharedPreferences.Editor sp = marketinSharedPreferences.edit();
                    sp.putBoolean("isMarketingEnabled", false);
                    sp.commit();
                    loginScrren();
                }
            });
        } else {
            if (CommonUtil.isMarketingEnabled(this)) {
                markatingScrren();
            } else {
                loginScrren();
            }
        }
    }

    private void markatingScrren() {
        Intent intent = new Intent(this, MarketingHomeActivity2.class);
        // Finishing right after startActivity keeps this routing screen off the back stack, so
        // back does not return to it.
        startActivity(intent);
        finish();
    }

    private void loginScrren() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
