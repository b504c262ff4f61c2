// Stand-in for the image picker library's builder (not served by any registry here), written from
// its callers. It opens ImagePickerActivity, which picks one image.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private final Activity activity;
    private String title;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Image title: the title of the picker screen. */
    public ImagePicker imageTitle(String title) {
        this.title = title;
        return this;
    }

    // The picker lists one folder (no folder mode, folder title, camera or camera directory) and
    // returns the first tap (single mode, a limit of one), so these settings change nothing.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        return this;
    }

    /** Starts the picker; its result comes back to onActivityResult with this code. */
    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_TITLE, title), requestCode);
    }
}
