package com.mivorio.dev683420.app748765;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a photo that ImageCache loaded, but only while the view still waits for that path: a
 * view recycled for another photo meanwhile carries another tag and keeps its own image.
 */
public class ImageLoadCallback {

    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
