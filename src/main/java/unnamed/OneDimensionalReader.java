/*
 * Connects ZXing's row-decoding API to the abstract decodeRow, which takes a BitRow and an EnumMap
 * of hints and returns a ScanResult. The overriding decodeRow converts the arguments, unwraps the
 * Result and turns the two local exceptions into ZXing's shared ones. recordPattern goes the other
 * way and maps ZXing's exception to NotFound.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.EnumMap;
import java.util.Map;

import unnamed.LibraryNames.ScanResult;

/**
 * ZXing's OneDReader, with the row decoder of the copy: ZXing's own decodeRow hands the row to
 * the copy's decodeRow and maps its exceptions back to ZXing's.
 */
public abstract class OneDimensionalReader extends OneDReader {
    public abstract ScanResult decodeRow(int rowNumber, BitRow row, EnumMap hints) throws PreallocatedException, NotFound;

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException {
        // A fresh EnumMap is always built, so subclasses get an empty map rather than null when
        // ZXing passes no hints.
        EnumMap hintMap = new EnumMap(DecodeHintType.class);
        if (hints != null) {
            hintMap.putAll(hints);
        }
        try {
            return decodeRow(rowNumber, new BitRow(row), hintMap).result;
        } catch (PreallocatedException e) {
            // PreallocatedException means a checksum failure and is reported with ZXing's checksum
            // instance; NotFound below becomes ZXing's not-found instance.
            throw ChecksumException.getChecksumInstance();
        } catch (NotFound e) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Counts the runs of equal bits from start into counters (OneDReader.recordPattern).
     */
    public static void recordPattern(int start, BitRow row, int[] counters) throws NotFound {
        try {
            OneDReader.recordPattern(row.bits, start, counters);
        } catch (NotFoundException e) {
            throw NotFound.create();
        }
    }
}
