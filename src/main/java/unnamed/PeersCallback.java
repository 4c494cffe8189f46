package unnamed;

import com.dralalix.tyr.ui.PeersActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PeersCallback implements Function1 {
    public final byte mode;
    public final PeersActivity activity;

    public PeersCallback(PeersActivity peersActivity, byte b) {
        this.mode = b;
        this.activity = peersActivity;
    }

    /**
     * Casts obj to Integer; null or another type throws. Mode 0 calls w (remove the row), any
     * other mode calls y (edit the row), and both return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj) {
        byte b = this.mode;
        Unit unit = Unit.INSTANCE;
        PeersActivity peersActivity = this.activity;
        int intValue = ((Integer) obj).intValue();
        switch (b) {
            case 0:
                int i = PeersActivity.TAG;
                peersActivity.w(intValue);
                return unit;
            default:
                int i2 = PeersActivity.TAG;
                peersActivity.y(intValue);
                return unit;
        }
    }
}
