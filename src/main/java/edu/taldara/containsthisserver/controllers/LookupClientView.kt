/*
 * Pairs a path string with a tree of string-keyed values.
 */
package edu.taldara.containsthisserver.controllers

data class LookupClientView(
        val path: String,
        val tree: Map<String, Any>)
