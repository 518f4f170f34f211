package com.telverio.scanlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telverio.samvidya.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The scan library's screen. The page is taken with the phone's camera app or picked in its
 * gallery, turned upright by its EXIF orientation and handed back as a file path in "imgPath" with
 * RESULT_OK. The toolbar shows the "title" extra, with "title_img_res" as its icon and "ab_color"
 * as its colour. A cancelled camera or gallery leaves this screen open for another try.
 */
public class ScanActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /** The file the camera app writes; kept over a recreation while the camera is open. */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("title_img_res")) {
            toolbar.setLogo(intent.getIntExtra("title_img_res", 0));
        }
        if (intent.hasExtra("ab_color")) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, intent.getIntExtra("ab_color", 0)));
        }
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }

        findViewById(R.id.btn_Camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        findViewById(R.id.btn_Gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        });
    }

    /** The camera app writes the full-size picture into a file of ours, shared through FileProvider. */
    private void openCamera() {
        try {
            imageFile = newImageFile();
        } catch (IOException e) {
            Toast.makeText(this, "Cannot store the picture.", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".scanprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        try {
            if (requestCode == REQUEST_GALLERY) {
                imageFile = newImageFile();
                copy(getContentResolver().openInputStream(data.getData()), imageFile);
            }
            Intent result = new Intent();
            result.putExtra("imgPath", upright(imageFile).getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "Cannot read the picture.", Toast.LENGTH_SHORT).show();
        }
    }

    private File newImageFile() throws IOException {
        File dir = new File(getCacheDir(), "scans");
        dir.mkdirs();
        return File.createTempFile("scan", ".jpg", dir);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The callers decode the image without looking at its EXIF orientation, so a picture stored
     * sideways is rotated into a new file, which keeps the other EXIF tags.
     */
    private File upright(File file) throws IOException {
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            return file;
        }
        Bitmap bitmap = Utils.getBitmapFromLocation(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File out = newImageFile();
        try (OutputStream stream = new FileOutputStream(out)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        ExifInterfaceUtils.copyExifInterface(file.getAbsolutePath(), out.getAbsolutePath(), ExifInterface.TAG_ORIENTATION);
        return out;
    }
}
