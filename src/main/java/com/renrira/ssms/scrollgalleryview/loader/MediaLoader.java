package com.renrira.ssms.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one gallery item, full size into the pager and small into the thumbnail strip.
 */
public interface MediaLoader {

    /**
     * False for media that is played rather than shown, such as a video.
     */
    boolean isImage();

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
