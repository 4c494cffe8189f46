package unnamed;

import android.content.DialogInterface;

/**
 * The OK button of CaptureHelper's camera error dialog (kind 0): the scan screen finishes.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final CaptureHelper helper;
    public final byte kind;

    public PositiveClickListener(CaptureHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.activity.finish();
    }
}
