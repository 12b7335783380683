package com.renrira.ssms.scrollgalleryview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrira.ssms.R;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

/**
 * One page of a ScrollGalleryView. An image loads full size through its MediaLoader, can be pinched
 * to zoom when the "zoom" argument is set, and a tap shows or hides the thumbnail strip. Other media
 * show their thumbnail, and a tap plays the item's url in VideoPlayerActivity. The progress
 * indicator stays until the loader reports success.
 */
public class ImageFragment extends Fragment {

    private static final float MAX_ZOOM = 4f;

    private MediaInfo mMediaInfo;
    private ScrollGalleryView mainView;

    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    public void setMainView(ScrollGalleryView mainView) {
        this.mainView = mainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_image_fragment, container, false);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.gallery_image);
        final View progressView = rootView.findViewById(R.id.gallery_image_progress);

        MediaLoader.SuccessCallback callback = new MediaLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
            }
        };

        if (mMediaInfo.getLoader().isImage()) {
            mMediaInfo.getLoader().loadMedia(getActivity(), imageView, callback);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainView.toggleThumbnails();
                }
            });
            if (getArguments().getBoolean("zoom")) {
                enableZoom(imageView);
            }
        } else {
            mMediaInfo.getLoader().loadThumbnail(getActivity(), imageView, callback);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("url", mMediaInfo.getImage().getImage());
                    startActivity(intent);
                }
            });
        }
        return rootView;
    }

    /**
     * Pinching scales the image around the pinch point, between its normal size and MAX_ZOOM.
     */
    private void enableZoom(final ImageView imageView) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(imageView.getScaleX() * detector.getScaleFactor(), MAX_ZOOM));
                imageView.setPivotX(detector.getFocusX());
                imageView.setPivotY(detector.getFocusY());
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Not consumed, so a tap still reaches the click listener.
                return false;
            }
        });
    }
}
