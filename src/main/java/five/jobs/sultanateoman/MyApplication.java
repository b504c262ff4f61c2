package five.jobs.sultanateoman;

import android.app.Application;
import android.content.SharedPreferences;

import valvadex.example.util.AppConfig;

/**
 * Holds the signed-in user in SharedPreferences.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("user_session", MODE_PRIVATE);
        setJobMode();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Stores the user that signed in. User type "2" is a job provider, "1" a job seeker.
     */
    public void saveLogin(String userId, String name, String email, String userType) {
        preferences.edit().putBoolean("logged_in", true).putString("user_id", userId)
                .putString("user_name", name).putString("user_email", email)
                .putString("user_type", userType).apply();
        setJobMode();
    }

    // A job provider posts and lists job offers, a job seeker job requests
    private void setJobMode() {
        AppConfig.JOB_PROVIDER_MODE = AppConfig.IS_JOB_PROVIDER = AppConfig.isJobSeeker = isJobProvider();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }

    // Named apart from the framework's hidden int Context.getUserId()
    public String getLoggedInUserId() {
        return preferences.getString("user_id", "");
    }

    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public String getUserEmail() {
        return preferences.getString("user_email", "");
    }

    public boolean isJobProvider() {
        return "2".equals(preferences.getString("user_type", ""));
    }
}
