package com.apps.mydairy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one image of a note whole. The caller sets the static bitmap before starting it.
 */
public class ImagesDialog extends AppCompatActivity {
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_dialog);
        ImageView iv_image = findViewById(R.id.iv_image);
        iv_image.setImageBitmap(bitmap);
    }
}
