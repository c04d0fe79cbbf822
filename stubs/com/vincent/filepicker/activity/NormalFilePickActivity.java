// Stand-in for the MultiType-FilePicker library's document picker (not served by Maven Central):
// it lets the system picker choose one file of the suffixes given in the "Suffix" extra (e.g.
// {"pdf"}), copies it to the cache and returns it as a NormalFile list under "ResultPickFILE".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;

public class NormalFilePickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            String[] suffixes = getIntent().getStringArrayExtra("Suffix");
            if (suffixes != null && suffixes.length > 0) {
                ArrayList<String> types = new ArrayList<>();
                for (String suffix : suffixes) {
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                    // An unknown suffix becomes application/<suffix>; the system picker filters by
                    // MIME type, unlike the library's browser, which matches file-name suffixes.
                    types.add(type != null ? type : "application/" + suffix);
                }
                if (types.size() == 1) {
                    intent.setType(types.get(0));
                } else {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
                }
            }
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data != null ? data.getData() : null;
        // The returned path is a cache copy, not the picked file's own location.
        File file = resultCode == RESULT_OK && uri != null ? PickedContent.copyToCache(this, uri, "document") : null;
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            NormalFile picked = new NormalFile();
            picked.path = file.getAbsolutePath();
            ArrayList<NormalFile> list = new ArrayList<>();
            list.add(picked);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", list));
        }
        finish();
    }
}
