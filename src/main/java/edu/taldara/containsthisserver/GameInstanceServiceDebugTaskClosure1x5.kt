/*
 * Each call casts the stored receiver to GameInstanceService and returns dispatch(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.dispatch].
 */
internal class GameInstanceServiceDebugTaskClosure1x5(private val receiver: Any) : () -> Dispatch {
    override fun invoke(): Dispatch = (receiver as GameInstanceService).dispatch()
}
