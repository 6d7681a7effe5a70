/*
 * Checks whether the ping with a given id has been answered. If the connection is still up and no
 * answer has arrived, it calls the push service's a with code 22 and no exception.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class PingTimeoutTask extends XMPushService.i {
    public final long pingId;
    public final PushConnection connection;

    public PingTimeoutTask(PushConnection connection, int priority, long pingId) {
        super(priority);
        this.connection = connection;
        this.pingId = pingId;
    }

    @Override
    public String a_4() {
        return "check the ping-pong." + this.pingId;
    }

    @Override
    public void a() {
        // Thread.yield lets other ready threads run before the connection state is checked.
        Thread.yield();
        if (connection.isConnected() && !this.connection.isPingAnswered(this.pingId)) {
            this.connection.service.a(22, (Exception) null);
        }
    }
}
