/*
 * Speaks line-based IMAP over a plain local socket: sendCommand sends one tagged command and
 * gathers its reply, literal data included, and fetch drives the whole session from greeting to
 * LOGOUT. Header-only fetches pick out chat mail to move, then full bodies above the given UID are
 * collected and parsed only after the socket is closed. Part splits a raw mail into headers and
 * body, walks multipart trees and decodes content. parse turns each mail into a receipt, or into a
 * sender name and a chat message with an optional attachment file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

/**
 * The app's IMAP client for chat mail on the local node (127.0.0.1:1143). A fetch files chat mail
 * from INBOX into TyrChat (creating the mailbox the first time), then reads TyrChat after a UID and
 * parses each mail. The wire format is written down in MessageSender.
 */
public final class AttachmentStore {
    public final File cacheDir;

    public AttachmentStore(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Sends "t<n> cmd" (n from tag, then raised by one) and returns the reply lines through the
     * tagged OK, NO or BAD line, or up to the end of the stream. A line ending in a literal
     * marker {n} is followed in the list by exactly n characters of literal data.
     */
    public static ArrayList<String> sendCommand(PrintWriter writer, Ref.IntRef tag, BufferedReader reader, String cmd) throws IOException {
        // The tag is the counter's value before the raise, so one counter shared by a session
        // gives t1 to LOGIN, t2 to the next command and so on; the tagged status line is
        // recognised by this same string.
        String t = "t" + tag.element;
        tag.element++;
        // IMAP lines end in CRLF on every platform, hence the explicit \r\n instead of println;
        // the flush must happen before the reply is awaited.
        writer.print(t + " " + cmd + "\r\n");
        writer.flush();
        ArrayList<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
            // Literal data has no line structure of its own, so it is read by count rather than by
            // readLine: after '* 3 FETCH (UID 17 BODY[] {120}' the next 120 chars become one list
            // entry, and the closing ')' line after them arrives as an ordinary line.
            Matcher literal = LITERAL.matcher(line);
            if (literal.find()) {
                char[] data = new char[Integer.parseInt(literal.group(1))];
                int read = 0;
                while (read < data.length) {
                    int n = reader.read(data, read, data.length - read);
                    // End of stream inside a literal keeps what arrived; the outer readLine then
                    // returns null and ends the loop.
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                lines.add(new String(data, 0, read));
                continue;
            }
            // Only this command's tagged status ends the reply; untagged '*' lines are kept, and
            // if the stream ends first the list holds whatever came.
            if (line.startsWith(t + " OK") || line.startsWith(t + " NO") || line.startsWith(t + " BAD")) {
                break;
            }
        }
        return lines;
    }

    private static final Pattern LITERAL = Pattern.compile("\\{(\\d+)\\}$");
    /**
     * The greedy .* makes the capture the last 'UID n' on the line, e.g. '* 5 FETCH (UID 42 BODY[]
     * {300}' gives 42.
     */
    private static final Pattern FETCH_UID = Pattern.compile("^\\* \\d+ FETCH \\(.*UID (\\d+)");

    private static boolean ok(List<String> reply) {
        // True only when the reply reached a tagged OK: sendCommand stops at the tagged line, so
        // NO, BAD or a cut-off stream leaves some other line last.
        return !reply.isEmpty() && reply.get(reply.size() - 1).matches("t\\d+ OK.*");
    }

    private static String quote(String s) {
        // Backslashes are escaped before quotes so the backslash added for a quote is not escaped
        // again: a"b becomes "a\"b" including the outer quotes.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Logs in as address with password, brings chat mail into TyrChat and returns the chat mail
     * of TyrChat with a UID above sinceUid; attachments are saved in attachmentsDir.
     */
    public final FetchResult fetch(String address, String password, long sinceUid, File attachmentsDir) {
        ArrayList<Object[]> mails = new ArrayList<>();
        // Any failure in the session, a read stalled past the 30 s socket timeout included, lands
        // in the catch below and becomes a FetchError, so the caller gets either every collected
        // mail or an error.
        try (Socket socket = new Socket("127.0.0.1", 1143)) {
            socket.setSoTimeout(30000);
            // Literal bytes are read one char each, so their count matches the server's {n}.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            Ref.IntRef tag = new Ref.IntRef();
            tag.element = 1;
            if (reader.readLine() == null) {
                return new FetchError("connection closed before greeting");
            }
            if (!ok(sendCommand(writer, tag, reader, "LOGIN " + quote(address) + " " + quote(password)))) {
                return new FetchError("LOGIN failed for " + address);
            }
            // Chat mail arrives in INBOX; it moves to TyrChat, other mail stays for mail clients.
            if (ok(sendCommand(writer, tag, reader, "SELECT INBOX"))) {
                // Only the headers are read to tell chat mail (with the marker) from other mail.
                ArrayList<String> heads = sendCommand(writer, tag, reader, "UID FETCH 1:* (UID BODY.PEEK[HEADER])");
                StringBuilder chatUids = new StringBuilder();
                // The bound i + 1 < size holds because a FETCH line ending in a literal has its
                // header text at i + 1; that header is checked for the chat header under its
                // lower-cased name, as Part stores names, and matching UIDs build a set such as
                // '4,7'.
                for (int i = 0; i + 1 < heads.size(); i++) {
                    Matcher m = FETCH_UID.matcher(heads.get(i));
                    if (m.find() && LITERAL.matcher(heads.get(i)).find() && new Part(heads.get(i + 1)).headers.containsKey(MessageSender.HEADER.toLowerCase(Locale.ROOT))) {
                        chatUids.append(chatUids.length() > 0 ? "," : "").append(m.group(1));
                    }
                }
                String uids = chatUids.toString();
                if (!uids.isEmpty()) {
                    ArrayList<String> moved = sendCommand(writer, tag, reader, "UID MOVE " + uids + " TyrChat");
                    if (!ok(moved)) {
                        // TyrChat is not there yet: create it, then move again.
                        sendCommand(writer, tag, reader, "CREATE TyrChat");
                        // The retried MOVE's reply is not checked; mail it leaves in INBOX is
                        // found again by the header scan of the next fetch.
                        sendCommand(writer, tag, reader, "UID MOVE " + uids + " TyrChat");
                    }
                }
            }
            // Runs even when INBOX could not be selected, so mail already in the chat mailbox is
            // still returned.
            if (ok(sendCommand(writer, tag, reader, "SELECT TyrChat"))) {
                // For sinceUid 10 the set is '11:*', for 0 every message; BODY.PEEK leaves the
                // \Seen flag unchanged.
                ArrayList<String> reply = sendCommand(writer, tag, reader, "UID FETCH " + (sinceUid + 1) + ":* (UID BODY.PEEK[])");
                for (int i = 0; i + 1 < reply.size(); i++) {
                    Matcher m = FETCH_UID.matcher(reply.get(i));
                    if (m.find() && LITERAL.matcher(reply.get(i)).find()) {
                        long uid = Long.parseLong(m.group(1));
                        // "n:*" also names the last message when no UID is above n.
                        if (uid > sinceUid) {
                            mails.add(new Object[]{uid, reply.get(i + 1)});
                        }
                    }
                }
            }
            sendCommand(writer, tag, reader, "LOGOUT");
        } catch (Exception e) {
            // Falls back to the exception's own string form when getMessage is null.
            return new FetchError(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        }
        ArrayList<ChatMessage> messages = new ArrayList<>();
        ArrayList<Receipt> delivered = new ArrayList<>();
        ArrayList<Receipt> read = new ArrayList<>();
        ArrayList<SenderName> names = new ArrayList<>();
        // Parsing starts only after the session has ended and the socket is closed; mails are
        // handled in the order the server returned them.
        for (Object[] mail : mails) {
            try {
                parse((Long) mail[0], (String) mail[1], address, attachmentsDir, messages, delivered, read, names);
            } catch (Exception ignored) {
                // A mail that cannot be parsed is skipped; the others still count.
            }
        }
        return new FetchSuccess(new FetchData(messages, delivered, read, names));
    }

    /** A MIME entity: headers by lower-case name (first occurrence, unfolded) and the raw body. */
    private static final class Part {
        /**
         * Insertion-ordered; only the first occurrence of a name is kept, so a repeated field such
         * as a second Received line is dropped.
         */
        final Map<String, String> headers = new LinkedHashMap<>();
        final String body;

        Part(String raw) {
            // The head ends at the first blank line, whichever of CRLF CRLF or LF LF comes first:
            // 'A: 1\n\nbody' has no CRLF pair, so split moves to the LF pair with skip 2 and body
            // is 'body'; with no blank line the whole text is head and body is empty.
            int split = raw.indexOf("\r\n\r\n");
            int skip = 4;
            if (split < 0 || (raw.indexOf("\n\n") >= 0 && raw.indexOf("\n\n") < split)) {
                split = raw.indexOf("\n\n");
                skip = 2;
            }
            String head = split < 0 ? raw : raw.substring(0, split);
            body = split < 0 ? "" : raw.substring(split + skip);
            // Folded lines (a line break followed by spaces or tabs) are first joined with one
            // space; fields without a colon or starting with one are ignored, and names are
            // trimmed and lower-cased for lookup.
            for (String field : head.replaceAll("\r?\n[ \t]+", " ").split("\r?\n")) {
                int colon = field.indexOf(':');
                if (colon > 0) {
                    String name = field.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    if (!headers.containsKey(name)) {
                        headers.put(name, field.substring(colon + 1).trim());
                    }
                }
            }
        }

        String header(String name) {
            String value = headers.get(name);
            return value == null ? "" : value;
        }

        String type() {
            String type = header("content-type");
            // Drops parameters and case: 'Text/HTML; charset=x' gives 'text/html'; a missing
            // Content-Type counts as text/plain.
            return (type.isEmpty() ? "text/plain" : type.split(";")[0].trim()).toLowerCase(Locale.ROOT);
        }

        /** The decoded content bytes (base64 or quoted-printable, else as they are). */
        byte[] content() {
            String encoding = header("content-transfer-encoding").toLowerCase(Locale.ROOT);
            if (encoding.equals("base64")) {
                // The MIME decoder skips line breaks and other characters outside the base64
                // alphabet, which wrapped bodies need; the body's chars map back to bytes one to
                // one through ISO-8859-1, matching how the socket read them.
                return Base64.getMimeDecoder().decode(body.getBytes(StandardCharsets.ISO_8859_1));
            }
            if (encoding.equals("quoted-printable")) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                // Soft line breaks ('=' at a line end) are removed first, then each =XX becomes
                // one byte: '=3D' gives 0x3D, and an '=' without two hex digits after it is
                // written unchanged.
                String text = body.replaceAll("=\r?\n", "");
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == '=' && isHex(text, i + 1)) {
                        out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        out.write((byte) c);
                    }
                }
                return out.toByteArray();
            }
            return body.getBytes(StandardCharsets.ISO_8859_1);
        }

        String text() {
            Charset charset = StandardCharsets.UTF_8;
            try {
                // Charset.forName throws on unknown or malformed names and the catch keeps UTF-8;
                // without a charset parameter UTF-8 is used as well.
                String name = param(header("content-type"), "charset");
                if (name != null) {
                    charset = Charset.forName(name);
                }
            } catch (Exception ignored) {
                // An unknown charset reads as UTF-8.
            }
            return new String(content(), charset);
        }

        List<Part> parts() {
            ArrayList<Part> parts = new ArrayList<>();
            // Without a boundary parameter there are no children, so such a multipart part adds
            // nothing in collect.
            String boundary = param(header("content-type"), "boundary");
            if (boundary == null) {
                return parts;
            }
            // Splits on '--boundary' at the body start or after a line break; pieces[0] is the
            // preamble and is skipped, and a piece starting with '--' is the closing delimiter.
            // With boundary b, 'pre\r\n--b\r\nA: 1\r\n\r\nx\r\n--b--' gives 'pre', '\r\nA:
            // 1\r\n\r\nx' and '--', so one child.
            String[] pieces = body.split("(^|\r?\n)--" + Pattern.quote(boundary));
            for (int i = 1; i < pieces.length; i++) {
                if (pieces[i].startsWith("--")) {
                    break;
                }
                // Removes the rest of the delimiter line, optional blanks and its line break, so
                // the child's headers start at the beginning.
                parts.add(new Part(pieces[i].replaceFirst("^[ \t]*\r?\n", "")));
            }
            return parts;
        }
    }

