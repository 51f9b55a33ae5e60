/*
 * Formats durations and dates and reads time-zone facts for display. formatDuration splits seconds
 * into days, hours, minutes and seconds, and the date helpers pick a localized formatter or build
 * a ZonedDateTime from epoch millis and a zone id. getTimezoneInfo captures the system default
 * zone's id, offset and daylight-saving flag at one instant into a WeekInfo value.
 */
package util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.zone.ZoneRules;

import gps.speedometer.infrastructure.room.DatabaseConverters;
import android.text.TextUtils;

public final class CompassFormatter {


    /**
     * Formats a number of seconds as [d:]hh:mm:ss; negative input gives an
     * empty string.
     */
    public static final String formatDuration(int totalSeconds) {
        String res = "";

        if (totalSeconds < 0) {
            return "";
        } else {
            // Each unit is taken off in turn: 90061 gives 1 day, leaves 3661 for 1 hour, then 61
            // for 1 minute and 1 second.
            int days = totalSeconds / 86400;
            totalSeconds -= 86400 * days;
            int hours = totalSeconds / 3600;
            totalSeconds -= hours * 3600;
            int minutes = totalSeconds / 60;
            totalSeconds -= minutes * 60;
            // The day part appears only when at least one full day is present, so 59 seconds
            // yields no day field.
            if (days > 0) {
                res = days + ":";
            }

            res = (hours < 10 ? DatabaseConverters.concatenate(res, "0") : res) + hours + ":";
            res = (minutes < 10 ? DatabaseConverters.concatenate(res, "0") : res) + minutes + ":";

            return DatabaseConverters.concatenate(totalSeconds < 10 ? DatabaseConverters.concatenate(res, "0") : res, totalSeconds);
        }
    }

    public static final DateTimeFormatter SHORT_FORMATTER = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.SHORT);
    /**
     * Both use the short date style; the time style is short or medium, and withSeconds chooses
     * the medium one.
     */
    public static final DateTimeFormatter MEDIUM_FORMATTER = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.MEDIUM);

    public static final String formatDateTime(ZonedDateTime dateTime, boolean withSeconds) {
        DateTimeFormatter formatter;
        if (withSeconds) {
            formatter = MEDIUM_FORMATTER;
        } else {
            formatter = SHORT_FORMATTER;
        }

        return dateTime.format(formatter);
    }


    public static final WeekInfo getTimezoneInfo(Instant instant) {
        ZoneId zoneId = ZoneId.systemDefault();
        ZoneRules rules = zoneId.getRules();
        boolean savings = rules.isDaylightSavings(instant);
        ZoneOffset offset = rules.getOffset(instant);
        // Offset seconds are divided into whole minutes, so +05:30 gives 330 and -03:30 gives
        // -210; any leftover seconds are dropped toward zero.
        return new WeekInfo(zoneId.getId(), (short) (offset.getTotalSeconds() / 60), savings);
    }

    public static final ZonedDateTime createZonedDateTime(long epochMillis, String zoneId) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so both are rejected
        // before ZoneId.of, which throws its own exception for ids it cannot parse.
        if (TextUtils.isEmpty(zoneId)) {
            throw new RuntimeException("GAL_De5MW");
        } else {
            return toZonedDateTime(epochMillis, ZoneId.of(zoneId));
        }
    }

    public static final ZonedDateTime toZonedDateTime(long epochMillis, ZoneId zone) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zone);
    }

    /**
     * Immutable value holding one zone snapshot; equals and hashCode both use all three fields, so
     * equal snapshots hash alike.
     */
    public static final class WeekInfo {
        public final String zoneId;
        public final short offsetMinutes;
        public final boolean daylightSavings;

        public WeekInfo(String zoneId, short offsetMinutes, boolean daylightSavings) {
            this.zoneId = zoneId;
            this.offsetMinutes = offsetMinutes;
            this.daylightSavings = daylightSavings;
        }

        @Override
        public String toString() {
            return "TimezoneInfo(id=" + zoneId + ", offset=" + offsetMinutes + ", dst=" + daylightSavings + ')';
        }

        @Override
        public int hashCode() {
            int result = zoneId.hashCode();
            result = result * 31 + Short.hashCode(offsetMinutes);
            result = result * 31 + (daylightSavings ? 1 : 0);
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof WeekInfo)) {
                return false;
            } else {
                WeekInfo that = (WeekInfo) other;
                if (!DatabaseConverters.equalObjects(this.zoneId, that.zoneId)) {
                    return false;
                } else if (this.offsetMinutes != that.offsetMinutes) {
                    return false;
                } else {
                    return this.daylightSavings == that.daylightSavings;
                }
            }
        }
    }
}
