package coroutines;

import completion.Completion;

/**
 * Single-method step taking a Resumable to call and the completion to continue.
 */
public interface SuspendStep
{
    Object execute( Resumable resume, Completion completion );
}
