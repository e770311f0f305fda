/*
 * Both durations default to 250 and are plain public fields inherited by subclasses such as
 * ItemChangeSet.
 */
package recycler;

/**
 * Animates a list's rows; holds the durations of moves and changes.
 */
public abstract class RowAnimator {
    public long moveDuration = 250;
    public long changeDuration = 250;
}
