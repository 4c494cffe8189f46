/*
 * Builds each chat mail in send as one CRLF-terminated string and hands it to submit, which opens
 * a fresh SMTP session for every mail. That session runs a fixed command sequence, and reply gates
 * each step on the expected status code. Nothing is kept between calls, and each send opens and
 * closes its own socket. Any I/O failure leaves send as UncheckedIOException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's SMTP client (127.0.0.1:1025, AUTH PLAIN with the own address and the app password):
 * sends chat messages and delivery receipts.
 *
 * Chat wire format (the one place it is written down; AttachmentStore parses it):
 * - Every chat mail carries "X-Chat-Type: message", "X-Chat-Type: delivered" (delivery receipt)
 *   or "X-Chat-Type: read" (read receipt; parsed and counted only). Mail without it is no chat
 *   mail and stays in INBOX; chat mail is moved to the mailbox TyrChat by the fetch.
 * - Headers: From: <own address>, To: <peer>, Date (RFC 5322), Message-ID: <uuid@yggmail>,
 *   Subject: "Chat message" or "Delivered", MIME-Version: 1.0. A display name in From, if any,
 *   may be RFC 2047 encoded; it names the sender of a message.
 * - A message: body = leading "> " quote lines, then the text. Without attachment the mail is
 *   text/plain; charset=UTF-8, base64. With one it is multipart/mixed: the text part as before,
 *   then one part "Content-Type: <mime>; name=..." + "Content-Disposition: attachment;
 *   filename=..." (RFC 2047 when not ASCII), base64.
 * - A receipt: "In-Reply-To: <Message-ID of the received message>", text/plain body as given.
 * The sender's Message-ID, without brackets, is the key of both sides' databases.
 */
public final class MessageSender {
    /**
     * The receiving side matches these exact strings, so the header name and its values must agree
     * on both ends.
     */
    public static final String HEADER = "X-Chat-Type";
    public static final String MESSAGE = "message";
    public static final String DELIVERED = "delivered";
    public static final String READ = "read";

    /** A fresh Message-ID (without brackets) for a message from the given address. */
    public static String newMessageId(String from) {
        // Keeps the sender's domain: user@node gives <random UUID>@node. Without an '@', indexOf
        // returns -1 and the whole address becomes the domain.
        return UUID.randomUUID() + "@" + from.substring(from.indexOf('@') + 1);
    }

