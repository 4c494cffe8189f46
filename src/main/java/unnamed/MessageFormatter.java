/*
 * A single Function1 class whose kind byte, fixed at construction, selects one of several
 * unrelated transformations: "> " quote prefixes, a coroutine list-node cast, MIME encoded-word
 * decoding, Peer field extraction, first-letter capitalization, a one-line summary of a JSON peer,
 * and hex formatting of a byte. Each branch casts its input to the type it expects, so callers
 * must pair every kind with the matching input or get a ClassCastException. Kinds 0 to 9 have
 * their own branches and every other value falls to the hex formatter.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import kotlinx.coroutines.JobNode;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class MessageFormatter implements Function1 {
    public final byte kind;

    public MessageFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        int i = 0;
        switch (this.kind) {
            // Strips one leading "> " only; for example "> > hi" becomes "> hi", and text without
            // the prefix is returned unchanged.
            case 0:
                String quoted = (String) value;
                quoted.getClass();
                return StringsKt.removePrefix(quoted, "> ");
            // Kinds 1 and 2 behave identically, each prepending "> " to the string.
            case 1:
                String line = (String) value;
                line.getClass();
                return "> ".concat(line);
            case 2:
                String text = (String) value;
                text.getClass();
                return "> ".concat(text);
            case 3:
                LockFreeLinkedListNode node = (LockFreeLinkedListNode) value;
                if (node instanceof JobNode) {
                    // Any node that is not a JobNode yields null.
                    return (JobNode) node;
                }
                return null;
            case 4:
                // Decodes a MIME encoded word (charset, B or Q encoding, text)
                MatchResult match = (MatchResult) value;
                match.getClass();
                try {
                    // An unknown or illegal charset name throws, and the catch below then returns
                    // the whole matched text.
                    Charset charset = Charset.forName((String) match.getGroupValues().get(1));
                    // Upper-casing with Locale.ROOT accepts lowercase b and q as well, independent
                    // of the device locale.
                    String encoding = ((String) match.getGroupValues().get(2)).toUpperCase(Locale.ROOT);
                    encoding.getClass();
                    String payload = (String) match.getGroupValues().get(3);
                    if (encoding.equals("B")) {
                        byte[] decoded = Base64.decode(payload, Base64.DEFAULT);
                        decoded.getClass();
                        charset.getClass();
                        return new String(decoded, charset);
                    } else {
                        if (!encoding.equals("Q")) {
                            // Any encoding letter other than B or Q leaves the match exactly as it
                            // was.
                            return match.getValue();
                        }
                        ArrayList bytes = new ArrayList();
                        while (i < payload.length()) {
                            // In Q encoding an underscore stands for a space, byte 32.
                            if (payload.charAt(i) == '_') {
                                bytes.add(Byte.valueOf((byte) 32));
                            } else if (payload.charAt(i) == '=' && i + 2 < payload.length()) {
                                // An escape needs two characters after "="; a trailing "=" or "=X"
                                // falls through and is copied literally. Example: "=41" at i 0
                                // adds byte 0x41, and i then advances to 3.
                                String hex = payload.substring(i + 1, i + 3);
                                CharsKt.checkRadix(16);
                                // Invalid hex digits throw NumberFormatException, which the catch
                                // turns into returning the raw match.
                                bytes.add(Byte.valueOf((byte) Integer.parseInt(hex, 16)));
                                i += 2;
                            } else {
                                // Other characters are narrowed to their low byte, so characters
                                // above 255 lose their high bits.
                                bytes.add(Byte.valueOf((byte) payload.charAt(i)));
                            }
                            i++;
                        }
                        return new String(CollectionsKt.toByteArray(bytes), Objects.requireNonNull(charset));
                    }
                } catch (Exception unused) {
                    return match.getValue();
                }
            case 5:
                Peer entry = (Peer) value;
                entry.getClass();
                // Returns true for peers whose active flag is false, so it can serve as a filter
                // predicate.
                return Boolean.valueOf(!entry.active);
            case 6:
                Peer entry2 = (Peer) value;
                entry2.getClass();
                // Used as an ascending sort key, the Integer.MAX_VALUE substitute places peers
                // without a latency after every peer that has one.
                Integer latency = entry2.latency;
                // A null latency maps to Integer.MAX_VALUE.
                return latency == null ? Integer.valueOf(Integer.MAX_VALUE) : latency;
            case 7:
                Peer entry3 = (Peer) value;
                entry3.getClass();
                return entry3.uri;
            case 8:
                String word = (String) value;
                word.getClass();
                // Empty strings come back unchanged; otherwise only the first character is
                // upper-cased, so "peer" becomes "Peer".
                if (word.length() > 0) {
                    String first = String.valueOf(word.charAt(0));
                    first.getClass();
                    String firstUpper = first.toUpperCase(Locale.ROOT);
                    firstUpper.getClass();
                    word = firstUpper + word.substring(1);
                }
                return word;
            case 9:
                JSONObject peer = (JSONObject) value;
                // optString gives "" and optDouble gives NaN for missing keys, and NaN cast to
                // long is 0, so a missing latency shows as 0 ms. Example: host h1, country DE,
                // latencyMs 42.7 gives "• h1 (DE) — 42 ms".
                return "\u2022 " + peer.optString("host") + " (" + peer.optString("country") + ") \u2014 " + ((long) peer.optDouble("latencyMs")) + " ms";
            default:
                Byte octet = (Byte) value;
                octet.getClass();
                // %02x on a Byte prints two lowercase hex digits; negative bytes print as their
                // unsigned value, so -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{octet}, 1));
        }
    }
}
