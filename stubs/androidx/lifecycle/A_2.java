// Stand-in for androidx.lifecycle.A_2 (served only as an AAR without these members).
package androidx.lifecycle;

/**
 * A value posted under lock a as f and later set with l; k marks no pending value.
 */
public class A_2 {
    public static final Object k = new Object();

    public final Object a = new Object();
    public volatile Object f = k;
    public Object value;

    public void l(Object value) {
        this.value = value;
    }
}
