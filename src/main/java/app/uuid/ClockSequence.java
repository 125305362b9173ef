package app.uuid;

import com.github.f4b6a3.uuid.util.internal.RandomUtil;

/**
 * Clock sequence methods.
 */
public final class ClockSequence {

    /**
     * Generates a random clock sequence.
     * <p>
     * A clock sequence holds values from 0 up to 16383 (14 bits).
     *
     * @return a clock sequence
     */
    public static long randomClockSequence() {
        return toClockSequence(RandomUtil.nextLong());
    }

    /**
     * Converts an arbitrary value to a valid clock sequence by keeping its
     * lowest 14 bits.
     *
     * @param value an arbitrary value
     *
     * @return a clock sequence
     */
    public static long toClockSequence(final long value) {
        // Keeps only the low 14 bits, so the result is always 0 to 16383, even for negative input;
        // 16385 (0x4001) becomes 1.
        return value & 0x3FFFL;
    }
}
