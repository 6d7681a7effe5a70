/*
 * Groups two upload token items, kept under the TYPE_QINIU and TYPE_MEITU keys, plus an order list
 * of strings. clearBean resets the bean for reuse, and toString renders the two items as JSON.
 */
package com.renvozo.mtuploader.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MtTokenBean {

    public static final String TYPE_QINIU = "qiniu";
    public static final String TYPE_MEITU = "mtyun";

    public MtTokenItem qiniu;
    public MtTokenItem mtyun;
    public List<String> order;

    /**
     * Empties the existing order list in place rather than dropping the reference, so any other
     * holder of the same list sees it emptied too.
     */
    public void clearBean(){
        qiniu = null;
        mtyun = null;
        if(order != null && !order.isEmpty()){
            order.clear();
        }
    }

    public MtTokenItem getMtyun() {
        return mtyun;
    }

    public List<String> getOrder() {
        return order;
    }

    public MtTokenItem getQiniu() {
        return qiniu;
    }

    public void setMtyun(MtTokenItem mtyun) {
        this.mtyun = mtyun;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public void setQiniu(MtTokenItem qiniu) {
        this.qiniu = qiniu;
    }

    @Override
    public String toString() {
        // Each item goes in as its own JSON string, so the output nests escaped text. A null item
        // is passed as null, which org.json's put treats as removing the key. The order list is
        // never written.
        JSONObject jsonObject = new JSONObject();
        try {
             jsonObject.put(TYPE_QINIU, qiniu == null ? null : qiniu.toString());
             jsonObject.put(TYPE_MEITU, mtyun == null ? null : mtyun.toString());
        }catch (JSONException e){

        }
        return jsonObject.toString();
    }
}
