/*
 * Runs a user authentication request in the background and stores the result. A caller uses
 * startActionAuthSync, which packs the request, user name and calling page into an intent.
 * onStartCommand unpacks the intent on a new thread and hands it to authenticateUser, which
 * enqueues a Retrofit call. On a successful response the user is saved to the "SP_MBL" preferences
 * and to the shared fields in Constant. The page flag then decides whether auth meta info is
 * created or a logout broadcast is sent, and a static flag keeps at most one request in flight
 * across all instances.
 */
package com.telverio.samvidya.app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthSyncService extends Service {

    public static final String ACTION_SYNC_AUTH = "com.telverio.samvidya.app.core.action.SYNC_AUTH";
    public static final String EXTRA_PARAM_RB = "com.telverio.samvidya.app.core.extra.rb";

    /**
     * Set by each startActionAuthSync call, so it holds the context of the most recent caller.
     */
    public static Context context;
    /**
     * Static so it spans every service instance; while a request is in flight, further requests
     * are dropped, not queued.
     */
    private static AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Written by the worker thread under the class lock just before authenticateUser reads it.
     */
    private String pageFlag;

    private SharedPreferences sharedPreferences;

    /**
     * The request base travels as a serializable extra, so it must be Serializable; the user name
     * and page flag go as plain string extras.
     */
    public static void startActionAuthSync(Context context, String uid, RequestBase rb, String pageFlag) {
        Intent intent = new Intent(context, AuthSyncService.class);
        intent.setAction(ACTION_SYNC_AUTH);
        intent.putExtra(EXTRA_PARAM_RB, rb);
        intent.putExtra("username", uid);
        intent.putExtra("pageFlag", pageFlag);
        AuthSyncService.context = context;
        context.startService(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The work runs on a new thread for each start command, off the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override

            public void run() {
                // With START_STICKY the system may restart the service with a null intent, which
                // this check skips.
                if (intent != null) {
                    final String action = intent.getAction();
                    switch (action) {
                        case ACTION_SYNC_AUTH:
                            RequestBase requestBase = (RequestBase) intent.getSerializableExtra(EXTRA_PARAM_RB);
                            String username = intent.getStringExtra("username");
                            // The lock makes writing pageFlag and reading it in authenticateUser
                            // one step, so two threads cannot swap flags; it covers only the
                            // enqueue, not the response.
                            synchronized (AuthSyncService.class) {
                                pageFlag = intent.getStringExtra("pageFlag");
                                authenticateUser(username, requestBase);
                            }
                            break;
                    }
                }
            }
        });
        thread.start();
        stopSelf();
        return START_STICKY;
    }

    private void authenticateUser(String username, RequestBase requestBase) {
        if (syncInProgress.compareAndSet(false, true)) {
            // Copied to a final local so the callback uses the flag of this request even if a
            // later start overwrites the field.
            final String requestPageFlag = pageFlag;
            sharedPreferences = this.getSharedPreferences("SP_MBL", MODE_PRIVATE);
            final Call<RequestBase> authenticate = RestApi.instituteApi.auth(Constant.getAuth(username), username, requestBase);
            authenticate.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // The flag is cleared before the body is processed, so a new request can start
                    // while this response is still being stored.
                    syncInProgress.set(false);
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // The body is serialized to JSON and parsed back; the same JSON string is
                        // what createAuthMetaInfo receives below.
                        String authMetaInfo = JsonUtil.objectToJson(response.body());
                        Log.e("AUTH RES :", authMetaInfo);
                        RequestBase res = (RequestBase) JsonUtil.jsonToObject(authMetaInfo, RequestBase.class);
                        if (res != null && res.getStatus()) {
                            if (res.getUser() != null && res.getUser().get_id() != null) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("SP_UPO", JsonUtil.objectToJson(res.getUser()));
                                editor.putBoolean("isUserLogedIn", true);
                                editor.commit();
                                // With a user already selected, only its role list is replaced;
                                // the other fields of the selected user stay as they were.
                                if (Constant.selUserPojo == null) {
                                    Constant.selUserPojo = res.getUser();
                                } else {
                                    Constant.selUserPojo.setUserRoleList(res.getUser().getUserRoleList());
                                }

                                Constant.isUserLogedIn = true;
                                // For example, with user id "u1" the path becomes the app data
                                // directory followed by "/samfxx/u1/".
                                Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                                List<UserPojo> userRoleList = res.getUser().getUserRoleList();

                                // The splash page always gets auth meta info; other pages get it
                                // only when the user has at least one role, and otherwise a
                                // broadcast with STATUS set to LOGOUT is sent.
                                if (requestPageFlag.equals("SplashActivity")) {
                                    Constant.createAuthMetaInfo(authMetaInfo);
                                } else if (userRoleList != null && !userRoleList.isEmpty()) {
                                    Constant.createAuthMetaInfo(authMetaInfo);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(ACTION_SYNC_AUTH);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.putExtra("STATUS", "LOGOUT");
                                    sendBroadcast(intent);
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    // On failure nothing is stored; only the in-flight flag is cleared.
                    syncInProgress.set(false);
                }
            });
        }
    }

    /**
     * The service is started, not bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