    private static boolean isHex(String s, int at) {
        // Both chars at at and at + 1 must exist, so a trailing '=' or '=A' is not taken as an
        // escape.
        return at + 1 < s.length() && Character.digit(s.charAt(at), 16) >= 0 && Character.digit(s.charAt(at + 1), 16) >= 0;
    }

    private static String param(String header, String name) {
        // Matches only after a ';', so the leading type value never counts, and ignores case;
        // group 2 is a quoted value without its quotes, group 1 an unquoted token.
        // 'multipart/mixed; Boundary="abc"' with name boundary gives abc; null means absent.
        Matcher m = Pattern.compile("(?i);\\s*" + name + "\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** Decodes RFC 2047 encoded words with MessageFormatter kind 4; adjacent words join. */
    public static String decodeWords(String s) {
        // Whitespace between two encoded words is dropped so they decode as one run: '=?u?B?x?=
        // =?u?B?y?=' becomes '=?u?B?x?==?u?B?y?='; the regex then captures charset, B or Q
        // encoding and text for MessageFormatter.
        String joined = s.replaceAll("(\\?=)\\s+(=\\?)", "$1$2");
        return new Regex("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=").replace(joined, new MessageFormatter((byte) 4));
    }

    private static String stripBrackets(String id) {
        // Trims, then removes one pair of angle brackets: ' <id@x> ' gives 'id@x'.
        String s = id.trim();
        if (s.startsWith("<") && s.endsWith(">")) {
            s = s.substring(1, s.length() - 1);
        }
        return s.trim();
    }

    private void parse(long uid, String raw, String ownAddress, File attachmentsDir, List<ChatMessage> messages, List<Receipt> delivered, List<Receipt> read, List<SenderName> names) throws IOException {
        Part mail = new Part(raw);
        // Mail without the chat header reads as an empty kind, matches none of the MessageSender
        // kinds and is dropped below.
        String kind = mail.header(MessageSender.HEADER.toLowerCase(Locale.ROOT)).toLowerCase(Locale.ROOT);
        String fromHeader = mail.header("from");
        int open = fromHeader.lastIndexOf('<');
        int close = fromHeader.lastIndexOf('>');
        // The address is what lies inside the last <...>, or the whole header without brackets,
        // lower-cased: 'Ann <A@X>' gives 'a@x'.
        String from = (open >= 0 && close > open ? fromHeader.substring(open + 1, close) : fromHeader).trim().toLowerCase(Locale.ROOT);
        if (kind.equals(MessageSender.DELIVERED) || kind.equals(MessageSender.READ)) {
            // A receipt pairs the id from In-Reply-To with the confirming sender and produces no
            // chat message.
            Receipt receipt = new Receipt(stripBrackets(mail.header("in-reply-to")), from);
            (kind.equals(MessageSender.DELIVERED) ? delivered : read).add(receipt);
            return;
        }
        if (!kind.equals(MessageSender.MESSAGE)) {
            return;
        }
        // A display name exists only when text precedes '<'; it is decoded, then one pair of
        // surrounding quotes is removed, so '"Ann" <a@x>' records Ann for a@x.
        String name = open > 0 ? decodeWords(fromHeader.substring(0, open).trim()) : "";
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        if (!name.trim().isEmpty()) {
            names.add(new SenderName(from, name.trim()));
        }
        long timestamp = System.currentTimeMillis();
        try {
            // A leading three-letter weekday with its comma and a trailing parenthesised comment
            // such as '(UTC)' are cut off, leaving the form the SimpleDateFormat pattern expects.
            String date = mail.header("date").replaceFirst("^[A-Za-z]{3},\\s*", "").replaceFirst("\\s*\\(.*\\)$", "");
            timestamp = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US).parse(date).getTime();
        } catch (Exception ignored) {
            // A missing or odd Date keeps the time of the fetch.
        }
        String messageId = stripBrackets(mail.header("message-id"));
        // Mail without a Message-ID still gets an id derived from its UID.
        if (messageId.isEmpty()) {
            messageId = "tyrchat-uid-" + uid;
        }
        String text = "";
        Part attachment = null;
        ArrayList<Part> leaves = new ArrayList<>();
        collect(mail, leaves);
        // The first unnamed text/plain leaf is the text and the first leaf that has a filename or
        // is not text is the attachment; further text leaves, such as a text/html alternative, and
        // further attachments are ignored.
        for (Part part : leaves) {
            boolean named = filename(part) != null;
            if (!named && part.type().equals("text/plain") && text.isEmpty()) {
                text = part.text();
            } else if (attachment == null && (named || !part.type().startsWith("text/"))) {
                attachment = part;
            }
        }
        // The line break that ends the mail's last line is not part of the text.
        text = text.replace("\r\n", "\n").replaceFirst("\n+$", "");
        String path = null;
        String fileName = null;
        String mime = null;
        long size = 0;
        if (attachment != null) {
            fileName = filename(attachment);
            // Unnamed parts are stored as 'attachment'; separators, reserved and control
            // characters become '_', so UID 9 with 'a/b.txt' is written as 9_a_b.txt in
            // attachmentsDir.
            if (fileName == null) {
                fileName = "attachment";
            }
            mime = attachment.type();
            byte[] data = attachment.content();
            attachmentsDir.mkdirs();
            // The UID prefix keeps files of equal names apart.
            File file = new File(attachmentsDir, uid + "_" + fileName.replaceAll("[/\\\\:*?\"<>|\\x00-\\x1f]", "_"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            path = file.getAbsolutePath();
            size = data.length;
        }
        // Sender and own address are both trimmed and lower-cased, and the outgoing flag is set
        // when they are equal ignoring case; without an attachment, path, name and type stay null
        // and size 0.
        messages.add(new ChatMessage(uid, messageId, from, ownAddress.trim().toLowerCase(Locale.ROOT), text, timestamp, 0L, from.equalsIgnoreCase(ownAddress.trim()), 0, path, fileName, mime, size));
    }

    private static void collect(Part part, List<Part> leaves) {
        if (part.type().startsWith("multipart/")) {
            for (Part child : part.parts()) {
                collect(child, leaves);
            }
        } else {
            leaves.add(part);
        }
    }

    private static String filename(Part part) {
        // Content-Disposition's filename wins over Content-Type's name; either may hold encoded
        // words, and null marks the part as unnamed.
        String name = param(part.header("content-disposition"), "filename");
        if (name == null) {
            name = param(part.header("content-type"), "name");
        }
        return name == null ? null : decodeWords(name);
    }
}
