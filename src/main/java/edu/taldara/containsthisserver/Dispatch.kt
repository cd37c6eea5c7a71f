package edu.taldara.containsthisserver

/**
 * This holds data only. Nothing checks that completed names are keys of dispatches.
 */
data class Dispatch(
    // mapping of emergency -> firetruck
    val dispatches: Map<String, Int>,
    // set of emergencies that are completed
    val completed: Set<String>
): GameTask {
    // no validation is done here
}
