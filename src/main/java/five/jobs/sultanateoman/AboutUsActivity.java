/*
 * Shows a screen with a toolbar and one block of text, both taken from the string resources named
 * in titleId and textId. Subclasses swap the two ids in their constructor, which runs before
 * onCreate reads them, so no layout or code of their own is needed.
 */
package five.jobs.sultanateoman;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * A toolbar and one text: about the app. PrivacyActivity shows its text the same way.
 */
public class AboutUsActivity extends AppCompatActivity {

    /**
     * Not final, so a subclass constructor can replace both ids; onCreate reads each one once.
     */
    int titleId = R.string.menu_about;
    int textId = R.string.about_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the locale change.
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_info);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(titleId);
        ((TextView) findViewById(R.id.text_info)).setText(textId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
