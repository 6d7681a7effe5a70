package unnamed;

import io.reactivex.disposables.Disposable;

/**
 *
 * 事件回调
 *
 */
public interface SingleCallback<T> {

  /**
   * 订阅时回调
   *
   * @param subscription 本次订阅对应的 {@link Disposable}
   */
  void onSubscribe(Disposable subscription);

  /**
   * 成功时回调
   *
   * @param value 结果值
   */
  void onSuccess(T value);

  /**
   * 发生错误时回调
   *
   * @param error 发生的错误
   */
  void onError(Throwable error);

  /**
   * 完成时回调
   */
  void onComplete();
}
