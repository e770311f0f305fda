package coroutines;

import completion.Completion;
import app.task.TaskState;
import statemachine.StateMachineBase;
import tasks.SourceFlow;

public final class StateMachineJ extends StateMachineBase
{
    public Object result;
    public int label;
    public Resumable resumable;
    public TaskState local;
    public SourceFlow helper;
    public final SourceFlow owner;

    public StateMachineJ( SourceFlow owner, Completion completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Flags the resume with the sign bit and re-enters drain; StateMachineM re-enters the same
        // method through its own frame.
        return owner.drain( null, this );
    }
}
