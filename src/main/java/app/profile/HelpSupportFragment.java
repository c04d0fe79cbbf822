/*
 * Shows the help and support screen: call, chat and email rows, a branches list and an info list,
 * filled from the server's GetHelp endpoint. onCreateView binds the views. When an activity is
 * attached, it also builds the loading dialog, reads the access token from the "access_token"
 * preferences and calls loadHelp. loadHelp shows the dialog and enqueues the request with
 * HelpSupportCallback, which dismisses the dialog and hands the parsed JSON to DataRunnable on the
 * UI thread. The two adapters are built over the branches and infoItems lists held by this
 * fragment.
 */
package app.profile;

import app.ui.BranchAdapter;
import app.ui.InfoAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.DispatchingClickListener;
import app.checkout.ItemClickListener;
import app.checkout.NavigationClickListener;

import app.session.AppGlobals;

import androidx.core.content.ContextCompat;

import network.NetworkUtils;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import okhttp3.Call;

import common.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpSupportFragment extends Fragment {
    public RecyclerView branchesRecycler;
    public InfoAdapter infoAdapter;
    public RecyclerView infoRecycler;
    public BranchAdapter branchesAdapter;
    public GridLayoutManager branchesLayoutManager;
    public GridLayoutManager infoLayoutManager;
    public String title = "";
    public String subtitle = "";
    public TextView emailText;
    public TextView mobileText;
    public LinearLayout informationCentreLayout;
    public LinearLayout chatLayout;
    public LinearLayout emailLayout;

    /**
     * Row maps for the branches and info lists; these same list objects are passed to
     * BranchAdapter and InfoAdapter in onCreateView.
     */
    public ArrayList<HashMap<String, String>> branches = new ArrayList<>();
    public ArrayList<HashMap<String, String>> infoItems = new ArrayList<>();
    public LinearLayout callLayout;

    /**
     * Null until onCreateView runs with an activity attached; HelpSupportCallback dismisses it
     * from the UI thread.
     */
    public LoadingDialog loadingDialog;
    public static final int DEFAULT_MODE = 0;


    /**
     * loadingDialog is created, and the request started, only when an activity is attached.
     * loadHelp depends on this, because it shows the dialog without a null check.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_help_support, container, false);
        callLayout = view.findViewById(R.id.callLayout);
        emailLayout = view.findViewById(R.id.emailLayout);
        chatLayout = view.findViewById(R.id.chatLayout);
        branchesRecycler = view.findViewById(R.id.branchesRV);
        infoRecycler = view.findViewById(R.id.infoRV);
        informationCentreLayout = view.findViewById(R.id.InformationCentreLayout);
        emailText=view.findViewById(R.id.email_text);
        mobileText=view.findViewById(R.id.mobile_text);
        if (getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
            // Back presses and outside taps can't close it, so it stays up until
            // HelpSupportCallback dismisses it.
            loadingDialog.setCancelable(false);
            SharedPreferences prefs = getActivity().getSharedPreferences("Language", 0);

            SharedPreferences mPrefs = getActivity().getSharedPreferences("id", 0);
            SharedPreferences accessTokenPrefs = getActivity().getSharedPreferences("access_token", 0);
            // Refresh Token
            SharedPreferences prefs2 = getActivity().getSharedPreferences("refresh_token", 0);
            // User Name
            SharedPreferences prefs4 = getActivity().getSharedPreferences("name", 0);
            // User Mobile
            SharedPreferences prefs5 = getActivity().getSharedPreferences("mobile", 0);

            // email
            SharedPreferences prefs6 = getActivity().getSharedPreferences("email", 0);

            // typeofrequest
            SharedPreferences prefs7 = getActivity().getSharedPreferences("request_type", 0);

            SharedPreferences prefss = getActivity().getSharedPreferences("queue", 0);

            // RememberMe
            SharedPreferences prefs8 = getActivity().getSharedPreferences(AppGlobals.rememberPrefName, 0);


            getActivity().getSharedPreferences(AppGlobals.passwordPrefName, 0);

            getActivity().getSharedPreferences(AppGlobals.logNumPrefName, 0);


            // Units
            getActivity().getSharedPreferences("units", 0);
            getActivity().getSharedPreferences("Delivery_Pref", 0);
            getActivity().getSharedPreferences("Allow_Chat", 0);
            getActivity().getSharedPreferences("MaxFileSize", 0);
            getActivity().getSharedPreferences("RequestId", 0);

            // Payment
            getActivity().getSharedPreferences("paytoken", 0);
            getActivity().getSharedPreferences("payresource", 0);

            // Language
            getActivity().getSharedPreferences("Language_Pref", 0);
            getActivity().getSharedPreferences("App_Language_Pref", 0);
            getActivity().getSharedPreferences("App_Language_Pref_Code", 0);

            // ID
            getActivity().getSharedPreferences("App_Language_Pref_Id", 0);
            // User Type
            getActivity().getSharedPreferences("User_type_Pref", 0);

            // User Name
            getActivity().getSharedPreferences("name", 0);
            // User Type Ar
            getActivity().getSharedPreferences("User_type_Ar_Pref", 0);
            // Watchman
            getActivity().getSharedPreferences("Watchman_Pref", 0);

            // ProImagePref
            getActivity().getSharedPreferences("ProImagePref", 0);
            // access_token
            String accessToken = "";
            // accessToken falls back to the empty string when the key is missing, so loadHelp
            // never receives null.
            if (accessTokenPrefs != null) {
                String accessTokenKey = "access_token";
                accessToken = accessTokenPrefs.getString(accessTokenKey, "");
            }
            // The request is asynchronous and its UI work is posted to the main thread, which is
            // still running this method, so the adapters set below exist before DataRunnable runs.
            loadHelp(accessToken);
        }


        // Each listener gets this fragment and an action code that its own class interprets.
        callLayout.setOnClickListener(new NavigationClickListener(this, 6));
        chatLayout.setOnClickListener(new ItemClickListener(this, 8));
        emailLayout.setOnClickListener(new DispatchingClickListener(this, 7));
        // A span count of 1 lays each list out as a single column.
        branchesLayoutManager = new GridLayoutManager(getContext(), 1);
        infoLayoutManager = new GridLayoutManager(getContext(), 1);
        branchesRecycler.setLayoutManager(branchesLayoutManager);
        infoRecycler.setLayoutManager(infoLayoutManager);
        branchesRecycler.setItemAnimator(new DefaultItemAnimator());
        infoRecycler.setItemAnimator(new DefaultItemAnimator());
        branchesAdapter = new BranchAdapter(getContext(), branches);
        branchesRecycler.setAdapter(branchesAdapter);
        infoAdapter = new InfoAdapter(getContext(), infoItems);
        infoRecycler.setAdapter(infoAdapter);
        return view;
    }

    /**
     * Non-static inner class so onCreate can call the fragment's getActivity for the arch color.
     * Dialog runs onCreate on the first show, so the layout and progress bar are set up only then.
     */
    public final class LoadingDialog extends Dialog {
        public LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Window features must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            ArchedImageProgressBar circleProgressBar = findViewById(R.id.progressBar9);
            Resources resources = getResources();
            int imageResource = R.drawable.loader_logo;
            // A new bitmap is decoded from the logo drawable each time a dialog is created.
            Bitmap bitmap = BitmapFactory.decodeResource(resources, imageResource);
            circleProgressBar.setImage(bitmap);
            // adjust the size
            circleProgressBar.setCircleSize(24);
            circleProgressBar.setArchSize(26.75f);
            // color of circle
            circleProgressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            // set circle arch color
            int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            circleProgressBar.setArchColor(color);
            // adjust the length of arch
            circleProgressBar.setArchLength(210);
            // stroke of the arch
            circleProgressBar.setArchStroke(8.85f);
            circleProgressBar.setArchSpeed(6);

        }
    }

    /**
     * Returns before showing the dialog when an activity is attached but no network is reported,
     * leaving both lists empty and showing no message. When getActivity() is null the network
     * check is skipped and the request is still sent.
     */
    private void loadHelp(String accessToken) {

        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // Shown before the call is enqueued, so no callback can dismiss it before it appears.
        loadingDialog.show();
        // The client is created once and kept in ViewFinder.httpClient, so later requests reuse it
        // and its connection pool.
        if (ViewFinder.httpClient == null) {
            ViewFinder.httpClient = new OkHttpClient();
        }
        // Uri.encode percent-escapes the token so characters such as a space or & can't break the
        // query; for example "a b&c" becomes "a%20b%26c".
        String requestURL = AppGlobals.baseUrl + "GetHelp?" + "accessToken=" + Uri.encode(accessToken);
        Request req = new Request.Builder().url(requestURL).build();
        Call call = ViewFinder.httpClient.newCall(req);
        // enqueue returns at once; OkHttp calls HelpSupportCallback on its own thread, and the
        // callback keeps a reference to this fragment.
        call.enqueue(new HelpSupportCallback(this));
    }



}
