package com.galbeno.datepicker.utils;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also reads and sets its date in the Persian (Jalali) calendar, through
 * the Julian day numbers of PersianCalendarUtils. Persian months are 0-based (0 = Farvardin,
 * 11 = Esfand), like Calendar.MONTH. The Persian date is always worked out from the calendar's
 * current time in its own time zone, so it follows any change made to the Gregorian side.
 */
public class PersianCalendar extends GregorianCalendar {

    /** Julian day number of 1970-01-01, the first day of the epoch millis count. */
    private static final long JULIAN_DAY_OF_EPOCH = 2440588L;
    private static final long MILLIS_PER_DAY = 86400000L;

    /**
     * Now, in the default time zone.
     */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return (int) (persianDate() >> 16);
    }

    /**
     * 0-based month.
     */
    public int getPersianMonth() {
        return (int) ((persianDate() >> 8) & 0xff);
    }

    public int getPersianDay() {
        return (int) (persianDate() & 0xff);
    }

    /**
     * Moves the calendar to the given Persian date (month 0-based), keeping the time of day.
     */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        long target = PersianCalendarUtils.persianToJulian(persianYear, persianMonth, persianDay);
        // Adding whole days keeps the time of day, also across daylight-saving changes.
        add(DAY_OF_MONTH, (int) (target - julianDay()));
    }

    /**
     * The Julian day number of the calendar's local date.
     */
    private long julianDay() {
        long localMillis = getTimeInMillis() + get(ZONE_OFFSET) + get(DST_OFFSET);
        return (long) Math.floor(localMillis / (double) MILLIS_PER_DAY) + JULIAN_DAY_OF_EPOCH;
    }

    /**
     * year << 16 | month << 8 | day, as PersianCalendarUtils.julianToPersian packs it.
     */
    private long persianDate() {
        return PersianCalendarUtils.julianToPersian(julianDay());
    }
}
