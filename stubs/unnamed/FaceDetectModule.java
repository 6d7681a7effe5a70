// Stand-in for the camera library's face detection node, which runs the native face and attribute
// detectors on each camera frame; that can't run here. It keeps the detectors it was given.
package unnamed;

import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectModule implements GestureTarget {
    public final MTFaceDetector faceDetector;
    public List<MTAttributeDetector> attributeDetectors = new ArrayList<>();

    public FaceDetectModule(Builder builder) {
        faceDetector = builder.faceDetector;
    }

    @Override
    public void bindServer(FeatureManager server) {
    }

    public void setAttributeDetectors(List<MTAttributeDetector> attributeDetectors) {
        this.attributeDetectors = attributeDetectors;
    }

    public static class Builder {
        public MTFaceDetector faceDetector;

        public Builder setFaceDetector(MTFaceDetector faceDetector) {
            this.faceDetector = faceDetector;
            return this;
        }

        public FaceDetectModule build() {
            return new FaceDetectModule(this);
        }
    }
}
