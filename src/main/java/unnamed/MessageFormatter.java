package unnamed;

import android.util.Base64;

import com.dralalix.tyr.chat.ui.ConversationActivity;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.PeersActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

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

    public MessageFormatter(byte b) {
        this.kind = b;
    }

    /**
     * kind selects the transformation. Each case casts value, so a wrong type throws
     * ClassCastException, and the getClass() calls throw on null.
     */
    @Override
    public final Object invoke(Object value) {
        int i = 0;
        switch (this.kind) {
            case 0:
                String str = (String) value;
                str.getClass();
                return StringsKt.removePrefix(str, "> ");
            case 1:
                String str2 = (String) value;
                String str3 = ConversationActivity.TAG;
                str2.getClass();
                // Cases 1 and 2 are identical: they prefix the quote marker "> ".
                return "> ".concat(str2);
            case 2:
                String str4 = (String) value;
                String str5 = ConversationActivity.TAG;
                str4.getClass();
                return "> ".concat(str4);
            case 3:
                LockFreeLinkedListNode node = (LockFreeLinkedListNode) value;
                if (node instanceof JobNode) {
                    // Any node that is not a JobNode yields null.
                    return (JobNode) node;
                }
                return null;
            case 4:
                // Decodes a MIME encoded word (charset, B or Q encoding, text)
                MatchResult matchResultWrapper = (MatchResult) value;
                matchResultWrapper.getClass();
                try {
                    // Groups 1 to 3 are charset, encoding letter and payload. An unknown charset
                    // name throws, and the catch below returns the raw match.
                    Charset charsetForName = Charset.forName((String) matchResultWrapper.getGroupValues().get(1));
                    String strToUpperCase = ((String) matchResultWrapper.getGroupValues().get(2)).toUpperCase(Locale.ROOT);
                    strToUpperCase.getClass();
                    String str6 = (String) matchResultWrapper.getGroupValues().get(3);
                    if (strToUpperCase.equals("B")) {
                        byte[] bArrDecode = Base64.decode(str6, 0);
                        bArrDecode.getClass();
                        charsetForName.getClass();
                        return new String(bArrDecode, charsetForName);
                    } else {
                        if (!strToUpperCase.equals("Q")) {
                            // An encoding other than B or Q leaves the encoded word unchanged.
                            return matchResultWrapper.getValue();
                        }
                        ArrayList arrayList = new ArrayList();
                        while (i < str6.length()) {
                            // In Q encoding, '_' is a space, byte 32.
                            if (str6.charAt(i) == '_') {
                                arrayList.add(Byte.valueOf((byte) 32));
                            } else if (str6.charAt(i) == '=' && i + 2 < str6.length()) {
                                String strSubstring = str6.substring(i + 1, i + 3);
                                CharsKt.checkRadix(16);
                                arrayList.add(Byte.valueOf((byte) Integer.parseInt(strSubstring, 16)));
                                i += 2;
                            } else {
                                // Other characters are cast to byte, which keeps only their low 8
                                // bits.
                                arrayList.add(Byte.valueOf((byte) str6.charAt(i)));
                            }
                            i++;
                        }
                        return new String(CollectionsKt.toByteArray(arrayList), Objects.requireNonNull(charsetForName));
                    }
                } catch (Exception unused) {
                    return matchResultWrapper.getValue();
                }
            case 5:
                Peer entry = (Peer) value;
                entry.getClass();
                return Boolean.valueOf(!entry.active);
            case 6:
                Peer entry2 = (Peer) value;
                entry2.getClass();
                Integer num = entry2.latency;
                // A null d maps to Integer.MAX_VALUE.
                return num == null ? Integer.valueOf(Integer.MAX_VALUE) : num;
            case 7:
                Peer entry3 = (Peer) value;
                entry3.getClass();
                return entry3.uri;
            case 8:
                String str7 = (String) value;
                str7.getClass();
                // An empty string is returned unchanged. Only the first character is uppercased,
                // with Locale.ROOT: "alice" becomes "Alice".
                if (str7.length() > 0) {
                    String strValueOf = String.valueOf(str7.charAt(0));
                    strValueOf.getClass();
                    String strUpperCase = strValueOf.toUpperCase(Locale.ROOT);
                    strUpperCase.getClass();
                    str7 = strUpperCase + str7.substring(1);
                }
                return str7;
            case 9:
                JSONObject jSONObject = (JSONObject) value;
                int i2 = PeersActivity.TAG;
                // Latency is truncated to long: 12.9 prints as 12 ms. A missing latencyMs gives
                // NaN, which casts to 0. A missing host or country prints as empty.
                return "\u2022 " + jSONObject.optString("host") + " (" + jSONObject.optString("country") + ") \u2014 " + ((long) jSONObject.optDouble("latencyMs")) + " ms";
            default:
                Byte b = (Byte) value;
                b.getClass();
                boolean z = LogSettings.loggingEnabled;
                // Two lowercase hex digits per byte. A negative byte prints unsigned, so -1 gives
                // "ff".
                String str8 = String.format("%02x", Arrays.copyOf(new Object[]{b}, 1));
                return str8;
        }
    }
}
