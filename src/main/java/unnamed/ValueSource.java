package unnamed;

/**
 * ValueSource用来订阅接收事件
 */
public interface ValueSource extends ObservableSource2<EventResultCallback> {

    /**
     * 订阅事件
     * @param event 要订阅的事件
     */
    void subscribeEvent(AnalyticsEvent event);
}
