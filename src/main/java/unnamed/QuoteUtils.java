package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class QuoteUtils {
    private QuoteUtils() {
    }

    /**
     * Splits a message into its quote and its own text: the leading lines that start with "> "
     * form the quote, with that prefix removed. The first value is null when there is no quote.
     * Example: "> hi\n> there\nyes" gives ("hi\nthere", "yes").
     */
    public static Pair splitQuote(String text) {
        List lines = StringsKt.split(text, new String[]{"\n"}, false, 0);
        int quoteLines = 0;
        while (quoteLines < lines.size() && ((String) lines.get(quoteLines)).startsWith("> ")) {
            quoteLines++;
        }
        if (quoteLines == 0) {
            return new Pair(null, text);
        }
        ArrayList quote = new ArrayList();
        MessageFormatter removePrefix = new MessageFormatter((byte) 0);
        for (int i = 0; i < quoteLines; i++) {
            quote.add(removePrefix.invoke(lines.get(i)));
        }
        String body = CollectionsKt.joinToString(lines.subList(quoteLines, lines.size()), "\n", "", "", -1, "", null);
        return new Pair(CollectionsKt.joinToString(quote, "\n", "", "", -1, "", null), body);
    }
}
