// Stand-in for androidx.lifecycle.LiveData (served only as an AAR without these members).
package androidx.lifecycle;

/**
 * A value posted under dataLock as pendingData and later set with setValue; NOT_SET marks no
 * pending value.
 */
public class LiveData {
    public static final Object NOT_SET = new Object();

    public final Object dataLock = new Object();
    public volatile Object pendingData = NOT_SET;
    public Object value;

    public void setValue(Object value) {
        // Only stores the value; androidx also checks the main thread and notifies observers.
        this.value = value;
    }
}
