package edu.taldara.containsthisserver

data class Routing(
    /**
     * A list of "from" and "to" names.
     */
    val steps: List<Pair<String, String>>,
    val currentIndex: Int = 0
) : GameTask
