/*
 * Each call casts the stored receiver to GameInstanceService and returns cleaning1(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.cleaning1].
 */
internal class GameInstanceServiceDebugTaskClosure1x1(private val receiver: Any) : () -> Cleaning1 {
    override fun invoke(): Cleaning1 = (receiver as GameInstanceService).cleaning1()
}
