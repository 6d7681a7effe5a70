package unnamed;

import androidx.annotation.AnyThread;

@AnyThread
public interface StatsReporter extends ObservableSource2<EventResultCallback> {

    /**
     * 上报事件
     * @param event 事件消息
     * @param propertyList 属性组
     */
    @AnyThread
    public void report(String event, AnalyticsEvent.EventProperty... propertyList);

    /**
     * @param event 事件消息
     * @param propertyList 属性组
     */
    @AnyThread
    public void reportOnce(String event, AnalyticsEvent.EventProperty... propertyList);

}
