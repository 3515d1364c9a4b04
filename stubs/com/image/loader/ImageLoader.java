package com.image.loader;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for com.image.loader.ImageLoader, the image loading library the banner was built with,
 * which no package registry serves. It keeps the one call chain the app uses,
 * with(Context).load(String).into(ImageView), and hands it on to Picasso 2.5.2.
 */
public final class ImageLoader {

    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Picasso.with(context));
    }

    /**
     * @param url the image address
     * @return Picasso's request, whose into(ImageView) loads the image into the view
     */
    public RequestCreator load(String url) {
        return picasso.load(url);
    }
}
