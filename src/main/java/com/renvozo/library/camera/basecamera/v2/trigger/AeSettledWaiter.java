package com.renvozo.library.camera.basecamera.v2.trigger;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.basecamera.v2.future.ResultFuture;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import unnamed.CaptureResultListener;

/**
 * Waits for an auto-exposure precapture sequence to finish. The sequence starts with a request
 * carrying {@link CaptureRequest#CONTROL_AE_PRECAPTURE_TRIGGER_START} and ends with the first later
 * result whose AE state is inactive, flash required, converged or locked.
 */
@RequiresApi(api = 21)
public final class AeSettledWaiter implements CaptureResultListener<CaptureResult> {
    /**
     * A result in any of these states, arriving after the trigger frame, ends the precapture
     * sequence.
     */
    public static final Set<Integer> aeStates = new HashSet<Integer>() {{
        add(CaptureResult.CONTROL_AE_STATE_INACTIVE);
        add(CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);
        add(CaptureResult.CONTROL_AE_STATE_CONVERGED);
        add(CaptureResult.CONTROL_AE_STATE_LOCKED);
    }};

    public final TriggerStateMachine stateMachine =
            new TriggerStateMachine(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START, aeStates);
    public final ResultFuture<Boolean> settledFuture = new ResultFuture<>();

    @Override
    public void onCaptureResult(CaptureResult result) {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        // The trigger is read from the request that produced this result, so only results of a
        // request carrying START can begin a sequence.
        boolean complete =
                this.stateMachine.advance(
                        result.getFrameNumber(),
                        result.getRequest().get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER),
                        aeState);
        if (complete) {
            // Only FLASH_REQUIRED yields true. Converged, locked or inactive all complete the
            // future with false.
            boolean settled = Objects.equals(aeState, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);
            this.settledFuture.set(settled);
        }
    }

    /**
     * Blocks until the precapture sequence has finished and returns true if the final AE state
     * was flash required, or false otherwise.
     */
    public boolean awaitSettled() throws InterruptedException {
        try {
            return this.settledFuture.get();
        } catch (ExecutionException e) {
            // Wrapped unchecked so that callers only have to handle InterruptedException.
            throw new RuntimeException(e);
        }
    }
}
