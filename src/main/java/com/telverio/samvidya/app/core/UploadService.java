/*
 * Uploads one file per intent as a multipart request for a subjective-answer check, and reports
 * its progress through a notification and local broadcasts. onHandleIntent posts the notification,
 * reads the AssessmentPojo and the file path from the intent, and passes them to FileUploader,
 * which builds the request and enqueues it. While OkHttp writes the body, PRRequestBody posts
 * ProgressUpdater runnables to the main looper. These drive the FileUploaderCallback, which
 * updates the shared uploadPojo and calls publishProgress. The Retrofit response or failure sets
 * the final pojo state, broadcasts it, updates the notification and releases the CountDownLatch
 * that onHandleIntent blocks on.
 */
package com.telverio.samvidya.app.core;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadService extends IntentService {
    public static final String ACTION_UPLOAD_FILE = "com.telverio.samvidya.app.core.action.UPLOAD_FILE";

    /**
     * Static, so it keeps counting across intents and service instances within the process.
     * onHandleIntent increments it before use, so the first upload posts under 301 and each later
     * one under a new id, and a later upload does not replace an earlier upload's notification.
     */
    private static int NOTIFICATION_ID = 300;

    private String reqFileName;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private AssessmentPojo uploadPojo;

    String CHANNEL_ID = "my_channel_01";
    private File pdfDestinationUpload;
    /**
     * Created fresh per intent and counted down once the upload has ended, whether by a response,
     * a network failure or an exception while building the request.
     */
    private CountDownLatch uploadDone;

    public final int UPLOAD_CHUNK_SIZE = 2048;

    public UploadService() {
        super("Upload Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NOTIFICATION_ID++;
        // Notification channels exist only from API 26. On older releases NotificationCompat
        // ignores the channel id and uses the LOW priority set on the builder.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.upload_notification);
            String description = getString(R.string.channel_description);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            // Sound, lights and vibration are turned off so that the frequent progress updates
            // stay silent.
            mChannel.setSound(null, null);
            // Configure the notification channel.
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager = NotificationManagerCompat.from(this);

        // Starts with a determinate bar at 0 of 100. sendNotification later moves it by percent,
        // and the final handlers replace it with a text-only notice.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Upload")
                .setContentText("Uploading File")
                .setSmallIcon(R.drawable.ic_upload_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(0)
                .setSound(null)
                .setVibrate(null)
                .setProgress(100, 0, false);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        // Both extras are required. Without "upload", uploadPojo is null, and the callbacks and
        // the request building dereference it. Without a path, new File throws, and the catch in
        // initUpload releases the wait.
        uploadPojo = (AssessmentPojo) intent.getSerializableExtra("upload");
        reqFileName = intent.getStringExtra("reqFileName");
        uploadDone = new CountDownLatch(1);
        // The request is only enqueued, so onHandleIntent waits until the upload ends before the
        // next intent can replace these fields. The callbacks read the service fields when they run.
        initUpload(reqFileName);
        try {
            uploadDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption. The
            // enqueued upload itself keeps running.
            Thread.currentThread().interrupt();
        }
    }

    private void initUpload(String reqFileName) {
        try {
            File fileUpload = new File(reqFileName);
            pdfDestinationUpload = new File(fileUpload.getAbsolutePath());

            FileUploader fileUploader = new FileUploader();

            fileUploader.uploadFiles(
                    pdfDestinationUpload,
                    new FileUploaderCallback() {
                        // Marks the pojo as failed and resets its progress. Only reportUploadError
                        // calls this, and it broadcasts the pojo afterwards.
                        @Override
                        public void onError() {
                            uploadPojo.setProgress(0);
                            uploadPojo.setFlag("upload");
                            uploadPojo.setDownloadStatus("Error");
                            uploadPojo.setUploadFlag(0);
                            uploadPojo.setDownloaded(true);
                        }

                        @Override
                        public void onFinish(String responses, long currentUploaded, long totalLength) {
                            if (responses != null)
                                Log.e("RESPONSE ", responses);

                            // uploadFlag counts onFinish calls on top of the value the pojo
                            // arrived with. The completion step runs only once it exceeds 1: a
                            // pojo arriving with 1 goes to 2 on the first finish, while one
                            // arriving with 0 only reaches 1.
                            uploadPojo.setUploadFlag(uploadPojo.getUploadFlag() + 1);
                            if (uploadPojo.getUploadFlag() > 1) {
                                uploadPojo.setCurrentFileSize(currentUploaded);
                                uploadPojo.setFlag("upload");
                                publishProgress(100, totalLength, totalLength);
                            }
                        }

                        @Override
                        public void onProgressUpdate(long currentUploaded, long totalLength, int filenumber) {
                            // Progress is forwarded only when uploadFlag is at least 1. onFinish
                            // runs after the last progress update, so a pojo arriving with 0 sends
                            // no progress broadcasts during its upload.
                            if (uploadPojo.getUploadFlag() >= 1) {
                                uploadPojo.setCurrentFileSize(currentUploaded);
                                uploadPojo.setFlag("upload");
                                uploadPojo.setDownloadStatus("Uploading...");
                                // Integer division of the long product, so 1,500 of 4,000 bytes
                                // gives 37. A total of 0 counts as 100.
                                publishProgress(totalLength > 0 ? (int) ((currentUploaded * 100) / totalLength) : 100, currentUploaded, totalLength);
                            }
                            Log.e("Progress Status", currentUploaded + " " + totalLength + " " + filenumber);
                        }
                    }
            );
        } catch (Exception e) {
            // Releases the latch when setup throws before anything is enqueued; otherwise
            // onHandleIntent would wait forever.
            e.printStackTrace();
            uploadDone.countDown();
        }
    }

    /**
     * A value of 100 goes to onDownloadComplete without touching the pojo or the notification, so
     * the final state comes from the response handler in uploadDoc. Lower values update the pojo,
     * then broadcast it and refresh the notification.
     */
    private void publishProgress(int progress, long currentUploaded, long totalLength) {
        if (progress == 100) {
            onDownloadComplete();
        } else {
            uploadPojo.setFlag("upload");
            uploadPojo.setDownloadStatus("Uploading...");
            uploadPojo.setTotalFileSize(totalLength);
            uploadPojo.setCurrentFileSize(currentUploaded);
            uploadPojo.setProgress(progress);

            sendNotification(uploadPojo, totalLength);
        }
    }

    private void onDownloadComplete() {
    }

    private void sendNotification(AssessmentPojo uploadPojo, long totalLength) {
        // Divides by 1,000,000, so sizes are decimal megabytes: 2,500,000 bytes shows as 2.5.
        float fileMB = (float) totalLength / 1000000;
        float completedMB = (float) uploadPojo.getCurrentFileSize() / 1000000;
        sendIntent(uploadPojo);
        notificationBuilder.setProgress(100, uploadPojo.getProgress(), false);
        notificationBuilder.setContentText("Uploading file " + completedMB + "/" + fileMB + " MB");
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void sendIntent(AssessmentPojo uploadPojo) {
        // Receivers register for action message_progress with LocalBroadcastManager. The pojo
        // travels under the same "upload" key that onHandleIntent reads.
        Intent intent = new Intent("message_progress");
        intent.putExtra("flag", "upload");
        intent.putExtra("upload", uploadPojo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only the latest id is cancelled, since NOTIFICATION_ID holds the value of the most
        // recent upload.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public class FileUploader {
        private File file;
        public FileUploaderCallback fileUploaderCallback;

        public int uploadIndex = 0;
        private String uploadURL = "";

        private long totalFileLength = 0, totalFileUploaded = 0;

        /**
         * Must be the first call, because uploadDoc's error path and ProgressUpdater use the
         * callback stored here.
         */
        public void uploadFiles(File pdfDestination, final FileUploaderCallback progress_status) {
            this.file = pdfDestination;
            this.fileUploaderCallback = progress_status;
            totalFileLength += pdfDestination.length();
            uploadDoc(file);
        }

        public void uploadDoc(File file) {
            try {
                PRRequestBody fileBody = new PRRequestBody(file);
                // The file goes under the form field fileData with its own name. The other parts
                // are plain-text fields taken from the logged-in user in Constant.selUserPojo and
                // from uploadPojo.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("fileData", file.getName(), fileBody);

                RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                RequestBody role_id = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
                RequestBody inst_id = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                RequestBody org_file_name = RequestBody.create(MediaType.parse("text/plain"), file.getName());

                String fileType = CommonUtil.getMimeType(file.getAbsolutePath());
                RequestBody file_type = RequestBody.create(MediaType.parse("text/plain"), fileType);

                String file_size_data = CommonUtil.getFileSize(file.getAbsolutePath()).toString();

                RequestBody uploadedBy = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                // Needs Constant.selUserPojo and the pojo's subjective checker to be set. A null
                // here throws before the call is made, and the catch below reports it as an upload error.
                RequestBody checkedById = RequestBody.create(MediaType.parse("text/plain"), uploadPojo.getSubjectiveChecker().get_id());
                RequestBody subjectiveUpdId = RequestBody.create(MediaType.parse("text/plain"), uploadPojo.get_id());

                Call<RequestBase> call = RestApi.subjectiveApi.checkerUpldata(Constant.getAuth(),
                        Constant.selUserPojo.getLoginId(), filePart, userId,
                        inst_id, role_id, org_file_name, file_type,
                        uploadedBy, checkedById, subjectiveUpdId);
                // enqueue returns at once. The result arrives in these callbacks, and each one
                // ends by counting the latch down.
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        RequestBase requestBase = response.body();
                        if (requestBase != null) {
                            // A body with a true status is the only success path. It clears
                            // downloaded, sets progress to 100 and replaces the bar with "Upload
                            // complete" text.
                            if (CommonUtil.isTrue(response.body().getStatus())) {

                                uploadPojo.setFlag("upload");
                                uploadPojo.setDownloadStatus("Complete");
                                uploadPojo.setProgress(100);
                                uploadPojo.setDownloaded(false);
                                sendIntent(uploadPojo);

                                notificationManager.cancel(0);
                                // A max and progress of 0 removes the bar from the notification.
                                notificationBuilder.setProgress(0, 0, false);
                                notificationBuilder.setContentText("Upload complete");
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                            } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(getApplicationContext(), "ERROR! FILE NOT UPLOADED", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "File Not Uploaded", Toast.LENGTH_SHORT).show();
                        }
                        uploadDone.countDown();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A network failure is logged and reported as an upload error.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        reportUploadError();
                        uploadDone.countDown();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                reportUploadError();
                uploadDone.countDown();
            }
        }

        /**
         * Shared by the network-failure path and the exception path. It marks the pojo failed
         * through the callback, broadcasts it and turns the notification into a text-only failure
         * notice.
         */
        private void reportUploadError() {
            fileUploaderCallback.onError();
            sendIntent(uploadPojo);
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("Upload failed");
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        /**
         * Carries one progress sample from the thread writing the body to the main looper, so the
         * callbacks and the pojo changes they make run on the main thread.
         */
        private class ProgressUpdater implements Runnable {
            private long mUploaded;
            private long mTotal;
            private int progress;

            public ProgressUpdater(int progress, long uploaded, long total) {
                mUploaded = uploaded;
                mTotal = total;
                this.progress = progress;
            }

            @Override
            public void run() {
                // Nothing in this class changes uploadIndex, so the reported file number is 1.
                fileUploaderCallback.onProgressUpdate(mUploaded, mTotal, uploadIndex + 1);
                // Only the closing sample has uploaded equal to total, because loop samples are
                // taken before the current chunk is counted. So onFinish runs once per body write.
                if (mUploaded == mTotal) {
                    fileUploaderCallback.onFinish("Success", mUploaded, mTotal);
                }
            }
        }

        public class PRRequestBody extends RequestBody {
            private static final int DEFAULT_BUFFER_SIZE = 2048;
            private File mFile;

            public PRRequestBody(final File file) {
                mFile = file;
            }

            @Override
            public MediaType contentType() {
                return MediaType.parse("multipart/form-data");
            }

            @Override
            public long contentLength() throws IOException {
                // Matches the bytes writeTo streams, as long as the file does not change while it
                // is being sent.
                return mFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long fileLength = mFile.length();
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                FileInputStream in = new FileInputStream(mFile);
                long uploaded = 0;
                int progress = 0;
                try {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler = new Handler(mainLooper);
                    int read;
                    // An empty file never enters the loop, so the division below never sees a zero
                    // length, and only the final post is made.
                    while ((read = in.read(buffer)) != -1) {
                        // Computed in long arithmetic before the current chunk is added. A post
                        // happens only when the percent rises by at least 2: for a 100,000-byte
                        // file the first post comes at 2,048 bytes (2 percent) and the next at
                        // 4,096 (4 percent).
                        int progress_temp = (int) (100 * uploaded / fileLength);
                        if (progress_temp > progress + 1) {
                            progress = progress_temp;
                            handler.post(new ProgressUpdater(progress, uploaded, fileLength));
                        }

                        uploaded += read;
                        sink.write(buffer, 0, read);
                    }
                    // Posted once the last chunk has been written, with uploaded equal to total.
                    // It drives the 100 percent update and onFinish.
                    handler.post(new ProgressUpdater(100, fileLength, fileLength));
                } finally {
                    // Closes the stream even when a read or sink write throws.
                    in.close();
                }
            }
        }
    }

    public interface FileUploaderCallback {
        void onError();

        void onFinish(String responses, long currentUploaded, long totalLength);

        void onProgressUpdate(long currentUploaded, long totalLength, int filenumber);
    }
}
