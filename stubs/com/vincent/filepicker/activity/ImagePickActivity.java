// Stand-in for the MultiType-FilePicker library's image picker (not served by Maven Central): it
// lets the system picker choose one image, copies it to the cache and returns it as an ImageFile
// list under "ResultPickImage". Extras "IsNeedCamera" and "MaxNumber" are accepted; one image is
// returned at most.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;

public class ImagePickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data != null ? data.getData() : null;
        File file = resultCode == RESULT_OK && uri != null ? PickedContent.copyToCache(this, uri, "image.jpg") : null;
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            ImageFile picked = new ImageFile();
            picked.path = file.getAbsolutePath();
            ArrayList<ImageFile> list = new ArrayList<>();
            list.add(picked);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", list));
        }
        finish();
    }
}
