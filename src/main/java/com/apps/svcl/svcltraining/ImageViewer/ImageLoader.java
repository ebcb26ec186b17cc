/*
 * Decodes an image file at reduced size into an ImageView. The Builder only gathers the context
 * and path, and into does all the decoding on the calling thread.
 */
package com.apps.svcl.svcltraining.ImageViewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads an image file into an ImageView, scaled down to about the screen's width:
 * new ImageLoader.Builder(context).load(path).build().into(imageView).
 */
public class ImageLoader {
    private final Context context;
    private final String path;

    private ImageLoader(Builder builder) {
        context = builder.context;
        path = builder.path;
    }

    public void into(ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions into options, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is image width over screen width, floored, and at least 1. A 3000-pixel
        // image on a 1080-pixel screen gives 2, a half-width decode; images narrower than the
        // screen get 1.
        options.inSampleSize = Math.max(1, options.outWidth / context.getResources().getDisplayMetrics().widthPixels);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public static class Builder {
        private final Context context;
        private String path;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
