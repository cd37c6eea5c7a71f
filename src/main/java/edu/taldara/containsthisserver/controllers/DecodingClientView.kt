/*
 * Carries an integer message together with a map from integers to characters.
 */
package edu.taldara.containsthisserver.controllers

data class DecodingClientView(
    val message: List<Int>,
    val key: Map<Int, Char>
)
