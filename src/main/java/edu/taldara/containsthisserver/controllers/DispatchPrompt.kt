/*
 * Holds a path and a value, and can be built from a Pair whose first element is the path.
 */
package edu.taldara.containsthisserver.controllers

data class DispatchPrompt(val path: String, val value: String) {
    constructor(step: Pair<String, String>) : this(step.first, step.second)
}
