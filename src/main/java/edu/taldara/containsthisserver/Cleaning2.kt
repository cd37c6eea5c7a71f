package edu.taldara.containsthisserver

/**
 * Order is ignored but repeat counts must match. For numbers [2, 1, 1], [1, 1, 2] passes but [1,
 * 2] fails. clientView plays no part in the check.
 */
data class Cleaning2 (
    // original complete list of numbers
    val numbers: List<Int>,
    // original complete list of strings
    val strings: List<String>,
    // numbers and strings mixed together instead of two lists
    val clientView: List<String>,
): GameTask {
    // handles the validation of the minigame
    fun isValid(solutionNumbers: List<Int>, solutionStrings: List<String>): Boolean {
        // logs comparison for debugging
        GameTask.log.info(
            "comparing " +
                    "${numbers.sorted()} to ${solutionNumbers.sorted()}" + "and " +
                    "${strings.sorted()} to ${solutionStrings.sorted()}"
        )

        // validates the solution
            // compares the numbers list
            // compares the strings list
        return (
            numbers.sorted() == solutionNumbers.sorted() &&
            strings.sorted() == solutionStrings.sorted()
        )
    }
}
