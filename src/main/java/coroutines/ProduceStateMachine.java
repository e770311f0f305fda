/*
 * Suspension frame for FlowOperators.produce. handle and producer survive a suspension of the
 * producer's step, and label is 1 while that step is pending. result receives the step's value,
 * which produce returns after closing the handle kept here.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import handles.Handle;
import producers.Producer;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProduceStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Handle handle;
    public Producer producer;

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
     * @param completion The continuation to resume.
     */
    public ProduceStateMachine( Continuation<Object> completion )
    {
        super( completion );
    }
}
