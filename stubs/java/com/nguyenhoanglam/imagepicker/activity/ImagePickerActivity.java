// Stand-in for the image picker library's screen (not served by any registry here): lists the
// jpg/jpeg/png files in the device's pictures folder and returns the tapped one as "selectedImages".
package com.nguyenhoanglam.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePickerActivity extends Activity implements AdapterView.OnItemClickListener {

    static final String EXTRA_TITLE = "title";
    private final ArrayList<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no action bar, so the title heads the list.
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setPadding(32, 32, 32, 32);
        list = new ListView(this);
        list.addHeaderView(title, null, false);
        list.setOnItemClickListener(this);
        setContentView(list);
        // From Android 6 the storage permission is asked at run time; the list is filled once granted.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            showImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        showImages();
    }

    private void showImages() {
        File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Image> selectedImages = new ArrayList<>();
        selectedImages.add(new Image(files.get(position - list.getHeaderViewsCount()).getPath()));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selectedImages));
        finish();
    }
}
