package unnamed;

/**
 * 订阅
 *
 * @param <T> 上游的数据类型
 */
public interface EmitterSource<T> {
    /**
     * Declared to throw any Exception, so implementations need not wrap checked errors.
     */
    void subscribe(DisposableEmitter<T> emitter) throws Exception;
}
