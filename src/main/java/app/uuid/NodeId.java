package app.uuid;

import com.github.f4b6a3.uuid.util.internal.RandomUtil;

/**
 * Node Id utility.
 */
public final class NodeId {

    /**
     * Generates a random 48-bit node ID value.
     *
     * @return a random node ID value
     */
    public static long randomNode() {
        return toNode(RandomUtil.nextLong());
    }

    /**
     * Generates a random 48-bit node ID value with the multicast bit set to
     * one.
     *
     * @return a random multicast node value
     */
    public static long randomMulticastNode() {
        return toMulticastNode(RandomUtil.nextLong());
    }

    /**
     * Returns <tt>true</tt> if a node ID is multicast.
     *
     * @param nodeId the node ID
     * @return <tt>true</tt> if the node ID is multicast
     */
    public static boolean isMulticastNode(final long nodeId) {
        // Tests bit 40 only; higher bits of the argument are ignored.
        return ((nodeId >>> 40) & 0x01L) == 0x01L;
    }

    /**
     * Returns a node ID value made of the lowest 48 bits of the seed.
     *
     * @param seed a seed
     * @return a node ID value
     */
    public static long toNode(final long seed) {
        // Drops the upper 16 bits; a seed of -1 yields 0xFFFFFFFFFFFF.
        return seed & 0x0000FFFFFFFFFFFFL;
    }

    /**
     * Returns a 48-bit node value with the multicast bit set to one.
     *
     * @param seed a seed
     * @return a multicast node value
     */
    public static long toMulticastNode(final long seed) {
        // The flag is set before masking, so it survives, while seed bits 48 to 63 are dropped.
        // Bit 40 is the lowest bit of the node's top octet.
        return (0x0000010000000000L | seed) & 0x0000FFFFFFFFFFFFL;
    }
}
