/*
 * A continuation that stores its resumed result, a step label and a throwable. On each resumption
 * it hands itself back to FlowOperators.handleFailure, passing null for the other three arguments.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThrowableStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Throwable exception;

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // Sets the sign bit of label and leaves its low 31 bits as they were.
        label |= Integer.MIN_VALUE;
        return FlowOperators.handleFailure( null, null, null, this );
    }

    public ThrowableStateMachine( Continuation<Object> completion )
    {
        super( completion );
    }
}
