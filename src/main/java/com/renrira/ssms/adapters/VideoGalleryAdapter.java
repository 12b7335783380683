/*
 * Shows video galleries in a paging RecyclerView (a footer adapter fed a load-more listener), each
 * row with a YouTube thumbnail, a title and a video count. Each thumbnail view starts one YouTube
 * initialization. The shared ThumbnailListener stores the returned loader in the view-to-loader
 * map and loads the video id kept in the view's tag. Rebinding a recycled view reuses its loader.
 * Tapping a row fetches that gallery's videos and opens VideoListActivity with them.
 * releaseLoaders() frees every loader and empties the map.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.renrira.ssms.R;
import com.renrira.ssms.VideoListActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.Video;
import com.renrira.ssms.model.VideoGallery;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class VideoGalleryAdapter extends AbstractRecyclerViewFooterAdapter<VideoGallery> {

    /**
     * Keyed by thumbnail view, so recycled rows keep their loader; a key mapped to null means
     * initialization has started but not yet succeeded.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
    /**
     * One listener serves every thumbnail view; it tells views apart by the view passed to each
     * callback.
     */
    private final ThumbnailListener thumbnailListener;

    public VideoGalleryAdapter(Context context, RecyclerView recyclerView, List<VideoGallery> itemList, OnLoadMoreListener onLoadMoreListener) {

        super(context, recyclerView, itemList, onLoadMoreListener);
        this.thumbnailViewToLoaderMap = new HashMap<>();
        this.thumbnailListener = new ThumbnailListener();

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.video_gallery_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder galleryViewHolder = (MyViewHolder) holder;
        VideoGallery gallery = this.getItem(position);
        galleryViewHolder.thumbnailView.setTag(gallery.getId());
        // For example, a count of 12 shows as "12 videos".
        galleryViewHolder.videoCountView.setText(String.format("%s videos", gallery.getCount()));
        galleryViewHolder.titleView.setText(gallery.getTitle());
        // A view is initialized once; a rebound view's loader is handed the new video. The id is
        // taken from the tag when initialization finishes, not when this call is made.
        YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(galleryViewHolder.thumbnailView);
        // The view already has a working loader: show the placeholder and load the newly bound
        // gallery's video on it.
        if (loader != null) {
            galleryViewHolder.thumbnailView.setImageResource(R.drawable.loading_thumbnail);
            loader.setVideo(gallery.getId());
        } else if (!thumbnailViewToLoaderMap.containsKey(galleryViewHolder.thumbnailView)) {
            // Marked before initialize() so a rebind arriving before the callback cannot start a
            // second initialization for the same view.
            thumbnailViewToLoaderMap.put(galleryViewHolder.thumbnailView, null);
            galleryViewHolder.thumbnailView.initialize(ContentProvider.getYoutubeApiKey(this.context), this.thumbnailListener);
        }
    }

    /**
     * Releases every thumbnail loader; called when the screen goes.
     */
    public void releaseLoaders() {
        for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
            if (loader != null) {
                loader.release();
            }
        }
        // After clearing, the next bind of any view starts a fresh initialization.
        thumbnailViewToLoaderMap.clear();
    }

    private final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            // The loaded listener is attached before setVideo() so the result or error of this
            // first load reaches it.
            loader.setOnThumbnailLoadedListener(this);
            // Replaces the null pending marker, so later binds take the reuse branch.
            thumbnailViewToLoaderMap.put(view, loader);
            view.setImageResource(R.drawable.loading_thumbnail);
            loader.setVideo((String) view.getTag());
        }

        /**
         * The loader puts the image into the view itself, so nothing more is needed here.
         */
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            // On a load error the row shows a fixed no-thumbnail image instead of the placeholder.
            view.setImageResource(R.drawable.no_thumbnail);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
            // A view whose initialization failed keeps its null map entry, so later binds of it
            // neither retry nor load a video.
            view.setImageResource(R.drawable.no_thumbnail);
        }
    }

    /**
     * The whole row is the click target; the three child views are looked up once here and kept
     * for each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final YouTubeThumbnailView thumbnailView;
        private final TextView videoCountView;
        private final TextView titleView;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.thumbnail);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.videoCountView = (TextView) view.findViewById(R.id.video_count);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows items that moved after binding.
            int adapterPosition = this.getAdapterPosition();
            VideoGallery gallery = getItem(adapterPosition);
            // The gallery is opened by its pk, not by the YouTube id stored in the thumbnail tag.
            openVideoAlbum(gallery.getPk());
        }
    }

    /**
     * Fetches the videos of gallery pk with the stored student's token. The context is cast to
     * BaseActivity, so the adapter must be created with one. The progress dialog is shown before
     * the request is sent and hidden in each of the three callbacks.
     */
    private void openVideoAlbum(long pk) {

        Student student = Util.getStudent(this.context);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> videoGalleryCall = service.videos("mobile", student.getToken(), pk);
        ((BaseActivity) this.context).showProgress("");
        // The response is parsed into a Video array; only success leads on to the video list
        // screen.
        CallbackHandler<Video[]> handler = new CallbackHandler<Video[]>(this.context, true, true, Video[].class) {

            @Override
            protected void failure(Throwable error) {
                ((BaseActivity) context).hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                ((BaseActivity) context).hideProgress();
            }

            @Override
            protected void success(Video[] result) {
                ((BaseActivity) context).hideProgress();
                Intent intent = new Intent(context, VideoListActivity.class);
                // The whole array is passed to VideoListActivity under the "videos" key.
                intent.putExtra("videos", result);
                context.startActivity(intent);
            }
        };
        videoGalleryCall.enqueue(handler);

    }


}
