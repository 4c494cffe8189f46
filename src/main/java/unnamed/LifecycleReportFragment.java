/*
 * Subclasses lifecycle's ReportFragment to add a static marker and a processListener field, which
 * stays null until set.
 */
package unnamed;

import androidx.lifecycle.ReportFragment;

/**
 * lifecycle's ReportFragment with the process listener it tells of its activity's creation.
 */
public class LifecycleReportFragment extends ReportFragment {
    /**
     * Read before the fragment is looked up so this class is loaded first.
     */
    public static int initMarker;

    public MainActivityRef processListener;
}
