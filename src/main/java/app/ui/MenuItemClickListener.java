/*
 * Routes a tap on a menu row to a screen chosen by the row's MenuID, read from the adapter's items
 * list at the bound position. Most branches build an Intent with the row's name, sometimes with
 * its ItemID, and fall through to the single startActivity at the end. The ticket, "30", "11" and
 * single-watchman paths act on their own and return. Several branches first reset filter and
 * selection state held in AppState or AppGlobals, so the opened screen starts empty. Unmatched IDs
 * fall back to the row's HasItems, HasDetails and HasGallery flags, and any exception ends the tap
 * silently.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.listeners2.DocumentsActivity;
import app.session.AppGlobals;
import app.state.AppState;

import com.norvarix.tcs.TicketQueue;
import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.HelpInfoActivity;
import com.norvarix.tcs.activity.InfocenterGalleryActivity;
import com.norvarix.tcs.activity.MemoTabbedActivity;
import com.norvarix.tcs.activity.MessageDetailNewActivity;
import com.norvarix.tcs.activity.MyMarketingList;
import com.norvarix.tcs.activity.ProjectTaskActivity;
import com.norvarix.tcs.activity.ReportsSearchActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.UnitsExpandableActivity;
import com.norvarix.tcs.activity.UserAccountActivity;
import com.norvarix.tcs.activity.WatchmanList;

import java.util.ArrayList;

import dranenix.tigerunits.MainActivity;

public final class MenuItemClickListener
  implements View.OnClickListener
{
  /**
   * Supplies the items list, the selectedItems list used for watchmen and the activity that starts
   * each screen.
   */
  public final MenuAdapter adapter;
  public final int position;
  
  public MenuItemClickListener(MenuAdapter paramMenuAdapter, int paramInt)
  {
    this.adapter = paramMenuAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    try
    {
      // MenuIDs are compared as exact strings in this order. A missing MenuID makes equals throw,
      // and the catch at the end turns the tap into a no-op.
      if (this.adapter.items.get(this.position).get("MenuID").equals("ticket"))
      {
        Intent ticketIntent = new Intent(this.adapter.activity, TicketQueue.class);
        // This branch starts its own activity and returns, so the ID checks below are skipped.
        ticketIntent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
        this.adapter.activity.startActivity(ticketIntent);
        return;
      }
      Intent intent;
      // Branches "1" to "5" pass the row's name under the lowercase key "name".
      if (this.adapter.items.get(this.position).get("MenuID").equals("1"))
      {
        intent = new Intent(this.adapter.activity, UnitsExpandableActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("2"))
      {
        intent = new Intent(this.adapter.activity, RequestFirstActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("3"))
      {
        intent = new Intent(this.adapter.activity, AlertActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("4"))
      {
        intent = new Intent(this.adapter.activity, MessageDetailNewActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("5"))
      {
        intent = new Intent(this.adapter.activity, UserAccountActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("13"))
      {
        // Branches "13", "10" and "8" use the capitalized keys "ItemID" and "Name", so their
        // target screens must read those spellings.
        intent = new Intent(this.adapter.activity, HelpInfoActivity.class);
        intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        intent.putExtra("Name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("10"))
      {
        intent = new Intent(this.adapter.activity, MyMarketingList.class);
        intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        intent.putExtra("Name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("8"))
      {
        intent = new Intent(this.adapter.activity, DocumentsActivity.class);
        intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        intent.putExtra("Name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("32"))
      {
        // Reset report search state before opening the search screen
        AppState.projects.clear();
        AppState.statuses.clear();
        AppState.selectedProjects.clear();
        AppState.selectedStatuses.clear();
        AppGlobals.pendingCoupon = "";
        AppGlobals.pendingNote = "";
        // Unlike the memo branch, this branch falls through to the shared startActivity call.
        intent = new Intent(this.adapter.activity, ReportsSearchActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("30"))
      {
        // Clears every memo filter list, the four all-selected flags and the date range, so
        // MemoTabbedActivity starts with no filters.
        AppGlobals.selectedMemoRecipients2.clear();
        AppGlobals.selectedMemoRecipients.clear();
        AppGlobals.selectedMemoStatuses.clear();
        AppGlobals.selectedMemoTypes.clear();
        AppGlobals.allMemoRecipientsSelected = Boolean.FALSE;
        AppGlobals.allMemoTypesSelected = Boolean.FALSE;
        AppGlobals.allMemoStatusesSelected = Boolean.FALSE;
        AppGlobals.allMemoRecipients2Selected = Boolean.FALSE;
        AppGlobals.memoFromDate = "";
        AppGlobals.memoToDate = "";
        Intent memoIntent = new Intent(this.adapter.activity, MemoTabbedActivity.class);
        memoIntent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
        // Count is passed as the raw string from the row map, without parsing.
        memoIntent.putExtra("Count", this.adapter.items.get(this.position).get("Count"));
        // This branch starts its activity here and returns early, so the shared startActivity at
        // the end is not reached.
        this.adapter.activity.startActivity(memoIntent);
        return;
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("31"))
      {
        intent = new Intent(this.adapter.activity, ProjectTaskActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("11"))
      {
        // Logout is handed to MenuAdapter.tologout, and no activity is started from this listener.
        MenuAdapter.tologout(this.adapter);
        return;
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("7"))
      {
        // Resets every unit search filter, the all-selected flags, the price and size bounds, the
        // order type, the unit number and the darkModeEnabled and syncEnabled flags before
        // MainActivity opens.
        AppState.selectedProjects.clear();
        AppState.selectedFloors.clear();
        AppState.selectedStatuses.clear();
        AppState.selectedTypes.clear();
        AppState.selectedCities.clear();
        AppState.allProjectsSelected = Boolean.FALSE;
        AppState.allFloorsSelected = Boolean.FALSE;
        AppState.allStatusesSelected = Boolean.FALSE;
        AppState.allTypesSelected = Boolean.FALSE;
        AppState.allCitiesSelected = Boolean.FALSE;
        AppState.minPrice = "";
        AppState.maxPrice = "";
        AppState.maxSize = "";
        AppState.minSize = "";
        ArrayList selectedProjects = AppState.selectedProjects;
        AppState.orderType = "";
        AppState.unitNumber = "";
        AppState.darkModeEnabled = Boolean.FALSE;
        AppState.syncEnabled = Boolean.FALSE;
        // MainActivity receives no extras.
        intent = new Intent(this.adapter.activity, MainActivity.class);
      }
      else if (this.adapter.items.get(this.position).get("MenuID").equals("33"))
      {
        // A single watchman is dialled directly, several are listed
        if (this.adapter.selectedItems.size() == 1)
        {
          // This branch is decided by selectedItems, not items. With exactly one entry, its
          // WatchmanMobile is dialled.
          String mobile = this.adapter.selectedItems.get(0).get("WatchmanMobile");
          if (mobile.equals("")) {
            return;
          }
          // ACTION_DIAL opens the dialer with "tel:" plus the number filled in, and the user still
          // places the call.
          Intent dialIntent = new Intent("android.intent.action.DIAL");
          dialIntent.setData(Uri.parse("tel:" + mobile));
          this.adapter.activity.startActivity(dialIntent);
          return;
        }
        // Reached with an empty selectedItems, since a size of 1 returned above, and nothing opens
        // then.
        if (this.adapter.selectedItems.size() <= 1) {
          return;
        }
        // Two or more watchmen open WatchmanList with the row's name.
        intent = new Intent(this.adapter.activity, WatchmanList.class);
        intent.putExtra("name", this.adapter.items.get(this.position).get("Name"));
      }
      else
      {
        // Fallback for any other MenuID. HasItems is checked before HasDetails, and HasDetails
        // before HasGallery, each against the exact string "true". For example, a row with
        // HasItems "true" and HasGallery "true" opens MyMarketingList. A missing flag key throws
        // at its check, and the tap ends there.
        if (this.adapter.items.get(this.position).get("HasItems").equals("true"))
        {
          intent = new Intent(this.adapter.activity, MyMarketingList.class);
          intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        }
        else if (this.adapter.items.get(this.position).get("HasDetails").equals("true"))
        {
          intent = new Intent(this.adapter.activity, DocumentsActivity.class);
          intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        }
        else
        {
          // If none of the three flags is "true", nothing opens.
          if (!this.adapter.items.get(this.position).get("HasGallery").equals("true")) {
            return;
          }
          intent = new Intent(this.adapter.activity, InfocenterGalleryActivity.class);
          intent.putExtra("ItemID", this.adapter.items.get(this.position).get("ItemID"));
        }
        // All three fallback targets receive the name under the capitalized key "Name".
        intent.putExtra("Name", this.adapter.items.get(this.position).get("Name"));
      }
      // This is the launch point for every branch that did not return earlier.
      this.adapter.activity.startActivity(intent);
    }
    catch (Exception e) {}
  }
}
