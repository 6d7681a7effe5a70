package unnamed;

/**
 * 可订阅Observer队列的事件源
 */
public interface ObservableSource2<Observer> {
    /**
     * 订阅Observer队列
     * @param fireEventQueue 泛型的Observer队列
     */
    void subscribe(ObserverQueue<Observer> fireEventQueue);
}
