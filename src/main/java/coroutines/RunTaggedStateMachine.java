/*
 * Suspension frame for TaggedTask.runTagged. state keeps a TaskState across a suspension, and
 * result takes what the resume delivers. Each resume calls runTagged on task with a null first
 * argument, which leaves this frame as the only holder of the method's locals.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import app.task.TaskState;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import core.TaggedTask;

public final class RunTaggedStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public TaskState state;
    public final TaggedTask task;

    public RunTaggedStateMachine( TaggedTask task, Continuation<Object> completion )
    {
        super( completion );
        this.task = task;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // Sets the sign bit while keeping the low resume bits, so runTagged can tell a resume from
        // a first call.
        label |= Integer.MIN_VALUE;
        return task.runTagged( null, this );
    }
}
