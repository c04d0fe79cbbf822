/*
 * Lists the survey from the static SurveyActivity.surveyItems, where each map has Name, Type and
 * value. Rows typed "section" render as grey headers without a rating bar; all others are
 * questions with a RatingBar preset from value. Each bind attaches a SurveyRatingListener carrying
 * the row's position. The list must therefore keep its order while shown, and changes to it need a
 * notify call, since the adapter reads the shared list directly.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.SurveyActivity;

public final class SurveyAdapter extends RecyclerView.Adapter {
    public Activity activity;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Counts the shared static list directly, so it must exist before the RecyclerView asks
        // for a count.
        return SurveyActivity.surveyItems.size();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE for each named preferences file opened here.
     */
    public SurveyAdapter(Activity activity) {
        this.activity = activity;
        activity.getSharedPreferences("Language", 0);
        String str = AppGlobals.pickedLanguageId;
        activity.getSharedPreferences("id", 0);
        activity.getSharedPreferences("access_token", 0);
        activity.getSharedPreferences("refresh_token", 0);
        activity.getSharedPreferences("name", 0);
        activity.getSharedPreferences("mobile", 0);
        activity.getSharedPreferences("email", 0);
        activity.getSharedPreferences("request_type", 0);
        activity.getSharedPreferences("queue", 0);
        activity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
        activity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
        activity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
        activity.getSharedPreferences("units", 0);
        activity.getSharedPreferences("Delivery_Pref", 0);
        activity.getSharedPreferences("Allow_Chat", 0);
        activity.getSharedPreferences("MaxFileSize", 0);
        activity.getSharedPreferences("RequestId", 0);
        activity.getSharedPreferences("paytoken", 0);
        activity.getSharedPreferences("payresource", 0);
        activity.getSharedPreferences("Language_Pref", 0);
        activity.getSharedPreferences("App_Language_Pref", 0);
        activity.getSharedPreferences("App_Language_Pref_Code", 0);
        activity.getSharedPreferences("App_Language_Pref_Id", 0);
        activity.getSharedPreferences("User_type_Pref", 0);
        activity.getSharedPreferences("name", 0);
        activity.getSharedPreferences("User_type_Ar_Pref", 0);
        activity.getSharedPreferences("Watchman_Pref", 0);
        activity.getSharedPreferences("ProImagePref", 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        SurveyViewHolder surveyViewHolder = (SurveyViewHolder) viewHolder;
        surveyViewHolder.titleView.setText(SurveyActivity.surveyItems.get(i).get("Name"));
        // A missing Type throws NullPointerException here. Any value other than "section" is
        // treated as a question.
        if (SurveyActivity.surveyItems.get(i).get("Type").equals("section")) {
            surveyViewHolder.ratingBar.setVisibility(View.GONE);
            // Every styling property is set in both branches, since a recycled row may have shown
            // the other kind of item.
            surveyViewHolder.rowLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.survey_grey));
            surveyViewHolder.titleView.setTextColor(this.activity.getResources().getColor(R.color.Black));
            surveyViewHolder.titleView.setTextSize(18.0f);
        } else {
            surveyViewHolder.ratingBar.setVisibility(View.VISIBLE);
            // A reused row shows this question's own rating ("-1", unrated, shows none). The
            // listener of the row it showed before is removed first, so that row keeps its value.
            surveyViewHolder.ratingBar.setOnRatingBarChangeListener(null);
            // value must parse as a float, or NumberFormatException is thrown. For example, "4"
            // shows four stars, while "3.5" shows three and a half if the bar's step allows it.
            surveyViewHolder.ratingBar.setRating(Math.max(0f, Float.parseFloat(SurveyActivity.surveyItems.get(i).get("value"))));
            // Colour 0 is fully transparent, which clears the header grey from a reused row.
            surveyViewHolder.rowLayout.setBackgroundColor(0);
            surveyViewHolder.titleView.setTextColor(this.activity.getResources().getColor(R.color.TextDark));
            surveyViewHolder.titleView.setTextSize(15.0f);
        }
        // Attached after setRating, so presetting the bar is not reported as a change. Section
        // rows get a listener too, though their bar is hidden.
        surveyViewHolder.ratingBar.setOnRatingBarChangeListener(new SurveyRatingListener(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SurveyViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_survey, viewGroup, false));
    }

    public final class SurveyViewHolder extends RecyclerView.ViewHolder {
        public RatingBar ratingBar;
        public ConstraintLayout rowLayout;
        public TextView titleView;

        public SurveyViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused across binds.
            this.titleView = (TextView) view.findViewById(R.id.textView163);
            this.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            this.rowLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }
}
