/*
 * Pairs a stage with the Resumable step it runs, fixed at construction.
 */
package stages;

import coroutines.Resumable;

/**
 * A stage of a flow: the step that forward runs on a holder's value.
 */
public final class Stage {
    public final Resumable step;

    public Stage(Resumable step) {
        this.step = step;
    }
}
