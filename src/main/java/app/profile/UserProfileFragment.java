/*
 * Shows the signed-in user's profile and account settings, loading the details from the server
 * each time the fragment resumes. It also lets the user change the photo by camera or gallery,
 * pick a language, open social, website, rating and support links, delete the account and log out.
 * Each server call runs in a nested AsyncTask that does a GET, or a form POST for the photo, and
 * then acts on the StatusCode in the JSON reply on the main thread. A StatusCode of 401 triggers a
 * token refresh that repeats the failed action or logs out. The tasks share state through fields:
 * accessToken, language, photoBase64 and photoUri, plus AppGlobals.pickedLanguageName, which the
 * language dialog sets and onResume reads and clears.
 */
package app.profile;

import network.NetworkUtils;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.HttpHelper;
import app.session.LocaleUtils;
import app.session.PrefsStore;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.BuildConfig;
import com.norvarix.tcs.DeleteAccount;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every task and dialog below is an inner class, so each reads and writes these public fields
 * directly. A task's onPostExecute updates loadingBar, waitingDialog and the bound views on the
 * main thread once its request ends, so it relies on the views that onCreateView bound.
 */
public class UserProfileFragment extends Fragment {
    public ImageView rateButton, socialIconOne, socialIconTwo, socialIconThree, socialIconFour, editProfileButton;
    public ConstraintLayout contentLayout,editProfileLayout, alertsLayout, changeLanguageLayout, rateLayout,deleteAccountLayout ;
    public TextView versionText, languageText, mobileText, supportText, websiteText;
    public ProgressBar loadingBar;
    public EditText nameField;
    public CircleImageView profileImage;