    /**
     * Sends one mail from from to to, logged in with password. A blank body without attachment is
     * the delivery receipt for the received message messageId; anything else is a chat message
     * whose Message-ID is messageId (a new one when null), with the optional attachment file of
     * type attachmentMime. defaults is the callers' mask of arguments left to their defaults; null
     * already marks those. Returns the Message-ID of the mail; failures throw.
     */
    public static String send(MessageSender sender, String from, String password, String to, String body, String messageId, File attachment, String attachmentMime, int defaults) {
        // Only a blank body with no file counts as a receipt; a mail with an attachment is a chat
        // message even when its text is empty.
        boolean receipt = attachment == null && kotlin.text.StringsKt.isBlank(body);
        // Receipts always get a fresh ID, because in that case messageId names the mail being
        // acknowledged and goes into In-Reply-To instead.
        String ownId = receipt || messageId == null ? newMessageId(from) : messageId;
        StringBuilder mail = new StringBuilder();
        mail.append("From: <").append(from).append(">\r\n");
        mail.append("To: <").append(to).append(">\r\n");
        // Locale.US keeps the day and month names in English whatever the device language is, as
        // mail date headers require.
        mail.append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
        mail.append("Message-ID: <").append(ownId).append(">\r\n");
        mail.append("Subject: ").append(receipt ? "Delivered" : "Chat message").append("\r\n");
        mail.append("MIME-Version: 1.0\r\n");
        mail.append(HEADER).append(": ").append(receipt ? DELIVERED : MESSAGE).append("\r\n");
        if (receipt) {
            mail.append("In-Reply-To: <").append(messageId).append(">\r\n");
        }
        // Built once and used either as the whole body or as the first multipart part; base64 of
        // the UTF-8 bytes carries any character through a 7-bit channel.
        String text = "Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n" + base64(body.getBytes(StandardCharsets.UTF_8));
        if (attachment == null) {
            mail.append(text);
        } else {
            byte[] data;
            try {
                // The whole file is read into memory before it is encoded, and a read failure is
                // rethrown unchecked so that send needs no throws clause.
                data = Files.readAllBytes(attachment.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The '_' in the boundary is outside the base64 alphabet, so no encoded line can ever
            // equal a boundary line.
            String boundary = "=_chat_" + UUID.randomUUID();
            String name = encodeWord(attachment.getName());
            mail.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
            mail.append("--").append(boundary).append("\r\n").append(text);
            mail.append("--").append(boundary).append("\r\n");
            mail.append("Content-Type: ").append(attachmentMime != null ? attachmentMime : "application/octet-stream").append("; name=\"").append(name).append("\"\r\n");
            mail.append("Content-Disposition: attachment; filename=\"").append(name).append("\"\r\n");
            mail.append("Content-Transfer-Encoding: base64\r\n\r\n").append(base64(data));
            // The trailing -- marks the last boundary, and the body ends with CRLF just as the
            // plain branch does.
            mail.append("--").append(boundary).append("--\r\n");
        }
        try {
            sender.submit(from, password, to, mail.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ownId;
    }

    private static String base64(byte[] data) {
        // Lines are at most 76 characters, joined by CRLF. The encoder adds no break after the
        // last line, so one is appended. For example, 100 bytes give 136 characters, split into
        // lines of 76 and 60.
        return Base64.getMimeEncoder(76, new byte[]{'\r', '\n'}).encodeToString(data) + "\r\n";
    }

    /** ASCII names as they are (quotes dropped), others as one RFC 2047 B word. */
    private static String encodeWord(String s) {
        // Matches only printable ASCII; an empty name matches as well and stays empty.
        if (s.matches("[\\x20-\\x7e]*")) {
            return s.replace("\"", "").replace("\\", "");
        }
        return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    private static String reply(BufferedReader reader, String expected) throws IOException {
        String line;
        // Multi-line replies continue with "ddd-"; the last line has "ddd ".
        do {
            // For example, EHLO may answer with several 250- lines followed by a final 250 line,
            // and only that last line is returned.
            line = reader.readLine();
            if (line == null) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        // Only the final line is checked against the expected code prefix; any other reply ends
        // the session with the server's text.
        if (!line.startsWith(expected)) {
            throw new IOException("SMTP: " + line);
        }
        return line;
    }

    private void submit(String from, String password, String to, String mail) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 1025)) {
            // If the server goes silent, the read throws after 30 s instead of blocking forever.
            socket.setSoTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            // Each step must see its expected code before the next command is sent: greeting 220,
            // EHLO 250, AUTH 235, MAIL and RCPT 250, DATA 354, end of data 250, QUIT 221.
            reply(reader, "220");
            command(out, reader, "EHLO localhost", "250");
            // The PLAIN credentials are an empty authorization identity, then the address, then
            // the password, each preceded by a NUL byte, all base64 encoded.
            String plain = Base64.getEncoder().encodeToString(("\0" + from + "\0" + password).getBytes(StandardCharsets.UTF_8));
            command(out, reader, "AUTH PLAIN " + plain, "235");
            command(out, reader, "MAIL FROM:<" + from + ">", "250");
            command(out, reader, "RCPT TO:<" + to + ">", "250");
            command(out, reader, "DATA", "354");
            // Dot-stuffing: a line starting with "." gets a second one.
            String data = mail.replaceAll("(?m)^\\.", "..");
            // send always ends the mail with CRLF, so the appended dot plus the CRLF that command
            // adds forms the lone '.' line that closes DATA.
            command(out, reader, data + ".", "250");
            command(out, reader, "QUIT", "221");
        }
    }

    private static void command(OutputStream out, BufferedReader reader, String line, String expected) throws IOException {
        // Flushed before reading so the server has the whole command while this thread blocks on
        // the reply.
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        reply(reader, expected);
    }
}
