/*
 * Starts a background fetch of the signed-in login's quiz lists and stores a per-user count of
 * scheduled exams. A caller uses startActionAllQuizSync, which saves its Context in a static field
 * and starts the service; onStartCommand hands the request to a new thread, and
 * handleActionSyncAllQuiz enqueues the REST call. The response callback passes the data to
 * Constant for local quiz creation and writes the counts to the "SP_MBL" preferences. A static
 * AtomicBoolean shared by every instance lets only one request be outstanding at a time.
 */
package com.telverio.samvidya.app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncAllQuiz extends Service {
    /**
     * Intent action and extra key that startActionAllQuizSync sets and onStartCommand reads back.
     */
    public static final String ACTION_SYNC_ALL_QUIZ = "com.telverio.samvidya.app.core.action.SYNC_ALL_QUIZ";
    public static final String EXTRA_PARAM_RB = "com.telverio.samvidya.app.core.extra.rb";
    /**
     * Static, so it is shared by every service instance in the process; it is cleared as soon as a
     * response, a failure or a setup exception arrives.
     */
    private static AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Set by startActionAllQuizSync and read in the callbacks for preferences and the toast; those
     * steps are skipped while it is null.
     */
    public static Context context;
    public static int count = 0;

    /**
     * The RequestBase travels as a Serializable extra. The caller's Context is stored before
     * startService so that the callbacks can use it.
     */
    public static void startActionAllQuizSync(Context context, RequestBase rb) {
        Intent intent = new Intent(context, SyncAllQuiz.class);
        intent.setAction(ACTION_SYNC_ALL_QUIZ);
        intent.putExtra(EXTRA_PARAM_RB, rb);
        SyncAllQuiz.context = context;
        context.startService(intent);

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The request is built and enqueued on a separate thread, so onStartCommand returns
        // without waiting on it.
        Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    final String action = intent.getAction();
                    // Only ACTION_SYNC_ALL_QUIZ is handled; any other action leaves the thread
                    // with nothing to do.
                    switch (action) {
                        case ACTION_SYNC_ALL_QUIZ: {
                            final RequestBase rb = (RequestBase) intent.getSerializableExtra(EXTRA_PARAM_RB);
                            handleActionSyncAllQuiz(rb);
                            break;
                        }
                    }
                }
            }
        });
        syncThread.start();
        // The service is stopped at once; the thread and the enqueued call carry on without it.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleActionSyncAllQuiz(final RequestBase rb) {
        // compareAndSet checks and claims the flag in one atomic step, so two overlapping starts
        // cannot both send the request; the second one only logs.
        if (syncInProgress.compareAndSet(false, true)) {
            try {
                // The request carries the auth value, the selected user's login id and the
                // caller's RequestBase.
                Call<RequestBase> call = RestApi.examApi.getQuizList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("SyncService OXL :", response.message());
                        // The flag is released before the body is processed, so a new sync may
                        // start while this response is still being handled.
                        syncInProgress.set(false);
                        try {
                            if(response.body()!=null) {
                                RequestBase rb = response.body();
                                // A copy rebuilt from the body's JSON form goes to
                                // createExamMetaInfo1, while the body itself is walked below.
                                RequestBase quizRb = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                                Constant.createExamMetaInfo1(quizRb);
                                List<RequestBase> rblist = rb.getRblist();
                                if (rblist != null) {
                                    for (RequestBase r : rblist) {
                                        // scheduled, shared quizzes that are not in practice mode
                                        List<QuizPojo> examList = new ArrayList<>();
                                        if (r.getQuizList() != null) {

                                            for (QuizPojo q : r.getQuizList()) {
                                                // Example: with three quizzes, one in practice mode
                                                // and one not flagged shared-and-scheduled, only one
                                                // is counted.
                                                if (!q.getPracticeMode() && CommonUtil.isTrue(q.getSharedNscheduled())) {
                                                    examList.add(q);
                                                }

                                            }
                                            // Every quiz in the entry goes to createQuizInBg,
                                            // including those left out of the count.
                                            Constant.createQuizInBg(r.getQuizList(), r.getUser());

                                        }
                                        if (context != null) {
                                            SharedPreferences p1 = context.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor e1 = p1.edit();
                                            if (examList.size() > 0) {
                                                // The key joins the user id, institute id and role
                                                // id, e.g. user 7, institute 3, role 2 gives
                                                // "examCount_7_3_2".
                                                e1.putInt("examCount_" + r.getUser().get_id() + "_" + r.getUser().getInst_id() + "_" + r.getUser().getRoleid(), examList.size());
                                            } else {
                                                // With no qualifying quizzes, or no quiz list at
                                                // all, the key is removed instead of being stored as
                                                // zero.
                                                e1.remove("examCount_" + r.getUser().get_id() + "_" + r.getUser().getInst_id() + "_" + r.getUser().getRoleid());
                                            }
                                            // commit writes synchronously, once for each rblist
                                            // entry.
                                            e1.commit();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e){
                            // An exception stops the loop; counts already committed for earlier
                            // entries stay in place.
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }


                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A transport failure also frees the flag so that a later start can retry.
                        syncInProgress.set(false);

                        if(context!=null) {
                            Toast.makeText(context, "Error in fetching data", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }catch (Exception e){
                // If building or enqueuing the call throws, the flag is freed here because no
                // callback will run.
                syncInProgress.set(false);
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            Log.d("SYNC", "content sync already in progress");
        }
    }
}
