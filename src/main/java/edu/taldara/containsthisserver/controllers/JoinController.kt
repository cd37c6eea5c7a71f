/*
 * Handles a POST to /join by asking GameInstanceService to add a game instance, then returns the
 * instance's id with status 201.
 */
package edu.taldara.containsthisserver.controllers

import edu.taldara.containsthisserver.GameInstanceService
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/join")
class JoinController(private val gameInstanceService: GameInstanceService) {

    @PostMapping
    fun joinGame(): ResponseEntity<String> {
        // The String id goes back unchanged as the response body.
        val id = gameInstanceService.addGameInstance()

        // Status 201 marks the request as having created a resource.
        return ResponseEntity.status(201).body(id)
    }
}
