package unnamed;

import com.qiniu.android.http.CancellationHandler;

/**
 * 取消 信号接口定义
 */
public interface CancelSignal extends CancellationHandler {
}
