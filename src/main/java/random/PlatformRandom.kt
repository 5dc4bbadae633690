/*
 * nextInt asks currentRandom on every call, so a subclass chooses which Random answers, such as
 * one per thread.
 */
package random

import java.util.Random

/** A [RandomSource] whose values come from the [Random] that [currentRandom] gives. */
abstract class PlatformRandom : RandomSource() {
    abstract fun currentRandom(): Random

    override fun nextInt(): Int = currentRandom().nextInt()
}
