/*
 * Reacts to state changes of its owner: a move to c.binding calls a(b.a(owner), 60000L) on
 * b.a_4(owner), and a move to any other state calls b(b.a(owner)) on it.
 */
package unnamed;

import com.xiaomi.push.service.am.b;
import com.xiaomi.push.service.am.c;

public class BindingStateListener implements b.a {
    public final b owner;

    public BindingStateListener(b owner) {
        this.owner = owner;
    }

    @Override
    public void a(c fromState, c toState, int reason) {
        if (toState == c.binding) {
            b.a_4(this.owner).a(b.a(this.owner), 60000L);
        } else {
            b.a_4(this.owner).b(b.a(this.owner));
        }
    }
}
