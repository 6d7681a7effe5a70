/*
 * Builds a sink whose batches run their requests one by one on the shared account client and
 * report each step to a listener. A counter of running batches and a set of cancelled names share
 * one lock. A name cancelled while batches run stops a batch before its next matching request, and
 * the set empties when the last batch ends. A batch also stops at its first failure or rejected
 * check.
 */
package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Response;

/**
 * Makes the sink that runs the social platforms' requests with the account HTTP client. A batch
 * starts (onStart), each answer is checked in turn (onFileCheck; false stops the batch) and
 * counted (onChunkDone); a failed request ends the batch with onError. A cancel stops the
 * running batches before their next request.
 */
public class TraceFactory {

    public static TraceSink create() {
        return new TraceSink() {
            // Also serves as the lock that guards running.
            final Set<String> cancelled = new HashSet<>();
            int running;

            @Override
            public void recordBatch(final TransferListener listener, final HttpRequest... requests) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        record(listener, requests);
                    }
                });
            }

            @Override
            public void record(TransferListener listener, HttpRequest... requests) {
                synchronized (cancelled) {
                    // Counted before sending, so a cancel that arrives during the batch is kept.
                    running++;
                }
                try {
                    send(listener, requests);
                } finally {
                    synchronized (cancelled) {
                        // The last batch to finish clears the cancels, so later batches run
                        // unhindered; with two batches running, a cancel lasts until both end.
                        if (--running == 0) {
                            cancelled.clear();
                        }
                    }
                }
            }

            public void send(TransferListener listener, HttpRequest... requests) {
                listener.onStart();
                for (int i = 0; i < requests.length; i++) {
                    HttpRequest request = requests[i];
                    synchronized (cancelled) {
                        // "ALL" stops every running batch; any other name stops only requests to
                        // that URL.
                        if (cancelled.contains("ALL") || cancelled.contains(request.getUrl())) {
                            return;
                        }
                    }
                    try (Response response = HttpManager.getInstance().client
                            .newCall(HttpManager.build(request, true)).execute()) {
                        String body = response.body() == null ? null : response.body().string();
                        if (!response.isSuccessful()) {
                            listener.onError(request.getUrl(), i, response.code(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        if (!listener.onFileCheck(request.getUrl(), i, body)) {
                            return;
                        }
                        // Reports how many requests are done so far: after index 0 it reports 1.
                        listener.onChunkDone(request.getUrl(), i, i + 1);
                    } catch (IOException e) {
                        listener.onError(request.getUrl(), i, -1, e);
                        return;
                    }
                }
            }

            @Override
            public void setName(String name) {
                synchronized (cancelled) {
                    // A cancel with no batch running is dropped, so it never affects a batch
                    // started later.
                    if (running > 0) {
                        cancelled.add(name);
                    }
                }
            }
        };
    }
}
