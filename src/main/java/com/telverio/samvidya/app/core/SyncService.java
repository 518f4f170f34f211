/*
 * Fetches institute-wise content for the signed-in login as an IntentService and broadcasts the
 * outcome. startActionContentSync saves the caller's Context in a static field and queues an
 * intent. onHandleIntent routes ACTION_SYNC_CONTENT to handleActionSyncInstituteContent, which
 * enqueues the REST call behind a static in-progress flag. A response whose status is true has its
 * content passed to Constant.syncFolderStructureAndDownloadPdf and its completion lists stored in
 * "meta-inf.txt" preferences, then COMPLETED is broadcast and Constant.notSubmitedExam runs.
 * Because the call is enqueued asynchronously, onHandleIntent returns before the response, so the
 * flag, not the IntentService queue, is what keeps requests from overlapping.
 */
package com.telverio.samvidya.app.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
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

public class SyncService extends IntentService {

    /**
     * Same string as SyncInstituteService.ACTION_SYNC_CONTENT, so a receiver for this action
     * cannot tell which service sent a broadcast.
     */
    public static final String ACTION_SYNC_CONTENT = "com.telverio.samvidya.app.core.action.SYNC_CONTENT";
    public static final String EXTRA_PARAM_RB = "com.telverio.samvidya.app.core.extra.rb";
    /**
     * Static, so it is shared across instances and outlives each IntentService run; it is freed by
     * every callback and by the setup catch of the institute handler.
     */
    private static AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Set by startActionContentSync; the preference write is skipped while it is null.
     */
    public static Context context;

    /**
     * IntentService takes a name for its worker thread; the class name is used.
     */
    public SyncService() {
        super(SyncService.class.getName());
    }

