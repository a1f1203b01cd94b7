// Stand-in for Minecraft's StatFormatter (net.minecraft.stats): how a statistic's number is shown (plain, tenths,
// distance in cm, time in ticks).
package net.minecraft.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public interface StatFormatter {
    StatFormatter DEFAULT = value -> String.format(Locale.ROOT, "%,d", value);
    StatFormatter DIVIDE_BY_TEN = value -> decimal(value * 0.1);
    StatFormatter DISTANCE = value -> {
        double meters = value / 100.0;
        double kilometers = meters / 1000.0;
        if (kilometers > 0.5) return decimal(kilometers) + " km";
        return meters > 0.5 ? decimal(meters) + " m" : value + " cm";
    };
    StatFormatter TIME = value -> {
        double seconds = value / 20.0;
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;
        double days = hours / 24.0;
        double years = days / 365.0;
        if (years > 0.5) return decimal(years) + " y";
        if (days > 0.5) return decimal(days) + " d";
        if (hours > 0.5) return decimal(hours) + " h";
        return minutes > 0.5 ? decimal(minutes) + " min" : seconds + " s";
    };

    String format(int value);

    private static String decimal(double value) {
        return new DecimalFormat("########0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }
}
