package five.jobs.sultanateoman;

/**
 * The privacy policy: AboutUsActivity's screen with the privacy title and text.
 */
public class PrivacyActivity extends AboutUsActivity {

    public PrivacyActivity() {
        titleId = R.string.menu_privacy;
        textId = R.string.privacy_text;
    }
}
