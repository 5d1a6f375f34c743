/*
 * Builds the whole screen in code from a single ImageView, with no layout file, and lets the image
 * loader fill it from the url extra.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image of the extra "url" on black; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);
        // getStringExtra gives null when the intent has no "url" extra, and that null goes to the
        // loader as the image source.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imageView);
        // The image view is the entire content view, so a tap anywhere on the screen closes the
        // preview.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
