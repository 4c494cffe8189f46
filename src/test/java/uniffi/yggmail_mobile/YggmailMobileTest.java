/*
 * Runs the generated bindings as a plain JUnit test. start brings up one node in a fresh temp dir,
 * sets its password, reads the address it reports, and opens SMTP and IMAP listeners on fixed
 * local ports, in that order. The tests reach those ports through Session, a minimal CRLF line
 * client. Because every test reuses the same ports, stop must release them. The second test also
 * shows that a second node cannot take a port the first one holds.
 */
package uniffi.yggmail_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The bindings against the node stand-in, called the way the service calls them. */
public final class YggmailMobileTest {
    /**
     * Both ports fit below 32767, so they are stored as short and shared by setup, the tests and
     * the Session clients.
     */
    private static final short SMTP = 11025, IMAP = 11143;
    private YggmailMobile node;
    private String address;

    @Before
    public void start() throws Exception {
        File dir = Files.createTempDirectory("node").toFile();
        node = new YggmailMobile();
        // The listener ports and the SHA-256 hex of the password go into the config, and the same
        // hash goes again to startSmtp and startImap below.
        node.start(new YggmailConfig("", Collections.emptyList(), Collections.emptyList(), "",
                dir.getAbsolutePath(), SMTP, IMAP, sha256("secret"), null));
        node.setPassword("secret");
        // Read only after start and setPassword; the first test expects 64 lowercase hex
        // characters followed by "@yggmail".
        address = node.getState().getAddress();
        node.startSmtp(SMTP, sha256("secret"));
        node.startImap(IMAP, sha256("secret"));
    }

    @After
    public void stop() {
        node.stop();
        // Both calls are made so that the next test can bind the same fixed ports again.
        node.destroy();
    }

    @Test
    public void mailDeliveredOverSmtpIsReadBackOverImap() throws Exception {
        assertTrue(address.matches("[0-9a-f]{64}@yggmail"));
        try (Session smtp = new Session(SMTP)) {
            smtp.expect(null, "220");
            smtp.expect("HELO test", "250");
            // The sender is an arbitrary 64-hex address that this node does not own; only the
            // recipient has to be the node's own address.
            smtp.expect("MAIL FROM:<" + "ab".repeat(32) + "@yggmail>", "250");
            smtp.expect("RCPT TO:<" + address + ">", "250");
            smtp.expect("DATA", "354");
            // until appends CRLF after the final ".", which closes DATA, and the 250 reply
            // confirms that the mail was accepted.
            smtp.expect("Subject: hi\r\n\r\nhello node\r\n.", "250");
        }
        // The SMTP session is already closed here, and the inbox already counts the mail.
        assertEquals(1, node.getState().getInboxCount());
        try (Session imap = new Session(IMAP)) {
            imap.expect(null, "* OK");
            imap.expect("a LOGIN \"" + address + "\" \"secret\"", "a OK");
            imap.expect("b SELECT INBOX", "b OK");
            // until is used instead of expect because it returns the whole fetch response, whose
            // lines before the tagged OK carry the body.
            assertTrue(imap.until("c UID FETCH 1:* BODY[]", "c OK").contains("hello node"));
        }
    }

    @Test
    public void takenPortAndWrongPasswordAreRefused() throws Exception {
        YggmailMobile other = new YggmailMobile();
        try {
            other.start(new YggmailConfig("", Collections.emptyList(), Collections.emptyList(), "",
                    Files.createTempDirectory("other").toString(), SMTP, IMAP, sha256("x"), null));
            // start with the same ports is expected to succeed; only startSmtp is expected to
            // throw YggmailException.Io, because the first node holds the port.
            other.startSmtp(SMTP, sha256("x"));
            fail("second SMTP server on a taken port");
        } catch (YggmailException.Io expected) {
        } finally {
            // Runs whether or not the exception came, so the second node never outlives the test.
            other.destroy();
        }
        try (Session imap = new Session(IMAP)) {
            imap.expect(null, "* OK");
            // The prefix "a " stops at the tagged reply whatever its status, and the check only
            // demands that no collected line contains "a OK".
            assertTrue(!imap.until("a LOGIN \"" + address + "\" \"wrong\"", "a ").contains("a OK"));
        }
    }

    private static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each of the 32 digest bytes becomes two hex digits, so the result is always 64
        // characters. %02x on a byte adds 256 to negatives, so -1 prints as "ff" and 10 prints as
        // "0a".
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A line-based client: sends a command, reads lines until one starts with the expected prefix. */
    private static final class Session implements AutoCloseable {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;

        Session(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // If the server stays silent, readLine throws after 10 seconds instead of hanging the
            // test.
            socket.setSoTimeout(10_000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Autoflush is on, but until still flushes, because print does not trigger autoflush.
            out = new PrintWriter(socket.getOutputStream(), true);
        }

        void expect(String command, String prefix) throws Exception {
            String last = until(command, prefix);
            // Only the last collected line is checked. If the stream ended before any matching
            // line, this fails with all lines read as the message.
            assertTrue(last, last.substring(last.lastIndexOf('\n') + 1).startsWith(prefix));
        }

        String until(String command, String prefix) throws Exception {
            if (command != null) {
                // Commands end in CRLF, as SMTP and IMAP require, rather than the platform
                // separator that println would add.
                out.print(command + "\r\n");
                out.flush();
            }
            StringBuilder all = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                // Lines are joined with "\n" and no trailing newline, so the line that matched is
                // always the last one in the result.
                all.append(all.length() == 0 ? "" : "\n").append(line);
                if (line.startsWith(prefix)) {
                    break;
                }
            }
            return all.toString();
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
