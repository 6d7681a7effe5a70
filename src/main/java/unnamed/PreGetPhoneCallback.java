/*
 * Receives carrier information lookups: success brings the operator plus typed request data,
 * failure only the operator.
 */
package unnamed;

import com.renvozo.library.account.open.MobileOperator;

public interface PreGetPhoneCallback<T extends BaseRequest2> {

    /**
     * @param operator 获取到运营商相关信息
     */
    void onFailure(MobileOperator operator);

    /**
     * @param operator 获取到运营商相关信息
     */
    void onSuccess(MobileOperator operator, T data);
}