    public static final int ZERO_FLAG = 0x00000000;
    /**
     * language holds the server key that onResume derives from the picked label, and
     * changeLanguage sends it. The five URL fields stay null until FetchProfileTask gets a 200,
     * and the click handlers ignore them until then. photoBase64 carries the encoded image from
     * onActivityResult to UploadPhotoTask.doInBackground.
     */
    public String language = "", uploadResponse = "", userId = "", accessToken = "", facebookUrl, instagramUrl, youtubeUrl, twitterUrl, websiteUrl, imageQualityLimit = "", photoBase64 = "";
    public String savedPhone = "";
    public PrefsStore session;
    public WaitingDialog waitingDialog;
    public LanguageSuccessDialog successDialog;
    /**
     * Set by both photo pickers just before the camera is launched with request code 1.
     * onActivityResult reads it back in case 1 to find the image the camera wrote.
     */
    public Uri photoUri;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        DialogUtils.hideKeyboard(getActivity());
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                try {

                    String selectedPath = photoUri.getPath();
                    File file = new File(selectedPath);
                    // Integer division drops the remainder. For example, a 307,200-byte file gives
                    // 300 KB, and a file under 1,024 bytes gives 0.
                    long size = file.length() / 1024;// Get size and convert bytes into Kb.
                    int imageSize = Integer.parseInt(String.valueOf(size));
                    // Reads the full-size image the camera wrote to the FileProvider URI, through
                    // the content resolver rather than the file path.
                    Bitmap imageBitmap = android.provider.MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                    Bitmap extractedPhoto = compressBitmap(imageBitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap from compressBitmap has already been through one JPEG pass at
                    // quality 10, and this second pass produces the bytes that are sent.
                    // Base64.DEFAULT inserts a line break every 76 output characters, so the
                    // encoded string spans several lines.
                    extractedPhoto.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                    String photoBase64 = android.util.Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    // The dialog is shown before the task starts so it covers the whole upload.
                    // UploadPhotoTask.onPostExecute dismisses it on every outcome except a 200
                    // reply.
                    waitingDialog.setCancelable(false);
                    waitingDialog.show();

                    // The local value is copied into the field before execute, because
                    // doInBackground reads the field on the worker thread and the local is not
                    // visible there.
                    this.photoBase64 = photoBase64;
                    new UploadPhotoTask().execute();
                    //get the real path to delete file.
                    {
                        // Looks up the DATA column for the captured image and deletes the file at
                        // that path once it has been encoded. When no path is found, the file is
                        // deleted through its content URI instead.
                        Uri uri = photoUri;
                        String[] projection = {MediaStore.Images.Media.DATA};

                        // This lookup runs after the upload task has started, but the encoded
                        // image is already held in photoBase64, so deleting the captured file does
                        // not change what is sent.
                        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                        String path = null;
                        try {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (column_index >= 0) {
                                    path = cursor.getString(column_index);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                        if (path != null) {
                            file = new File(path);
                            file.delete();
                        } else {
                            getActivity().getContentResolver().delete(uri, null, null);
                        }
                    }

                } catch (Exception ex) {
                    // Any exception from decoding, encoding, the lookup or the delete is printed
                    // and otherwise ignored. If it is thrown before execute, no upload starts.
                    ex.printStackTrace();
                }
                break;
            case 2:
                // The gallery pick (AppGlobals.PICK_IMAGE_INTENT) is encoded and uploaded as a
                // camera photo is; the picked file stays.
                if (data == null || data.getData() == null) {
                    // Data is null when the user backs out of the picker, so nothing is encoded
                    // and nothing is uploaded.
                    break;
                }
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // This is the same path the camera case uses: a quality-10 JPEG pass in
                    // compressBitmap, a second quality-10 pass here, then Base64 encoding into the
                    // field UploadPhotoTask reads.
                    compressBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData()))
                            .compress(Bitmap.CompressFormat.JPEG, 10, stream);
                    photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    // waitingDialog was already made non-cancelable in onCreateView, so the back
                    // key cannot close it while the upload runs.
                    waitingDialog.show();
                    new UploadPhotoTask().execute();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The store must exist before the locale is applied, because the language code comes from
        // it. The locale is applied before inflation so that every getString below resolves in
        // that language.
        session = new PrefsStore(getContext());
        LocaleUtils.setLocale(getContext(), session.getAppLanguageCode());


        // The view IDs below come from the layout. The fields they fill are read later by the
        // click handlers and by every task's onPostExecute.
        View v = inflater.inflate(R.layout.fragment_user_profile, container, false);
        contentLayout = v.findViewById(R.id.constraintLayout88);
        changeLanguageLayout = v.findViewById(R.id.constraintLayout7);
        nameField = v.findViewById(R.id.editText11);
        versionText = v.findViewById(R.id.textView3);

        mobileText = v.findViewById(R.id.textView40);
        TextView accountText = v.findViewById(R.id.textView39);
        loadingBar = v.findViewById(R.id.progressBar21);
        rateLayout = v.findViewById(R.id.constraintLayout10);
        languageText = v.findViewById(R.id.textView37);
        rateButton = v.findViewById(R.id.rate);
        socialIconOne = v.findViewById(R.id.imageView132);
        socialIconTwo = v.findViewById(R.id.imageView131);
        socialIconThree = v.findViewById(R.id.imageView133);
        socialIconFour = v.findViewById(R.id.imageView134);
        supportText = v.findViewById(R.id.textView302);
        websiteText = v.findViewById(R.id.textView304);
        editProfileLayout = v.findViewById(R.id.editProfileLayout);
        profileImage = v.findViewById(R.id.profile_image);
        editProfileButton = v.findViewById(R.id.edit_profile);
        ProgressBar loadingImage=v.findViewById(R.id.imageProgress);
        alertsLayout = v.findViewById(R.id.alerts);
        deleteAccountLayout = v.findViewById(R.id.delete_account);
        imageQualityLimit = String.valueOf(36);
        versionText.setText("5.0.1");
        // A single waitingDialog is built per view and shared by the photo upload and the account
        // deletion.
        waitingDialog = new WaitingDialog(getActivity());
        waitingDialog.setCancelable(false);
        // The bar stays visible from creation until FetchProfileTask.onPostExecute hides it. If
        // onResume skips the fetch because the network is down, the bar stays shown.
        loadingBar.setVisibility(View.VISIBLE);

        // These values are read once here. onResume builds the profile URL from this accessToken
        // field. RefreshTokenLogoutTask and UploadPhotoTask overwrite the field later; the other
        // tasks read the token from the session store instead.
        accessToken = session.getAccessToken();
        userId = session.getId();
        savedPhone = session.getProfileValue("");
        // Tapping the background closes the soft keyboard, for example after editing a field.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.hideKeyboard(getActivity());
            }
        });
        changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so it closes only through btn_close or one of the
                // seven language buttons.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_language);
                Button arabic = dialog.findViewById(R.id.btn_arabic);
                Button english = dialog.findViewById(R.id.btn_english);
                Button french = dialog.findViewById(R.id.btn_french);
                Button hindi = dialog.findViewById(R.id.btn_hindi);
                Button russian = dialog.findViewById(R.id.btn_russian);
                Button urdu = dialog.findViewById(R.id.btn_urdu);
                Button chinese = dialog.findViewById(R.id.btn_chinese);
                TextView languagesHeader=dialog.findViewById(R.id.txt_set);

                // Closes the dialog without touching pickedLanguageName, so nothing is sent on the
                // next resume.
                Button dialogButton = dialog.findViewById(R.id.btn_close);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                dialog.show();
                arabic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's label in the current locale is stored in
                        // AppGlobals.pickedLanguageName. onResume maps that label back to a language key and
                        // sends it to the server. No server call is made from this dialog.
                        AppGlobals.pickedLanguageName = getString(R.string.arabic);

                        // Because the locale changes on the context first, every getString after
                        // this call returns text in the new language. That is how the dialog's
                        // buttons and this fragment's labels switch language in place, without
                        // inflating the view again.
                        LocaleUtils.setLocale(getContext(), "ar");
                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        // Among the seven handlers, only the Arabic one aligns the name field to
                        // the right; the other six set Gravity.LEFT.
                        nameField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        // The dialog is dismissed after the relabeling, so its buttons show the
                        // new language only if the dialog is opened again.
                        dialog.dismiss();
                    }
                });
                english.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The English handler runs the same steps as the Arabic one, with locale
                        // code en and left alignment. The five handlers after it differ only in
                        // their code and label.
                        AppGlobals.pickedLanguageName = getString(R.string.english);
                        LocaleUtils.setLocale(getContext(), "en");

                       languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });
                french.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.pickedLanguageName = getString(R.string.french);

                        LocaleUtils.setLocale(getContext(), "fr");
                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });
                hindi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.pickedLanguageName = getString(R.string.hindi);

                        LocaleUtils.setLocale(getContext(), "hi");
                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });

                russian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.pickedLanguageName = getString(R.string.russian);

                        LocaleUtils.setLocale(getContext(), "ru");
                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });
                urdu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.pickedLanguageName = getString(R.string.urdu);

                        LocaleUtils.setLocale(getContext(),"ur");

                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });
                chinese.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.pickedLanguageName = getString(R.string.chinese);

                        LocaleUtils.setLocale(getContext(), "zh");
                        languageText.setText(getString(R.string.change_language));
                        arabic.setText(getString(R.string.arabic));
                        english.setText(getString(R.string.english));
                        french.setText(getString(R.string.french));
                        hindi.setText(getString(R.string.hindi));
                        russian.setText(getString(R.string.russian));
                        urdu.setText(getString(R.string.urdu));
                        chinese.setText(getString(R.string.chinese));
                        accountText.setText(getString(R.string.my_acccount));
                        supportText.setText(getString(R.string.support));
                        versionText.setText("5.0.1");
                        nameField.setHint(getString(R.string.name));
                        nameField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mobileText.setHint(getString(R.string.Mobile));
                        versionText.setHint(getString(R.string.Version));
                        languagesHeader.setText(getString(R.string.languages));
                        dialogButton.setText(getString(R.string.cancel));
                        dialog.dismiss();
                    }
                });



            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is the base URL followed by GooglePlay, then ?id= and this app's
                // package name, so the server receives the package it should redirect to.
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", AppGlobals.baseUrl + "GooglePlay", getActivity().getPackageName())));
                // NO_HISTORY keeps the opened page off the back stack once the user leaves it.
                // MULTIPLE_TASK together with NEW_DOCUMENT opens it in a task of its own, not on
                // top of this screen.
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(rateAppIntent);


            }
        });


        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same link and flag set as the rate row above, so both views lead to
                // the same page.
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", AppGlobals.baseUrl + "GooglePlay", getActivity().getPackageName())));
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(rateAppIntent);

            }
        });

        socialIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // TextUtils.isEmpty covers both the null held before the first profile fetch and
                // the empty string optString returns when the reply has no FacebookURL key.
                if (TextUtils.isEmpty(facebookUrl)) {
                    return;
                }
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));

                startActivity(facebookIntent);

            }
        });

        socialIconTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Instagram link. Like the other three social icons, the tap does nothing until a
                // successful fetch has stored a non-empty URL.
                if (TextUtils.isEmpty(instagramUrl)) {
                    return;
                }
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));

                startActivity(instagramIntent);
            }
        });

        socialIconThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(youtubeUrl)) {
                    return;
                }
                Intent youtubeIntent= new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));

                startActivity(youtubeIntent);


            }
        });

        socialIconFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(twitterUrl)) {
                    return;
                }
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                startActivity(twitterIntent);

            }
        });

        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address and subject are read from AppGlobals at the moment of the tap.
                String to = AppGlobals.supportEmail;
                String subject = AppGlobals.supportSubject;
                // The body lists the OS release, manufacturer, model and the app version as the
                // code and the name joined by a dot. For example, version code 12 with version
                // name 5.0 gives 12.5.0.
                String message = "Android OS Version: " + android.os.Build.VERSION.RELEASE + "\n" +
                        "Manufactuer: " + Build.MANUFACTURER + "\n" +
                        "Device Model: " +
                        Build.MODEL + "\n" +
                        "App Version Code: " + BuildConfig.VERSION_CODE+"."+BuildConfig.VERSION_NAME+ "\n";
                Intent email = new Intent(Intent.ACTION_SEND);

                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);
                // The message/rfc822 type limits the chooser to apps that handle email, and
                // createChooser makes the user pick one each time.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only null is checked here, so an empty WebsiteURL from the profile reply still
                // reaches Uri.parse and startActivity.
                if (websiteUrl == null) {
                    return;
                }
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                startActivity(websiteIntent);

            }
        });

        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context ;
                context = getActivity();
                // Unlike the language dialog, this one can be closed with the back key, which
                // leaves the name unchanged.
                final Dialog dialog = new Dialog(context);
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_edit_user_name);


                final EditText nameView = dialog.findViewById(R.id.name);
                // Prefills the dialog with the name currently shown, which is the fetched name or
                // the last one saved through this dialog.
                nameView.setText(nameField.getText().toString());
                Button saveBtn = dialog.findViewById(R.id.btn_yes);




                saveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        String name=nameView.getText().toString();
                        // Only the exact empty string is refused. A name of a single space passes
                        // the check and is shown.
                        if(!name.equals("")){
                            // The new name is written only to nameField on screen; no request
                            // sends it to the server from this handler.
                            nameField.setText(name);
                            dialog.dismiss();
                        }
                        else{
                            nameView.setError(getString(R.string.Err_Empty_Field));
                        }
                    }
                });
                Button cancelBtn = dialog.findViewById(R.id.btn_no);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           dialog.dismiss();
                    }
                });


                dialog.show();

            }
        });

        alertsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is a notice dialog with fixed text. It is not cancelable, so the btn_yes
                // listener is the way to close it.
                final Dialog dia = new Dialog(getActivity());
                dia.setCancelable(false);
                dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dia.setContentView(R.layout.dialog_cdu_edit);
                TextView txtDia = dia.findViewById(R.id.txt_diaadd);
                TextView txtDia2 = dia.findViewById(R.id.txt_dia2);
                txtDia.setText(getString(R.string.coming_soon));
                txtDia2.setText("L'application Nordavia sera disponible pour le public au 1er trimestre de 2021.");
                Button btnno = dia.findViewById(R.id.btn_no);
                Button btnyes = dia.findViewById(R.id.btn_yes);
                btnyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dia.dismiss();

                    }
                });

                dia.show();

            }
        });


            deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Confirmation step for account deletion; nothing is sent unless btn_yes is
                    // tapped.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_delete_account);
                    Button dialogButton = dialog.findViewById(R.id.btn_yes);
                    Button btnCancel = dialog.findViewById(R.id.btn_no);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The waiting dialog goes up before the request, and
                            // DeleteAccountTask.onPostExecute dismisses it on every outcome.
                            waitingDialog.show();
                            // userId is appended as it is, while the token goes through
                            // Uri.encode. For example, a token of a+b/c is sent as a%2Bb%2Fc, so
                            // reserved characters cannot split the query string.
                            new UserProfileFragment.DeleteAccountTask().execute(AppGlobals.baseUrl + "DeleteAccount?loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken));
                            dialog.dismiss();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 is the camera and item 1 is the gallery. The switch below depends on this
                // order.
                String[] photoOptions = {getString(R.string.camera), getString(R.string.images_folder)};
                AlertDialog.Builder selectPictureBuilder = new AlertDialog.Builder(getActivity());
                selectPictureBuilder.setTitle(getString(R.string.select_photo));
                selectPictureBuilder.setItems(photoOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedItemIndex) {
                        switch (selectedItemIndex) {
                            case 0:
                                // Runtime permissions exist only from API 23, so older devices
                                // skip the check. When the permission is missing, the request is
                                // started and the camera is not opened; the user has to choose the
                                // option again after granting it.
                                if (Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    askForMediaPermissions();
                                } else {
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // If no app can handle ACTION_IMAGE_CAPTURE, the tap does
                                    // nothing.
                                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                        // The name is the current time in whole seconds. For
                                        // example, 12,345,678 ms gives 12345.jpeg, so two captures
                                        // in the same second reuse the same file name.
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String ts = tsLong.toString();
                                        File photoFile = new File(getActivity().getExternalFilesDir(null), ts + ".jpeg");

                                        // The authority must match a FileProvider declared in the
                                        // manifest, otherwise getUriForFile throws. The file sits
                                        // in the app's external files directory, which the
                                        // provider must expose.
                                        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.norvarix.tcs" + ".provider", photoFile);
                                        photoUri = photoURI;
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        // The camera app writes through this content URI, so it
                                        // needs the write grant; the read grant covers reading the
                                        // image back.
                                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Request code 1 is the value onActivityResult treats as a
                                        // camera result read from photoUri.
                                        startActivityForResult(takePictureIntent, 1);
                                    }
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    askForMediaPermissions();
                                } else {
                                    // The pick result comes back to onActivityResult with the
                                    // chosen image's URI in the intent data.
                                    Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    imagePickerIntent.setType("image/*");
                                    startActivityForResult(imagePickerIntent, AppGlobals.PICK_IMAGE_INTENT);
                                }
                                break;

                        }
                    }
                });
                selectPictureBuilder.show();

            }
        });

        // This pencil icon opens the same two-option photo picker as tapping the profile image
        // itself, with the same permission checks and request codes.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] photoOptions = {getString(R.string.camera), getString(R.string.images_folder)};
                AlertDialog.Builder selectPictureBuilder = new AlertDialog.Builder(getActivity());
                selectPictureBuilder.setTitle(getString(R.string.select_photo));
                selectPictureBuilder.setItems(photoOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedItemIndex) {
                        switch (selectedItemIndex) {
                            case 0:
                                if (Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    askForMediaPermissions();
                                } else {
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                        Long tsLong = System.currentTimeMillis() / 1000;
                                        String ts = tsLong.toString();
                                        File photoFile = new File(getActivity().getExternalFilesDir(null), ts + ".jpeg");

                                        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.norvarix.tcs" + ".provider", photoFile);
                                        photoUri = photoURI;
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivityForResult(takePictureIntent, 1);
                                    }
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    askForMediaPermissions();
                                } else {
                                    Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    imagePickerIntent.setType("image/*");
                                    startActivityForResult(imagePickerIntent, AppGlobals.PICK_IMAGE_INTENT);
                                }
                                break;

                        }
                    }
                });
                selectPictureBuilder.show();

            }
        });



        // Set once more after all listeners are attached, so the label uses the locale applied at
        // the top of this method.
        languageText.setText(getString(R.string.change_language));


        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When offline, both the profile fetch and the language handling below are skipped. A
        // language picked in the dialog stays in pickedLanguageName and is sent on a later resume
        // that has a connection.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Network is not available;
            return;
        }
        // This runs on every resume, including the return from the camera, the gallery or the
        // email chooser, so the shown profile is reloaded each time.
        new FetchProfileTask().execute(AppGlobals.baseUrl + "GetProfileDetails?accessToken=" + Uri.encode(accessToken));

        // An empty pickedLanguageName means no language has been picked. Each label is compared with the
        // current-locale string and with one fixed Arabic-script spelling, since the stored label
        // may be in either form. The ifs are independent, so the last match wins. If none match,
        // language keeps its previous value, "" at first. pickedLanguageName is cleared before the language
        // is sent, so a later resume does not send it again.
        if (!AppGlobals.pickedLanguageName.equals("")) {
            String Mylanguage = AppGlobals.pickedLanguageName;

            if (Mylanguage.equals(getString(R.string.arabic)) || Mylanguage.equals("العربية"))

                language = "arabic";

            if (Mylanguage.equals(getString(R.string.english))|| Mylanguage.equals("الإنجليزية"))

                language = "english";

            if (Mylanguage.equals(getString(R.string.french))|| Mylanguage.equals("الفرنسية"))

                language = "french";

            if (Mylanguage.equals(getString(R.string.hindi))|| Mylanguage.equals("هندي"))

                language = "hindi";

            if (Mylanguage.equals(getString(R.string.russian))|| Mylanguage.equals("الروسية"))

                language = "russian";

            if (Mylanguage.equals(getString(R.string.urdu))|| Mylanguage.equals("اردو"))

                language = "urdu";

            if (Mylanguage.equals(getString(R.string.chinese))|| Mylanguage.equals("الصينية"))

                language = "chinese";

            AppGlobals.pickedLanguageName = "";
            // changeLanguage builds its request from the language field just set above.
            changeLanguage();
        }
    }

    public final void logout() {
        String token = AppGlobals.pickedLanguageId;
        String loggedInUserId = session.getId();
        String accessToken = session.getAccessToken();
        try {
            // The cache directory is cleared before the network check, so both the offline and the
            // online paths clear it.
            deleteRecursively(getActivity().getCacheDir());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Internet is not available
            String refreshToken = AppGlobals.pickedLanguageId;
            // Offline logout only clears the locally stored session values; the server is not
            // told.
            session.setId("");
            session.setAccessToken("");
            session.setRefreshToken("");
            session.setName("");
            session.setMobile("");
            session.setEmail("");
            session.setRequestType("");
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the current task, so back from
            // the login screen cannot return here.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        } else {
            // Online logout leaves clearing the session to LogoutTask.onPostExecute, which runs
            // whatever the server replies.
            loadingBar.setVisibility(View.VISIBLE);
            final String logoutLink = new StringBuilder()
                    .append(AppGlobals.baseUrl).append("Logout?").append("loggedInUserID=").append(loggedInUserId).append("&accessToken=").append(Uri.encode(accessToken))
                    .toString();
            new LogoutTask().execute(logoutLink);
        }
    }

    public final void changeLanguage() {
        String token = AppGlobals.pickedLanguageId;
        String loggedInUserId = session.getId();
        String accessToken = session.getAccessToken();
        // When offline, this returns quietly. onResume has already cleared pickedLanguageName by
        // then, so the selection is not sent on a later resume.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Network is not available
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);

        // For example, a pick of French sends language=french. If no label matched in onResume,
        // language keeps its earlier value, which starts as the empty string.
        final String changeLanguageLink = new StringBuilder()
                .append(AppGlobals.baseUrl).append("ChangeLanguage?").append("loggedInUserID=").append(loggedInUserId).append("&accessToken=").append(Uri.encode(accessToken)).append("&language=").append(language)
                .toString();
        new ChangeLanguageTask().execute(changeLanguageLink);

    }

    /**
     * Sends the language change and reports the result. On a 401 it hands off to RefreshTokenTask,
     * which calls changeLanguage again after new tokens are stored.
     */
    public final class ChangeLanguageTask extends AsyncTask<String, Void, String> {
        public String responseData;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;


            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                // getResponseCode sends the request and waits for the reply. A failed connection
                // throws IOException here, and responseData stays null.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // The connection is released whether the read succeeded or not.
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode=0;

            loadingBar.setVisibility(View.GONE);
            if (responseData != null) {
                try {
                    JSONObject logoutObject = new JSONObject(responseData);
                    message = logoutObject.optString("StatusMessage");
                    // optInt returns 0 when StatusCode is missing. That falls to the default
                    // branch, which returns without any message.
                    statusCode =logoutObject.optInt("StatusCode");

                    switch (statusCode) {

                        case 200:
                            // The dialog is kept in a field so that onDestroy can dismiss it if
                            // the fragment goes away while it is open.
                            successDialog = new LanguageSuccessDialog(getActivity());
                            successDialog.setCancelable(false);
                            successDialog.show();

                            return;
                        case 400: {
                            // show error dialog(message);
                            DialogUtils.showSimpleMessage(getActivity(), message);
                        }
                        return;
                        case 401: {
                            String token = AppGlobals.pickedLanguageId;
                            String accessToken = session.getAccessToken();
                            String refreshToken = session.getRefreshToken();
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                // Network is not available
                                return;
                            }
                            loadingBar.setVisibility(View.VISIBLE);
                            // The refresh uses the stored tokens. RefreshTokenTask saves the new
                            // pair and calls changeLanguage, which rebuilds the URL from the
                            // session.
                            new RefreshTokenTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
                        }
                        return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This point is reached only when no body was read or the body was not valid JSON;
            // each status branch returns before it.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error),  "OK");
        }
    }

    /**
     * Loads the profile and fills the name, phone, photo and website views. It also stores the
     * social and website URLs the click handlers use, and shows or hides the delete-account row.
     */
    public final class FetchProfileTask extends AsyncTask<String, Void, String> {
        public final UserProfileFragment fragment = UserProfileFragment.this;
        public String responseData;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;


            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode=0;
            String name="",email="", phone="";
            int loggedInUserId=0;
            loadingBar.setVisibility(View.GONE);
            if (responseData != null) {
                try {
                    JSONObject logoutObject = new JSONObject(responseData);
                    message = logoutObject.optString("StatusMessage");
                    statusCode =logoutObject.optInt("StatusCode");
                    // optBoolean returns false when ShowDeleteProfile is missing, so the delete
                    // row is hidden unless the server sends true.
                    boolean DeleteProfile = logoutObject.optBoolean("ShowDeleteProfile");

                    switch (statusCode) {

                        case 200:
                        { name = logoutObject.optString("Name");
                            phone = logoutObject.optString("Mobile");
                            email = logoutObject.optString("Email");
                            // Language is read into a local only. The fragment's language field
                            // and the app locale are not changed by the fetch.
                            String language = logoutObject.optString("Language");
                            String profileGUID = logoutObject.optString("PhotoGUID");
                            websiteUrl = logoutObject.optString("WebsiteURL");
                            facebookUrl = logoutObject.optString("FacebookURL");
                            instagramUrl = logoutObject.optString("InstagramURL");
                            youtubeUrl = logoutObject.optString("YoutubeURL");
                            twitterUrl = logoutObject.optString("TwitterURL");
                            loggedInUserId = logoutObject.optInt("LoggedInUserID");
                            nameField.setText(name);
                            mobileText.setText(phone);
                            // The photo URL combines the user ID and GUID from this reply with the
                            // fragment's accessToken field. An empty PhotoGUID still produces a
                            // URL, just one with an empty GUID parameter.
                            String imageLink = AppGlobals.baseUrl + "ViewAttachment?&loggedInUserID=" + loggedInUserId + "&accessToken=" + Uri.encode(accessToken) + "&GUID=" + profileGUID;
                            // Picasso loads the image in the background and sets it on
                            // profileImage when it arrives; the callback gets this task and the
                            // link.
                            Picasso.get().load(imageLink).into(profileImage, new ProfileImageCallback(this, imageLink));

                            websiteText.setText(websiteUrl);

                            if(DeleteProfile) {

                                deleteAccountLayout.setVisibility(View.VISIBLE);
                            }
                            else{

                                deleteAccountLayout.setVisibility(View.GONE);
                            }

                        }
                        return;
                        case 400: {
                            // show error dialog(message);
                            DialogUtils.showSimpleMessage(getActivity(), message);

                        }
                        return;
                        // A 401 on the profile fetch goes through RefreshTokenLogoutTask. When the
                        // refresh succeeds, that task fetches the profile again.
                        case 401: {
                            String token = AppGlobals.pickedLanguageId;
                            String accessToken = session.getAccessToken();
                            String refreshToken = session.getRefreshToken();
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                // Network is not available
                                return;
                            }
                            loadingBar.setVisibility(View.VISIBLE);
                            RefreshTokenLogoutTask refreshTask = new RefreshTokenLogoutTask();
                            // Without this flag, the same task class would call logout() after a
                            // successful refresh.
                            refreshTask.retryProfileFetch = true;
                            refreshTask.execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
                        }
                        return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This is reached only for a missing body or unparsable JSON; every status branch
            // above returns.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error),  "OK");
        }
    }

    /**
     * Sends the delete-account request. On a 200 it opens the DeleteAccount screen, and on a 400
     * it shows the server's message.
     */
    public final class DeleteAccountTask extends AsyncTask<String, Void, String> {
        public String responseData;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;


            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode=0;
            // The waiting dialog is dismissed before any branch, so it closes on every outcome.
            waitingDialog.dismiss();
            if (responseData != null) {
                try {
                    JSONObject logoutObject = new JSONObject(responseData);
                    message = logoutObject.optString("StatusMessage");
                    statusCode =logoutObject.optInt("StatusCode");


                    switch (statusCode) {

                        case 200:
                        { Intent intent=new Intent(getActivity(), DeleteAccount.class);
                            startActivity(intent);

                        }
                        return;
                        case 400: {
                            // show error dialog(message);
                            DialogUtils.showMessage(getActivity(), message, "OK");

                        }
                        return;
                       default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the other tasks, the button text passed here is the empty string.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "");
        }
    }
    /**
     * Reads the whole stream into one string for JSON parsing. An IOException partway through
     * returns whatever was read before the failure.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer data = new StringBuffer("");
        String line;
        try {
            // With no charset given, the platform default is used, which on Android is UTF-8.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator. For
                // example, ab then cd becomes abcd, which is harmless for JSON but changes
                // multi-line text.
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the connection's input stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data.toString();
    }

    /**
     * Ends the session on the server, then clears the local session and opens the login screen
     * whatever the reply.
     */
    public final class LogoutTask extends AsyncTask<String, Void, String> {
        public String responseData;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;
            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode;
            loadingBar.setVisibility(View.GONE);
            // The ID and tokens are cleared before the reply is examined, so the user is logged
            // out locally even when the request failed.
            session.setId("");
            session.setAccessToken("");
            session.setRefreshToken("");
            String rememberValue=session.getRememberValue(AppGlobals.rememberPrefName);
            if (rememberValue.equals("0"))
            {
                // called when remember me is not checked
                session.savePassword(AppGlobals.passwordPrefName,"");
                session.saveLogNum(AppGlobals.logNumPrefName,"");
            }
            // The login screen is started before the reply is parsed. The status branches below
            // run afterwards, while this fragment may already be going away.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            if (responseData != null) {
                try {
                    JSONObject logoutObject = new JSONObject(responseData);
                    message = logoutObject.optString("StatusMessage");
                    statusCode = logoutObject.optInt("StatusCode");

                    switch (statusCode) {

                        case 400: {
                            // show error dialog(message);
                            DialogUtils.showSimpleMessage(getActivity(), message);

                        }
                        return;
                        // The 401 path refreshes tokens with RefreshTokenLogoutTask; on success
                        // that task calls logout() again.
                        case 401: {
                            String accessToken = session.getAccessToken();
                            String refreshToken = session.getRefreshToken();
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                // Network is not available
                                return;
                            }
                            loadingBar.setVisibility(View.VISIBLE);
                            new RefreshTokenLogoutTask().execute(AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(accessToken) + "&refreshToken=" + Uri.encode(refreshToken));
                        }
                        return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }


    public final class RefreshTokenLogoutTask extends AsyncTask<String, Void, String> {
        public String responseData;
        /**
         * This field is private but FetchProfileTask can still set it, because nested classes
         * share private access within the outer class. It stays false when LogoutTask creates the
         * task, which selects the logout() path.
         */
        private boolean retryProfileFetch = false;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;


            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * Used after a 401 on the profile fetch or on logout. On 200 it stores both new tokens
         * before fetching the profile again or calling logout(), so that call builds its URL from
         * the new access token.
         */
        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode=0;
            loadingBar.setVisibility(View.GONE);
            if (responseData != null) {
                try {
                    JSONObject refreshTokenObject = new JSONObject(responseData);
                    message = refreshTokenObject.optString("StatusMessage");
                    statusCode =refreshTokenObject.optInt("StatusCode");

                    switch (statusCode) {

                        case 200: {
                            // getString throws JSONException when either token is absent. The
                            // catch then skips storing, and the server-error message is shown.
                            String accessTokenNew = refreshTokenObject.getString("AccessToken");
                            String refreshTokenNew = refreshTokenObject.getString("RefreshToken");
                            String token = AppGlobals.pickedLanguageId;
                            session.setAccessToken(accessTokenNew);
                            session.setRefreshToken(refreshTokenNew);
                            if (retryProfileFetch) {
                                // The field is updated as well because onResume and this repeated
                                // fetch build their URLs from it, not from the session store.
                                accessToken = accessTokenNew;
                                loadingBar.setVisibility(View.VISIBLE);
                                new FetchProfileTask().execute(AppGlobals.baseUrl + "GetProfileDetails?accessToken=" + Uri.encode(accessToken));
                                return;
                            }
                            logout();
                        }
                            return;
                        case 400: {
                            // A 400 on refresh clears only the user ID and sends the user to the
                            // login screen, again clearing the back stack.
                            String token = AppGlobals.pickedLanguageId;
                            session.setId("");
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);

                        }
                        return;
                       default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "OK");
        }
    }

    /**
     * The refresh used after a 401 on a language change. On a 200 it stores both tokens and then
     * resends the language.
     */
    public final class RefreshTokenTask extends AsyncTask<String, Void, String> {
        public String responseData;

        @Override
        public final String doInBackground(String... params) {
            InputStream in;


            HttpURLConnection urlConnection = null;
            try {
                URL updateUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) updateUrl.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    in = urlConnection.getInputStream();
                    responseData = readStream(in);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            String message = "";
            int statusCode=0;
            loadingBar.setVisibility(View.GONE);
            if (responseData != null) {
                try {
                    JSONObject refreshTokenObject = new JSONObject(responseData);
                    message = refreshTokenObject.optString("StatusMessage");
                    statusCode =refreshTokenObject.optInt("StatusCode");

                    switch (statusCode) {

                        case 200: {
                            String accessTokenNew = refreshTokenObject.getString("AccessToken");
                            String refreshTokenNew = refreshTokenObject.getString("RefreshToken");
                            String token = AppGlobals.pickedLanguageId;
                            session.setAccessToken(accessTokenNew);
                            session.setRefreshToken(refreshTokenNew);
                            // changeLanguage reads the access token from the session just updated.
                            // It resends the current language field, which onResume set before the
                            // first attempt.
                            changeLanguage();
                        }
                            return;
                        case 400: {
                            String token = AppGlobals.pickedLanguageId;
                            session.setId("");
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);

                        }
                        return;
                       default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error),"OK");
        }
    }


    /**
     * Deletes a file, or a directory with everything in it, depth first, and reports whether every
     * deletion succeeded. Null or a path that does not exist returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // Stops at the first child that cannot be deleted and returns false, leaving that
            // child's later siblings and the directory itself in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            // A directory can only be deleted once it is empty, so its children go first. For
            // example, dir holding a.txt and sub/b.txt deletes a.txt, then b.txt, then sub, then
            // dir, with siblings taken in list() order.
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }



    /**
     * A title-less dialog with an animated arched progress bar, shown during the photo upload and
     * the account deletion.
     */
    public final class WaitingDialog extends Dialog {

        public WaitingDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // Dialog.onCreate runs when the dialog is first shown, so the layout and the progress
            // bar are set up lazily, once per instance.
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_please_waiting);
            ArchedImageProgressBar archedImageProgressBar = (ArchedImageProgressBar) findViewById(R.id.progressBar9);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.top_cover);
            archedImageProgressBar.setImage(icon);
            archedImageProgressBar.setCircleSize(24.00f);
            archedImageProgressBar.setArchSize(26.75f);
            archedImageProgressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
            // As an inner class, the dialog can call the fragment's getActivity to resolve the
            // theme color for the arch.
            archedImageProgressBar.setArchColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            archedImageProgressBar.setArchLength(210);
            archedImageProgressBar.setArchStroke(8.85f);
            archedImageProgressBar.setArchSpeed(6);
        }
    }
    /**
     * Confirms a language change after the server returns 200, with a single button that closes
     * it.
     */
    public final class LanguageSuccessDialog extends Dialog{
        public Button yesButton;
        public LanguageSuccessDialog(Context context) {
            super(context);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_success_documents);
            yesButton = findViewById(R.id.btn_yes);
            TextView title = findViewById(R.id.txt_dia);
            // The title is set from the string resource at creation time, so it follows the locale
            // active when the dialog is first shown.
            title.setText(R.string.language_changed_successfully); // set title text
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Re-encodes a bitmap as a quality-10 JPEG and decodes it back, which keeps the width and
     * height and loses fine detail. The two log lines therefore normally print the same
     * dimensions.
     */
    public final Bitmap compressBitmap(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 10, stream);
        byte[] byteArray = stream.toByteArray();
        // The decoded copy is a new bitmap; the one passed in is left unchanged.
        Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
        Log.e("Original dimensions", b.getWidth()+" "+b.getHeight());
        Log.e("Compressed dimensions", compressed.getWidth()+" "+compressed.getHeight());
        return compressed;
    }



    /**
     * Posts photoBase64 with the access token as a form to the photo endpoint, then shows the new
     * picture or an error. onActivityResult shows waitingDialog before starting it.
     */
    public final class UploadPhotoTask extends AsyncTask<Void, Integer, Void> {
        public final UserProfileFragment fragment = UserProfileFragment.this;


        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The reset means a reply from an earlier upload cannot be read as this one's result.
            uploadResponse = "";

        }

        @Override
        public final Void doInBackground(Void... param) {
            try {
                // The token and ID are read fresh from the session here, and onPostExecute uses
                // both to build the image link.
                accessToken = session.getAccessToken();
                userId = session.getId();

                FormBody.Builder formBuilder = new FormBody.Builder();
                // FormBody URL-encodes each value, so the Base64 line breaks and any plus or slash
                // characters are escaped in the body.
                formBuilder.add("accessToken", accessToken);
                formBuilder.add("photoBase64", photoBase64);
                FormBody requestBody = formBuilder.build();
                String server = AppGlobals.baseUrl + "ChangeProfilePicture?";
                // If the post throws IOException, uploadResponse stays at the value set in
                // onPreExecute, and onPostExecute takes the else branch.
                uploadResponse = HttpHelper.post(requestBody, server);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);

            // uploadResponse still holding the value set in onPreExecute means no reply arrived.
            // That path dismisses the dialog and shows the server error.
            if (uploadResponse != "") {
                try {
                    JSONObject responseObject = new JSONObject(uploadResponse);
                    String message = responseObject.optString("StatusMessage");
                    int statusCode = responseObject.optInt("StatusCode");

                    // On 200 this method returns without dismissing waitingDialog. Every other
                    // path dismisses it here.
                    switch (statusCode) {
                        case 200:

                            String profileGUID = responseObject.optString("ProfilePictureGUID");

                            // The link uses userId and accessToken as read in doInBackground, with
                            // the GUID the server returned for the new picture.
                            String imageLink = AppGlobals.baseUrl + "ViewAttachment?&loggedInUserID=" + userId + "&accessToken=" + Uri.encode(accessToken) + "&GUID=" + profileGUID;


                            // Picasso loads the new picture asynchronously into profileImage, and
                            // the callback receives this task and the link.
                            Picasso.get().load(imageLink).into(profileImage, new UploadedImageCallback(this, imageLink));
                            return;

                        case 400: {
                            // show error dialog(message);
                            waitingDialog.dismiss();
                            DialogUtils.showMessage(getActivity(), message, "OK");
                        }
                        return;
                        default:
                            waitingDialog.dismiss();
                            return;
                    }
                } catch (JSONException e) {
                    waitingDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                waitingDialog.dismiss();
            }
            // This message is reached after a JSON failure or an empty reply; every status branch
            // returns earlier.
            DialogUtils.showMessage(getActivity(), getString(R.string.server_error), "");
        }

    }


    public final void askForMediaPermissions() {
        // Asks for the camera and both storage permissions at once, whichever option was chosen.
        // The outcome does not relaunch the picker, so the user picks the option again after
        // granting.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener())
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (successDialog != null) {
            successDialog.dismiss();
        }

    }


    /**
     * Builds the same rating intent the two rate handlers create inline, with any base link in
     * place of the fixed one. For example, passing a link L gives L?id= followed by the package
     * name.
     */
    public final Intent buildRateIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getActivity().getPackageName())));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    /**
     * Static, so it holds no reference to the fragment and can act only on the report and token
     * passed to it.
     */
    public static final class PermissionListener implements MultiplePermissionsListener {
        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
            report.areAllPermissionsGranted();
            report.isAnyPermissionPermanentlyDenied();
        }

        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Continuing the token makes the system permission dialog appear with no extra
            // rationale screen first.
            token.continuePermissionRequest();
        }
    }
}
