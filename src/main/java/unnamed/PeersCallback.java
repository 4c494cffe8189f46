package unnamed;

import com.dralalix.tyr.ui.PeersActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PeersCallback implements Function1 {
    public final byte mode;
    public final PeersActivity activity;

    public PeersCallback(PeersActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Casts position to Integer; null or another type throws. Mode 0 calls w (remove the row), any
     * other mode calls y (edit the row), and both return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object position) {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;
        PeersActivity activity = this.activity;
        int index = ((Integer) position).intValue();
        switch (mode) {
            case 0:
                activity.removePeer(index);
                return unit;
            default:
                activity.editPeer(index);
                return unit;
        }
    }
}
