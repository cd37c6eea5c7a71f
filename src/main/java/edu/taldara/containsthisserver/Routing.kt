package edu.taldara.containsthisserver

import kotlin.Pair

data class Routing(
    /**
     * A list of "from" and "to" names.
     */
    val steps: List<Pair<String, String>>,
    val currentIndex: Int = 0
) : GameTask
