package app.uuid;

import com.github.f4b6a3.uuid.util.UuidTime;

import java.time.Instant;

/**
 * Timestamp utility.
 */
public final class UuidTimestamp {

    /**
     * Converts an instant to a Unix timestamp using {@link UuidTime}.
     *
     * @param timestamp an instant
     * @return a Unix timestamp
     */
    public static long toTimestamp(final Instant timestamp) {

        // The units and range of the result are those of UuidTime.toUnixTimestamp.
        return UuidTime.toUnixTimestamp(timestamp);
    }


}
