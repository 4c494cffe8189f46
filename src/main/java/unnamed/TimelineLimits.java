package unnamed;

import java.util.ArrayList;

public final class TimelineLimits {

    public WidgetRun root;
    public ArrayList children;

    /**
     * Smallest offset reachable from node by following dependency nodes in other runs, adding each
     * one's margin. A group run stops the walk and returns the offset unchanged.
     */
    public static long minOffset(DependencyNode node, long offset) {
        WidgetRun run = node.run;
        ArrayList dependencies = node.dependencies;
        if (run instanceof GroupRun) {
            return offset;
        }
        int nodes = dependencies.size();
        long offset2 = offset;
        for (int i = 0; i < nodes; i++) {
            Dependency dependency = (Dependency) dependencies.get(i);
            if ((dependency instanceof DependencyNode) && ((DependencyNode) dependency).run != run) {
                long a = ((DependencyNode) dependency).margin + offset;
                offset2 = Math.min(offset2, minOffset((DependencyNode) dependency, a));
            }
        }
        long offset3 = offset2;
        DependencyNode dependencyNode = run.start;
        DependencyNode dependencyNode2 = run.end;
        // The matching start lies at offset minus the resolved size. Example: offset 100 and size
        // 30 place the start at 70, and a start margin of 5 gives 65.
        if (node == dependencyNode2) {
            long offset4 = offset - run.getResolvedDimension();
            return Math.min(Math.min(offset2, minOffset(dependencyNode, offset4)), offset4 - dependencyNode.margin);
        }
        return offset3;
    }

    /**
     * Mirror of minOffset: takes the largest offset and goes from a start node to its end.
     */
    public static long maxOffset(DependencyNode node, long offset) {
        WidgetRun run = node.run;
        ArrayList dependencies = node.dependencies;
        if (run instanceof GroupRun) {
            return offset;
        }
        int nodes = dependencies.size();
        long offset2 = offset;
        for (int i = 0; i < nodes; i++) {
            Dependency dependency = (Dependency) dependencies.get(i);
            if ((dependency instanceof DependencyNode) && ((DependencyNode) dependency).run != run) {
                long a = ((DependencyNode) dependency).margin + offset;
                offset2 = Math.max(offset2, maxOffset((DependencyNode) dependency, a));
            }
        }
        long j = offset2;
        DependencyNode dependencyNode = run.end;
        DependencyNode dependencyNode2 = run.start;
        // The end lies at offset plus the resolved size. Example: offset 10 and size 30 place the
        // end at 40.
        if (node == dependencyNode2) {
            long offset3 = run.getResolvedDimension() + offset;
            return Math.max(Math.max(offset2, maxOffset(dependencyNode, offset3)), offset3 - dependencyNode.margin);
        }
        return j;
    }
}
