// Stand-in for the YouTube Android Player API: loads nothing, it records the video id and reports
// the thumbnail as loaded.
package com.google.android.youtube.player;

/**
 * Loads a video's thumbnail into its {@link YouTubeThumbnailView}.
 */
public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private String videoId;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        if (released) {
            throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        }
        this.videoId = videoId;
        if (listener != null) {
            listener.onThumbnailLoaded(view, videoId);
        }
    }

    /** Ends the loader: it loads nothing more. */
    public void release() {
        released = true;
        listener = null;
    }

    public String getVideoId() {
        return videoId;
    }

    public enum ErrorReason {
        INTERNAL_ERROR
    }

    public interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
