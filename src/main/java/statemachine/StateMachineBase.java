package statemachine;

import completion.Completion;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The base of every frame: a Kotlin ContinuationImpl that, once its function returns, completes
 * the completion it was made with.
 */
public abstract class StateMachineBase extends ContinuationImpl implements Completion {

    public StateMachineBase(Completion completion) {
        super(completion);
    }
}
