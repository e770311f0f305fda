/*
 * A Resumable whose resume ignores its value and completion and always throws the stored
 * throwable, checked or not, without wrapping it.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public final class ThrowingResumable implements Resumable
{
    public final Throwable exception;

    public ThrowingResumable( Throwable inException )
    {
        exception = inException;
    }

    @Override
    public final Object resume( Object value, Continuation<Object> completion )
    {
        // The leading throw means resume needs no return statement. sneakyThrow never returns
        // normally, so that throw is never reached.
        throw ThrowingResumable.<RuntimeException>sneakyThrow( exception );
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // The cast to T is erased, so the original throwable object propagates unchanged.
        throw (T) thrown;
    }
}
