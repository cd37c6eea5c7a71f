package edu.taldara.containsthisserver

/**
 * Nothing keeps numTasksCompleted within numTasks. Fields are read-only, so changes need copy().
 */
data class GameInstance(
    // number of rounds of the game
    val numTasks: Int,
    // GameTask to be solved for that game
    val currentGameTask: GameTask,
    // number of tasks completed by the game player
    val numTasksCompleted: Int = 0,
)
