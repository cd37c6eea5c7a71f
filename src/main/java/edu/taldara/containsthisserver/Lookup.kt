/*
 * Carries a lookup task's key path, a string-keyed tree of untyped values, and a target.
 */
package edu.taldara.containsthisserver

data class Lookup(val path: List<String>, val tree: Map<String, Any>, val target: String): GameTask
