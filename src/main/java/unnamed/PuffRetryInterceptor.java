/*
 * Runs the rest of the upload chain, records each response on the task and decides whether to try
 * again. A null, successful or cancelled result is returned at once. A rescuable error at the
 * token step clears cached tokens and resets the task while retries remain. A rescuable error at
 * the upload step uploads through the current command's handler when another item exists. A null
 * from either handler means retry: the count goes up, the loop waits on the option's callback or
 * RetryDelay, and the request runs again.
 */
package unnamed;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.interceptor.PuffCommand;

import java.io.File;

import unnamed.PuffApi.CallError;
import unnamed.PuffApi.CallResponse;
import unnamed.PuffApi.Command;

/**
 * 责任：决定 Puff 上传过程中是否重试的拦截器
 *
 */
public class PuffRetryInterceptor implements UploadInterceptor {
    @Override
    public void prepare(Chain chain, PuffCommand command) {

    }

    @Override
    public CallResponse intercept(Chain chain) throws Exception {
        // Retries go through retryChain.next(), two links past this interceptor, not through
        // chain.proceed again.
        Chain retryChain = chain.next();
        PuffTask request = chain.getRequest();
        PuffBean puffBean = request.getBean();
        CallResponse response = chain.proceed(request);
        do {
            //上传结果
            request.getTaskInfo().record(response);

            if (request.isCancelled()) {
                request.getTaskInfo().markCancelled();
            }
            if (response != null) {
                final CallError error = response.error;
                if (error != null) {
                    PuffLog.debugf("上传发生错误，错误信息: %s", error);
                }
            }

            if (response == null || response.isSuccess() || request.isCancelled()) {
                return response;
            }

            final CallError error = response.error;
            // Only errors flagged rescueMe can lead to a retry; a rescueMe error whose step is
            // neither token nor upload keeps the same response and is returned below.
            if (error != null && error.rescueMe) {
                // Step 1, handle token
                if ("token".equals(error.step)) {
                    response = handleTokenError(request, response);
                }
                // Step 2, handle file resource
                else if ("upload".equals(response.error.step)) {
                    response = fallbackToCloud(request, response);
                }
            } else {
                PuffLog.debug("未知错误，不重试，必须 break 出去，否则就死循环了 ! response=" + response);
                return response;
            }

            // A non-null result means the handler declined to retry, such as when retries are used
            // up or no further item exists.
            if (response != null) {
                return response;
            }

            request.incrementRetry();//重试次数

            // A callback set on the bean's options takes precedence; RetryDelay is used only when
            // none is given.
            PuffOption.Callback callback = puffBean.getPuffOption().callback;
            if (null == callback) {
                callback = new RetryDelay();
            }

            // 判断网络状态
            PuffLog.debug("重试前的网络等待...");
            callback.onTrigger();


            PuffLog.debugf("上传重试,重试次数第%d次,文件[%s]", request.getRetryCount(), puffBean.getFilePath());

            response = retryChain.next().proceed(chain.getRequest());
        } while (response != null && !request.isCancelled());
        return response;
    }

    public final CallResponse fallbackToCloud(PuffTask request, CallResponse response) {
        final Command command = request.currentItem();
        // Fallback applies only when the task has a further item; with no next item the original
        // error response is returned unchanged.
        if (request.nextItem() != null) {
            // 上传环节异常且存在下一个上传项时降级上传
            PuffLog.debug("检查到上传环节异常，走云灾备!");
            Uploader uploader = command.config.getHandler();
            UploadListener listener = command.config.getListener();
            if (listener != null && uploader != null) {
                // Uploads the bean's file synchronously through the command's handler, saves the
                // returned URL via ContextCache, then passes it to the listener.
                String url = uploader.upload(command.key, new File(request.getBean().getFilePath()));
                ContextCache.save(AppContext.getContext(), url);
                listener.onUploaded(url);
            }
            // Returns null even if the listener or uploader is missing, so intercept counts a
            // retry and proceeds again.
            return null;
        }
        return response;
    }

    /**
     * 清空Token缓存重试
     */
    public final CallResponse handleTokenError(PuffTask request, CallResponse response) {
        // Once canRetry is false, the error response is returned and the loop ends.
        if (request.canRetry()) {
            final PuffBean puffBean = request.getBean();
            PuffLog.debugf("检查到 Token 环节有异常发生，我们清空缓存重试! 错误信息: %s", response.error);
            // 清空Token缓存
            PuffTokenDao.getInstance().deleteTokens(puffBean.getModule(), puffBean.getFileType(), puffBean.getFileExtension());
            // 重置 task 的 item
            request.reset();
            return null;
        }

        PuffLog.debug("重试超过次数，直接返回响应结果!");
        return response;
    }


    @Override
    public CallResponse recover(Throwable t) {
        // Offers no recovery response for a thrown error.
        return null;
    }

    /**
     * 重试前的网络等待
     */
    public static class RetryDelay implements PuffOption.Callback {
        @Override
        public void onTrigger() {
            // 判断网络状态
            if (NetworkUtils6.isNetworkConnected()) {
                return;
            }
            // Waits at most 4 × 500 ms = 2 seconds, checking connectivity after each sleep, and
            // returns whether or not the network came back.
            for (int i = 0; i < 4; i++) {
                try {
                    Thread.sleep(500);
                } catch (Throwable e) {
                    PuffLog.warn(e);
                }
                if (NetworkUtils6.isNetworkConnected()) {
                    return;
                }
            }
        }
    }

}
