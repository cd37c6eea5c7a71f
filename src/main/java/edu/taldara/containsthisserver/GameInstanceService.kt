/*
 * Keeps game sessions in memory under random UUID strings and builds the randomized task each
 * session shows next. addGameInstance creates a session with a task target and a first task,
 * advanceGameInstance moves it on, and updateGameInstanceTask swaps in a client-modified task, all
 * under a lock on the shared map. Every generator draws from one shared Random, which is seeded
 * when the seed property is set, so a seed replays the same tasks only if calls arrive in the same
 * order. A recognised debug task name makes generateTask always build that one kind of task.
 */
package edu.taldara.containsthisserver

import java.util.Locale
import java.util.UUID
import kotlin.random.Random
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Service

@Service
class GameInstanceService(
    @Value("\${containsThis.taskName:#{null}}")
    debugTaskName: String?,
    @Value("\${containsThis.randomSeed:#{null}}")
    debugSeed: Int?,
    @Value("\${containsThis.repairChance:#{null}}")
    private val repairChance: Double?
) {

    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * mutableMapOf gives an insertion-ordered map, so the first entry is the oldest session, and
     * re-putting an existing id keeps its place. Every read and write is wrapped in synchronized
     * on this map.
     */
    private val gameInstances: MutableMap<String, GameInstance> = mutableMapOf()

    /**
     * Unknown names map to null, which makes generateTask fall back to random selection.
     */
    private val debugTask = debugTaskName?.let { name ->
        log.info("using debug task of $name")
        when(name.lowercase(Locale.ROOT)) {
            "cleaning1" -> this::cleaning1
            "cleaning2" -> this::cleaning2
            "decoding" -> this::decoding
            "lookup" -> this::lookup
            "dispatch" -> this::dispatch
            "routing" -> this::routing
            "repair" -> this::repair
            else -> null
        }
    }

    private val randomGenerator = debugSeed
        ?.let {
            log.info("using specified random seed of $debugSeed")
            Random(it)
        }
        ?: Random.Default

    init {
        if (repairChance != null) {
            log.info("using specified repair chance of $repairChance")
        }
    }

    /**
     * Repair is left out, so repair tasks come only from the chance roll in advanceGameInstance,
     * or from the "repair" debug task.
     */
    private val TASK_GENERATORS = listOf(
        this::cleaning1,
        this::cleaning2,
        this::decoding,
        this::lookup,
        this::dispatch,
        this::routing
    )

    fun getGameInstance(id: String): GameInstance? {
        return synchronized(gameInstances) { gameInstances[id] }
    }

    fun addGameInstance(): String {
        val id = UUID.randomUUID().toString()
        synchronized(gameInstances) {
            // numTasks is 2 to 5 because nextInt(4) yields 0 to 3.
            gameInstances[id] = GameInstance(numTasks = 2 + randomGenerator.nextInt(4), currentGameTask = generateTask())
            // When the 10,001st session is added, the oldest inserted session is dropped.
            if (gameInstances.size > MAX_GAME_INSTANCES) {
                gameInstances.remove(gameInstances.entries.first().key)
            }
        }
        return id
    }

    fun advanceGameInstance(id: String, fromRepair: Boolean = false) {
        synchronized(gameInstances) {
            val game = gameInstances[id] ?: return
            // Finishing a repair task does not count toward the target. With numTasks 3 and 2
            // already completed, a normal advance gives 3, which reaches the target and yields
            // GameWon.
            val tasksCompleted = game.numTasksCompleted + (if (fromRepair) 0 else 1)
            val newTask = when {
                tasksCompleted >= game.numTasks -> {
                    log.info("Completed $tasksCompleted of ${game.numTasks}. Player wins!")
                    GameWon
                }
                // The configured chance overrides the default of 0.2.
                randomGenerator.nextDouble() < (repairChance ?: REPAIR_TASK_CHANCE) -> {
                    log.info("Generating repair task")
                    repair()
                }
                else -> {
                    log.info("Generating random task")
                    generateTask()
                }
            }
            log.info("New task ${tasksCompleted + 1} of ${game.numTasks} is ${newTask::class.simpleName}")
            gameInstances[id] = game.copy(currentGameTask = newTask, numTasksCompleted = tasksCompleted)
        }
    }

    /**
     * An unknown id is silently ignored.
     */
    fun updateGameInstanceTask(id: String, updatedTask: GameTask) {
        synchronized(gameInstances) {
            gameInstances[id]?.let { game ->
                gameInstances[id] = game.copy(currentGameTask = updatedTask)
            }
        }
    }

    private fun generateTask() = debugTask?.invoke() ?: TASK_GENERATORS[randomGenerator.nextInt(TASK_GENERATORS.size)].invoke()

    internal fun cleaning1(): Cleaning1 {
        // numNumbers is 8 to 31, and numDuplicates is 0 to numNumbers - 5.
        val numNumbers = 8 + randomGenerator.nextInt(24)
        val numDuplicates = randomGenerator.nextInt(numNumbers - 4)

        // Both ranges are inclusive, so there are numNumbers - numDuplicates + 1 originals and
        // numDuplicates + 1 duplicates. For example, with 8 and 2 there are 7 originals and 3
        // duplicates, 10 in all. Originals can also repeat among themselves.
        val originalNumbers = (0..numNumbers - numDuplicates).map { NUMBER_RANGE.random(randomGenerator) }
        val duplicates = (0..numDuplicates).map { originalNumbers.random(randomGenerator) }

        return Cleaning1(
            numbers = (originalNumbers + duplicates).shuffled(randomGenerator)
        )
    }

    internal fun cleaning2(): Cleaning2 {
        val numNumbers = 4 + randomGenerator.nextInt(4)
        val numWords = 1 + randomGenerator.nextInt(7)

        // Inclusive ranges give 5 to 8 numbers (0 to 99) and 2 to 8 words.
        val numbers = (0..numNumbers).map { randomGenerator.nextInt(100) }
        val words = (0..numWords).map { WORD_BANK.random(randomGenerator) }

        return Cleaning2(
            numbers = numbers,
            strings = words,
            clientView = (words + numbers.map { it.toString() }).shuffled(randomGenerator)
        )
    }

    internal fun decoding(): Decoding {
        val message = WORD_BANK.random(randomGenerator)

        // Codes 1 to 26 are drawn without replacement, so distinct letters never share a code. For
        // a repeated letter, toMap keeps the last draw. "apple" takes 5 draws but ends with 4
        // entries.
        val numberBank = (1..26).toMutableList()
        val key = message.map { char ->
            val numberIndex = randomGenerator.nextInt(numberBank.size)
            val number = numberBank.removeAt(numberIndex)
            char to number
        }.toMap()

        // Every letter of the message is a key, so the lookup cannot be null.
        val encodedMessage = message.map { key[it]!! }
        val reversedKey = key.entries.map { (key, value) -> value to key }.toMap()

        return Decoding(
            encodedMessage = encodedMessage,
            decodedMessage = message,
            key = reversedKey
        )
    }

    /**
     * MAX_TASKS - 3 is 3, so the tree depth is 1 to 3.
     */
    internal fun lookup() = buildLookupTree(1 + randomGenerator.nextInt(MAX_TASKS - 3)).let { lookupTree ->
        val path = mutableListOf<String>()

        val target: Any =
            lookupTree.let {
                var curNode: Any = it
                // The walk picks a random key at each map until it reaches a string leaf. This
                // always ends, because maps built at depth 0 hold only strings and every map has
                // at least one child.
                while (curNode !is String) {
                    (curNode as Map<String, Any>).let { lookupOptions ->
                        val key = lookupOptions.keys.random(randomGenerator)
                        path.add(key)
                        curNode = lookupOptions[key]!!
                    }
                }
                curNode
            }

        Lookup(
            path = path,
            tree = lookupTree,
            target = target as String
        )
    }

    private fun buildLookupTree(remainingDepth: Int): Map<String, Any> {
        val numChildren = 2 + randomGenerator.nextInt(3)

        // Keys are random words, so a repeated word overwrites the earlier entry and a node can
        // have fewer than numChildren children.
        return (1..numChildren).associate {
            val key = WORD_BANK.random(randomGenerator)
            // A subtree is built with 80% chance while remainingDepth is above 0. At depth 0 every
            // child is a leaf word.
            if (randomGenerator.nextDouble() < 0.8 && remainingDepth > 0) {
                key to buildLookupTree(remainingDepth - 1)
            } else {
                key to WORD_BANK.random(randomGenerator)
            }
        }
    }

    internal fun dispatch(): Dispatch {
        // Dispatch and routing each use 2 or 3 distinct words.
        val numPaths = 2 + randomGenerator.nextInt(2)
        return generateDistinctWords(numPaths).let { paths ->
            Dispatch(
                dispatches = paths.associateWith { NUMBER_RANGE.random(randomGenerator) },
                completed = setOf()
            )
        }
    }

    internal fun routing(): Routing {
        val numPaths = 2 + randomGenerator.nextInt(2)
        return Routing(
            steps = generateDistinctWords(numPaths)
                .map { it to WORD_BANK.random(randomGenerator) }
        )
    }

    private fun generateDistinctWords(numWords: Int): List<String> {
        // distinct removes the repeated "apply" entry, so the chosen words are unique.
        return WORD_BANK.distinct().shuffled(randomGenerator).take(numWords)
    }

    /**
     * Each coordinate is a double in [0, 1).
     */
    internal fun repair() = Repair(
        x = randomGenerator.nextDouble(),
        y = randomGenerator.nextDouble(),
        z = randomGenerator.nextDouble(),
    )

    companion object {
        private const val MAX_GAME_INSTANCES = 10_000
        private val NUMBER_RANGE = 0..100 // both numbers inclusive
        private const val MAX_TASKS = 6
        private const val REPAIR_TASK_CHANCE = 0.2

        private val WORD_BANK = listOf(
            // apple trilogy
            "apple", "apply", "aptly",

            // limited alphabet
            "pleat", "pale",

            // correct loops
            "loop", "spool", "loops",

            // fear of OBOB
            "boost", "boots",

            // plumbing = struggle
            "tubes", "tuber",

            // Sisyphus
            "cure", "core", "road",

            // obscure words I like
            "syzygy", "synergy", "zenith", "zoetrope",

            // just some nonsense
            "aardvark",

            // programing terms
            "const", "let", "var", "arrow", "apply", "async", "return",
        )
    }
}
