/*
 * Shows an image for cropping and writes the cropped result as a JPEG. The source comes from the
 * launching intent's data Uri, and the destination from its MediaStore.EXTRA_OUTPUT extra.
 * decodeBitmap reads the source twice: once for its size, then downsampled against the screen
 * width before it goes into the CropImageView. On submit, a background task takes the cropped
 * bitmap from the view and saves it to the destination. It then sets RESULT_OK or RESULT_CANCELED
 * and finishes, so the caller learns the outcome only from the result code.
 */
package com.lanreza.vidmate.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.widgets.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton submitButton;
    private CropImageView cropImageView;
    /**
     * Width of the default display in pixels; decodeBitmap uses it as the target for the image's
     * longer side.
     */
    private int screenWidth;
    /**
     * Destination taken from EXTRA_OUTPUT. When it is null, saving reports failure.
     */
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crop);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        submitButton = (ImageButton) this.findViewById(R.id.btnCropSubmit);
        submitButton.setOnClickListener(this);

        cropImageView = (CropImageView) this.findViewById(R.id.cropImageView);
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri originUri = null;
            originUri = intent.getData();
            outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

            // Any failure to open or decode the source is caught and printed, which leaves the
            // crop view empty instead of closing the screen.
            if (originUri != null && !originUri.equals("")) {
                try {
                    Bitmap bitmap = null;
                    bitmap = decodeBitmap(originUri);
                    if (bitmap != null) {
                        cropImageView.setImageBitmap(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes two passes because the first decode consumes the stream. A bounds-only pass reads the
     * dimensions, then the stream is reopened for the real decode. Throws IOException when the Uri
     * cannot be opened.
     */
    public Bitmap decodeBitmap(Uri originalUri) throws IOException {
        BitmapFactory.Options option = null;
        InputStream input = getContentResolver().openInputStream(originalUri);

        Bitmap bitmap = null;
        option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        option.inDither = true;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(input, null, option);
        input.close();

        // BitmapFactory reports -1 dimensions when the data cannot be decoded, so null is returned
        // before any full decode.
        if (option.outWidth == -1 || option.outHeight == -1) {
            return null;
        }

        // The longer side is divided by the screen width in integer arithmetic. For example, a
        // 4000 px side on a 1080 px screen gives 3. An image whose longer side is no larger than
        // the screen width keeps ratio 1.
        int originOutputSize = option.outHeight > option.outWidth ? option.outHeight : option.outWidth;
        double radio = 1;
        if (originOutputSize > screenWidth) {
            radio = originOutputSize / screenWidth;
        }

        option = new BitmapFactory.Options();
        option.inSampleSize = calculateSampleSize(radio);
        option.inDither = true;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        input = getContentResolver().openInputStream(originalUri);
        bitmap = BitmapFactory.decodeStream(input, null, option);
        input.close();

        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two, the form inSampleSize takes. For example, 3.0
     * floors to 3 and highestOneBit gives 2, so a 4000 px side decodes at 2000 px. A value below 1
     * gives 0, which is raised to 1 (full size).
     */
    private int calculateSampleSize(double a) {
        int n = (int) Math.floor(a);
        n = Integer.highestOneBit(n);
        if (n == 0)
            n = 1;
        return n;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            this.finish();
            return;
        } else if (v == submitButton) {
            // The dialog cannot be cancelled, so the user waits for the save to finish. It is
            // shown in onPreExecute and dismissed in onSaved, both on the main thread.
            final ProgressDialog loginProgressDialog = new ProgressDialog(this);
            loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loginProgressDialog.setMessage(getString(R.string.dlg_saving));
            loginProgressDialog.setIndeterminate(false);
            loginProgressDialog.setCancelable(false);

            AsyncTask<String, Void, Boolean> createTask = new AsyncTask<String, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    loginProgressDialog.show();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    // Runs off the main thread, so reading the cropped bitmap and writing the file
                    // happen there.
                    return saveImage(params);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    onSaved(result);
                }

                protected Boolean saveImage(String... params) {
                    return saveCroppedImage();
                }

                protected void onSaved(Boolean result) {
                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                        loginProgressDialog.dismiss();
                    }

                    // The activity finishes either way; a failed save also shows a toast and
                    // returns RESULT_CANCELED.
                    if (result) {
                        CropActivity.this.setResult(RESULT_OK);
                    } else {
                        Toast.makeText(CropActivity.this, getString(R.string.toast_pic_crop_fail),
                                Toast.LENGTH_SHORT).show();
                        CropActivity.this.setResult(RESULT_CANCELED);
                    }
                    CropActivity.this.finish();
                }
            };
            // From API 11, the task runs on the shared thread pool instead of the default serial
            // executor.
            if (Build.VERSION.SDK_INT >= 11) {
                createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                createTask.execute();
            }

        }
    }

    /**
     * Compresses to JPEG at quality 90 in memory, then writes the bytes to the output Uri through
     * the content resolver. Returns false when there is no output Uri, when the view gives no
     * bitmap, or when any exception is thrown, including when the stream cannot be opened.
     */
    private boolean saveCroppedImage() {
        try {
            Bitmap originBitmap = cropImageView.getCroppedBitmap();
            if (outputUri != null && !outputUri.equals("")
                    && originBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                OutputStream outputStream = this.getContentResolver().openOutputStream(outputUri);
                try {
                    outputStream.write(baos.toByteArray());
                } finally {
                    outputStream.close();
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
