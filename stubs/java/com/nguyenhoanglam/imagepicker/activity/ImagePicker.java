// Stand-in for the image picker library's builder (not served by any registry here), written from
// its callers, whose member names it keeps. It opens ImagePickerActivity, which picks one image.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private final Activity activity;
    private String title;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker b(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Image title: the title of the picker screen. */
    public ImagePicker b(String title) {
        this.title = title;
        return this;
    }

    // The picker lists one folder (no folder mode, folder title, camera or camera directory) and
    // returns the first tap (single mode, a limit of one), so these settings change nothing.
    public ImagePicker b(boolean folderMode) {
        return this;
    }

    public ImagePicker a(String folderTitle) {
        return this;
    }

    public ImagePicker b() {
        return this;
    }

    public ImagePicker b(int limit) {
        return this;
    }

    public ImagePicker a(boolean showCamera) {
        return this;
    }

    public ImagePicker c(String imageDirectory) {
        return this;
    }

    /** Starts the picker; its result comes back to onActivityResult with this code. */
    public void a(int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_TITLE, title), requestCode);
    }
}
