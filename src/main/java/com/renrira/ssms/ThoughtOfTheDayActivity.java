/*
 * Shows thoughts of the day as swipeable pages, one thought per page, with the newest on the last
 * page. onCreate sends a first thought request whose JSON reply carries a count, and
 * ThoughtOfTheDayDataListener turns that count into a ThoughtOfTheDayAdpater and jumps to the last
 * page. Each page the pager instantiates then sends its own thought request for one offset and
 * fills its date, text and author fields when the reply arrives, showing a progress bar until
 * then. The viewPager field is shared between onCreate and the listener; Retrofit delivers the
 * reply only after onCreate returns, so the field is set by then even though the lookup comes
 * after the enqueue.
 */
package com.renrira.ssms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ThoughtOfTheDayActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_of_the_day);

        Student student = Util.getStudent(this);

        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.thought("mobile", student.getToken(), 0, 1, true);
        call.enqueue(new ThoughtOfTheDayDataListener(getBaseContext()));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one page on each side of the visible one alive, so the neighbours are instantiated
        // too and each sends its own request.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Handles the count request: a positive count builds the pager, and zero shows a toast
     * instead.
     */
    private class ThoughtOfTheDayDataListener extends CallbackHandler<JsonObject> {

        public ThoughtOfTheDayDataListener(Context ctx) {
            super(ThoughtOfTheDayActivity.this, true, false, JsonObject.class);
        }

        /**
         * Neither failure path sets an adapter, so the pager stays empty and no message is shown.
         */
        @Override
        protected void failure(Response<ZResponse> response) {

        }

        @Override
        protected void failure(Throwable t) {

        }

        @Override
        protected void success(JsonObject data) {

            // The reply must carry a numeric count field, which becomes the number of pages.
            int count = data.get("count").getAsInt();

            if(count > 0) {
                ThoughtOfTheDayAdpater thoughtAdapter = new ThoughtOfTheDayAdpater(count);
                viewPager.setAdapter(thoughtAdapter);
                // Opens on the last page, which maps to offset 0; with count 3 that is page 2.
                viewPager.setCurrentItem(count - 1);
            } else {
                Toast.makeText(getBaseContext(), "Today's thought is not defined.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds each page on demand and loads that page's thought with its own request.
     */
    private class ThoughtOfTheDayAdpater extends PagerAdapter {

        /**
         * Number of pages, fixed for the life of the adapter.
         */
        private int count;

        ThoughtOfTheDayAdpater(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(ThoughtOfTheDayActivity.this);
            View layout = inflater.inflate(R.layout.thought_of_the_day_item, collection, false);

            // The page joins the container at once, while its contents are filled later by the
            // asynchronous callback below.
            collection.addView(layout);
            final TextView thoughtDateTextView = (TextView) layout.findViewById(R.id.thought_date);
            final TextView thoughtTextView = (TextView) layout.findViewById(R.id.thought);
            final TextView thoughtByTextView = (TextView) layout.findViewById(R.id.thought_by);

            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress_indicator);
            progressBar.getIndeterminateDrawable().setColorFilter(Util.getColor(ThoughtOfTheDayActivity.this, R.color.colorPrimaryFast),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            final View form = layout.findViewById(R.id.app_form);

            // pages are shown newest last, so map the page position to the thought offset
            int originalPosition = Math.abs(position - count + 1);


            final TextView rightArrow = (TextView) layout.findViewById(R.id.right_arrow);
            final TextView leftArrow = (TextView) layout.findViewById(R.id.left_arrow);



            // originalPosition equals count - 1 - position for every valid position; with count 4,
            // position 3 gives 0 and position 0 gives 3. The right arrow is live only above offset
            // 0, that is on every page but the last.
            if(originalPosition > 0) {
                rightArrow.setEnabled(true);
                rightArrow.setTextColor(Util.getColor(getBaseContext(), R.color.white));
            } else {
                rightArrow.setEnabled(false);
                rightArrow.setTextColor(Util.getColor(getBaseContext(), R.color.gray));
            }

            // The left arrow is live only below offset count - 1, that is on every page but the
            // first; with count 1 both arrows are grey.
            if(originalPosition < count - 1) {
                leftArrow.setEnabled(true);
                leftArrow.setTextColor(Util.getColor(getBaseContext(), R.color.white));
            } else {
                leftArrow.setEnabled(false);
                leftArrow.setTextColor(Util.getColor(getBaseContext(), R.color.gray));
            }

            final Student student = Util.getStudent(ThoughtOfTheDayActivity.this);

            AppService appService = ServiceLoader.createService(AppService.class);
            Call<ZResponse> call = appService.thought("mobile", student.getToken(), originalPosition, 1, true);

            // The form stays hidden behind the progress bar until one of the three callbacks runs,
            // and each of them restores both views.
            form.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            call.enqueue(new CallbackHandler<JsonObject>(ThoughtOfTheDayActivity.this, true, false, JsonObject.class) {
                @Override
                protected void failure(Throwable t) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                protected void success(JsonObject data) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // date and thought are read without checks, while thought_by may be missing or
                    // JSON null, and then the author field is cleared.
                    thoughtDateTextView.setText(data.get("date").getAsString());
                    thoughtTextView.setText(data.get("thought").getAsString());

                    if(data.get("thought_by") != null && !data.get("thought_by").isJsonNull()) {
                        thoughtByTextView.setText(data.get("thought_by").getAsString());
                    } else {
                        thoughtByTextView.setText("");
                    }

                    // Clears the Thought notification counter for this user after every successful
                    // page load.
                    Util.clearNotificationCount(ThoughtOfTheDayActivity.this, "Thought", String.valueOf(student.getUser_pk()));
                }
            });

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Drops the page view that instantiateItem added, so pages far from the visible one
            // are removed.
            collection.removeView((View) view);
        }
    }
}
