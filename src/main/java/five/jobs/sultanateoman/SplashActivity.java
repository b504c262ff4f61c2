/*
 * Shows a splash layout and, after a 2000 ms delay, opens a main screen unless back was pressed
 * during the wait. Logged-in job providers go to JobProviderMainActivity and other logged-in users
 * to MainActivity, both with CLEAR_TOP. Users who are not logged in go to MainActivity without
 * that flag. In each case the splash finishes itself.
 */
package five.jobs.sultanateoman;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Splash screen that opens the matching main screen after a short delay.
 */
public class SplashActivity extends AppCompatActivity {


    /**
     * Set in onBackPressed and read by the delayed runnable, so leaving during the wait stops the
     * next screen from opening.
     */
    private boolean backPressed;
    MyApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setArabicLocale(this);

        setContentView(R.layout.activity_splash);
        application = MyApplication.getInstance();

        /*
         * Showing splashscreen during splash time and navigating to according to condition.
         */
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */
            @Override
            public void run() {
                // Runs 2000 ms after onCreate on the main thread.
                if (!backPressed) {


                    if (application.isLoggedIn()) {
                        Intent intent;
                        if (application.isJobProvider()) {
                            intent = new Intent(getApplicationContext(), JobProviderMainActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);

                        /*
                         * Destroy this activity.
                         */
                        finish();
                    }
                }
            }
        }, 2000L);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }
}
