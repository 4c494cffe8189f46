/*
 * Decodes Code 39 text from one row of pixels. decodeRow counts alternating black and white run
 * lengths into a window of nine, and toPatternMask turns each nine runs into a mask marking the
 * three wide ones. Once the start pattern is found with a quiet zone before it, each following
 * character's mask is looked up in CHARACTER_ENCODINGS until the stop pattern is reached. Trailing
 * white space and the optional check character are verified next. The counters and text buffer are
 * fields reused by every call, so each call clears them first.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import unnamed.LibraryNames.ScanResult;

public final class Code39Reader extends OneDimensionalReader {
    /**
     * When true, the last decoded character must match the modulo-43 check of the others and is
     * then removed from the text.
     */
    public final boolean usingCheckDigit;
    public final StringBuilder decodedText;
    /**
     * Nine run lengths, one per bar or space of a single Code 39 character; refilled for each
     * character.
     */
    public final int[] counters;
    /**
     * Masks listed in the same order as the 43-character alphabet string in decodeRow, so entry i
     * stands for alphabet character i.
     */
    public static final int[] CHARACTER_ENCODINGS;

    /**
     * Builds a nine-bit mask, with counters[0] as the top bit and a bit set for each wide run, or
     * returns -1. Runs longer than a threshold count as wide; the threshold starts at the smallest
     * positive run and moves to the next larger run length while more than three runs exceed it,
     * and fewer than three gives -1. E.g. {2,1,1,1,2,1,1,1,2}: threshold 1, wide runs at 0, 4 and
     * 8, mask 256 + 16 + 1 = 273.
     */
    public static int toPatternMask(int[] counters) {
        int length = counters.length;
        int maxCounter = 0;

        int maxPattern;
        while(true) {
            maxPattern = Integer.MAX_VALUE;

            // Smallest run above the previous threshold; if there is none it stays
            // Integer.MAX_VALUE and no run counts as wide.
            for (int currentCounter : counters) {
                if (currentCounter < maxPattern && currentCounter > maxCounter) {
                    maxPattern = currentCounter;
                }
            }

            int widePatterns = 0;
            int pattern = 0;
            int total = 0;

            for(int i = 0; i < length; ++i) {
                int counter = counters[i];
                if (counter > maxPattern) {
                    pattern |= 1 << length - 1 - i;
                    ++widePatterns;
                    total += counter;
                }
            }

            // Rejects the mask if one wide run is at least half the three wide runs' total, e.g.
            // wide runs 2, 2 and 9 (total 13) fail at 9, since 18 >= 13.
            if (widePatterns == 3) {
                int i = 0;

                for(int count = counters.length; i < count && widePatterns > 0; ++i) {
                    int counter = counters[i];
                    if (counter > maxPattern) {
                        --widePatterns;
                        if (counter << 1 >= total) {
                            return -1;
                        }
                    }
                }

                return pattern;
            }

            // A higher threshold can only shrink the wide count, so fewer than three ends the
            // search.
            if (widePatterns <= 3) {
                break;
            }

            maxCounter = maxPattern;
        }

        return -1;
    }

    /**
     * Throws NotFound when the row holds no valid symbol, and PreallocatedException when the check
     * character disagrees.
     */
    @Override
    public final ScanResult decodeRow(int rowNumber, BitRow row, EnumMap hints) throws PreallocatedException, NotFound {
        int[] counters = this.counters;
        Arrays.fill(counters, 0);
        StringBuilder result = this.decodedText;
        result.setLength(0);
        int end = row.size;
        // Scanning starts at the first black pixel, and isWhite false makes the first counted run
        // black.
        int rowOffset = row.nextSet(0);
        boolean isWhite = false;
        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = counters.length;

        for(int i = rowOffset; i < end; ++i) {
            // The run grows while the pixel colour matches the expected one; a change closes it.
            if (row.get(i) != isWhite) {
                ++counters[counterPosition];
            } else {
                if (counterPosition == patternLength - 1) {
                    // Start pattern with a clear quiet zone before it
                    if (toPatternMask(counters) == 148 && row.isRange(Math.max(0, patternStart - (i - patternStart) / 2), patternStart)) {
                        // startEnd keeps the start pattern's bounds for the left result point;
                        // decoding resumes at the first black pixel after it.
                        int[] startEnd = new int[]{patternStart, i};
                        patternStart = row.nextSet(startEnd[1]);
                        end = row.size;
                        int nextStart;

                        while(true) {
                            // Refills counters with the nine runs of the next character, beginning
                            // at patternStart.
                            OneDimensionalReader.recordPattern(patternStart, row, counters);
                            int pattern = toPatternMask(counters);
                            if (pattern < 0) {
                                throw NotFound.create();
                            }

                            // Defaults to '*', which is what pattern 148 yields because that mask
                            // is absent from CHARACTER_ENCODINGS; reaching '*' ends the loop.
                            char decodedChar = 42;
                            int charIndex;

                            for(charIndex = 0; charIndex < 43; ++charIndex) {
                                if (CHARACTER_ENCODINGS[charIndex] == pattern) {
                                    decodedChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(charIndex);
                                    break;
                                }
                            }

                            // Only the start/stop pattern may be missing from the table
                            if (charIndex >= 43 && pattern != 148) {
                                throw NotFound.create();
                            }

                            result.append(decodedChar);
                            nextStart = patternStart;
                            int[] patternCounters = counters;
                            int counterCount = counters.length;

                            // Adds the character's full width; nextSet then skips the white gap
                            // before the next character.
                            for(int k = 0; k < counterCount; ++k) {
                                int counter = patternCounters[k];
                                nextStart += counter;
                            }

                            nextStart = row.nextSet(nextStart);
                            if (decodedChar == '*') {
                                break;
                            }

                            patternStart = nextStart;
                        }

                        // Drops the trailing '*' of the stop pattern; the start pattern was never
                        // appended.
                        result.setLength(result.length() - 1);
                        // rowOffset is reused from here on as the width of the stop pattern.
                        rowOffset = 0;
                        int[] lastCounters = counters;
                        int lastCount = counters.length;

                        for(int k = 0; k < lastCount; ++k) {
                            int counter = lastCounters[k];
                            rowOffset += counter;
                        }

                        // Requires white space after the stop pattern of at least half its width
                        // unless nextStart equals the row size, e.g. a stop width of 20 with a
                        // 6-pixel gap fails since 12 < 20.
                        if (nextStart != end && nextStart - patternStart - rowOffset << 1 < rowOffset) {
                            throw NotFound.create();
                        }

                        if (this.usingCheckDigit) {
                            // Sums the alphabet indices of all characters but the last and
                            // compares total mod 43 with the last, e.g. A=10 and B=11 give 21, so
                            // "ABL" passes and becomes "AB".
                            int max = result.length() - 1;
                            int total = 0;

                            for(i = 0; i < max; ++i) {
                                total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(result.charAt(i));
                            }

                            if (result.charAt(max) != "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(total % 43)) {
                                throw PreallocatedException.getInstance();
                            }

                            result.setLength(max);
                        }

                        // Text left empty after trimming is rejected.
                        if (result.length() == 0) {
                            throw NotFound.create();
                        }

                        String resultString = result.toString();
                        // Both points lie on this row at the midpoints of the start and stop
                        // patterns, e.g. a start pattern from 100 to 140 gives x = 120.
                        float left = (float)(startEnd[1] + startEnd[0]) / 2.0F;
                        float right = (float)patternStart + (float)rowOffset / 2.0F;
                        ResultPoint[] resultPoints = new ResultPoint[]{new ResultPoint(left, (float)rowNumber), new ResultPoint(right, (float)rowNumber)};
                        BarcodeFormat format = BarcodeFormat.CODE_39;
                        ScanResult rawResult = new ScanResult(resultString, null, resultPoints, format);
                        rawResult.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]A0");
                      return rawResult;
                    }

                    // No start pattern here, so the window slides by one bar-space pair and the
                    // next candidate begins two runs later.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    --counterPosition;
                } else {
                    ++counterPosition;
                }

                // The current pixel opens the next run, whose colour is opposite to the run just
                // closed.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        throw NotFound.create();
    }

    static {
        CHARACTER_ENCODINGS = new int[]{52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 168, 162, 138, 42};
    }

    public Code39Reader(boolean usingCheckDigit) {
        this.usingCheckDigit = usingCheckDigit;
        decodedText = new StringBuilder(20);
        this.counters = new int[9];
    }
}
