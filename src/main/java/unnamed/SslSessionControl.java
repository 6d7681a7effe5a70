package unnamed;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Extends the standard SSL session with a millisecond timeout setter and a close that may throw
 * SSLException.
 */
public interface SslSessionControl extends SSLSession {

  /**
   * 设置超时
   * @param millis 超时值
   */
  void setTimeout(int millis);

  /**
   * 关闭
   */
  void close() throws SSLException;
}
