package com.telverio.samvidya.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Static helpers for exams, images and the keyboard.
 */
public class Utils {

    // Longest side of an uploaded picture after compressImage.
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Rounded to two decimals, like NumberUtil.format.
     */
    public static Double format(Double value) {
        return NumberUtil.format(value);
    }

    /**
     * The constant's name, e.g. "NOT_STARTED_ANS_AWAITED", or null for a null value.
     */
    public static String getString(Enum<?> value) {
        return value == null ? null : value.name();
    }

    public static boolean isBasicExam(QuizPojo quizPojo) {
        return quizPojo != null && quizPojo.getExamType() == CoreEnum.EXAM_TYPE.BASIC;
    }

    public static boolean isProfessionalExam(QuizPojo quizPojo) {
        return quizPojo != null && quizPojo.getExamType() == CoreEnum.EXAM_TYPE.PROFESSIONAL;
    }

    public static boolean isSubjectiveExam(QuizPojo quizPojo) {
        return quizPojo != null && quizPojo.getExamType() == CoreEnum.EXAM_TYPE.SUBJECTIVE;
    }

    /**
     * A comprehension passage: a card of type "comprehension", or the parent card of composite
     * child cards. It is not itself an answerable question.
     */
    public static boolean isComprehensionQuestion(QuizQuestionPojo question) {
        if (question.getCompChildRef() != null && !question.getCompChildRef().isEmpty()) {
            return true;
        }
        Object qtype = question.getQtype();
        return qtype instanceof Map && "comprehension".equalsIgnoreCase(String.valueOf(((Map<?, ?>) qtype).get("type")));
    }

    /**
     * True when every space-separated term of the query occurs in the text, e.g. "alg ch" matches
     * "algebra chapter 2".
     */
    public static boolean searchInWord(String query, String text) {
        for (String term : query.trim().split("\\s+")) {
            if (!text.contains(term)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The file path behind a media content URI, or null when the provider gives none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes a JPEG copy of the picture, scaled down to at most 1024 px on its longest side, into
     * the app's cache directory and returns it. The original file is left as it is.
     */
    public static File compressImage(File image) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + image);
        }

        String name = image.getName();
        int dot = name.lastIndexOf('.');
        File compressed = new File(CustomApplication.getContext().getCacheDir(),
                (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            bitmap.recycle();
        }
        return compressed;
    }

    /**
     * The centre square of the bitmap, cut to a circle on a transparent background.
     */
    public static Bitmap getCircleBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        if (square != source) {
            square.recycle();
        }
        return circle;
    }
}
