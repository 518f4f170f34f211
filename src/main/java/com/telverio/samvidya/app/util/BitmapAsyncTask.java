/*
 * Fetches an image over HTTP on a background thread and passes it, with two caller-supplied tags,
 * to a listener when the task finishes. Static helpers also convert bitmaps to and from Base64
 * text.
 */
package com.telverio.samvidya.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BitmapAsyncTask extends AsyncTask<String,String,Bitmap> {
    /**
     * Must be set through setListener before execute, because onPostExecute calls it without a
     * null check.
     */
    private OnTaskComplete mlistener;
    private String replyFor;
    private String dataVal;

    public void setListener(OnTaskComplete listener)
    {
        mlistener = listener;
    }

    @Override
    protected void onPostExecute(Bitmap bmp)
    {
        // The two tags come back packed as a JSON string, so the listener can tell which request a
        // bitmap answers; bmp is null if the download failed.
        JSONObject object = new JSONObject();
        try {
            object.put("replyFor", replyFor);
            object.put("dataVal", dataVal);
        }catch (Exception e){
            e.printStackTrace();
        }
        mlistener.onTaskCompleted(object.toString(),bmp);
    }

    @Override
    protected Bitmap doInBackground(String... val)
    {
        Bitmap bmp = null;
        // Arguments are positional: tag, data value, then URL. Fewer than three throws
        // ArrayIndexOutOfBoundsException.
        replyFor = val[0];
        dataVal = val[1];
        String url = val[2];

        bmp = getBitmapFromURL(url);
        return bmp;
    }

    public static Bitmap getBitmapFromURL(String URL1)
    {
        HttpURLConnection connection = null;
        Bitmap myBitmap = null;
        try {

            URL url = new URL(URL1);
            connection = (HttpURLConnection) url.openConnection();

            int respondeCode = connection.getResponseCode();
            // Any status other than 200 yields null, and so does any thrown exception, which is
            // only printed.
            if (respondeCode == HttpURLConnection.HTTP_OK)
            {
                InputStream is = connection.getInputStream();
                try {
                    myBitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return myBitmap;
    }


    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The DEFAULT flag inserts line
        // breaks into the Base64 text, which StringToBitMap decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    public static Bitmap StringToBitMap(String encodedString){
        try {
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            // Malformed Base64 ends up here and returns null. Valid Base64 that is not an image
            // also gives null, from decodeByteArray.
            e.getMessage();
            return null;
        }
    }
}
