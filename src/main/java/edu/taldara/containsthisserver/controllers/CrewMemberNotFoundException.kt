/*
 * Signals a missing crew member, and Spring answers the request with 404 and that reason.
 */
package edu.taldara.containsthisserver.controllers

import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.ResponseStatus

@ResponseStatus(code = HttpStatus.NOT_FOUND, reason = "Crew member not found")
class CrewMemberNotFoundException : Exception()
