/*
 * Contract for one resume step: it takes a value and a completion continuation and returns an
 * Object result.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public interface Resumable
{
    Object resume( Object value, Continuation<Object> completion );
}
