/*
 * Suspension frame for ChainedStep.runChain. Each resume re-enters runChain on owner with a null
 * first argument, so on a resume the input lies only in this frame's fields. result holds what the
 * awaited call delivered, whether success or failure.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunChainStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Object value;
    public Resumable resumable;
    public final ChainedStep owner;

    public RunChainStateMachine( ChainedStep owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // The sign bit flags the resume; low bits still select where runChain picks up, with value
        // and resumable kept here.
        label |= Integer.MIN_VALUE;
        return owner.runChain( null, this );
    }
}
