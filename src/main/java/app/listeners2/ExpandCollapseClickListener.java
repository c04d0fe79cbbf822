/*
 * Toggles the request detail's collapsible section on each click, using the activity's isLoading
 * field as the expanded flag. Expanding shows the review, content and divider views and an up
 * arrow. Collapsing hides them and the action view, and shows a down arrow.
 */
package app.listeners2;

import android.view.View;
import android.widget.ImageView;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.RequestDetailActivityNew;

public class ExpandCollapseClickListener implements View.OnClickListener {
   private final RequestDetailActivityNew activity;

   public ExpandCollapseClickListener(RequestDetailActivityNew activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if (!activity.isLoading) {
         activity.isLoading = true;
         activity.hiddenReviewLayout.setVisibility(View.VISIBLE);
         activity.contentLayout.setVisibility(View.VISIBLE);
         activity.divider.setVisibility(View.VISIBLE);
         // When expanding, the action view appears only if actionHidden is false; collapsing
         // always hides it.
         if (!activity.actionHidden) {
            activity.actionView.setVisibility(View.VISIBLE);
         } else {
            activity.actionView.setVisibility(View.GONE);
         }
         activity.expandArrow.setImageResource(R.drawable.ic_arrow_upp);
      } else {
         activity.isLoading = false;
         activity.hiddenReviewLayout.setVisibility(View.GONE);
         activity.contentLayout.setVisibility(View.GONE);
         activity.divider.setVisibility(View.GONE);
         activity.actionView.setVisibility(View.GONE);
         activity.expandArrow.setImageResource(R.drawable.down);
      }
   }
}
