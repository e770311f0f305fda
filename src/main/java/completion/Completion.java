package completion;

import kotlin.coroutines.Continuation;

/**
 * A continuation that a suspend function completes with its result; a caller's root continuation
 * implements it, and so does every frame.
 */
public interface Completion extends Continuation<Object> {
}
