package com.renvozo.library.camera.basecamera.v2.trigger;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.basecamera.v2.future.ResultFuture;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.CaptureResultListener;

/**
 * Waits for an autofocus trigger sequence to finish. The sequence starts with a request whose
 * CONTROL_AF_TRIGGER is START and ends with the first later result whose CONTROL_AF_STATE is
 * inactive, focused locked or not focused locked.
 */
@RequiresApi(api = 21)
public final class AfFocusWaiter implements CaptureResultListener<CaptureResult> {
    /**
     * A result in any of these states, arriving after the trigger frame, ends the autofocus
     * sequence.
     */
    public static final Set<Integer> afStates = new HashSet<Integer>() {{
        add(CaptureResult.CONTROL_AF_STATE_INACTIVE);
        add(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
        add(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
    }};

    public final TriggerStateMachine stateMachine =
            new TriggerStateMachine(CaptureRequest.CONTROL_AF_TRIGGER_START, afStates);
    public final ResultFuture<Boolean> settledFuture = new ResultFuture<>();

    @Override
    public void onCaptureResult(CaptureResult result) {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // The trigger is read from the request that produced this result, so only results of a
        // START request can begin a sequence.
        boolean complete =
                this.stateMachine.advance(
                        result.getFrameNumber(),
                        result.getRequest().get(CaptureRequest.CONTROL_AF_TRIGGER),
                        afState);
        if (complete) {
            // FOCUSED_LOCKED yields true. NOT_FOCUSED_LOCKED and INACTIVE complete the future with
            // false.
            boolean settled =
                    Objects.equals(afState, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)
                            || Objects.equals(afState, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
            this.settledFuture.set(settled);
        }
    }

    /**
     * Blocks until the autofocus sequence has finished. Returns true if the final AF state
     * reports focus, or false otherwise.
     */
    public boolean awaitFocus() throws InterruptedException {
        try {
            return this.settledFuture.get();
        } catch (ExecutionException e) {
            // Wrapped unchecked so that callers only have to handle InterruptedException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Blocks until the autofocus sequence has finished, waiting at most the given timeout in the
     * specified units. Returns true if the final AF state reports focus, or false otherwise.
     * <p>
     * Throws a {@link java.util.concurrent.TimeoutException} if the wait times out.
     */
    public boolean awaitFocus(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        try {
            // A timeout passes through to the caller. This listener keeps advancing the state
            // machine on later results regardless.
            return this.settledFuture.get(timeout, unit);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }
}
