/*
 * Suspension frame for SourceFlow.drain. result takes the value or failure a resume delivers, and
 * label holds the resume point. resumable, source and flow keep drain's locals across a
 * suspension. owner is the SourceFlow whose drain every resume re-enters.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import app.task.TaskState;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import tasks.SourceFlow;

public final class DrainStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Resumable resumable;
    public TaskState source;
    public SourceFlow flow;
    public final SourceFlow owner;

    public DrainStateMachine( SourceFlow owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // OR rather than assignment keeps the low bits, so the resume point drain saved is still
        // there under the flag.
        label |= Integer.MIN_VALUE;
        // Flags the resume with the sign bit and re-enters drain; EmitterDrainStateMachine re-enters
        // the same method through its own frame.
        return owner.drain( null, this );
    }
}
