package edu.taldara.containsthisserver.controllers

import edu.taldara.containsthisserver.Cleaning1
import edu.taldara.containsthisserver.Cleaning2
import edu.taldara.containsthisserver.Decoding
import edu.taldara.containsthisserver.Dispatch
import edu.taldara.containsthisserver.GameInstanceService
import edu.taldara.containsthisserver.GameTask
import edu.taldara.containsthisserver.GameWon
import edu.taldara.containsthisserver.Lookup
import edu.taldara.containsthisserver.Repair
import edu.taldara.containsthisserver.Routing

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * The methods in this controller report information about the current task in which the user has
 * advanced and also accept solutions to be validated for said task.
 */
@RestController
@RequestMapping("/crew/{crewId}/tasks")
class TasksController(
    private val gameInstanceService: GameInstanceService
) {

    /**
     * The logger is named after the runtime class.
     */
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * This method returns the task that the player is currently on in their game.
     */
    @GetMapping("/next")
    fun getNextTaskName(@PathVariable("crewId") crewId: String): ResponseEntity<String?> =
        gameInstanceService.getGameInstance(crewId)?.currentGameTask
            ?.let { task ->
                when (task) {
                    is Repair -> ResponseEntity.internalServerError().build()
                    is GameWon -> ResponseEntity.noContent().build()
                    else -> ResponseEntity.ok(task::class.simpleName?.lowercase())
                }
            } ?: throw CrewMemberNotFoundException()

    ///// Cleaning 1 related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Cleaning1 task.
     */
    @GetMapping("/cleaning1")
    fun getCleaning1(@PathVariable("crewId") crewId: String) =
        getGameTask<Cleaning1>(crewId).numbers

    /**
     * This method accepts a user's solution for the Cleaning1 task and returns a status code
     * indicating the result of the validation.
     */
    @PostMapping("/cleaning1")
    fun solveCleaning1(@PathVariable("crewId") crewId: String, @RequestBody clientAnswer: List<Int>): ResponseEntity<Unit> =
        getGameTask<Cleaning1>(crewId).run {
            // The game only advances on a valid answer. Otherwise the reply is 400 and the current
            // task stays the same.
            if (isValid(clientAnswer)) {
                gameInstanceService.advanceGameInstance(crewId)
                ResponseEntity.ok().build()
            } else {
                ResponseEntity.badRequest().build()
            }
        }

    ///// Cleaning 2 related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Cleaning2 task.
     */
    @GetMapping("/cleaning2")
    fun getCleaning2(@PathVariable("crewId") crewId: String) =
        getGameTask<Cleaning2>(crewId).clientView

    /**
     * This method accepts a user's solution for the Cleaning2 task and returns a status code
     * indicating the result of the validation.
     */
    @PostMapping("/cleaning2")
    fun solveCleaning2(@PathVariable("crewId") crewId: String, @RequestBody clientAnswer: Cleaning2Solution): ResponseEntity<Unit> =
        getGameTask<Cleaning2>(crewId).run {
            // The backticks are needed because a hyphen is not allowed in a plain Kotlin
            // identifier.
            if (isValid(clientAnswer.numbers, clientAnswer.`non-numbers`)) {
                gameInstanceService.advanceGameInstance(crewId)
                ResponseEntity.ok().build()
            } else {
                ResponseEntity.badRequest().build()
            }
        }

    ///// Decoding related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Decoding task.
     */
    @GetMapping("/decoding")
    fun getDecoding(@PathVariable("crewId") crewId: String) =
        getGameTask<Decoding>(crewId).run {
            DecodingClientView(encodedMessage, key)
        }

    /**
     * This method accepts a user's solution for the Decoding task and returns a status code
     * indicating the result of the validation.
     */
    @PostMapping("/decoding")
    fun solveDecoding(@PathVariable("crewId") crewId: String, @RequestBody clientAnswer: String): ResponseEntity<Unit> =
        getGameTask<Decoding>(crewId).run {
            // The answer must match exactly, including case and whitespace.
            if (clientAnswer == decodedMessage) {
                gameInstanceService.advanceGameInstance(crewId)
                ResponseEntity.ok().build()
            } else {
                ResponseEntity.badRequest().build()
            }
        }

    ///// Lookup related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Lookup task.
     */
    @GetMapping("/lookup")
    fun getLookup(@PathVariable("crewId") crewId: String) =
        getGameTask<Lookup>(crewId).run {
            // Path segments are joined with dots, so ["a", "b"] becomes "a.b".
            LookupClientView(path.joinToString("."), tree)
        }

    /**
     * This method accepts a user's solution for the Lookup task and returns a status code
     * indicating the result of the validation.
     */
    @PostMapping("/lookup")
    fun solveLookup(@PathVariable("crewId") crewId: String, @RequestBody clientAnswer: String): ResponseEntity<Unit> =
        getGameTask<Lookup>(crewId).run {
            // Both the client answer and the expected target are written to the log.
            log.info("Lookup: comparing $clientAnswer to $target")
            if (clientAnswer == target) {
                gameInstanceService.advanceGameInstance(crewId)
                ResponseEntity.ok().build()
            } else {
                ResponseEntity.badRequest().build()
            }
        }

    ///// Dispatch related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Dispatch task.
     */
    @GetMapping("/dispatch")
    fun getDispatch(@PathVariable("crewId") crewId: String) =
        getGameTask<Dispatch>(crewId).run {
            dispatches
        }

    /**
     * This method accepts a client answer to a particular component of a Dispatch task.
     * It performs some validation and reports the result to the client via status code.
     */
    @PutMapping("/dispatch/{target}")
    fun doDispatch(@PathVariable("crewId") crewId: String, @PathVariable("target") target: String, @RequestBody clientAnswer: Int) =
        getGameTask<Dispatch>(crewId).let { dispatchTask ->
            if (target in dispatchTask.completed) {
                // A target that was already completed gets 410 and is not checked again. This
                // means a repeated correct answer can never count twice.
                log.info("Returning 410 because client already dispatched successfully to $target")
                ResponseEntity.status(410).build<Unit>()
            } else {
                log.info("Dispatch: checking whether $clientAnswer = ${dispatchTask.dispatches[target]}")
                // A target missing from dispatches looks up null, which never equals an Int, so it
                // falls through to 400.
                if (dispatchTask.dispatches[target] == clientAnswer) {
                    // This answer is the last outstanding target when the completed count is one
                    // less than the number of dispatches. For example, with 3 dispatches and 2
                    // already completed, the game advances instead of recording the target.
                    if (dispatchTask.completed.size == dispatchTask.dispatches.size - 1) {
                        gameInstanceService.advanceGameInstance(crewId)
                    } else {
                        log.info("Dispatch: adding $target to completed paths ${dispatchTask.completed}")
                        // The task is replaced with a copy that includes the new target. Nothing
                        // is recorded until updateGameInstanceTask stores it.
                        val updatedTask = dispatchTask.copy(completed = dispatchTask.completed + target)
                        gameInstanceService.updateGameInstanceTask(crewId, updatedTask)
                    }
                    ResponseEntity.ok().build<Unit>()
                } else {
                    ResponseEntity.badRequest().build<Unit>()
                }
            }
        }

    ///// Routing related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Routing task.
     */
    @GetMapping("/routing")
    fun getRouting(@PathVariable("crewId") crewId: String) =
        getGameTask<Routing>(crewId).run {
            // This always shows the first step, whatever currentIndex is. An empty steps list
            // throws here.
            steps[0].let { DispatchPrompt(it.first, it.second) }
        }

    /**
     * This method accepts a user's solution for the Routing task and returns a status code
     * indicating the result of the validation.
     */
    @PutMapping("/routing/{route}")
    fun doRouting(@PathVariable("crewId") crewId: String, @PathVariable("route") route: String, @RequestBody clientAnswer: String): ResponseEntity<Any> =
        getGameTask<Routing>(crewId).run {
            // The route is matched against the first element of each step. An unknown route gets
            // 400.
            val stepForRoute = steps.indexOfFirst { it.first == route }
            if (stepForRoute == -1) {
                ResponseEntity.badRequest().build<Any>()
            } else {
                // This is a var so that the 202 body below shows the step after any advance made
                // here.
                var routing = this
                // Only the route for the current step moves progress forward. Any other known
                // route leaves the index alone and just gets the current prompt again.
                if (stepForRoute == routing.currentIndex) {
                    // On the last step the whole game advances and the reply is 200 with no body.
                    // For example, with 3 steps and currentIndex 2, a matching route finishes the
                    // task. With currentIndex 0, it moves to 1 and returns step 1's prompt.
                    if (routing.currentIndex == routing.steps.size - 1) {
                        gameInstanceService.advanceGameInstance(crewId)
                        return@run ResponseEntity.ok().build<Any>()
                    } else {
                        routing = routing.copy(currentIndex = routing.currentIndex + 1)
                        gameInstanceService.updateGameInstanceTask(crewId, routing)
                    }
                }
                ResponseEntity.status(202).body<Any>(routing.steps[routing.currentIndex].let { DispatchPrompt(it) })
            }
        }

    ///// Repair related operations /////

    /**
     * This method returns the information necessary for the client's app to produce the view for
     * the Repair task.
     */
    @GetMapping("/repair")
    fun getRepair(@PathVariable("crewId") crewId: String) =
        getGameTask<Repair>(crewId)

    /**
     * This method accepts a user's solution for the Repair task and returns a status code
     * indicating the result of the validation.
     */
    @PostMapping("/repair")
    fun performRepairs(@PathVariable("crewId") crewId: String, @RequestBody clientAnswer: List<Double>): ResponseEntity<Unit> =
        getGameTask<Repair>(crewId).run {
            if (isValid(clientAnswer)) {
                // Repair is the only task here that advances with fromRepair = true.
                gameInstanceService.advanceGameInstance(crewId, fromRepair = true)
                ResponseEntity.ok().build()
            } else {
                ResponseEntity.badRequest().build()
            }
        }

    /**
     * reified keeps T available at runtime so the as? check can test the actual task type. An
     * unknown crew or a missing current task throws CrewMemberNotFoundException. A task of another
     * type throws IncorrectTaskException.
     */
    private inline fun <reified T : GameTask> getGameTask(crewId: String): T =
        gameInstanceService.getGameInstance(crewId)?.currentGameTask
            ?.let { task ->
                task as? T ?: throw IncorrectTaskException()
            } ?: throw CrewMemberNotFoundException()

}
