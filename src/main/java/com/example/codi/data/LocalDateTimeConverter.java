package com.example.codi.data;

import androidx.room.TypeConverter;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Stores a LocalDateTime as nanoseconds since 1970-01-01T00:00 read at a fixed UTC offset, so the
 * stored numbers sort like the times (no daylight-saving gaps or overlaps) and a round trip gives
 * back the same value. Covers the years 1677 to 2262. Null stays null.
 */
public class LocalDateTimeConverter {
    private static final long NANOS_PER_SECOND = 1_000_000_000L;

    @TypeConverter
    public static Long dateToTimestamp(LocalDateTime date) {
        return date == null ? null
                : date.toEpochSecond(ZoneOffset.UTC) * NANOS_PER_SECOND + date.getNano();
    }

    @TypeConverter
    public static LocalDateTime fromTimestamp(Long value) {
        return value == null ? null
                : LocalDateTime.ofEpochSecond(Math.floorDiv(value, NANOS_PER_SECOND),
                        (int) Math.floorMod(value, NANOS_PER_SECOND), ZoneOffset.UTC);
    }
}
