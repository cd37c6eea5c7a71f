package edu.taldara.containsthisserver

/**
 * This holds data only. Nothing here checks that key turns encodedMessage into decodedMessage.
 */
data class Decoding(
    // encoded message
    val encodedMessage: List<Int>,
    // decoded message as a completely normal string
    val decodedMessage: String,
    // corresponding mappings for encoded message -> decoded message
    val key: Map<Int, Char>
): GameTask {
    // no validation is done here
}
