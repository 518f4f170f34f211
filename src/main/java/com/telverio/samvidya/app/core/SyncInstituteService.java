/*
 * Fetches institute-wise content for the signed-in login in the background and reports the outcome
 * by broadcast. startActionContentSync saves the caller's Context in a static field and starts the
 * service. onStartCommand runs handleActionSyncInstituteContent on a new thread, and that method
 * enqueues the REST call behind a static in-progress flag. On a response it passes the data to
 * Constant.syncFolderStructureAndDownloadPdf, may store completion lists in preferences, then
 * broadcasts ACTION_SYNC_CONTENT with a STATUS extra and stops Constant's progress dialog. That
 * action string matches SyncService's, so receivers of it hear both services.
 */
package com.telverio.samvidya.app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncInstituteService extends Service {

    public static final String ACTION_SYNC_CONTENT = "com.telverio.samvidya.app.core.action.SYNC_CONTENT";
    public static final String EXTRA_PARAM_RB = "com.telverio.samvidya.app.core.extra.rb";
    /**
     * Shared by every instance; freed on a response, a failure or a setup exception.
     */
    private static AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Set by startActionContentSync; the preference write is skipped while it is null.
     */
    public static Context context;
    /**
     * Static and only ever incremented here, so it stays above zero for the rest of the process
     * after the first response.
     */
    public static int count = 0;

    /**
     * The RequestBase travels as a Serializable extra; the Context is stored before startService
     * so that the callbacks can see it.
     */
    public static void startActionContentSync(Context context, RequestBase rb) {
        Intent intent = new Intent(context, SyncInstituteService.class);
        intent.setAction(ACTION_SYNC_CONTENT);
        intent.putExtra(EXTRA_PARAM_RB, rb);
        SyncInstituteService.context = context;
        context.startService(intent);

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    final String action = intent.getAction();
                    // Only ACTION_SYNC_CONTENT is handled; other actions leave the thread with
                    // nothing to do.
                    switch (action) {
                        case ACTION_SYNC_CONTENT: {
                            final RequestBase rb = (RequestBase) intent.getSerializableExtra(EXTRA_PARAM_RB);
                            handleActionSyncInstituteContent(rb);
                            break;
                        }
                    }
                }
            }
        });
        syncThread.start();
        // The service stops at once; the thread and the enqueued call continue on their own.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleActionSyncInstituteContent(final RequestBase rb) {
        // The atomic check-and-claim lets only one request be outstanding; a second start only
        // logs.
        if (syncInProgress.compareAndSet(false, true)) {
            try {
                Call<RequestBase> call = RestApi.instituteApi.getInstituteWiseContent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);

                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("SyncService OXL :", response.message());
                        // Freed before processing, so another sync may begin while this response
                        // is still handled.
                        syncInProgress.set(false);
                        // A null resRb skips the folder sync and the stored lists, but COMPLETED
                        // is still broadcast below.
                        RequestBase resRb = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()),
                                RequestBase.class);
                        if (resRb != null) {
                            Constant.syncFolderStructureAndDownloadPdf(resRb);
                        }
                        // completion lists are stored only on the first sync of the process
                        if (count == 0) {
                            count++;
                            if (context != null && resRb != null) {
                                SharedPreferences.Editor e2 = context.getSharedPreferences("meta-inf.txt", Context.MODE_PRIVATE).edit();
                                if (resRb.getSelfCompleteList() != null) {
                                    // The shared-complete entries are appended onto the
                                    // self-complete list object itself, and the combined list is
                                    // saved as a JSON array under the user-role-institute key.
                                    // Nothing is written when the self-complete list is null.
                                    List<ShareFact> list = resRb.getSelfCompleteList();
                                    if (resRb.getSharedCompleteList() != null) {
                                        list.addAll(resRb.getSharedCompleteList());
                                    }

                                    if (list != null) {
                                        e2.putString(Constant.getUserRoleInstituteKey(resRb.getUser(), ""), JsonUtil.listObjectToJsonArray(list));
                                    }
                                    e2.commit();
                                }

                            }
                        }
                        // An implicit broadcast with the default category, so any receiver
                        // registered for this action gets it.
                        Intent intent = new Intent();
                        intent.setAction(ACTION_SYNC_CONTENT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("STATUS", "COMPLETED");
                        // SharedInstId is added only when the file share belongs to another
                        // institute, e.g. response institute "A" with a file share of "B" sends
                        // SharedInstId "B".
                        if (resRb != null && resRb.getFileshare() != null
                                && !resRb.getInst().get_id().equals(resRb.getFileshare().getInst_id())) {
                            intent.putExtra("SharedInstId", resRb.getFileshare().getInst_id());
                        }
                        // The pages read the content that syncFolderStructureAndDownloadPdf writes on
                        // Constant's thread, so they are told from that thread, once it is written.
                        Constant.THREAD_EXECUTOR.execute(() -> sendBroadcast(intent));
                        Log.d("offline", "sync");
                        // The dialog is stopped directly from the callback, before the queued
                        // broadcast has necessarily run.
                        Constant.stopProgressDialog();


                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        syncInProgress.set(false);
                        Log.e("SyncService OXL : ", "Failure:" + t.getMessage());

                        Intent intent = new Intent();
                        intent.setAction(ACTION_SYNC_CONTENT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("STATUS", "FAILED");
                        // The FAILED broadcast is sent directly rather than through Constant's
                        // executor, since no content was written.
                        sendBroadcast(intent);
                        Toast.makeText(getApplicationContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                        Constant.stopProgressDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // Reached when building or enqueuing the call throws on syncThread; the flag is
                // freed and FAILED is broadcast because no callback will follow.
                syncInProgress.set(false);
                Intent intent = new Intent();
                intent.setAction(ACTION_SYNC_CONTENT);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("STATUS", "FAILED");
                sendBroadcast(intent);
                // Posted to the main looper because this catch runs on syncThread rather than on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(() -> Constant.stopProgressDialog());
            }
        } else {
            Log.d("SYNC", "content sync already in progress");
        }
    }
}
