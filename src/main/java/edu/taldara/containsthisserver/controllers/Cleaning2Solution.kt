/*
 * Pairs a list of integers with a list of non-number strings.
 */
package edu.taldara.containsthisserver.controllers

data class Cleaning2Solution(val numbers: List<Int>, val `non-numbers`: List<String>)
