/*
 * Contract for one step that runs when given a Resumable and a completion continuation.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public interface SuspendStep
{
    Object execute( Resumable resume, Continuation<Object> completion );
}
