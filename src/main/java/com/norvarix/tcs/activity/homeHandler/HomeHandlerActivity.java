/*
 * Runs the home screen, which has a side drawer, a bottom tab bar and a chat button, and shapes
 * both menus by whether the launch intent marks a guest. onCreate must run first, because it sets
 * the views and the session store that the other methods use. A drawer tap first closes the drawer
 * through closeDrawerThen, and only then does openEntry start a screen, reset the search state or
 * load the company links on a worker thread. The back button closes an open drawer, and otherwise
 * exits only on a second press.
 */
package com.norvarix.tcs.activity.homeHandler;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;
import com.norvarix.tcs.WebViewActivity;
import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.TermsWebView;
import com.norvarix.tcs.activity.UnitsExpandableActivity;

import org.json.JSONObject;

import app.listeners.BackExitRunnable;
import app.listeners.ChatButtonClickListener;
import app.listeners.MenuClickListener;
import app.listeners.MenuReselectListener;
import app.listeners.ShowListener;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.LocaleUtils;
import app.session.HttpHelper;
import app.session.PrefsStore;
import app.state.AppState;
import app.ui.MenuAdapter;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import dranenix.tigerunits.MainActivity;

public class HomeHandlerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public MeowBottomNavigation bottomNav;
    public FloatingActionButton chatButton;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Made in onCreate; openCompanyLink reads the access token from it.
     */
    public PrefsStore sessionManager;
    /**
     * Set by the first back press; onBackPressed calls super only while it is true.
     */
    public boolean backPressedOnce = false;
    /**
     * Set to "GUEST" only when the launch intent's GUEST extra holds that exact value; otherwise
     * it stays empty, which means a signed-in user.
     */
    public String userType = "";
    public static final int NO_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new PrefsStore(getApplicationContext());
        String sessionToken = AppGlobals.pickedLanguageId;
        // The locale is applied before setContentView, so the inflated layout and every later
        // getString use the stored language.
        LocaleUtils.setLocale(HomeHandlerActivity.this, sessionManager.getAppLanguageCode());
        setContentView(R.layout.activity_home_handler);
        
        bottomNav = findViewById(R.id.bottomNag);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        chatButton = findViewById(R.id.chatFloatingButton);

        drawerToggle = new ActionBarDrawerToggle(HomeHandlerActivity.this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as a drawer listener so its arrow icon follows the drawer as it
        // slides.
        drawerLayout.addDrawerListener(drawerToggle);

        float start = 1f;
        float end = 0f;
        float offset = drawerLayout.isDrawerOpen(GravityCompat.START) ? start : end;
        // syncState matches the icon to whether the drawer is open at this moment.
        drawerToggle.syncState();

        Drawable toggleDrawable = drawerToggle.getDrawerArrowDrawable();

        int contentDescRes;
        // The content description names the action a tap would take: close when the drawer is
        // open, open when it is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            contentDescRes = R.string.navigation_drawer_close;
        } else {
            contentDescRes = R.string.navigation_drawer_open;
        }

        if ((getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon" +
                            " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
        }

        // The toggle's arrow drawable is used as the action bar's up icon, so the home button
        // shows the drawer state.
        getSupportActionBar().setHomeAsUpIndicator(toggleDrawable);
        getSupportActionBar().setHomeActionContentDescription(contentDescRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is checked for presence first, so a missing extra never reaches equals on
        // null.
        if (getIntent().hasExtra("GUEST") && getIntent().getStringExtra("GUEST").equals("GUEST")) {
            userType = "GUEST";
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.hi));
            // Guests get two tabs, with ids 1 and 2; signed-in users get four, ids 1 to 4, and the
            // id-2 icon differs between the two.
            bottomNav.add(new MeowBottomNavigation.Model(1, R.drawable.compass));
            bottomNav.add(new MeowBottomNavigation.Model(2, R.drawable.support));

        } else {

            // Only the first line of the stored name goes into the title: a value of "A\nB" gives
            // the title "hi" text followed by " A".
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.hi) + " " + sessionManager.getProfileValue("name").split("\n")[0]);
            bottomNav.add(new MeowBottomNavigation.Model(1, R.drawable.compass));
            bottomNav.add(new MeowBottomNavigation.Model(2, R.drawable.customer_care1));
            bottomNav.add(new MeowBottomNavigation.Model(3, R.drawable.support));
            bottomNav.add(new MeowBottomNavigation.Model(4, R.drawable.profile_));
        }
        bottomNav.setOnShowListener(new ShowListener(HomeHandlerActivity.this));
        // Tab 1 is selected, with animation, as soon as the bar is built.
        bottomNav.show(1, true);
        bottomNav.setOnClickMenuListener(new MenuClickListener());
        bottomNav.setOnReselectListener(new MenuReselectListener());
        toggleDrawable = drawerToggle.getDrawerArrowDrawable();
        if (toggleDrawable != null)
            toggleDrawable.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        navigationView.setNavigationItemSelectedListener(this);

        String userType = this.userType;
        Menu menu = navigationView.getMenu();
        final MenuItem searchProperties = menu.findItem(R.id.navigation_search_properties);
        final MenuItem myUnites = menu.findItem(R.id.navigation_my_unites);
        final MenuItem changeLanguage = menu.findItem(R.id.navigation_change_language);
        final MenuItem alerts = menu.findItem(R.id.navigation_alerts);
        final MenuItem followUs = menu.findItem(R.id.navigation_follow_us);
        final MenuItem aboutUs = menu.findItem(R.id.navigation_about_us);
        final MenuItem terms = menu.findItem(R.id.navigation_terms);
        final MenuItem logout = menu.findItem(R.id.navigation_logout);
        // Guests lose three entries: my units, alerts and logout. Every other entry is shown in
        // both cases.
        if (userType.equals("GUEST")) {
            searchProperties.setVisible(true);
            myUnites.setVisible(false);
            changeLanguage.setVisible(true);
            alerts.setVisible(false);
            followUs.setVisible(true);
            aboutUs.setVisible(true);
            terms.setVisible(true);
            logout.setVisible(false);

        } else {
            searchProperties.setVisible(true);
            myUnites.setVisible(true);
            changeLanguage.setVisible(true);
            alerts.setVisible(true);
            followUs.setVisible(true);
            aboutUs.setVisible(true);
            terms.setVisible(true);
            logout.setVisible(true);

        }

        // Every tap on the chat button goes to the listener, which gets this activity and the
        // value 0.
        chatButton.setOnClickListener(new ChatButtonClickListener(HomeHandlerActivity.this, 0));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean toggle;
        // This throws NullPointerException if it is called before onCreate has built the toggle.
        Objects.requireNonNull(drawerToggle);
        // The home button is always consumed here, whatever the toggle itself returns; any other
        // item goes to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            drawerToggle.onOptionsItemSelected(item);
            toggle = true;
        } else {
            toggle = false;
        }
        if (toggle) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, then opens the tapped entry's screen or runs its action. Returning true
     * marks every tapped item as the selected one.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // The id and title are copied now, because the runnable runs later, once the drawer has
        // finished closing.
        final int id = item.getItemId();
        final String title = String.valueOf(item.getTitle());
        closeDrawerThen(new Runnable() {
            @Override
            public void run() {
                openEntry(id, title);
            }
        });
        return true;
    }

    /** The drawer entries go where the home tab, the login and the profile tab send the user. */
    public final void openEntry(int id, String title) {
        if (id == R.id.navigation_search_properties) {
            // As the home tab's search: the units search starts with no filter or sort.
            AppState.selectedProjects.clear();
            AppState.selectedTypes.clear();
            AppState.selectedStatuses.clear();
            AppState.selectedFloors.clear();
            AppState.selectedCities.clear();
            // Besides the filters, dark mode and sync are also set to false here.
            AppState.allProjectsSelected = AppState.allFloorsSelected = AppState.allStatusesSelected = Boolean.FALSE;
            AppState.allCitiesSelected = AppState.allTypesSelected = AppState.darkModeEnabled = AppState.syncEnabled = Boolean.FALSE;
            // The price, size, unit number and order fields go back to empty strings, which means
            // no bound and no sort.
            AppState.minPrice = AppState.maxPrice = AppState.maxSize = AppState.minSize = "";
            AppState.unitNumber = AppState.orderType = "";
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.navigation_my_unites) {
            // The tapped entry's title becomes the next screen's "name" extra, and the alerts
            // entry below does the same.
            startActivity(new Intent(this, UnitsExpandableActivity.class).putExtra("name", title));
        } else if (id == R.id.navigation_change_language) {
            startActivity(new Intent(this, Languages.class).putExtra("Tag", "Login"));
        } else if (id == R.id.navigation_alerts) {
            startActivity(new Intent(this, AlertActivity.class).putExtra("name", title));
        } else if (id == R.id.navigation_follow_us || id == R.id.navigation_about_us) {
            // Both entries share one fetch; the flag chooses the website when it is true and the
            // social list when it is false.
            openCompanyLink(id == R.id.navigation_about_us);
        } else if (id == R.id.navigation_terms) {
            startActivity(new Intent(this, TermsWebView.class));
        } else if (id == R.id.navigation_logout) {
            // The adapter is built with empty lists only so that its logout routine can run from
            // this screen.
            MenuAdapter.tologout(new MenuAdapter(this, new ArrayList<>(), new ArrayList<>()));
        }
    }

    /**
     * The company's links come with the profile details (GetProfileDetails), as on the profile tab:
     * the website opens in WebViewActivity, a social link picked from the list in its own app.
     */
    public final void openCompanyLink(final boolean website) {
        // The token is URI-encoded so that characters such as & or = cannot break the query
        // string.
        final String url = AppGlobals.baseUrl + "GetProfileDetails?accessToken=" + Uri.encode(sessionManager.getAccessToken());
        // The request runs off the main thread, because Android rejects network calls made on the
        // UI thread.
        new Thread(() -> {
            JSONObject details = null;
            try {
                // A failed fetch or a body that is not valid JSON leaves details null, and the
                // user then sees the server-error message.
                details = new JSONObject(HttpHelper.fetchBody(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final JSONObject answer = details;
            // Dialogs and startActivity must run on the UI thread, so the parsed answer is handed
            // back there.
            runOnUiThread(() -> {
                if (answer == null) {
                    DialogUtils.showMessage(this, getString(R.string.server_error), "OK");
                } else if (answer.optInt("StatusCode") != 200) {
                    DialogUtils.showSimpleMessage(this, answer.optString("StatusMessage"));
                } else if (website) {
                    startActivity(new Intent(this, WebViewActivity.class).putExtra("visitURL", answer.optString("WebsiteURL"))
                            .putExtra("title", getString(R.string.our_website)));
                } else {
                    // optString gives "" for a missing key. The order of this array matches the
                    // labels below, so the tapped index `which` picks the matching link.
                    final String[] links = {answer.optString("FacebookURL"), answer.optString("InstagramURL"),
                            answer.optString("YoutubeURL"), answer.optString("TwitterURL")};
                    new AlertDialog.Builder(this).setTitle(R.string.follow_us)
                            .setItems(new String[]{"Facebook", "Instagram", "YouTube", "Twitter"},
                                    (dialog, which) -> {
                                        // A link that the profile details leave empty opens nothing.
                                        if (!links[which].isEmpty())
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[which])));
                                    })
                            .show();
                }
            });
        }).start();
    }


   /**
    * Deleting file and directories
    */
   public static boolean deleteRecursively(File fileOrDirectory) {
      if (fileOrDirectory != null) {
         // Children are deleted before their directory, because File.delete fails on a directory
         // that is not empty.
         if (fileOrDirectory.isDirectory()) {
         /* File directory, might not be empty, travers and remove files*/
            String[] children = fileOrDirectory.list();
            // The walk stops at the first child that cannot be deleted and returns false, so
            // anything not yet reached is left in place.
            for (int index = 0; index < children.length; index++) {
               boolean isDeleted = deleteRecursively(new File(fileOrDirectory, children[index]));
               if (!isDeleted) {
                  return false; //can not be deleted
               }
            }

            return fileOrDirectory.delete();
         } else if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
         } else {
            // A path that does not exist is neither a file nor a directory, so it returns false,
            // as null does.
            return false; //neither a directory or file
         }
      }

      return false;
   }


   /**
    * Creating a view intent for the given link with this app's package name as id
    */
   public final Intent buildAppLink(String pkId) {
      Intent newIntent = new Intent(Intent.ACTION_VIEW);
      String url = String.format("%s?id=%s", pkId, getApplicationContext().getPackageName());
      newIntent.setData(Uri.parse(url));

      // NO_HISTORY keeps the opened screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
      // opens it in a new task each time.
      newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      return newIntent;
   }


   /**
    * callback to trigger after closing the drawer
    */
   public final void closeDrawerThen(final Runnable action) {
      // The drawer is closed first, and the listener below runs the action only when the close
      // event arrives, so a new screen never opens while the drawer is still sliding shut.
      drawerLayout.closeDrawers();
      /*
       * set drawer status listener and trigger action on drawer close
       */
      drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
         @Override public void onDrawerSlide(View drawerView, float slideOffset) {
         /* no-op */
         }

         @Override public void onDrawerOpened(View drawerView) {
         /* no-op*/
         }

         @Override public void onDrawerStateChanged(int newState) {
         /*no-op*/
         }

         @Override public void onDrawerClosed(View drawerView) {
            //trigger the action
            action.run();
            //remove this callback
            // Removing itself keeps the action from running again on later events.
            drawerLayout.removeDrawerListener(this);
         }
      });
   }

    @Override
    public final void onBackPressed() {
        // An open drawer takes the back press for itself, and the exit count is left as it is.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                // The first press only warns the user and sets the flag; a second press while the
                // flag is still set exits.
                DialogUtils.showSimpleMessage(HomeHandlerActivity.this, getString(R.string.please_click_back_again_to_exit));
                // BackExitRunnable is posted to run 20000 ms, that is 20 seconds, after this
                // press, and gets this activity and the value 1.
                new Handler().postDelayed(new BackExitRunnable(HomeHandlerActivity.this, 1), 20000);
            }
        }
    }

}
