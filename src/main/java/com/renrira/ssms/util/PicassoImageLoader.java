/*
 * Loads gallery images into ImageViews, treating any path not starting with "http" as a local
 * file. Full images from files go through Glide and remote ones through Picasso, while thumbnails
 * from either source use Picasso. Each success is reported to the gallery's SuccessCallback, and
 * failures are not reported.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;
import com.renrira.ssms.R;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

import java.io.File;

public class PicassoImageLoader implements MediaLoader {
    private File file;
    private String url;

    /**
     * The "http" prefix also matches https, so only non-web paths get a File; url keeps the raw
     * string either way.
     */
    public PicassoImageLoader(String imagePath) {
        this.url=imagePath;
        if(!imagePath.startsWith("http"))
        this.file=new File(imagePath);
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        // The listener returns false so Glide still puts the bitmap into the view after the
        // callback runs.
        if(file!=null)
            Glide.with(context).load(file).asBitmap().placeholder(R.drawable.placeholder_image).listener(new RequestListener<File, Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onSuccess();
                    return false;
                }

                @Override
                public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                    // Errors are not passed on, so the callback fires only on success and the
                    // placeholder stays.
                    return false;
                }
            }).into(imageView);
        else
        Picasso.with(context).load(url).placeholder(R.drawable.placeholder_image).into(imageView,new ImageCallback(callback));
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnail, SuccessCallback callback) {
        // Both sources are resized to a THUMBNAIL_SIZE square with centerInside, which keeps the
        // aspect ratio inside that box.
        if(file!=null)
            Picasso.with(context).load(file).resize(Constants.THUMBNAIL_SIZE,Constants.THUMBNAIL_SIZE).placeholder(R.drawable.placeholder_image).centerInside().into(thumbnail,new  ImageCallback(callback));
        else
        Picasso.with(context).load(url).resize(Constants.THUMBNAIL_SIZE,Constants.THUMBNAIL_SIZE).placeholder(R.drawable.placeholder_image).centerInside().into(thumbnail,new  ImageCallback(callback));
    }
    @Override
    public boolean isImage() {
        // Always true: every item this loader handles is shown as an image.
        return true;
    }

    /**
     * Adapts Picasso's callback to SuccessCallback; onError does nothing, matching the Glide path.
     */
    private static class ImageCallback implements com.squareup.picasso.Callback {
        private final SuccessCallback callback;

        public ImageCallback(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onError() {

        }

    }
}
