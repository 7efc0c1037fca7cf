package com.ixvofen.FakeTextMessage;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class Formatter {

    /**
     * Get formatted currency using currency code
     */
    public static String formatPriceCurrency(float price, String currencyCode) {
        // Symbol placement and separators follow the default locale. Currency.getInstance throws
        // for a code it does not recognise.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(price);
    }

    public static String formatDateTime(Date date) {
        // Format the date and time as "EE MMM dd • h:mm a"
        SimpleDateFormat formatter = new SimpleDateFormat("EE MMM dd • h:mm a", Locale.getDefault());
        return formatter.format(date);
    }
}
