/*
 * One entry of the strategy's wake list, naming the package and how to wake it.
 */
package com.renvozo.pushkit.sdk.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One app to wake: type 1 through its WakeDogActivity, type 2 through its WakeDogService.
 */
public class WakeBean {
    public int type;
    public String pkg;

    /**
     * A copy of list without the tasks of the given type.
     */
    public static List<WakeBean> clearExceptionTask(List<WakeBean> list, int type) {
        // A null list gives null rather than an empty list.
        if (list == null) {
            return null;
        }
        // Always a new list that keeps the order of what remains: types [1, 2, 1] with type 1
        // leave [2].
        List<WakeBean> left = new ArrayList<>();
        for (WakeBean bean : list) {
            if (bean.type != type) {
                left.add(bean);
            }
        }
        return left;
    }
}
