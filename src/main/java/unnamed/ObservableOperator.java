package unnamed;

import io.reactivex.Observer;

/**
 * Wraps a downstream subscriber into one that accepts upstream items, adapting element types
 * between them.
 */
public interface ObservableOperator<Downstream, Upstream> {
    /**
     * 将下游观察者包装，返回上游观察者
     * @param observer 下游观察者
     * @return 代理后的上游观察者
     * @throws Exception 可能异常
     */
    Observer<? super Upstream> apply(Observer<? super Downstream> observer) throws Exception;
}
