// Stand-in for the YouTube Android Player API: the YouTube service can't be reached here, so this
// is a plain ImageView whose initialisation succeeds at once with a loader that only records the
// video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * View for a video thumbnail.
 */
public class YouTubeThumbnailView extends ImageView {

    private YouTubeThumbnailLoader loader;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        loader = new YouTubeThumbnailLoader(this);
        listener.onInitializationSuccess(this, loader);
    }

    public YouTubeThumbnailLoader getLoader() {
        return loader;
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
