/*
 * Keeps up to ten HTTP/2 settings in an array, plus a bitmask that marks which slots hold a value.
 * set writes a slot and its bit, and isSet and size read the mask. The typed getters fall back to
 * a default when a slot is unset. merge copies another object's set slots over this one.
 */
package http2

/** HTTP/2 connection settings. */
class Settings {

    /**
     * Bit i of set marks values[i] as present. A slot holding 0 means something only when its bit
     * is on.
     */
    private var set: Int = 0
    /**
     * Indexed by setting id, slots 0 to 9.
     */
    private val values = IntArray(COUNT)

    /** Returns the value at [index]. */
    fun getValue(index: Int): Int {
        // An unset slot returns 0, so check isSet first when 0 is a valid value.
        return values[index]
    }

    /**
     * After set(1, 4096) this returns 4096; a fresh object returns -1.
     */
    fun getHeaderTableSize(): Int {
        // -1 signals that no header table size has been set.
        return if (set and (1 shl HEADER_TABLE_SIZE) != 0) values[HEADER_TABLE_SIZE] else -1
    }

    fun getInitialWindowSize(): Int {
        // Unset gives 65535; after set(7, 1048576) it gives 1048576.
        return if (set and (1 shl INITIAL_WINDOW_SIZE) != 0)
            values[INITIAL_WINDOW_SIZE]
        else
            65535
    }

    /**
     * Unset means no limit, which is reported as Integer.MAX_VALUE.
     */
    fun getMaxConcurrentStreams(): Int {
        return if (set and (1 shl MAX_CONCURRENT_STREAMS) != 0)
            values[MAX_CONCURRENT_STREAMS]
        else
            Integer.MAX_VALUE
    }

    /** Returns the maximum frame size, or [defaultValue] if it is not set. */
    fun getMaxFrameSize(defaultValue: Int): Int {
        // The caller picks the fallback, because this getter has none built in.
        return if (set and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

    /** Returns true if a value is set for [id]. */
    fun isSet(id: Int): Boolean {
        // Meant for ids 0 to 9; isSet(4) on a fresh object is false.
        return set and (1 shl id) != 0
    }

    /** Merges the settings that are set in [other] into this. */
    fun merge(other: Settings) {
        // Only slots set in other overwrite this one. Slots unset in other keep their current
        // value here.
        for (i in 0 until COUNT) {
            // Goes through set, so this object's mask gains each copied bit. If other has slots 1
            // and 5 and this has 4, then afterwards 1, 4 and 5 are set and size() is 3.
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }

    /** Stores [value] at [id]; ids out of range are ignored. */
    operator fun set(id: Int, value: Int): Settings {
        // Ids 10 and up would throw on the array write, and negative ids would throw too, so both
        // are dropped.
        if (id < 0 || id >= values.size) {
            // The mask and array stay as they were, and the same object is returned for chaining.
            return this
        }
        // set(4, 100) on a fresh object gives a mask of 0 or 16 = 16.
        set = set or (1 shl id)
        // Setting a slot again only replaces its value; the bit is already on.
        values[id] = value
        return this
    }

    /** Returns the number of settings that are specified in this settings. */
    fun size(): Int {
        // After set(4, 100) and set(7, 65535), size() is 2, however often either is set again.
        return Integer.bitCount(set)
    }

    companion object {
        /** Number of setting slots. */
        const val COUNT = 10

        /** Index of the header table size. */
        internal const val HEADER_TABLE_SIZE = 1

        /** Index of the count of concurrent streams. Defaults to no limit. */
        const val MAX_CONCURRENT_STREAMS = 4

        /** Index of the maximum frame size. */
        const val MAX_FRAME_SIZE = 5

        /**
         * Window size for a stream.
         */
        const val INITIAL_WINDOW_SIZE = 7
    }
}
