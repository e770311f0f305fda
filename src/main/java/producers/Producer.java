/*
 * FlowOperators.produce runs step with the new Handle as input, and the step's result becomes
 * produce's result.
 */
package producers;

import coroutines.Resumable;

/**
 * Produces through its step, which receives the open handle as its input.
 */
public final class Producer {
    public final Resumable step;

    public Producer(Resumable step) {
        this.step = step;
    }
}
