package edu.taldara.containsthisserver

/**
 * The solution passes only with no repeated entries and exactly the same distinct values. For
 * numbers [3, 3, 5], [5, 3] passes, but [3, 3, 5] fails on its duplicate.
 */
data class Cleaning1(
    // list of numbers provided to the client
    val numbers: List<Int>,
): GameTask {
    // numbers transformed to a set for comparisons, built on first use
    private val numbersSet by lazy { numbers.toSet() }

    // handles the validation of the minigame
    fun isValid(solution: List<Int>): Boolean {
        // transform the solution to a set for comparisons
        val solutionSet = solution.toSet()
        // log comparison for debugging
        GameTask.log.info("comparing $solutionSet to $numbersSet")
        // validate the solution
            // checks if the solution set is the same size as the solution in case it has duplicate entries
            // checks if the solution set matches the initial numbers set
        return solutionSet.size == solution.size && numbersSet == solutionSet
    }
}
