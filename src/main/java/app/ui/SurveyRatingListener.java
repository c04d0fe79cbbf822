/*
 * Stores a rating bar's value as a whole number in the "value" entry of the survey row at the
 * bind-time position in SurveyActivity.surveyItems; Math.round turns 3.5 into "4" and 2.4 into
 * "2".
 */
package app.ui;

import android.widget.RatingBar;

import com.norvarix.tcs.activity.SurveyActivity;

public final class SurveyRatingListener implements RatingBar.OnRatingBarChangeListener {

    public final int position;

    public SurveyRatingListener(int position) {
        this.position = position;
    }

    public final void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        int rounded = Math.round(f);
        SurveyActivity.surveyItems.get(position).put("value", String.valueOf(rounded));
    }
}
