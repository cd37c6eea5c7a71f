/*
 * Signals an incorrect task, and Spring answers the request with 403 and that reason.
 */
package edu.taldara.containsthisserver.controllers

import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.ResponseStatus

@ResponseStatus(code = HttpStatus.FORBIDDEN, reason = "Incorrect task")
class IncorrectTaskException : Exception()
