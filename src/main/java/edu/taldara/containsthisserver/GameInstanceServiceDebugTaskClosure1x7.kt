/*
 * Each call casts the stored receiver to GameInstanceService and returns repair(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.repair].
 */
internal class GameInstanceServiceDebugTaskClosure1x7(private val receiver: Any) : () -> Repair {
    override fun invoke(): Repair = (receiver as GameInstanceService).repair()
}
