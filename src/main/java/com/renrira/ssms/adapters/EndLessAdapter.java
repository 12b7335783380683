/*
 * Pages through daily homework in a ViewPager with a fixed page count, and each page fetches its
 * day from the homework service when it is instantiated. The page position becomes a day offset,
 * the arrow buttons move the pager and are greyed out at either end, and a progress bar hides the
 * form until the call ends. On success updateHomework fills the page with attachment tiles, a
 * subject list and the date, the homework notification count is cleared, and for offset 0 the
 * response is cached in preferences under getKey(), which failures at offset 0 read back.
 */
package com.renrira.ssms.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.GalleryImagesActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.SubjectHomework;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.PageChangeListener;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EndLessAdapter extends PagerAdapter {

    private Activity context;
    /**
     * Number of pages, set once in the constructor; page offsets run from 0 to count - 1.
     */
    private int count;
    /**
     * Kept so the arrow buttons can move the pager relative to its current item.
     */
    private ViewPager pager;
    private PageChangeListener<Integer> pageChangeListener;


    public EndLessAdapter(Activity context, int count, ViewPager pager) {
        this.context = context;
        this.count = count;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.day_homework_fragment, container, false);
        // The page is added to the container here because PagerAdapter expects instantiateItem to
        // attach its own view.
        container.addView(itemView);
        final FlexboxLayout flexboxLayout = itemView.findViewById(R.id.attachments_layout);
        final ListView listView = itemView.findViewById(R.id.homework_list);
        final TextView dateView = itemView.findViewById(R.id.homework_date);
        final ProgressBar progressBar = itemView.findViewById(R.id.progress_indicator);

        // The themed getColor overload exists only from API 23; older releases use the
        // single-argument form for the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(context.getResources().getColor(R.color.colorPrimaryFast, context.getTheme()), PorterDuff.Mode.MULTIPLY);
        }
        else {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(context.getResources().getColor(R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);
        }

        final View form = itemView.findViewById(R.id.app_form);

        // The last page shows the latest day; earlier pages go further back in time.
        final int offset = Math.abs(position - count + 1);

        // With count 7, position 6 gives offset |6 - 7 + 1| = 0, the latest day, with the right
        // arrow disabled; position 0 gives offset 6 = count - 1, the oldest day, with the left
        // arrow disabled; position 3 gives offset 3 with both arrows enabled.
        TextView rightArrow = itemView.findViewById(R.id.right_arrow);
        TextView leftArrow = itemView.findViewById(R.id.left_arrow);

        if(offset > 0) {
            rightArrow.setEnabled(true);
            rightArrow.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            rightArrow.setEnabled(false);
            rightArrow.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // The left arrow is disabled on the oldest page, where offset is count - 1.
        if(offset < count - 1) {
            leftArrow.setEnabled(true);
            leftArrow.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            leftArrow.setEnabled(false);
            leftArrow.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // The student supplies the token for the call and, on success, the user pk used to clear
        // notifications.
        final Student student = Util.getStudent(context);

        AppService service = ServiceLoader.createService(AppService.class);
        // Asks the service for homework at this page's offset, using the student's token.
        Call<ZResponse> call = service.homework("mobile", student.getToken(), offset, 1, true);

        // The form is INVISIBLE rather than GONE so the page keeps its layout while the progress
        // bar shows.
        form.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The anonymous callback captures this page's views and offset, so a late response still
        // updates the page that made the request.
        call.enqueue(new CallbackHandler<JsonObject>(context, true, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                form.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Only the latest day has a cached copy, so older pages stay empty when the
                // request throws.
                if(offset == 0) {
                    JsonObject object = PreferencesUtil.readObject(JsonObject.class, context, getKey(), null);
                    if(object != null) {
                        updateHomework(object, listView, flexboxLayout, dateView);
                    }
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                form.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Same fallback as the thrown-error case, for a response the handler treats as
                // failed.
                if(offset == 0) {
                    JsonObject object = PreferencesUtil.readObject(JsonObject.class, context, getKey(), null);
                    if(object != null) {
                        updateHomework(object, listView, flexboxLayout, dateView);
                    }
                }
            }

            @Override
            protected void success(JsonObject responseObject) {
                form.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateHomework(responseObject, listView, flexboxLayout, dateView);
                // Notifications are cleared by the user pk, while the cache key uses the student
                // pk.
                Util.clearNotificationCount(context, "Homework", String.valueOf(student.getUser_pk()));

                if(offset == 0) {
                    // Caching only offset 0 keeps one entry per student, overwritten each time the
                    // latest day loads.
                    PreferencesUtil.writeObject(context, getKey(), responseObject);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to a higher position means a lower offset and so a newer day.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to a lower position reaches an older day.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });

        return itemView;
    }

    @SuppressLint({"StaticFieldLeak"})
    private void updateHomework(JsonObject obj, ListView listView, FlexboxLayout attachmentsLayout, TextView dateView) {

        // The response object carries "homework_subjects", "attachments" and "date", all read
        // here.
        JsonArray homeworkSubjects = obj.get("homework_subjects").getAsJsonArray();
        JsonArray attachments = obj.get("attachments").getAsJsonArray();

        // Counts image attachments only, so each image's index matches its slot in albumImages and
        // the gallery opens on the tapped picture; for attachments [pdf, image, image] the two
        // images get indexes 0 and 1.
        int index = 0;
        // Filled during the loop but read by click handlers later, so a tap passes every image on
        // the page to the gallery.
        final List<AlbumImage> albumImages = new ArrayList<>();

        for (JsonElement attachment : attachments) {

            if(attachment == null || !attachment.isJsonObject()) {
                continue;
            }

            JsonObject attachmentItem = attachment.getAsJsonObject();
            View attachmentView = LayoutInflater.from(context).inflate(R.layout.homework_attachment_item,
                    attachmentsLayout, false);

            final ImageView attachmentImageView = attachmentView.findViewById(R.id.image);
            TextView attachment_name = attachmentView.findViewById(R.id.name);
            Button downloadButton = attachmentView.findViewById(R.id.download);

            // Each attachment's "attachment" field is itself JSON text, parsed for the pk, name,
            // URL and optional content type.
            String attachmentJson = attachmentItem.get("attachment").getAsString();
            JsonObject attachmentObj = Util.convert(attachmentJson, JsonObject.class);
            JsonElement attachmentObjElement = attachmentObj.get("ctype");

            // An absent or null ctype leaves an empty string, which fails the image check below
            // and takes the non-image path.
            String contentType = "";
            if(attachmentObjElement != null && !attachmentObjElement.isJsonNull()){
                contentType = attachmentObjElement.getAsString();
            }

            long pk = attachmentObj.get("pk").getAsInt();
            String  original_file_name = attachmentObj.get("original_file_name").getAsString();
            String imageUrl = attachmentObj.get("url").getAsString();

            // Any content type containing "image", such as image/png, is loaded with Glide and
            // joins the gallery list.
            if(contentType.contains("image")) {

                final int position = index;
                attachmentImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(albumImages.size() > 0) {
                            Intent intent = new Intent(context, GalleryImagesActivity.class);
                            intent.putExtra("images", albumImages.toArray(new AlbumImage[albumImages.size()]));
                            intent.putExtra("index", position);
                            context.startActivity(intent);
                        }
                    }
                });

                AlbumImage albumImage = new AlbumImage();
                albumImage.setImage(imageUrl);
                albumImage.setImage_type(contentType);
                albumImage.setPk(pk);
                albumImage.setTitle(original_file_name);
                albumImage.setIndex(index);

                albumImages.add(albumImage);

                Glide.with(context).load(attachmentObj.get("url").getAsString())
                        .fitCenter().placeholder(R.drawable.placeholder_image).into(attachmentImageView);

                index++;
            }
            else {

                // Non-image files still get a preview attempt: the URL is fetched in the
                // background and decoded as a bitmap, and the tile is left unchanged when decoding
                // yields null or the fetch throws.
                new AsyncTask<String, Void, Bitmap>(){
                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL(strings[0]);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            Bitmap myBitmap = BitmapFactory.decodeStream(input);
                            input.close();
                            return myBitmap;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        } finally {
                            // The connection is let go whether or not the fetch worked.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if(bitmap != null) {
                            attachmentImageView.setImageBitmap(null);
                            attachmentImageView.setImageBitmap(bitmap);
                        }
                    }
                }.execute(imageUrl);
            }

            // The button label depends on whether the file is already in "Homework_files";
            // DownloadClickListener gets the same name, pk and folder.
            if(FileFinder.findFile(context, original_file_name, pk, "Homework_files")) {
                downloadButton.setText("Open");
            }
            else {
                downloadButton.setText("Download");
            }

            attachment_name.setText(original_file_name);

            downloadButton.setOnClickListener(new DownloadClickListener(context, original_file_name,
                    contentType, pk, "Homework_files", imageUrl));

            // Tiles are appended in response order, so the flex layout follows the attachments
            // array.
            attachmentsLayout.addView(attachmentView);

        }

        // The TypeToken keeps the generic element type so the JSON can be converted to a List of
        // SubjectHomework.
        Type type = new TypeToken<List<SubjectHomework>>(){}.getType();
        List<SubjectHomework> homeworkList = Util.convert(Util.json(homeworkSubjects), type);

        HomeworkListAdapter homeworkListAdapter = new HomeworkListAdapter(context, R.layout.homework_item,
                homeworkList.toArray(new SubjectHomework[homeworkList.size()]));

        listView.setAdapter(homeworkListAdapter);

        Util.updateListViewSize(listView);

        dateView.setText(obj.get("date").getAsString());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view instantiateItem added, so removing it undoes that page.
        container.removeView((View) object);
    }

    public PageChangeListener<Integer> getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener<Integer> pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state, so pages are rebuilt and fetched
        // again when they are instantiated again.
        return null;
    }

    private String getKey() {
        Student student = Util.getStudent(context);
        // The key is "Homework-" plus the student's pk, so each student has a separate cached day.
        return "Homework" + "-" + student.getPk();
    }
}
