package com.telverio.samvidya.app.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server in the background whether marketing is enabled for this app, the same question
 * MarketingStatusActivity asks at start, and stores the answer where CommonUtil.isMarketingEnabled
 * reads it. A failed call leaves the stored flag unchanged. The service stops once answered.
 */
public class MarketingStatusService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RestApi.marketingApi.isMarketingEnabled(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, AppConfig.APP_CODE)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        if (response.body() != null) {
                            boolean enabled = CommonUtil.isTrue(response.body().getStatus());
                            getSharedPreferences(Constant.SP_MKT, Context.MODE_PRIVATE).edit()
                                    .putBoolean(Constant.IS_MARKETING_ENABLED, enabled).commit();
                            Constant.isMarketingEnabled = enabled;
                        }
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
