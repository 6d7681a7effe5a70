/*
 * A QuickLogin that only keeps its credential: prefetching and clearing do nothing, and each
 * access-code request fails at once.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.library.account.open.MobileOperator;

/**
 * China Mobile's one-key login. Its carrier SDK is not part of this build (OperatorSupport), so
 * no number is pre-fetched and a token request fails at once.
 */
public class CmccQuickLogin implements QuickLogin<TokenParams> {
    public PreGetPhoneListeners.CmccCredential config;

    @Override
    public void init(@NonNull PreGetPhoneListeners preGetPhoneListeners) {
        config = preGetPhoneListeners.getCmcc();
    }

    @Override
    public void preFetch(Context context) {
    }

    @Override
    public void fetchAccessCode(Context context, PreGetPhoneCallback<TokenParams> callback) {
        // Fails synchronously, on the caller's thread, naming MobileOperator.CMCC.
        callback.onFailure(MobileOperator.CMCC);
    }

    @NonNull
    @Override
    public String getPhoneNumber() {
        return "";
    }

    @Override
    public void clearPhoneNumber() {
    }
}
