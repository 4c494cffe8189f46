/*
 * A node in a graph of layout values. resolve fixes the value once and tells every dependent node;
 * resolveNode, called when a target resolves, waits until all targets are resolved and then takes
 * the first target's value plus delta. Runs added with dependsOn share the dependents list but are
 * passed over by resolve. margin, bound, limitType and limitRun are not read by these methods.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One position or size along an axis of a widget run (ConstraintLayout's DependencyNode). It is
 * resolved once every node in targets is, at the first target's value plus delta, and then
 * tells the nodes in dependents.
 */
public class DependencyNode implements Dependency {
    public WidgetRun run;
    /**
     * targets are the nodes this one waits on and dependents are told when it resolves;
     * dependencies is not used by these methods.
     */
    public final ArrayList targets = new ArrayList();
    public final ArrayList dependents = new ArrayList();
    public final ArrayList dependencies = new ArrayList();
    public int delta;
    public int margin;
    public int value;
    public boolean resolved;
    public boolean bound;
    public int limitType;
    public DimensionRun limitRun;

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    public void resolve(int value) {
        // Later calls do nothing, so the first value wins, and a cycle of dependents stops after
        // one round.
        if (resolved) {
            return;
        }
        // The flag is set before dependents are told, so a dependent that calls back into this
        // node finds it already resolved.
        this.resolved = true;
        this.value = value;
        for (Object dependent : dependents) {
            if (dependent instanceof DependencyNode) {
                ((DependencyNode) dependent).resolveNode();
            }
        }
    }

    public void resolveNode() {
        // A node without targets never resolves this way; it gets its value only through resolve.
        if (resolved || targets.isEmpty()) {
            return;
        }
        for (Object target : targets) {
            if (!((DependencyNode) target).resolved) {
                return;
            }
        }
        // E.g. a first target at 100 with delta 8 gives 108; the other targets only have to be
        // resolved, and their values are ignored.
        resolve(((DependencyNode) targets.get(0)).value + delta);
    }

    /**
     * Registers a run that is updated when this node resolves.
     */
    public void dependsOn(WidgetRun widgetRun) {
        // The run shares the dependents list with nodes; resolve passes over it, since it only
        // calls resolveNode on DependencyNode entries.
        dependents.add(widgetRun);
    }
}
