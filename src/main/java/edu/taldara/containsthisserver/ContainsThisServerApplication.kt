/*
 * Starts the Spring Boot server, handing command-line arguments to runApplication with this
 * annotated class.
 */
package edu.taldara.containsthisserver

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class ContainsThisServerApplication

fun main(args: Array<String>) {
    runApplication<ContainsThisServerApplication>(*args)
}
