package edu.taldara.containsthisserver

/**
 * This represents the win state within the game and the protocol.
 *
 * Notice that this is a kotlin object.
 */
object GameWon : GameTask
