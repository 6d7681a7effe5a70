/*
 * startRecord picks a recorder from recordMode at that moment and remembers it, and stopRecord
 * stops the remembered one. So setRecordMode affects only the next start. For example, after
 * starting in mode 0, a switch to mode 1 still stops the software recorder.
 */
package unnamed;

/**
 * A camera's two video recorders, one encoding in hardware (mode 1) and one in software (mode 0):
 * the record mode picks the one that records.
 */
public class VideoRecorderSet implements GestureTarget {
    private final SkipTimeEditor hardwareRecorder;
    private final SkipTimeEditor softwareRecorder;
    /**
     * The default of 1 means the hardware recorder records unless setRecordMode is called, and any
     * other value selects the software recorder.
     */
    private int recordMode = 1;
    /** The recorder that was started, which is the one stopped even if the mode changed since. */
    private SkipTimeEditor recording;

    public VideoRecorderSet(SkipTimeEditor hardwareRecorder, SkipTimeEditor softwareRecorder) {
        this.hardwareRecorder = hardwareRecorder;
        this.softwareRecorder = softwareRecorder;
    }

    @Override
    public void bindServer(FeatureManager server) {
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void startRecord(SkipTimeEditor.RecordParams params) {
        recording = recordMode == 1 ? hardwareRecorder : softwareRecorder;
        recording.startRecord(params);
    }

    public void stopRecord() {
        // A stop with no earlier start, or a second stop in a row, does nothing because recording
        // is null then.
        if (recording != null) {
            recording.stopRecord();
            recording = null;
        }
    }
}
