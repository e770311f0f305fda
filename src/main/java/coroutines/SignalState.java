package coroutines;

import completion.Completion;

/**
 * Registered on a signal by runWithSignal: the continuation that the signal resumes once raised.
 */
public final class SignalState
{
    public final Completion continuation;

    public SignalState( Completion continuation )
    {
        this.continuation = continuation;
    }
}
