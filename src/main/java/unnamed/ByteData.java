package unnamed;

import java.util.Arrays;

import com.google.crypto.tink.subtle.Hex;

public final class ByteData {
    public final byte[] data;

    /**
     * Only the first length bytes are copied, so later writes to the caller's array do not change this
     * object. A length larger than source.length throws.
     */
    public ByteData(int length, byte[] source) {
        byte[] bytes = new byte[length];
        this.data = bytes;
        System.arraycopy(source, 0, bytes, 0, length);
    }

    public static ByteData wrap(byte[] data) {
        if (data != null) {
            int length = data.length;
            return new ByteData(length, data);
        }
        // A null input is reported first. If reportError returns, the result is null.
        ErrorReporter.reportError("data must be non-null");
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ByteData)) {
            return false;
        }
        // Compares contents rather than array identity, which matches Arrays.hashCode below.
        return Arrays.equals(((ByteData) o).data, data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        String hexString = Hex.encode(data);
        return "Bytes(" + hexString + ")";
    }
}
