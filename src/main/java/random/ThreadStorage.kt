/*
 * Each thread's first get makes its own Random, which later gets reuse.
 */
package random

import java.util.Random

/** One [Random] per thread. */
internal class ThreadStorage : ThreadLocal<Random>() {
    override fun initialValue() = Random()
}
