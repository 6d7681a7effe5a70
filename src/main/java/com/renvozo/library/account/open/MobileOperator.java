/*
 * Lists three mobile operators, each paired with a lowercase code returned by getOperatorName.
 */
package com.renvozo.library.account.open;

/**
 * 移动运营商
 *
 */
public enum MobileOperator {
    CTCC("ctcc"),//电信
    CUCC("cucc"),//联通
    CMCC("cmcc");//移动

    /**
     * Public and not final, so assigning it changes the code for every use of that constant.
     */
    public String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName(){
        return operatorName;
    }
}
