/*
 * Fragment base that finds a progress indicator and a form view in a layout, tints the indicator,
 * and lets subclasses switch between showing one or the other. init must run on the inflated view
 * before showProgress, since showProgress reads the two fields that init sets.
 */
package com.renrira.ssms.base;

import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.renrira.ssms.R;

public class BaseFragment extends Fragment {

    private ProgressBar mProgressView;
    private View appForm;

    public void init(View view) {
        mProgressView = view.findViewById(R.id.progress_indicator);
        // The tint is applied only when the layout has R.id.progress_indicator, but showProgress
        // uses both views without a check, so layouts that call it need both ids.
        if (mProgressView != null) {
            // From API 23 the theme-aware getColor overload is used and older versions use the
            // single-argument form; MULTIPLY blends the color into the drawable's own pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mProgressView.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.colorPrimaryFast, getContext().getApplicationContext().getTheme()),
                        PorterDuff.Mode.MULTIPLY);
            } else {
                mProgressView.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.colorPrimaryFast),
                        PorterDuff.Mode.MULTIPLY);
            }
        }
        appForm = view.findViewById(R.id.app_form);
    }

    protected void showProgress(final boolean show) {
        // The two views always get opposite visibilities: true shows the indicator and hides the
        // form, false does the reverse, and GONE frees their layout space.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(!show ? View.VISIBLE : View.GONE);
    }
}
