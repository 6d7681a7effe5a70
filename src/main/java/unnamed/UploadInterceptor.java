/*
 * Every path ends in a CallResponse: intercept either returns one or throws, recover turns the
 * throwable into one, and prepare returns nothing.
 */
package unnamed;

import com.renvozo.puff.interceptor.PuffCommand;

/**
 * One step of an upload run. recover turns what intercept threw into a response; prepare runs
 * instead of intercept when the bean is a command.
 */
public interface UploadInterceptor {
    PuffApi.CallResponse intercept(Chain chain) throws Exception;

    PuffApi.CallResponse recover(Throwable throwable);

    void prepare(Chain chain, PuffCommand command);
}
