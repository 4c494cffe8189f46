package unnamed;

import unnamed.LibraryNames.ScanResult;

/**
 * A decoded barcode with the frame it came from (zxing-android-embedded's BarcodeResult).
 */
public final class ScanResultHolder {
    public final ScanResult result;
    public final PreviewFrame frame;

    public ScanResultHolder(ScanResult result, PreviewFrame frame) {
        this.result = result;
        this.frame = frame;
    }
}
