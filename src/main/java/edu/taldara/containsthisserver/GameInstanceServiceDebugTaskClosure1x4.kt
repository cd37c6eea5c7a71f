/*
 * Each call casts the stored receiver to GameInstanceService and returns lookup(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.lookup].
 */
internal class GameInstanceServiceDebugTaskClosure1x4(private val receiver: Any) : () -> Lookup {
    override fun invoke(): Lookup = (receiver as GameInstanceService).lookup()
}
