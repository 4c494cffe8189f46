package unnamed;

import java.util.Arrays;

import com.google.crypto.tink.subtle.Hex;

public final class ByteData {
    public final byte[] data;

    /**
     * Only the first i bytes are copied, so later writes to the caller's array do not change this
     * object. An i larger than bArr.length throws.
     */
    public ByteData(int i, byte[] bArr) {
        byte[] bytes = new byte[i];
        this.data = bytes;
        System.arraycopy(bArr, 0, bytes, 0, i);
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
