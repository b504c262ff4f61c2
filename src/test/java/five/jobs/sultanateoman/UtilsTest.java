/*
 * Unit checks of DateTimeUtils and AppUtils that make no server calls. Both the @After hook and
 * the loop inside the settings test use restore to clear the four AppConfig ids, so each case
 * starts with them all empty.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import io.ixsalix.datetimepickeredittext.internal.utils.DateTimeUtils;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valvadex.example.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends ServerTestBase {

    @After
    public void restore() {
        AppConfig.countryId = AppConfig.categoryId = AppConfig.selectedCountryId = AppConfig.selectedCategoryId = "";
    }

    @Test
    public void dateTimeUtilsFormatsAndLenientlyParses() {
        // GregorianCalendar months start at zero, so month 2 is March; the date is 5 March 2025 at
        // 00:07.
        Date date = new GregorianCalendar(2025, 2, 5, 0, 7).getTime();
        // With a null pattern the defaults give dd/MM/yyyy and HH:mm, as the expected text shows.
        assertEquals("05/03/2025 00:07", DateTimeUtils.formatDate(date, null) + " " + DateTimeUtils.formatTime(date, null));
        assertEquals("2025-03-05 00:07", DateTimeUtils.formatDate(date, "yyyy-MM-dd") + " " + DateTimeUtils.formatTime(date, "HH:mm"));
        assertEquals(new GregorianCalendar(2025, 2, 5).getTime(), DateTimeUtils.parseDate("05/03/2025", null));
        // Parsing is lenient: day 32 of January rolls over to 1 February.
        assertEquals(new GregorianCalendar(2025, 1, 1).getTime(), DateTimeUtils.parseDate("32/01/2025", null));
        assertEquals(date, DateTimeUtils.parseDate("2025-03-05 00:07", "yyyy-MM-dd HH:mm"));
        // Text that does not fit the pattern gives null rather than an exception.
        assertNull(DateTimeUtils.parseDate("05-03", null));
    }

    @Test
    public void appUtilsEmptyTextSettingsAndArabicLocale() {
        // Null, blank text and the word null with or without surrounding spaces all count as
        // empty, while 0 and nullable do not.
        for (String empty : new String[]{null, "", "  ", "null", " null "}) {
            assertTrue(AppUtils.isEmptyText(empty));
        }
        assertFalse(AppUtils.isEmptyText("0") || AppUtils.isEmptyText("nullable"));

        assertTrue(AppUtils.allSettingsEmpty());
        // The text null in one id still counts as no setting.
        AppConfig.countryId = "null";
        assertTrue(AppUtils.allSettingsEmpty());
        // For each of the four ids, setting it alone to 5 while the others stay empty is enough to
        // make the settings non-empty.
        for (int i = 0; i < 4; i++) {
            restore();
            String[] set = {"", "", "", ""};
            set[i] = "5";
            AppConfig.countryId = set[0];
            AppConfig.categoryId = set[1];
            AppConfig.selectedCountryId = set[2];
            AppConfig.selectedCategoryId = set[3];
            assertFalse(AppUtils.allSettingsEmpty());
        }

        Context context = RuntimeEnvironment.getApplication();
        // setArabicLocale returns true and switches the application's configuration to Arabic with
        // a right-to-left layout direction.
        assertTrue(AppUtils.setArabicLocale(context));
        Configuration config = context.getResources().getConfiguration();
        assertEquals("ar", config.locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, config.getLayoutDirection());
    }
}
