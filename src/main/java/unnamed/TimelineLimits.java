/*
 * Static helpers that walk a constraint dependency graph from one node and return the smallest or
 * largest offset it reaches. Each step to a dependent node adds that node's margin. Moving between
 * a run's end and its start adds or subtracts the run's resolved dimension. A node on a group run
 * returns the given offset unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class TimelineLimits {

    public WidgetRun root;
    public ArrayList children;

    public static long minOffset(DependencyNode node, long offset) {
        WidgetRun run = node.run;
        ArrayList dependencies = node.dependencies;
        if (run instanceof GroupRun) {
            return offset;
        }
        int count = dependencies.size();
        long minimum = offset;
        for (int i = 0; i < count; i++) {
            Dependency dependency = (Dependency) dependencies.get(i);
            // Dependents on the same run are skipped, so the walk only leaves through other runs.
            if ((dependency instanceof DependencyNode) && ((DependencyNode) dependency).run != run) {
                long dependencyOffset = ((DependencyNode) dependency).margin + offset;
                minimum = Math.min(minimum, minOffset((DependencyNode) dependency, dependencyOffset));
            }
        }
        long result = minimum;
        DependencyNode startNode = run.start;
        DependencyNode endNode = run.end;
        if (node == endNode) {
            // From the end node, the start lies one resolved dimension earlier. For example,
            // offset 100 and dimension 40 give a start offset of 60, and 60 minus the start margin
            // is one more candidate.
            long startOffset = offset - run.getResolvedDimension();
            return Math.min(Math.min(minimum, minOffset(startNode, startOffset)), startOffset - startNode.margin);
        }
        return result;
    }

    public static long maxOffset(DependencyNode node, long offset) {
        WidgetRun run = node.run;
        ArrayList dependencies = node.dependencies;
        if (run instanceof GroupRun) {
            return offset;
        }
        int count = dependencies.size();
        long maximum = offset;
        for (int i = 0; i < count; i++) {
            Dependency dependency = (Dependency) dependencies.get(i);
            if ((dependency instanceof DependencyNode) && ((DependencyNode) dependency).run != run) {
                long dependencyOffset = ((DependencyNode) dependency).margin + offset;
                maximum = Math.max(maximum, maxOffset((DependencyNode) dependency, dependencyOffset));
            }
        }
        long result = maximum;
        DependencyNode endNode = run.end;
        DependencyNode startNode = run.start;
        if (node == startNode) {
            // This mirrors minOffset: from the start node the end lies at offset plus dimension,
            // and subtracting the end margin gives a further candidate.
            long endOffset = run.getResolvedDimension() + offset;
            return Math.max(Math.max(maximum, maxOffset(endNode, endOffset)), endOffset - endNode.margin);
        }
        return result;
    }
}
