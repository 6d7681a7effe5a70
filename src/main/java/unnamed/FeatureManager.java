/*
 * Keeps the nodes given to it and sorts each one into typed lists by the interfaces it implements,
 * so one node can appear in several lists. Each added node is first bound to this manager, then
 * recorded in nodes, then indexed into the dispatch listener lists. The builder collects nodes and
 * the constructor adds them in order; more can be added later through addNode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>按类型管理已添加的节点, 创建方式 {@link Builder}</p>
 */
public class FeatureManager {

    public final ArrayList<NodesProvider> processors;
    public final ArrayList<FrameNode> sources;
    public final ArrayList<GraphNode> renderers;
    public final ArrayList<CameraFeature> frameNodes;
    public final ArrayList<PreviewFeature> outputNodes;
    /** Every node, in the order added. */
    public final ArrayList<GestureTarget> nodes;

    /**
     * Lifecycle and layout listeners collected from added nodes, with no duplicates.
     */
    public Dispatch dispatch;

    public FeatureManager(Builder builder) {
        sources = new ArrayList<>();
        renderers = new ArrayList<>();
        processors = new ArrayList<>();
        frameNodes = new ArrayList<>();
        outputNodes = new ArrayList<>();
        nodes = new ArrayList<>();
        dispatch = new Dispatch();

        // Builder nodes go through addNode, so null entries are logged and skipped just like later
        // additions.
        int size = builder.nodes.size();
        for (int index = 0; index < size; index++) {
            addNode(builder.nodes.get(index));
        }
    }

    public Dispatch getDispatch() {
        return dispatch;
    }

    public ArrayList<NodesProvider> getProcessors() {
        return processors;
    }

    public ArrayList<GraphNode> getRenderers() {
        return renderers;
    }

    public ArrayList<CameraFeature> getFrameNodes() {
        return frameNodes;
    }

    /**
     * A node already in a listener list is not added again. Each addNode call still appends it to
     * nodes and to the matching typed lists.
     */
    public final void indexNode(GestureTarget node) {
        if (node instanceof PluginLifecycle && !dispatch.inputListeners.contains(node)) {
            dispatch.inputListeners.add((PluginLifecycle) node);
        }
        if (node instanceof LayoutListener && !dispatch.outputListeners.contains(node)) {
            dispatch.outputListeners.add((LayoutListener) node);
        }
    }

    public ArrayList<PreviewFeature> getOutputNodes() {
        return outputNodes;
    }

    public void addNode(GestureTarget node) {

        if (node == null) {
            AudioLog.error("NodesServer", "add node is NULL!!");
            return;
        }

        // Binding happens before the node is stored, so a node's bindServer sees the manager but
        // not yet itself in any list.
        node.bindServer(this);
        nodes.add(node);
        indexNode(node);

        if (node instanceof FrameNode) {
            sources.add((FrameNode) node);
        }

        if (node instanceof GraphNode) {
            renderers.add((GraphNode) node);
        }

        if (node instanceof NodesProvider) {
            processors.add((NodesProvider) node);
        }

        if (node instanceof PreviewFeature) {
            outputNodes.add((PreviewFeature) node);
        }

        if (node instanceof CameraFeature) {
            frameNodes.add((CameraFeature) node);
        }
    }

    public ArrayList<FrameNode> getSources() {
        return sources;
    }

    public static class Dispatch {
        public List<PluginLifecycle> inputListeners;
        public List<LayoutListener> outputListeners;

        public Dispatch() {
            inputListeners = new ArrayList<>();
            outputListeners = new ArrayList<>();
        }
    }

    /**
     * Callers fill the nodes list directly; build creates a manager that adds them in list order.
     */
    public static class Builder {
        public final ArrayList<GestureTarget> nodes;

        public Builder() {
            this.nodes = new ArrayList<>();
        }

        /**
         * 通过当前配置的 Node 创建 {@link FeatureManager}
         *
         * @return 创建返回后的 {@link FeatureManager}
         */
        public FeatureManager build() {
            return new FeatureManager(this);
        }
    }
}
