package coroutines;

import completion.Completion;
import stages.Stage;
import stages.StageHolder;
import statemachine.StateMachineBase;

public final class StateMachineF extends StateMachineBase
{
    public Object result;
    public int label;
    public StageHolder holder;
    public Stage stage;
    public boolean flag;
    public Resumable resumable;

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // The sign bit flags a resume; OR keeps the low bits that select where forward continues,
        // with holder, stage, flag and resumable held here.
        label |= Integer.MIN_VALUE;
        return FlowOperators.forward( null, null, false, this );
    }

    /**
     * @param completion Completion continuation to resume.
     */
    public StateMachineF( Completion completion )
    {
        super( completion );
    }
}
