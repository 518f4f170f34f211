/*
 * Downloads one requested file to local storage and reports progress through a notification and a
 * local broadcast. Each intent carries an AssessmentPojo under "download" and a file name under
 * "reqFileName", and IntentService handles intents one at a time on its worker thread.
 * onHandleIntent opens a low-priority notification and calls initDownload, which skips the network
 * when the file already exists. Otherwise it posts a JSON request with the file name and selected
 * user, and downloadFile streams the response to disk, writes a meta file holding a key for the
 * file and checks the length. publishProgress, onDownloadComplete and onDownloadFailed update the
 * same AssessmentPojo and broadcast it as "message_progress".
 */
package com.telverio.samvidya.app.core;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FileMetaInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadService extends IntentService {

    public static final String ACTION_DOWNLOAD_FILE = "com.telverio.samvidya.app.core.action.DOWNLOAD_FILE";
    /**
     * Static and raised by one per intent, so the first download uses 301 and each later one gets
     * its own id while the process lives.
     */
    private static int NOTIFICATION_ID = 300;

    /**
     * Channel id shared by every download notification.
     */
    String CHANNEL_ID = "my_channel_01";

    private String reqFileName;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    /**
     * Set from each intent and updated by every report, so the report methods need it non-null.
     */
    private AssessmentPojo downloadPojo;

    /**
     * Bytes requested from the source per loop step.
     */
    public final int DOWNLOAD_CHUNK_SIZE = 2048;

    public DownloadService() {
        super("Download Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NOTIFICATION_ID = NOTIFICATION_ID + 1;
        // Channels exist only from Android O; creating one with an existing id does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.download_notification);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

        }

        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setSmallIcon(R.drawable.ic_download_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(0)
                .setSound(null)
                .setVibrate(null)
                .setProgress(100, 0, false);

        // The notification appears at 0% before any request is made.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        // This must be read before initDownload, since both completion and failure reports write
        // to it.
        downloadPojo = (AssessmentPojo) intent.getSerializableExtra ( "download");
        reqFileName = intent.getStringExtra("reqFileName");
        initDownload(reqFileName);
    }

    private void initDownload(String reqFileName) {
        try {
            RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
            // The target path depends only on the requested name, which is how an existing file is
            // recognised on a later request.
            String filePath = Constant.getSubjectiveCheckerFilePath(reqFileName);
            File file = new File(filePath);
            // When the file already exists nothing is downloaded and completion is reported at once.
            if (!file.exists()) {
                Log.d("SAMVIDYA", "download started for quiz PDF files " + reqFileName);
                FilePojo filePojo = new FilePojo();
                filePojo.setFileName(reqFileName);

                UserPojo user = new UserPojo();
                // If Constant.selUserPojo is null these reads throw and the outer catch reports a
                // failure.
                user.setMacid(CommonUtil.getMacAddress());
                user.set_id(Constant.selUserPojo.get_id());
                user.setRoleid(Constant.selUserPojo.getRoleid());
                user.setInst_id(Constant.selUserPojo.getInst_id());
                // valueOf throws if the enum has no constant named "AA", which would also land in
                // the outer catch.
                user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

                apiBasicReq.setFile(filePojo);
                apiBasicReq.setUser(user);
                apiBasicReq.setFlag(true);

                String requestData = JsonUtil.objectToJson(apiBasicReq);

                String url = AppConfig.SERVICE_URL + AppConfig.FILE_DOWNLOAD_URL;

                // An IOException from the download is shown as a toast rather than reported as a
                // failure.
                try {
                    downloadFile(url, requestData, filePath, reqFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                onDownloadComplete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed();
        }
    }

    private void downloadFile(String url, String requestData, String filePath, String reqFileName) throws IOException {

        // Start time for the elapsed-time check that throttles notifications in publishProgress.
        long startTime = System.currentTimeMillis();
        File outputFile = null;
        ResponseBody responseBody;
        long fileSize;
        BufferedSource source;
        try {

            Request.Builder requestBuilder = Constant.getRequestBuilder();
            // These early returns leave without any completion or failure report.
            if (requestBuilder == null) {
                return;
            }
            if (Constant.selUserPojo == null) {
                return;
            }

            Request request = requestBuilder.url(url).post(RequestBody.create(Constant.MEDIA_TYPE_JSON, requestData)).build();

            // The call runs synchronously on the service's worker thread.
            Response response = Constant.OK_HTTP_CLIENT.newCall(request).execute();

            responseBody = response.body();
            // contentLength is -1 when the server sends no length; then no progress is published
            // and the length check below reports a failure.
            fileSize = responseBody.contentLength();
            source = responseBody.source();
        } catch (Exception exception) {
            // Progress 0 with elapsed time 0 only sets the status to "Downloading..."; nothing is
            // sent because 0 is not above 1000 ms.
            publishProgress(0, 0, 0, 0, 0);
            deleteIncompleteFile(outputFile);
            FirebaseCrashlytics.getInstance().recordException(exception);
            return;
        }

        BufferedSink sink = null;
        try {
            outputFile = new File(filePath);
            long fileLength = outputFile.length();

            // Okio.sink opens the file without appending, so any earlier content is discarded and
            // the download starts from empty.
            sink = Okio.buffer(Okio.sink(outputFile));

            long bytesReadValue = 0;
            long currentTime = 0;

            // Each read appends to the sink's buffer, and complete segments are written to the file
            // after every read. The counter adds the bytes actually read.
            long bytesRead;
            while ((bytesRead = source.read(sink.buffer(), DOWNLOAD_CHUNK_SIZE)) != -1) {
                bytesReadValue += bytesRead;
                sink.emitCompleteSegments();
                // progress is only reported while the counted bytes stay within the content length
                if (bytesReadValue <= fileSize) {
                    currentTime = System.currentTimeMillis() - startTime;
                    // For example, 512,000 of 2,048,000 bytes gives 512,000 * 100 / 2,048,000 =
                    // 25; the long product is taken before the cast.
                    int progress = (int) (bytesReadValue * 100 / fileSize);
                    publishProgress(progress, bytesReadValue, fileSize, currentTime, 1);
                }
                // Re-read after each step; fileSize carries this value into the final length
                // check.
                fileSize = responseBody.contentLength();
            }

            // The last buffered bytes reach the file only inside this block. If no user is
            // selected, the file is deleted.
            if (Constant.selUserPojo != null) {
                FileMetaInfo fileMetaInfo = new FileMetaInfo();
                fileMetaInfo.setFilename(filePath);
                // The key comes from CommonUtil.pdfPassword, built from the user id, the requested
                // name and the device id.
                fileMetaInfo.setFskey(CommonUtil.pdfPassword(Constant.selUserPojo.get_id(), reqFileName, CommonUtil.getMacAddress()));
                fileMetaInfo.setCtime(new Date());
                fileMetaInfo.setFileid(reqFileName);
                fileMetaInfo.setUid(Constant.selUserPojo.get_id());
                String fileMetaInfoJson = JsonUtil.objectToJson(fileMetaInfo);
                // The meta file sits next to the download and is written before the last of the
                // content is flushed.
                String metaFileName = CommonUtil.getMetaFileName(outputFile);
                FileWriter fileWriter = new FileWriter(outputFile.getParentFile().getCanonicalPath() + "/" + metaFileName);
                StringWriter writer = new StringWriter();
                writer.write(fileMetaInfoJson);
                fileWriter.write(writer.toString());
                fileWriter.close();
                sink.writeAll(source);
                sink.close();
            } else {
                deleteIncompleteFile(outputFile);
            }
            // Measured after the sink is closed, so it counts every byte written.
            fileLength = outputFile.length();
            // The completion below is published only when the file was kept here; else a failure is.
            if (fileSize != fileLength) {
                deleteIncompleteFile(outputFile);
                onDownloadFailed();
            } else {
                publishProgress(100, bytesReadValue, fileSize, currentTime, 1);
            }
        } catch (Exception exception) {
            // Errors here delete the partial file and go to Crashlytics, with no failure report to
            // receivers.
            deleteIncompleteFile(outputFile);
            FirebaseCrashlytics.getInstance().recordException(exception);
        } finally {
            // Runs on every path after the request was made, so the file handle and the response
            // are released even after an exception.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignored) {
                }
            }
            try {
                responseBody.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void deleteIncompleteFile(File outputFile) {
        try {
            if (outputFile != null) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * timeCount is in seconds: with 1, updates go out only once more than 1000 ms have passed
     * since the start. A progress of exactly 100 ends in the completion report instead.
     */
    private void publishProgress(int progress, long progressBytes, long totalFileSize, long currentTime, int timeCount) {
        if (progress == 100) {
            onDownloadComplete();

        } else {
            downloadPojo.setFlag("download");
            downloadPojo.setDownloadStatus("Downloading...");
            downloadPojo.setTotalFileSize(totalFileSize);
            // Below that threshold only the status and total size change, and nothing is
            // broadcast.
            if (currentTime > timeCount * 1000) {
                downloadPojo.setCurrentFileSize(progressBytes);
                downloadPojo.setProgress(progress);
                sendNotification(downloadPojo, totalFileSize);
            }
        }
    }

    private void sendNotification(AssessmentPojo downloadPojo, long totalFileSize) {
        // The division is done in float, so 2,500,000 bytes shows as 2.5.
        float sizeInMB = totalFileSize / 1000000f;
        float currentSizeInMB = downloadPojo.getCurrentFileSize() / 1000000f;
        sendIntent(downloadPojo);
        notificationBuilder.setProgress(100, downloadPojo.getProgress(), false);
        notificationBuilder.setContentText("Downloading file " + currentSizeInMB + "/" + sizeInMB + " MB");
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Receivers register for the "message_progress" action with LocalBroadcastManager and read the
     * pojo from the "download" extra.
     */
    private void sendIntent(AssessmentPojo downloadPojo) {
        Intent intent = new Intent("message_progress");
        intent.putExtra("flag", "download");
        intent.putExtra("download", downloadPojo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Also used when the file already existed, so receivers may see "Complete" without any
     * progress before it.
     */
    private void onDownloadComplete() {
        downloadPojo.setFlag("download");
        downloadPojo.setDownloadStatus("Complete");
        downloadPojo.setProgress(100);
        sendIntent(downloadPojo);

        notificationManager.cancel(0);
        // A maximum of 0 removes the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Download complete");
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Only the current download's notification is cancelled; receivers get status "Error" and
     * progress 0.
     */
    private void onDownloadFailed() {
        downloadPojo.setFlag("download");
        downloadPojo.setDownloadStatus("Error");
        downloadPojo.setProgress(0);
        sendIntent(downloadPojo);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Removes this download's notification when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
