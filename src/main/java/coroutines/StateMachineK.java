package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineK extends ContinuationImpl
{
    public final LoopingStep owner;
    public Object input;
    public int label;
    public LoopingStep local;
    public Object saved;

    public StateMachineK( LoopingStep owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        // The resumed value goes in input, not result; the sign bit then flags re-entry into
        // advance.
        this.input = result;
        label |= Integer.MIN_VALUE;
        return owner.advance( null, this );
    }
}
