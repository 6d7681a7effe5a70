package unnamed;

/**
 * <b>描述</b>  可取消的任务<br/>
 *
 */
public interface Cancellable {

    /**
     * 取消
     */
    void cancel() throws Exception;
}
