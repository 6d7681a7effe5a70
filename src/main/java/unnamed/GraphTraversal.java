/*
 * Walks a graph depth-first from a set of roots, with pluggable successor lookup, entry filter and
 * visitor. visit checks the filter, calls onEnter, recurses into successors only if onEnter
 * returned true, then calls onExit; the visitor's getResult is the traversal result. traverseAll
 * uses a VisitedFilter, so each node, by equals and hashCode, is entered at most once, even when
 * the graph has cycles.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Graph traversal utility
 */
public class GraphTraversal {

    public static <N, R> R traverse(final Collection<N> roots, final SuccessorProvider<N> p,
                                    final NodeFilter<N> filter, final NodeVisitor<N, R> visitor) {
        for (N node : roots) {
            visit(node, p, filter, visitor);
        }
        return visitor.getResult();
    }

    public static <N, R> R traverseAll(final Collection<N> roots,
                                       final SuccessorProvider<N> p, final NodeVisitor<N, R> visitor) {
        return traverse(roots, p, new VisitedFilter<N>(), visitor);
    }

    /**
     * 判断是否有节点满足条件
     */
    public static <N> Boolean anyMatch(final Collection<N> roots,
                                       final SuccessorProvider<N> p, final Function1<N, Boolean> visitor) {
        final boolean[] isMatch = new boolean[1];
        // Once a node matches, onEnter returns false for it and for every later node, so no
        // further successors are expanded; later roots are still tested but not descended.
        return traverseAll(roots, p, new SimpleVisitor<N, Boolean>() {
            @Override
            public boolean onEnter(N node) {
                if (visitor.invoke(node)) {
                    isMatch[0] = true;
                }
                return !isMatch[0];
            }

            @Override
            public Boolean getResult() {
                return isMatch[0];
            }
        });
    }

    public static <N> void visit(N node, SuccessorProvider<N> p, NodeFilter<N> filter, NodeVisitor<N, ?> visitor) {
        if (!filter.accept(node)) {
            return;
        }
        if (!visitor.onEnter(node)) {
            return;
        }
        for (N s : p.successors(node)) {
            visit(s, p, filter, visitor);
        }
        // onExit runs after all successors and only for nodes whose onEnter returned true.
        visitor.onExit(node);
    }

    public static class VisitedFilter<N> implements NodeFilter<N> {

        public final Set<N> visited;

        public VisitedFilter() {
            this(new HashSet<N>());
        }

        public VisitedFilter(Set<N> visited) {
            this.visited = visited;
        }

        @Override
        public boolean accept(N node) {
            // Set.add returns false for a node seen before, so a revisit is rejected and a cycle
            // ends there.
            return visited.add(node);
        }
    }


    public static abstract class SimpleVisitor<N, R> implements NodeVisitor<N, R> {
        @Override
        public void onExit(N node) {
        }
    }

    public interface NodeFilter<N> {
        boolean accept(N node);
    }

    public interface SuccessorProvider<N> {
        Iterable<? extends N> successors(N node);
    }

    public interface NodeVisitor<N, R> {
        boolean onEnter(N node);

        void onExit(N node);

        R getResult();
    }

}
