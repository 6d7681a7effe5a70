// Stand-in for the QQ open SDK (not served): the listener of a QQ login or share, which hears
// onComplete(Object) with the SDK's answer.
package unnamed;

/**
 * An abstract class in this stub, whereas the QQ SDK's listener, IUiListener, is an interface.
 */
public abstract class TencentListener {
    public abstract void onComplete(Object result);

    public abstract void onCancel();

    public abstract void onError(ErrorInfo errorInfo);
}
