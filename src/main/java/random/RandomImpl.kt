package random

import java.util.Random

/** An implementation of [PlatformRandom] that takes its [Random] from [ThreadStorage]. */
internal class RandomImpl : PlatformRandom() {

    /**
     * One storage per instance; currentRandom always reads through it.
     */
    private val threadStorage = ThreadStorage()

    override fun currentRandom(): Random = threadStorage.get()
}
