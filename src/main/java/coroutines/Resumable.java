package coroutines;

import completion.Completion;

public interface Resumable
{
    /**
     * Implementations may throw instead of returning, as ThrowingResumable always does.
     */
    Object resume( Object value, Completion completion );
}
