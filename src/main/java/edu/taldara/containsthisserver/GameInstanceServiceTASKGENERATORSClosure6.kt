/*
 * Each call casts the stored receiver to GameInstanceService and returns routing(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.routing].
 */
internal class GameInstanceServiceTASKGENERATORSClosure6(private val receiver: Any) : () -> Routing {
    override fun invoke(): Routing = (receiver as GameInstanceService).routing()
}
