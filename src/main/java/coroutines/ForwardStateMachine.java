/*
 * Suspension frame for FlowOperators.forward. result receives the value or failure the stage's
 * step resumes with. invokeSuspend re-enters forward with null and false arguments, so on a resume
 * forward reads holder, stage, flag and resumable only from these fields.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import stages.Stage;
import stages.StageHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ForwardStateMachine extends ContinuationImpl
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
     * @param completion The continuation to resume.
     */
    public ForwardStateMachine( Continuation<Object> completion )
    {
        super( completion );
    }
}
