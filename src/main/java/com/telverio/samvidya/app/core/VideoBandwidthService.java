/*
 * Reports how much video data the user consumed to the institute bandwidth endpoint, and clears
 * the stored counter once the server accepts it. The static videoBandwidthService helper loads the
 * pending size and video id from the SP_MBL1 preferences into static fields, then starts the
 * service. onHandleIntent sends a request only when that size is positive. The helper, the worker
 * and the response callback share the static fields and context, so starting the service without
 * the helper sends whatever those fields last held.
 */
package com.telverio.samvidya.app.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.InstituteBandwidthModel;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoBandwidthService extends IntentService {

    public static long videoSize;
    public static String vidId;
    public static Context context;
    public static SharedPreferences sharedPreferences;

    public VideoBandwidthService() {
        super(VideoBandwidthService.class.getName());
    }

    public static void videoBandwidthService(Context context) {
        VideoBandwidthService.context = context;
        // Values are read when the helper runs, so a size stored after this call waits for the
        // next call.
        sharedPreferences = context.getSharedPreferences("SP_MBL1", Context.MODE_PRIVATE);
        videoSize = sharedPreferences.getLong("VideoSize", 0);
        vidId = sharedPreferences.getString("VidId", "");
        Intent i = new Intent(context, VideoBandwidthService.class);
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A size of 0, the default when nothing is stored, means nothing is pending and no
            // request is made.
            if (videoSize > 0) {
                syncVideoBandwidth(videoSize);
            }
        }

    }

    private void syncVideoBandwidth(long videoSize) {
        Log.e("VIDEO SIZE", String.valueOf(videoSize));
        RequestBase requestBase = CommonUtil.getApiBasicReq();

        InstituteBandwidthModel instituteBandwidth = new InstituteBandwidthModel();
        instituteBandwidth.setInst_id(Constant.selUserPojo.getInst_id());
        instituteBandwidth.setUid(Constant.selUserPojo.get_id());
        instituteBandwidth.setResponseSize(videoSize);
        instituteBandwidth.setApiRequest("video");
        instituteBandwidth.setFileId(vidId);
        requestBase.setInstBandwidth(instituteBandwidth);
        Log.d("VideoBandwidthReq",JsonUtil.objectToJson(requestBase));
        Call<RequestBase> call = RestApi.instituteApi.sendVideoBandwidth(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        // The service does not wait for the result. onHandleIntent returns after enqueueing, and
        // the callback reaches the preferences through the static context.
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                RequestBase requestBase = response.body();
                if (requestBase != null) {
                    if (CommonUtil.isTrue(response.body().getStatus())) {
                        // Only an accepted report resets the size, the video id and the isTrue
                        // flag. A failure or a false status leaves them, so the next start resends
                        // the same data.
                        sharedPreferences = context.getSharedPreferences("SP_MBL1", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spEditor = sharedPreferences.edit();
                        // Stored as a long, since it is read back with getLong
                        spEditor.putLong("VideoSize", 0L);
                        spEditor.putBoolean("isTrue", false);
                        spEditor.putString("VidId", "");
                        spEditor.apply();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
