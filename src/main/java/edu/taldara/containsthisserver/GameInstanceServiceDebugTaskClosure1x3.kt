/*
 * Each call casts the stored receiver to GameInstanceService and returns decoding(), so a wrong
 * receiver fails only on invocation.
 */
package edu.taldara.containsthisserver

/**
 * Bound reference to [GameInstanceService.decoding].
 */
internal class GameInstanceServiceDebugTaskClosure1x3(private val receiver: Any) : () -> Decoding {
    override fun invoke(): Decoding = (receiver as GameInstanceService).decoding()
}
