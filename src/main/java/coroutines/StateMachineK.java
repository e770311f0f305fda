package coroutines;

import completion.Completion;
import statemachine.StateMachineBase;

public final class StateMachineK extends StateMachineBase
{
    public final LoopingStep owner;
    public Object input;
    public int label;
    public LoopingStep local;
    public Object saved;

    public StateMachineK( LoopingStep owner, Completion completion )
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
