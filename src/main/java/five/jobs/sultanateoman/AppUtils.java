/*
 * Static helpers that decide whether text or the stored AppConfig selections count as blank, and
 * that switch the app's resources to Arabic. allSettingsEmpty relies on isEmptyText and reads four
 * AppConfig fields, so its answer depends on whatever those fields hold when it is called.
 */
package five.jobs.sultanateoman;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Locale;

import valvadex.example.util.AppConfig;

@SuppressWarnings("deprecation")
public class AppUtils
{

    public static boolean isEmptyText(String chk)
    {
        // Null input, the literal word "null" after trimming, and whitespace-only text all count
        // as empty, so "  null " gives true.
        boolean isEmpty = false;
        if (chk == null) isEmpty = true;
        else if (chk.trim().equals("null")) isEmpty = true;
        else if (chk.trim().length() <= 0) isEmpty = true;
        return isEmpty;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean setArabicLocale(Context ctx)
    {
        Locale locale = new Locale("ar");
        Resources res = ctx.getResources();
        // Copies the current configuration so that only the locale and layout direction change
        // before it is applied.
        Configuration config = new Configuration(res.getConfiguration());
        // The assignment sets the locale and also passes that same Arabic locale on, which makes
        // the layout right-to-left.
        config.setLayoutDirection(config.locale = locale);
        res.updateConfiguration(config, null);
        // Always reports true.
        return true;
    }

    public static boolean allSettingsEmpty()
    {
        // Starts from the country check, and any later field that is not empty turns the result to
        // false, so the result is true only when all four are empty.
        boolean isEmpty = isEmptyText(AppConfig.countryId);
        if (!isEmptyText(AppConfig.categoryId)) isEmpty = false;
        if (!isEmptyText(AppConfig.selectedCountryId)) isEmpty = false;
        if (!isEmptyText(AppConfig.selectedCategoryId)) isEmpty = false;

        return isEmpty;
    }
}
