package random

import java.io.Serializable

/**
 * Controls behaviour of retrieving random values.
 * */
public abstract class RandomSource {

    /**
     * Returns random 32-bit value.
     * */
    public abstract fun nextInt(): Int

    /**
     * Default source, which simply delegates to [instance].
     * */
    companion object DefaultSource : RandomSource(), Serializable {

        private val instance: RandomSource = RandomImpl()

        /**
         * Every call forwards to instance, which is created once when this companion object
         * initializes.
         */
        override fun nextInt(): Int {
            return instance.nextInt()
        }
    }
}
