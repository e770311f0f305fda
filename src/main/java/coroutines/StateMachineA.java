package coroutines;

import completion.Completion;
import app.task.TaskState;
import statemachine.StateMachineBase;
import core.TaggedTask;

public final class StateMachineA extends StateMachineBase
{
    public Object result;
    public int label;
    public TaskState local;
    public final TaggedTask task;

    public StateMachineA( TaggedTask task, Completion completion )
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
