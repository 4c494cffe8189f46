package unnamed;

import com.dralalix.tyr.ui.PeersActivity;

public final class PeersCallback implements rw {
    public final byte mode;
    public final PeersActivity activity;

    public PeersCallback(PeersActivity peersActivity, byte b) {
        this.mode = b;
        this.activity = peersActivity;
    }

    /**
     * Casts obj to Integer; null or another type throws. Mode 0 calls w, any other mode calls y,
     * and both return rp0.a.
     */
    @Override
    public final Object g(Object obj) {
        byte b = this.mode;
        rp0 unit = rp0.a;
        PeersActivity peersActivity = this.activity;
        int intValue = ((Integer) obj).intValue();
        switch (b) {
            case 0:
                int i = PeersActivity.I;
                peersActivity.w(intValue);
                return unit;
            default:
                int i2 = PeersActivity.I;
                peersActivity.y(intValue);
                return unit;
        }
    }
}
