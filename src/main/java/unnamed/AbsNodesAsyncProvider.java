/*
 * Abstract base of a frame provider: subclasses name themselves and say whether they need
 * processing and which image data they need. process builds a result from a detect frame and the
 * shared detect data map, and send delivers that result.
 */
package unnamed;

import java.util.Map;

/**
 * A frame processor: when it asks for processing, each detect frame goes through {@link #process}
 * and the result, with the frame being rendered, through {@link #send}.
 */
public abstract class AbsNodesAsyncProvider implements NodesProvider {

    public abstract Object process(DetectFrameData detectFrameData, Map<String, Object> detectDataMap);

    public abstract void send(Object detectResult, RenderFrameData renderFrameData);

    public abstract void recycle(Object input);

    public abstract String getProviderKey();

    public abstract String getName();

    public abstract boolean isRequiredProcess();

    /**
     * Which image data the provider needs in its detect frames.
     */
    public abstract int requestDataForDetect();
}
