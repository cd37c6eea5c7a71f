/*
 * Runs the server on a random port with a fixed seed and a repair chance of zero, then checks each
 * task endpoint through real HTTP calls. Each test calls start first: it joins through /join,
 * takes the crew id it gets back, and replaces the game's current task through the service, so the
 * test knows which task it faces. A test usually reads the task's view, builds the right answer
 * from it, sends a wrong answer and then the right one, and checks the status codes and the
 * completed count held by the service. The second class checks how the debug settings shape new
 * games.
 */
package edu.taldara.containsthisserver

import com.fasterxml.jackson.databind.ObjectMapper
import kotlin.concurrent.thread
import kotlin.math.pow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.web.client.TestRestTemplate
import org.springframework.context.ApplicationContext
import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.HttpMethod.GET
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT
import org.springframework.http.MediaType

@SpringBootTest(
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = ["containsThis.randomSeed=42", "containsThis.repairChance=0"]
)
class ContainsThisServerTests(
    @Autowired val rest: TestRestTemplate,
    @Autowired val service: GameInstanceService,
    @Autowired val json: ObjectMapper
) {
    /**
     * Set only by start, so any helper used before start throws because the property is not yet
     * initialized.
     */
    private lateinit var id: String

    /**
     * Looks the game up again on each read, so assertions see the state after the last request;
     * the !! fails when the id names no game.
     */
    private val game get() = service.getGameInstance(id)!!

    /**
     * A String body goes out as text/plain and anything else (lists, maps, numbers) as JSON.
     * TestRestTemplate hands back 4xx and 5xx answers instead of throwing, so their codes can be
     * asserted.
     */
    private fun send(method: HttpMethod, path: String, body: Any? = null) = rest.exchange(
        "/crew/$id/tasks/$path", method,
        HttpEntity(body, HttpHeaders().apply { contentType = if (body is String) MediaType.TEXT_PLAIN else MediaType.APPLICATION_JSON }),
        String::class.java
    )

    private fun status(method: HttpMethod, path: String, body: Any? = null) = send(method, path, body).statusCode.value()

    private fun fetch(task: String) = json.readTree(send(GET, task).body)

    private fun start(task: GameTask) {
        // The new id must come back with status 201 as the plain body; the task is then replaced
        // so the test does not depend on which task was drawn.
        id = rest.postForEntity("/join", null, String::class.java).also { assertEquals(201, it.statusCode.value()) }.body!!
        service.updateGameInstanceTask(id, task)
    }

    // the answer that finishes the task: 200, and the game counts its first task done
    private fun assertSolved(method: HttpMethod, task: String, answer: Any) {
        assertEquals(0, game.numTasksCompleted)
        assertEquals(200, status(method, task, answer))
        assertEquals(1, game.numTasksCompleted)
    }

    @Test
    fun `join starts a game of 2 to 5 tasks`() {
        start(service.lookup())
        assertTrue(game.numTasks in 2..5)
    }

    @Test
    fun `next names the current task and answers 500 while a repair is due`() {
        start(service.cleaning2())
        assertEquals("cleaning2", send(GET, "next").body)
        service.updateGameInstanceTask(id, service.repair())
        assertEquals(500, status(GET, "next"))
    }

    @Test
    fun `cleaning1 takes each number once and refuses a repeat`() {
        start(service.cleaning1())
        // distinct makes the appended first number the only repeat in the wrong answer; sending
        // the numbers reversed shows that order is not checked.
        val numbers = fetch("cleaning1").map { it.asInt() }.distinct()
        assertEquals(400, status(POST, "cleaning1", numbers + numbers[0]))
        assertSolved(POST, "cleaning1", numbers.reversed())
    }

    @Test
    fun `cleaning2 takes the numbers and the words apart`() {
        start(service.cleaning2())
        // A value counts as a number when it parses as an Int; the wrong answer puts the numbers
        // under both keys.
        val (numbers, words) = fetch("cleaning2").map { it.asText() }.partition { it.toIntOrNull() != null }
        assertEquals(400, status(POST, "cleaning2", mapOf("numbers" to numbers.map(String::toInt), "non-numbers" to numbers)))
        assertSolved(POST, "cleaning2", mapOf("numbers" to numbers.map(String::toInt), "non-numbers" to words))
    }

    @Test
    fun `decoding takes the word that the key gives`() {
        start(service.decoding())
        val view = fetch("decoding")
        // Each message symbol is looked up in the key, for example message ["a","b"] with key
        // {a:"c", b:"d"} gives "cd"; drop(1) cuts off the first letter.
        val word = view["message"].joinToString("") { view["key"][it.asText()].asText() }
        assertEquals(400, status(POST, "decoding", word.drop(1)))
        assertSolved(POST, "decoding", word)
    }

    @Test
    fun `lookup takes the word that the path reaches`() {
        start(service.lookup())
        val view = fetch("lookup")
        // The dotted path walks down the tree one key at a time, so "a.b" reads tree["a"]["b"].
        val word = view["path"].asText().split(".").fold(view["tree"]) { node, key -> node[key] }.asText()
        assertEquals(400, status(POST, "lookup", word + "s"))
        assertSolved(POST, "lookup", word)
    }

    @Test
    fun `dispatch gives 410 for a name already done and moves on after the last name`() {
        start(service.dispatch())
        // The names keep their JSON order; the first name is tried with a wrong number, then the
        // right one, then again, so a name already done gives 410.
        val dispatches = fetch("dispatch").fields().asSequence().map { it.key to it.value.asInt() }.toList()
        val (name, number) = dispatches[0]
        assertEquals(400, status(PUT, "dispatch/$name", number + 1))
        assertEquals(200, status(PUT, "dispatch/$name", number))
        assertEquals(410, status(PUT, "dispatch/$name", number))
        dispatches.drop(1).dropLast(1).forEach { (n, v) -> assertEquals(200, status(PUT, "dispatch/$n", v)) }
        dispatches.last().let { (n, v) -> assertSolved(PUT, "dispatch/$n", v) }
    }

    @Test
    fun `routing answers 202 with the next step and 200 on the last`() {
        start(service.routing())
        assertEquals(400, status(PUT, "routing/nowhere", "go"))
        // Each step pairs a path with a value. The view shows the first value, each PUT to a
        // step's path returns the next step's path, and the last path finishes the task.
        val steps = (game.currentGameTask as Routing).steps
        assertEquals(steps[0].second, fetch("routing")["value"].asText())
        steps.dropLast(1).forEachIndexed { i, (path) ->
            assertEquals(steps[i + 1].first, json.readTree(send(PUT, "routing/$path", "go").body)["path"].asText())
        }
        assertSolved(PUT, "routing/${steps.last().first}", "go")
    }

    @Test
    fun `a repair answered right brings a new task but does not count`() {
        start(service.repair())
        // Each axis gives (1 / v)^3 mod 360, so x = 0.5 gives 2^3 = 8; the wrong answer adds 1 to
        // each.
        val answer = fetch("repair").let { v -> listOf("x", "y", "z").map { (1 / v[it].asDouble()).pow(3) % 360 } }
        assertEquals(400, status(POST, "repair", answer.map { it + 1 }))
        assertEquals(200, status(POST, "repair", answer))
        assertEquals(0, game.numTasksCompleted)
        assertTrue(game.currentGameTask !is Repair)
    }

    @Test
    fun `the game is won after its number of tasks, and no advance is lost when they come at once`() {
        start(service.lookup())
        // One advance short of numTasks leaves the game running (200), and the next advance wins
        // it (204). The 4 threads × 25 advances must all count, which puts the total at numTasks +
        // 100.
        repeat(game.numTasks - 1) { service.advanceGameInstance(id) }
        assertEquals(200, status(GET, "next"))
        service.advanceGameInstance(id)
        assertEquals(204, status(GET, "next"))
        List(4) { thread { repeat(25) { service.advanceGameInstance(id) } } }.forEach { it.join() }
        assertEquals(game.numTasks + 100, game.numTasksCompleted)
    }

    @Test
    fun `an unknown crew gives 404 and another task's endpoint 403`() {
        start(service.decoding())
        assertTrue(send(GET, "lookup").let { it.statusCode.value() == 403 && "Incorrect task" in it.body!! })
        // An id with no game, so the game getter must not be read after this line.
        id = "nobody"
        assertTrue(send(GET, "next").let { it.statusCode.value() == 404 && "Crew member not found" in it.body!! })
    }

    @Test
    fun `a page on another origin may call the server`() {
        // A CORS preflight asks for PUT from a foreign origin, and the answer must allow any
        // origin and PUT.
        val headers = HttpHeaders().apply { origin = "http://elsewhere.example"; accessControlRequestMethod = PUT }
        val response = rest.exchange("/join", HttpMethod.OPTIONS, HttpEntity<Any>(headers), String::class.java)
        assertEquals("*", response.headers.accessControlAllowOrigin)
        assertTrue(PUT in response.headers.accessControlAllowMethods)
    }
}

@SpringBootTest(properties = ["containsThis.taskName=lookup", "containsThis.randomSeed=7", "containsThis.repairChance=1"])
class DebugSettingsTests(@Autowired val context: ApplicationContext) {

    @Test
    fun `the settings force the task kind, repeat the games of a seed and set the repair chance`() {
        // Two services built fresh from the context both start from seed 7, so equal first games
        // show that the seed alone decides the game. Repair chance 1 makes the task after an
        // advance a Repair.
        val services = List(2) { context.autowireCapableBeanFactory.createBean(GameInstanceService::class.java) }
        val (first, second) = services.map { service -> service.getGameInstance(service.addGameInstance())!! }
        assertTrue(first.currentGameTask is Lookup)
        assertEquals(first, second)
        val id = services[0].addGameInstance()
        services[0].advanceGameInstance(id)
        assertTrue(services[0].getGameInstance(id)!!.currentGameTask is Repair)
    }
}
