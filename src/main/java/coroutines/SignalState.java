/*
 * Holds the RunWithSignalStateMachine frame itself as its continuation. The value that frame is
 * resumed with becomes the input to the SignalStep's step.
 */
package coroutines;

import kotlin.coroutines.Continuation;

/**
 * Registered on a signal by runWithSignal: the continuation that the signal resumes once raised.
 */
public final class SignalState
{
    public final Continuation<Object> continuation;

    public SignalState( Continuation<Object> continuation )
    {
        this.continuation = continuation;
    }
}
