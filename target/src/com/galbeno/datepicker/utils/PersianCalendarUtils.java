package com.galbeno.datepicker.utils;

public class PersianCalendarUtils {

    public static long persianToJulian(long year, int month, int day) {

        // Months are 0-based: the first six have 31 days, so month 6 starts at offset 186 and
        // month 7 at 7*30+6 = 216.
        return day + ((month < 7) ? (month * 31) : ((month * 30) + 6)) + ((long) Math.floor(((682 * (PersianCalendarUtils.ceil((year - 474) , 2820) + 474)) - 110) / 2816.0)) + ((PersianCalendarUtils.ceil(year - 474 , 2820) + 474 - 1) * 365) + ((long) Math.floor((year - 474) / 2820.0) * 1029983) + (1948320);
    }

    // Floored remainder of d divided by i
    public static long ceil(double d, double i) {
        // The result stays in [0, i) even for negative d: ceil(-1, 2820) = 2819.
        return (long) (d - Math.floor(d / i) * i);
    }

    public static boolean isPersianLeapYear (int persian_year) {

        double tmp = PersianCalendarUtils.ceil((persian_year - 474), 2820) + 474;

        return (PersianCalendarUtils.ceil((tmp + 38) * 682, 2816) < 682);
    }


    public static long julianToPersian(long julian) {

        long persianEpoch = persianToJulian(475, (byte) 0, 1);
        long daysSincePersianEpoch = julian - persianEpoch;
        long nc = ceil(daysSincePersianEpoch, 1029983);
        long y1 = (nc == 1029982) ? (2820) : ((long) Math.floor(((2816.0 * nc) + 1031337) / 1028522));
        long year = (474 + y1 + ((long) Math.floor(daysSincePersianEpoch / 1029983.0) * 2820));
        long pdoy = julian + 1 - persianToJulian(year, (byte) 0, 1);
        // pdoy 187 gives m_ 181 and month 6, while pdoy 186 gives month 5.
        double m_ = (pdoy > 186) ? (pdoy - 6) : pdoy;
        int month = (int) ((pdoy > 186) ? (Math.ceil(m_ / 30) - 1) : (Math.ceil(m_ / 31) - 1));
        int day = (int) (julian - (persianToJulian(year, month, 1) - 1));

        // year, month and day packed into a single value
        return (year << 16) | (month << 8) | day;
    }

}
