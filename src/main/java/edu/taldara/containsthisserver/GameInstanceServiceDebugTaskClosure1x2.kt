/*
 * Each call casts the stored receiver to GameInstanceService and returns cleaning2(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.cleaning2].
 */
internal class GameInstanceServiceDebugTaskClosure1x2(private val receiver: Any) : () -> Cleaning2 {
    override fun invoke(): Cleaning2 = (receiver as GameInstanceService).cleaning2()
}
