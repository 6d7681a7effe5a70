package unnamed;

/**
 * Marks the face detectors: the video detector node of the camera and the single-image detector.
 */
public interface FaceDetectorInterface {
}
