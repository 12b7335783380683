/*
 * Shows one communication thread as a chat and lets the user reply to it. onPostCreate reads the
 * Communication passed in the intent and the stored student, then fetches the thread's messages.
 * Each message becomes a left or right bubble inside the container. Images appear as thumbnails
 * that open a gallery, and other files appear as rows that start a download with a progress
 * notification. A sent reply is drawn locally at once and then posted to the service, and both
 * paths scroll the ScrollView to the bottom. setupDrawer fills the toolbar with the sender's name,
 * subject and picture from the same intent extra.
 */
package com.renrira.ssms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Communication;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommunicationDetailActivity extends AbstractActivity {

    /**
     * Created on each file-row tap and handed to DownloadFileAsync together with mBuilder; a later
     * tap replaces both, so only the most recent pair stays referenced here.
     */
    private NotificationManager      mNotifyManager;
    private NotificationCompat.Builder mBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_detail);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Everything below relies on the layout set in onCreate and on a 'communication'
        // Parcelable extra in the launching intent, which both the reply and the detail request
        // read.
        super.onPostCreate(savedInstanceState);
        final AppService service = ServiceLoader.createService(AppService.class);
        final Student student = Util.getStudent(this);
        final Communication communication = getIntent().getParcelableExtra("communication");
        // Shared by sent and fetched bubbles, so both show day, abbreviated month, four-digit year
        // and a 12-hour clock with an AM/PM marker.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

        final View sendBtn = findViewById(R.id.send_btn);
        final EditText editText = (EditText) findViewById(R.id.message_edit_view);


        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = editText.getText().toString();
                // Whitespace-only input is ignored: nothing is drawn, no request is sent, and the
                // text stays in the field.
                if (message.trim().length() > 0) {
                    LinearLayout container = (LinearLayout) findViewById(R.id.container);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(CommunicationDetailActivity.this)
                            .inflate(R.layout.communication_right_chat_layout, container, false);
                    // Own messages always use the right-hand layout with END gravity, matching how
                    // fetched entries with self true are drawn below.
                    layout.setGravity(Gravity.END);
                    ((TextView) layout.findViewById(R.id.date)).setText(simpleDateFormat.format(new Date()));
                    ((TextView) layout.findViewById(R.id.message)).setText(message);
                    container.addView(layout);
                    // The field is cleared only after its text was read into message, so the
                    // request below still carries what was typed.
                    editText.setText("");
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
                    // Posting the scroll defers it until after the pending layout pass, so the
                    // bubble just added is measured and the view reaches the real bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    // The reply subject is the thread subject with a 'Re:' prefix and no space, so
                    // 'Exam' becomes 'Re:Exam'.
                    final String subject = "Re:" + communication.getSubject();
                    // The bubble is drawn before this request is sent, and the overrides below
                    // leave it as it is whatever the outcome.
                    Call<ZResponse> replyCall = service.replyCommunication("mobile", student.getToken(), communication.getPk(),
                            communication.getUser_pk(),
                            communication.getUser_name(),
                            subject,
                            message);
                    CallbackHandler<JsonObject> replyCallback = new CallbackHandler<JsonObject>(CommunicationDetailActivity.this, true, true, JsonObject.class) {

                        @Override
                        protected void success(JsonObject t) {
                        }

                        @Override
                        protected void failure(Response<ZResponse> response) {
                        }

                        @Override
                        protected void failure(Throwable t) {

                        }
                    };
                    replyCall.enqueue(replyCallback);
                }

            }
        });


        // The progress indicator shown here is hidden again on success and on both failure paths
        // of the callback below.
        showProgress(true);
        Call<ZResponse> call = service.communicationDetail("mobile", student.getToken(), communication.getPk());
        CallbackHandler<JsonArray> callback = new CallbackHandler<JsonArray>(this, true, true, JsonArray.class) {

            // Each array entry is one message. self, date and attachments are read without a
            // presence check, while a missing or JSON null message falls back to empty text.
            @Override
            protected void success(JsonArray response) {
                showProgress(false);
                int size = response.size();
                for (int i = 0; i < size; i++) {
                    JsonObject object  = response.get(i).getAsJsonObject();
                    // self picks both the bubble layout and its gravity: true gives the right
                    // layout with END, and false gives the left layout with START.
                    final boolean self = object.get("self").getAsBoolean();


                    LinearLayout container = (LinearLayout) findViewById(R.id.container);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(CommunicationDetailActivity.this).inflate(self ? R.layout.communication_right_chat_layout : R.layout.communication_left_chat_layout, container, false);
                    layout.setGravity(self ? Gravity.END : Gravity.START);
                    LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.message_container);
                    TextView date = (TextView) layout.findViewById(R.id.date);
                    // date is read as a long and passed to Date(long), so it is taken as
                    // milliseconds since the epoch before being formatted with the shared pattern.
                    date.setText(simpleDateFormat.format(new Date(object.get("date").getAsLong())));
                    TextView message = (TextView)layout.findViewById(R.id.message);
                    JsonElement msg = object.get("message");
                    if(msg != null && !msg.isJsonNull())
                        message.setText(msg.getAsString());
                    else
                        message.setText("");
                    // Attachments are inserted into message_container at positions 0, 1, 2 and so
                    // on. This keeps their server order and places them ahead of any children the
                    // layout already holds.
                    int messageIndex = 0;
                    // A JSON null attachments value means a text-only message, and the bubble is
                    // added with no images or file rows.
                    if(!object.get("attachments").isJsonNull()) {

                        JsonArray attachments = object.get("attachments").getAsJsonArray();

                        // The first pass collects only image-type attachments into albumImages, so
                        // every thumbnail's click listener can hand the gallery the complete image
                        // set. The array must exist before the second pass creates those
                        // listeners.
                        final AlbumImage[] albumImages;
                        int attachmentCount = attachments.size();
                        List<AlbumImage> albumImageList = new ArrayList<>();
                        for (int j = 0; j < attachmentCount; j++) {
                            JsonObject asJsonObject = attachments.get(j).getAsJsonObject();
                            String type = asJsonObject.get("attachment_type").getAsString();
                            // This is a substring test on the type, and it must stay identical to
                            // the test in the second loop, or imageIndex would stop matching
                            // positions in albumImages.
                            if (type.contains("image")) {
                                final AlbumImage image = new AlbumImage();

                                image.setImage(asJsonObject.get("attachment").getAsString());
                                image.setImage_type(asJsonObject.get("attachment_type").getAsString());
                                image.setTitle("");
                                albumImageList.add(image);
                            }
                        }

                        albumImages = albumImageList.toArray(new AlbumImage[0]);

                        // position within albumImages, which holds only the image attachments
                        int imageIndex = 0;
                        for (int j = 0; j < attachmentCount; j++) {
                            final JsonObject asJsonObject = attachments.get(j).getAsJsonObject();
                            final String type = asJsonObject.get("attachment_type").getAsString();
                            JsonElement fileKeyJson = asJsonObject.get("file_pk");
                            // When "file_pk" is absent or null, -4 is passed on to DownloadFileAsync.
                            final long fileKey = (fileKeyJson != null && !fileKeyJson.isJsonNull()) ? fileKeyJson.getAsLong() : Constants.PK_NULL;
                            // Example: attachments image, pdf, image give thumbnails with index 0
                            // and 1 and messageIndex values 0, 1, 2. The pdf row sits between the
                            // two thumbnails while each thumbnail still opens its own picture in
                            // the gallery.
                            if (type.contains("image")) {
                                final int index = imageIndex++;
                                ImageView imageView = new ImageView(CommunicationDetailActivity.this);
                                // Thumbnails are a fixed 300 by 300 pixels, not density-scaled,
                                // with 10 pixels of bottom padding separating stacked attachments.
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
                                imageView.setPadding(0, 0, 0, 10);
                                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The gallery receives the whole image array plus this
                                        // thumbnail's position in it, not just the tapped image.
                                        Intent intent = new Intent(CommunicationDetailActivity.this, GalleryImagesActivity.class);
                                        intent.putExtra("images", albumImages);
                                        intent.putExtra("index", index);
                                        startActivity(intent);
                                    }
                                });
                                Glide.with(CommunicationDetailActivity.this).load(asJsonObject.get("attachment").getAsString()).asBitmap().into(imageView);
                                linearLayout.addView(imageView, messageIndex++);
                            } else {
                                // The row is inflated without a parent, so its layout params are
                                // set explicitly next to fill the bubble's width.
                                LinearLayout fileLayout = (LinearLayout) LayoutInflater.from(CommunicationDetailActivity.this).inflate(R.layout.layout_file_view, null, false);
                                fileLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                fileLayout.setPadding(0, 8, 8, 10);
                                final TextView title = (TextView) fileLayout.findViewById(R.id.title);
                                TextView textView = (TextView) fileLayout.findViewById(R.id.icon);
                                final String fileName = asJsonObject.get("file_name").getAsString();

                                title.setText(fileName);
                                title.setTextColor(Util.getColor(CommunicationDetailActivity.this, R.color.material_blue_900));
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                                // The icon view's content is chosen from the attachment type
                                // string by Util.updateResource.
                                Util.updateResource(CommunicationDetailActivity.this, type, textView);

                                fileLayout.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap builds a fresh notification manager and builder
                                        // and stores them in the fields before starting the
                                        // download.
                                        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        mBuilder = new NotificationCompat.Builder(CommunicationDetailActivity.this);
                                        mBuilder.setContentTitle("Download")
                                                .setContentText("Download in progress")
                                                .setSmallIcon(R.mipmap.ic_small);

                                        // The constructor gets the file name, type, notification
                                        // pair, the file name's hashCode, the file key from above
                                        // and the 'Communication' label, and execute gets the
                                        // attachment URL. Two files with the same name produce the
                                        // same hashCode.
                                        new DownloadFileAsync(
                                                CommunicationDetailActivity.this,
                                                fileName,
                                                type,
                                                mNotifyManager,
                                                mBuilder,
                                                fileName.hashCode(),
                                                fileKey, "Communication")
                                                .execute(asJsonObject.get("attachment").getAsString()
                                                );
                                    }
                                });
                                linearLayout.addView(fileLayout, messageIndex++);
                            }
                        }
                    }
                    // The bubble joins the container only after all of its attachments have been
                    // inserted.
                    container.addView(layout);
                }
                // After every entry is added, one posted scroll moves the thread to the newest
                // message at the bottom.
                final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }
        };
        call.enqueue(callback);

    }

    @Override
    protected void setupDrawer() {
        // The toolbar is filled only when the layout includes one.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            final Communication communication = getIntent().getParcelableExtra("communication");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            TextView title = getTitleView();
            TextView subTitle = getSubtitleView();
            // The sender name becomes the title and the subject the subtitle, both read from the
            // same 'communication' extra used in onPostCreate.
            title.setText(communication.getUser_name());
            subTitle.setText(communication.getSubject());
            toolbar.findViewById(R.id.student_detail_toolbar);
            CircularImageView image = (CircularImageView) toolbar.findViewById(R.id.student_image);
            // The default student drawable is shown while the sender's image loads.
            Glide.with(this)
                    .load(communication.getUser_image())
                    .asBitmap()
                    .placeholder(R.drawable.default_student)
                    .into(image);

            toolbar.findViewById(R.id.drop_down_icon).setVisibility(View.GONE);
            // The toolbar's own title and subtitle are blanked, so only the custom title views
            // show text.
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }

    }
}
