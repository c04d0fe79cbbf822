package listeners;

import com.oppwa.mobile.connect.checkout.dialog.s;

/**
 * A callback that carries the object it reports to: owner (and target, the same object).
 */
public class ResultCallback implements s.a_2 {
    public final Object owner;
    public final Object target;

    public ResultCallback(Object owner) {
        this.owner = owner;
        this.target = owner;
    }
}
