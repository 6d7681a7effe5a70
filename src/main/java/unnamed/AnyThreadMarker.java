package unnamed;

import androidx.annotation.AnyThread;

/**
 * 标记接口,表明该接口方法可在任意线程中被调用
 */
@AnyThread
public interface AnyThreadMarker {

}
