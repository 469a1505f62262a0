/*
 * Loads the image at the "src_path" extra on a background thread through Picasso, behind a
 * progress dialog that cannot be cancelled, and shows it in a free-ratio crop view. The user can
 * turn the view in 90-degree steps. Crop takes the cropped bitmap, rotates it by the view's
 * current rotation, writes it as a JPEG to the "dest_path" extra, and finishes. The result carries
 * the destination path on success or RESULT_CANCELED on failure.
 */
package com.brarazo.secret.diary.ui.activites;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Themer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_SRC_IMAGE = "src_path";
    public static final String INTENT_DEST_IMAGE = "dest_path";
    private CropImageView cropImageView;
    private String dest_imagepath;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Final so the AsyncTask below can capture it.
        final String src_imagepath = getIntent().getStringExtra(INTENT_SRC_IMAGE);
        dest_imagepath = getIntent().getStringExtra(INTENT_DEST_IMAGE);
        // Must run before the task starts, because onPostExecute reads `cropImageView`.
        init();
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.skcvjsdkc), true, false);
        new AsyncTask<Void,Void,Bitmap>(){
            @Override protected Bitmap doInBackground(Void... voids) {
                try {
                    // get() loads synchronously, which is allowed only off the main thread. An
                    // IOException leaves the result null.
                    return Picasso.get().load(new File(src_imagepath)).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (dialog != null)
                    dialog.dismiss();
                // When the load failed or the view was not found, the user sees an error toast and
                // the screen closes without setting a result.
                if (cropImageView == null || bitmap == null) {
                    Toast.makeText(getApplicationContext(), R.string.slcvjsdlkc, Toast.LENGTH_LONG).show();
                    try {

                        finish();
                    } catch (Exception ignored) { }
                }else{
                    cropImageView.setImageBitmap(bitmap);
                }
            }
        }.execute();

    }

    private void init() {
        cropImageView = findViewById(R.id.cropImageView);
        ImageButton _rotateLeft = findViewById(R.id.cropdialog_rotate_1);
        ImageButton _rotateRight = findViewById(R.id.cropdialog_rotate_2);
        Button _crop = findViewById(R.id.cropdialog_crop);
        _rotateLeft.setOnClickListener(this);
        _rotateRight.setOnClickListener(this);
        _crop.setOnClickListener(this);
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);
        // The crop frame cannot be shrunk below 100 dp.
        cropImageView.setMinFrameSizeInDp(100);
        cropImageView.setBackgroundColor(getResources().getColor(Themer.getInstance().getpaperColor()));
        cropImageView.setOverlayColor(0xAA1C1C1C);
        cropImageView.setFrameColor(getResources().getColor(R.color.PaperLine));
        cropImageView.setGuideColor(getResources().getColor(R.color.PaperLine));
        cropImageView.setHandleColor(getResources().getColor(Themer.getInstance().getMainColor()));
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cropdialog_rotate_1:
                // Each press turns the whole view by 90 degrees through the View rotation
                // property; the crop is turned the same way when it is saved.
                cropImageView.setRotation(cropImageView.getRotation() - 90.0f);
                break;
            case R.id.cropdialog_rotate_2:
                // The mirror of the left button: each press adds 90 degrees.
                cropImageView.setRotation(cropImageView.getRotation() + 90.0f);
                break;
            case R.id.cropdialog_crop:
                Bitmap src = cropImageView.getCroppedBitmap();
                Matrix turn = new Matrix();
                // Reapplies the view's rotation so the saved image matches what is on screen. Two
                // left presses give -180, which turns the crop upside down.
                turn.postRotate(cropImageView.getRotation());
                // The last argument turns on bilinear filtering, which matters only for angles
                // that are not multiples of 90.
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), turn, true);
                File dest_file = new File(dest_imagepath);
                try (FileOutputStream outStream = new FileOutputStream(dest_file)) {
                    // Quality 100 is the highest JPEG setting, and the file at the destination is
                    // overwritten.
                    src.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    // RESULT_OK is set only after the write succeeded. Any exception reports
                    // RESULT_CANCELED, and `finally` closes the screen in both cases.
                    setResult(RESULT_OK, new Intent().putExtra(INTENT_DEST_IMAGE, dest_imagepath));
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED,null);
                } finally {
                    finish();
                }
                break;
        }
    }
}
