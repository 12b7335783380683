/*
 * Shows one album's images in a zoomable gallery with thumbnails. The images either arrive ready
 * in the "images" intent extra or are fetched by album_pk. In the fetch case, the notification
 * count is decreased and a successful result is cached under a key for that album. updateView
 * builds one MediaInfo per image and opens the gallery at the "index" extra. When a fetch fails,
 * the album's cached images are shown, and nothing is shown if there are none.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Parcelable;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.PicassoImageLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryImagesActivity extends AbstractActivity
{
    private ScrollGalleryView scrollGalleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_images);

        scrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

        // Images passed in the intent skip both the network request and the notification count.
        if(getIntent().hasExtra("images")){

            Parcelable[] images = getIntent().getParcelableArrayExtra("images");
            AlbumImage[] albumImages = AlbumImage.toObjects(images);
            updateView(albumImages);

        } else {

            // If the album_pk extra is missing, the value is -1, and that value is still sent to
            // the server.
            long album_pk = getIntent().getLongExtra("album_pk", -1);
            fetchImages(album_pk);
        }
    }

    private void updateView(AlbumImage[] images){

        List<MediaInfo> infos = new ArrayList<>(images.length);

        // Initializing the MediaLoader and set it to gallery view

        int size = images.length;
        // cnt is 1-based, so three images get the locations 1/3, 2/3 and 3/3.
        int cnt = 1;

        for(AlbumImage image: images)
        {
            // Each image gets its own Picasso loader, built from the value of getImage().
            MediaInfo info = MediaInfo.mediaLoader(new PicassoImageLoader(image.getImage()), image, false, false);
            info.setLocation(cnt, size);
            infos.add(info);
            cnt++;
        }

        // The gallery opens on the first image when no "index" extra is given.
        int position = getIntent().getIntExtra("index", 0);

        scrollGalleryView.setThumbnailSize(Constants.THUMBNAIL_SIZE).setZoom(true).setFragmentManager(getSupportFragmentManager());
        scrollGalleryView.addMedia(infos);
        scrollGalleryView.setCurrentItem(position);
    }

    private void fetchImages(final long album_pk)
    {
        final Student student = Util.getStudent(getBaseContext());

        // decrease notification count
        Util.decreaseNotificationCount(GalleryImagesActivity.this, "NewGallery", String.valueOf(student.getUser_pk()));

        final AppService app = ServiceLoader.createService(AppService.class);

        final Call<ZResponse> call = app.albumImages("mobile", student.getToken(), album_pk);

        // Progress is shown on every fetch here, and each of the three callbacks hides it before
        // doing anything else.
        showProgress(true);
        call.enqueue(new CallbackHandler<AlbumImage[]>(GalleryImagesActivity.this, true, true, AlbumImage[].class) {
            @Override
            protected void failure(Throwable t)
            {
                showProgress(false);

                // The cache key is the prefix plus the album id, so album 42 reads
                // "album_images42". success writes to the same key.
                AlbumImage[] images = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images"+album_pk, null);
                if(images != null && images.length > 0){
                    updateView(images);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response)
            {
                showProgress(false);

                AlbumImage[] images = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images"+album_pk, null);
                if(images != null && images.length > 0){
                    updateView(images);
                }
            }

            @Override
            protected void success(AlbumImage[] images)
            {
                showProgress(false);
                // Stored so that a later failure for the same album can still show these images.
                PreferencesUtil.writeObject(getBaseContext(), "album_images"+album_pk, images);
                updateView(images);
            }
        });
    }
}
