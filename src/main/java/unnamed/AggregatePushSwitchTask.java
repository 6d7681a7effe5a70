/*
 * Listens for push configuration updates and, on each one, compares the stored aggregate push
 * switch with the controller's current flag, writing the new value back and running a switch sync
 * only when the two differ.
 */
package unnamed;

public class AggregatePushSwitchTask extends PushConfig.UpdateListener {

    public final AggregatePushController mActivity;

    public AggregatePushSwitchTask(AggregatePushController activity, int initialDelay, String tag) {
        super(initialDelay, tag);
        mActivity = activity;
    }

    /**
     * Re-reads the aggregate push switch and applies it when it has changed.
     */
    @Override
    public void onUpdate() {
        String key = com.xiaomi.push.ht.AggregatePushSwitch.a();
        PushConfig mgr = PushConfig.getInstance(AggregatePushController.getContext(mActivity));

        boolean switchVal = mgr.getBoolean(key, true);
        // Comparing first means an unchanged value triggers neither a write nor a sync, so
        // repeated updates with the same setting do no work.
        if (AggregatePushController.isAggregatePushEnabled(mActivity) != switchVal) {
            AggregatePushController.setAggregatePushEnabled(mActivity, switchVal);
            PushSwitchSync.sync(AggregatePushController.getContext(mActivity));
        }
    }
}
