// Stand-in for China Telecom's one-key login SDK (not served): receives a result as JSON.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
