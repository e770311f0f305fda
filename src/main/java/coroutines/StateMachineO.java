package coroutines;

import completion.Completion;
import handles.Handle;
import producers.Producer;
import statemachine.StateMachineBase;

public final class StateMachineO extends StateMachineBase
{
    public Object result;
    public int label;
    public Handle helper;
    public Producer local;

    /**
     * @see FlowOperators#produce
     */
    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Static entry with a null first argument; this frame holds the resume label plus the
        // handle and producer locals.
        return FlowOperators.produce( null, this );
    }

    /**
     * @param completion Completion continuation to resume.
     */
    public StateMachineO( Completion completion )
    {
        super( completion );
    }
}
