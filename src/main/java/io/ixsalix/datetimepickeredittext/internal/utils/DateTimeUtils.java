/*
 * Static formatting and parsing of dates and times, falling back to default patterns when a caller
 * passes null. Formatting goes through Android's DateFormat, while parsing uses SimpleDateFormat
 * in the device's default locale. formatDate and parseDate share the same default pattern, so text
 * formatted by one can be read back by the other.
 */
package io.ixsalix.datetimepickeredittext.internal.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils
{

    private static final String TAG = "DateTimeUtils";


    /**
     * Private so the class is used only through its static methods.
     */
    private DateTimeUtils()
    {

    }

    private static CharSequence formatWithPattern(@NonNull Date date, @NonNull String pattern)
    {
        return DateFormat.format(pattern, date);
    }

    public static CharSequence formatDate(@NonNull Date date, @Nullable String pattern)
    {
        return formatWithPattern(date, pattern != null ? pattern : "dd/MM/yyyy");
    }

    public static CharSequence formatTime(@NonNull Date date, @Nullable String pattern)
    {
        return formatWithPattern(date, pattern != null ? pattern : "kk:mm");
    }

    public static Date parseDate(@Nullable String dateStr, @Nullable String pattern)
    {
        // A new formatter is built on each call, so calls share no parsing state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern == null ? "dd/MM/yyyy" : pattern, Locale.getDefault());
        Date date = null;

        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            // A failed parse is only logged, and the method then returns null, so callers must
            // check the result.
            Log.e(TAG, e.getMessage(), e.getCause());
        }

        return date;
    }
}
