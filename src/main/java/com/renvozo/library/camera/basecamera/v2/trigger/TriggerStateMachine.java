package com.renvozo.library.camera.basecamera.v2.trigger;

import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Helper class that advances state through a trigger sequence: a frame carrying the trigger value,
 * followed by a later frame whose result state is one of the given result states.
 */
public final class TriggerStateMachine {
    public final int triggerValue;
    public final Set<Integer> resultStates;
    public enum State {
        WAITING_FOR_TRIGGER,
        TRIGGERED
    }

    public State state;
    @Nullable
    public Long lastResultFrame;
    @Nullable
    public Long lastTriggerFrame;

    /**
     * Creates a state machine that advances through a "trigger sequence".
     * A trigger sequence is defined as a frame with a trigger value of {@code triggerValue},
     * followed by a later frame whose result state is in {@code resultStates}.
     */
    public TriggerStateMachine(int triggerValue, Set<Integer> resultStates) {
        this.triggerValue = triggerValue;
        this.resultStates = resultStates;
        this.state = State.WAITING_FOR_TRIGGER;
        this.lastTriggerFrame = null;
        this.lastResultFrame = null;
    }

    /**
     * Advances the trigger sequence state based on the frame number, current trigger state and
     * current result state. Returns true if a trigger sequence has been completed, or false
     * otherwise.
     */
    public boolean advance(
            long frameNumber, @Nullable Integer triggerState, @Nullable Integer resultState) {
        // A missing trigger counts as no trigger. The null check comes first so the comparison
        // never unboxes null.
        boolean trigger = triggerState != null && triggerState == this.triggerValue;
        // For the HashSet sets the waiters pass, a null result state matches nothing.
        boolean result = this.resultStates.contains(resultState);

        // A trigger is accepted only on a frame later than the last accepted trigger.
        if (this.state == State.WAITING_FOR_TRIGGER
                && (this.lastTriggerFrame == null || frameNumber > this.lastTriggerFrame)
                && trigger) {
            this.state = State.TRIGGERED;
            this.lastTriggerFrame = frameNumber;
            // The call that accepts a trigger never completes the sequence, even if that frame's
            // state is already terminal.
            return false;
        }

        // A result completes the sequence only on a frame later than the last accepted result.
        if (this.state == State.TRIGGERED
                && (this.lastResultFrame == null || frameNumber > this.lastResultFrame)
                && result) {
            // Going back to WAITING_FOR_TRIGGER lets a new trigger start another sequence. For
            // example, with a trigger on frame 10 and a terminal result on frame 12, the call for
            // frame 12 returns true, and a repeated trigger for frame 10 is then ignored.
            this.state = State.WAITING_FOR_TRIGGER;
            this.lastResultFrame = frameNumber;
            return true;
        }

        return false;
    }
}
