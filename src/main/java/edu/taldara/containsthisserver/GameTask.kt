package edu.taldara.containsthisserver

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A task for a player.
 */
interface GameTask {
    companion object {
        /**
         * Makes the logger reachable from Java as a static member of GameTask.
         */
        @JvmStatic
        val log: Logger = LoggerFactory.getLogger(javaClass)
    }
}
