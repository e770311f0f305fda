package coroutines;

import completion.Completion;
import statemachine.StateMachineBase;

public final class ThrowableStateMachine extends StateMachineBase
{
    public Object result;
    public int label;
    public Throwable exception;

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Re-enters handleFailure with null arguments; the throwable and label travel in this
        // frame.
        return FlowOperators.handleFailure( null, null, null, this );
    }

    public ThrowableStateMachine( Completion completion )
    {
        super( completion );
    }
}