    /**
     * The RequestBase travels as a Serializable extra; the Context is stored before startService
     * so that the callbacks can use it.
     */
    public static void startActionContentSync(Context context, RequestBase rb){
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_SYNC_CONTENT);
        intent.putExtra(EXTRA_PARAM_RB, rb);
        SyncService.context = context;
        context.startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService delivers intents one at a time on its worker thread; a null intent or any
        // other action does nothing here.
        if(intent != null){
            String action = intent.getAction();
            switch (action) {
                case ACTION_SYNC_CONTENT: {
                    final RequestBase rb = (RequestBase) intent.getSerializableExtra(EXTRA_PARAM_RB);
                    // ACTION_SYNC_CONTENT is served by the institute-wise handler.
                    handleActionSyncInstituteContent(rb);
                    break;
                }
            }
        }
    }


    private void handleActionSyncContent(final RequestBase rb) {
        if(syncInProgress.get() == false) {
            syncInProgress.set(true);
            try {
                Call<RequestBase> call = RestApi.instituteApi.getAllContent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("SyncService OXL :", response.message());
                        syncInProgress.set(false);
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            RequestBase resRb = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()),
                                    RequestBase.class);

                            //sync folders and download pdfs
                            Constant.syncFolderStructureAndDownloadPdf(resRb);


                            if (context != null && resRb != null) {
                                SharedPreferences.Editor e2 = context.getSharedPreferences("meta-inf.txt", Context.MODE_PRIVATE).edit();
                                List<RequestBase> rblist = resRb.getRblist();
                                if (rblist != null) {
                                    for (RequestBase r : rblist) {
                                        if (r != null && r.getStatus()) {
                                            List<ShareFact> list = r.getSelfCompleteList();
                                            if (r.getSharedCompleteList() != null) {
                                                list.addAll(r.getSharedCompleteList());
                                            }
                                            if (list != null) {
                                                e2.putString(Constant.getUserRoleInstituteKey(r.getUser(), ""), JsonUtil.listObjectToJsonArray(list));
                                            }
                                            e2.commit();

                                        }
                                    }
                                }
                            }

                            Intent intent = new Intent();
                            intent.setAction(ACTION_SYNC_CONTENT);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("STATUS", "COMPLETED");
                            sendBroadcast(intent);

                            Constant.notSubmitedExam();
                            Log.d("offline", "sync");
                        } else {
                            //For displaying toast on screen
                            Toast.makeText(getApplicationContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        syncInProgress.set(false);
                        Log.e("SyncService OXL : ", "Failure:" + t.getMessage());

                        Intent intent = new Intent();
                        intent.setAction(ACTION_SYNC_CONTENT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("STATUS", "FAILED");
                        sendBroadcast(intent);
                        Toast.makeText(getApplicationContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            Log.d("SYNC", "content sync already in progress");
        }
    }

    private void handleActionSyncInstituteContent(final RequestBase rb) {
        // While a sync is marked in progress, this call only logs and returns.
        if(syncInProgress.get() == false) {
            syncInProgress.set(true);
            try {
                // Same endpoint and arguments as SyncInstituteService: auth value, selected user's
                // login id and the caller's RequestBase.
                Call<RequestBase> call = RestApi.instituteApi.getInstituteWiseContent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("SyncService OXL :", response.message());
                        // Freed before the body is checked, so a new sync can start while this one
                        // is still being processed.
                        syncInProgress.set(false);
                        // Both a body and a true status are required. Example: a body with status
                        // false takes the else branch, which shows a toast and sends no broadcast,
                        // so listeners get no STATUS for that attempt.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            // The folder sync receives a copy rebuilt from the body's JSON form.
                            RequestBase resRb = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()),
                                    RequestBase.class);

                            //sync folders and download pdfs
                            Constant.syncFolderStructureAndDownloadPdf(resRb);


                            if (context != null && resRb != null) {
                                // Written to the same "meta-inf.txt" preferences file that
                                // SyncInstituteService uses.
                                SharedPreferences.Editor e2 = context.getSharedPreferences("meta-inf.txt", Context.MODE_PRIVATE).edit();
                                if (resRb.getSelfCompleteList() != null) {
                                    // Shared-complete entries are appended onto the self-complete
                                    // list itself before it is saved as a JSON array under the
                                    // user-role-institute key; a null self-complete list means
                                    // nothing is written.
                                    List<ShareFact> list = resRb.getSelfCompleteList();
                                    if (resRb.getSharedCompleteList() != null) {
                                        list.addAll(resRb.getSharedCompleteList());
                                    }
                                    if (list != null) {
                                        e2.putString(Constant.getUserRoleInstituteKey(resRb.getUser(), ""), JsonUtil.listObjectToJsonArray(list));
                                    }
                                    // commit writes synchronously on the callback's thread.
                                    e2.commit();
                                }
                            }

                            Intent intent = new Intent();
                            intent.setAction(ACTION_SYNC_CONTENT);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("STATUS", "COMPLETED");
                            // Sent directly after syncFolderStructureAndDownloadPdf returns rather
                            // than through Constant's executor.
                            sendBroadcast(intent);

                            // Runs after COMPLETED has been broadcast, and only on the success
                            // path.
                            Constant.notSubmitedExam();
                            Log.d("offline", "sync");
                        } else {
                            //For displaying toast on screen
                            Toast.makeText(getApplicationContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A transport failure frees the flag, broadcasts FAILED and shows a toast
                        // through the application context.
                        syncInProgress.set(false);
                        Log.e("SyncService OXL : ", "Failure:" + t.getMessage());

                        Intent intent = new Intent();
                        intent.setAction(ACTION_SYNC_CONTENT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("STATUS", "FAILED");
                        sendBroadcast(intent);
                        Toast.makeText(getApplicationContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e) {
                // Setup failures free the flag and broadcast FAILED; unlike onFailure, no toast is
                // shown here.
                syncInProgress.set(false);
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Intent intent = new Intent();
                intent.setAction(ACTION_SYNC_CONTENT);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("STATUS", "FAILED");
                sendBroadcast(intent);
            }
        } else {
            Log.d("SYNC", "content sync already in progress");
        }
    }

}
