/*
 * Runs the service's chat poll against a node started the way the app starts it. setUp builds
 * YggmailService, queues a start through ViewFinder, hands that intent to onStartCommand and waits
 * until the node is running. Each test plants state in the ChatRepository and delivers mail to the
 * node over plain SMTP with inject. poll then advances the main looper until a fetch starts and
 * waits for it to end. After that the test checks the repository, notifications, broadcasts and
 * the node's folders. tearDown stops the node before closing the database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.dralalix.tyr.service.YggmailService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import kotlin.jvm.internal.Ref;

/** The service's chat poll against the node stand-in, started as the app starts the service. */
@RunWith(RobolectricTestRunner.class)
public class ChatPollTest {
    /**
     * Three distinct 64-hex addresses in the node's form, so each test can tell contact, stranger
     * and declined sender apart.
     */
    static final String PEER = "ab".repeat(32) + "@yggmail";
    static final String STRANGER = "cd".repeat(32) + "@yggmail";
    static final String DECLINED = "ef".repeat(32) + "@yggmail";

    Application app;
    ServiceController<YggmailService> controller;
    YggmailService service;
    AppSettings settings;
    ChatRepository repository;
    String me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = new AppSettings();
        settings.setPassword("secret");
        controller = Robolectric.buildService(YggmailService.class).create();
        service = controller.get();
        ViewFinder.startService(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Waits up to 250 × 20 ms, about five seconds, for the node to report that it is running.
        for (int i = 0; i < 250 && !YggmailService.isRunning; i++) {
            Thread.sleep(20);
        }
        assertTrue(YggmailService.isRunning);
        // The own address is read only after the wait, once the node has started.
        me = settings.getMailAddress();
        repository = service.getRepository();
    }

    @After
    public void tearDown() {
        service.stopInternal();
        controller.destroy();
        // Closed last, after the service has stopped using it.
        repository.dbHelper.close();
    }

    /** A mail from another node: SMTP to the own address needs no login. */
    void inject(String from, String kind, String id, String extraHeaders, String body) throws Exception {
        // No LOGIN or AUTH is sent; the mail is accepted because its recipient is the node's own
        // address.
        try (Socket socket = new Socket("127.0.0.1", 1025)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            // extraHeaders must end with CRLF, since it is joined directly before the To header.
            // The body is followed by CRLF and a lone "." that ends DATA.
            String mail = extraHeaders + "To: <" + me + ">\r\nMessage-ID: <" + id + ">\r\nX-Chat-Type: " + kind
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + body + "\r\n.";
            // The greeting is read first, then one reply for each line sent.
            String reply = in.readLine();
            for (String line : new String[]{"HELO x", "MAIL FROM:<" + from + ">", "RCPT TO:<" + me + ">", "DATA", mail}) {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                reply = in.readLine();
            }
            // Only the final reply, the one to the mail data, is checked; a 250 means the node
            // stored the mail. The replies to HELO, MAIL, RCPT and DATA are read but not checked.
            assertTrue(reply, reply.startsWith("250"));
        }
    }

    /** Advances the main looper to the next chat poll and waits until it is done. */
    void poll() throws Exception {
        // The poll is scheduled on the main looper, so simulated time moves one second at a time,
        // up to 130 seconds, until the fetch flag goes up.
        for (int i = 0; i < 130 && !service.chatFetchInProgress.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(service.chatFetchInProgress.get());
        // The fetch itself runs off the looper, so the test waits in real time, at most 500 × 20
        // ms, for the flag to drop again.
        for (int i = 0; i < 500 && service.chatFetchInProgress.get(); i++) {
            Thread.sleep(20);
        }
        assertFalse(service.chatFetchInProgress.get());
    }

    List<ChatMessage> conversation(String peer) {
        // Returns both sides of the conversation in the repository's order; the first test relies
        // on its own older message coming first.
        return repository.getMessages(me, peer);
    }

    @Test
    public void pollStoresContactMailSendsReceiptAndAppliesReceipts() throws Exception {
        repository.addContact(PEER, "");
        // An own message with status 0 and id own-1@x, the id that the delivered receipt below
        // names in In-Reply-To.
        repository.insertMessage(new ChatMessage(0, "own-1@x", me, PEER, "hi", 1L, 0, true, 0, null, null, null, 0));
        // The display name in From is an RFC 2047 Q-encoded UTF-8 word, which the poll must decode
        // before it becomes the contact's name.
        inject(PEER, "message", "p1@x", "From: =?UTF-8?Q?Bj=C3=B6rn?= <" + PEER + ">\r\n", "> hi\r\nhello there");
        inject(PEER, "delivered", "r1@x", "From: <" + PEER + ">\r\nIn-Reply-To: <own-1@x>\r\n", "");

        poll();
        List<ChatMessage> messages = conversation(PEER);
        assertEquals(2, messages.size());
        // The receipt matched own-1@x and raised its status from 0 to 1; with only two messages
        // stored, the receipt itself is not kept as a message.
        assertEquals(1, messages.get(0).status);
        ChatMessage received = messages.get(1);
        assertEquals("p1@x", received.messageId);
        // CRLF line ends in the mail body are stored as LF.
        assertEquals("> hi\nhello there", received.rawText);
        assertFalse(received.isSent);
        assertEquals("Bj\u00f6rn", repository.getContact(PEER).name);
        // One delivery receipt went back to the peer (queued outbound), the user was told.
        assertEquals(1, service.yggmail.getOutboundQueueCount());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(YggmailService.CHAT_NOTIFICATION_ID));
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Any broadcast with this action counts, and other broadcasts from the service are
            // ignored.
            broadcast |= "com.dralalix.tyr.NEW_CHAT_MESSAGES".equals(intent.getAction());
        }
        assertTrue(broadcast);
    }

    @Test
    public void strangersNeedTheSettingAndDeclinedSendersStayOut() throws Exception {
        repository.addContact(DECLINED, "");
        ContentValues declined = new ContentValues();
        declined.put("is_declined", 1);
        // The declined flag is set by a direct update of the contact's row in the contacts table.
        repository.dbHelper.getWritableDatabase().update("contacts", declined, "address = ?", new String[]{DECLINED});
        // With this setting off, mail from an address that is not a contact must be dropped.
        settings.setAcceptMessagesFromNonContacts(false);
        inject(STRANGER, "message", "s1@x", "From: <" + STRANGER + ">\r\n", "dropped");
        inject(DECLINED, "message", "d1@x", "From: <" + DECLINED + ">\r\n", "declined");

        poll();
        assertTrue(conversation(STRANGER).isEmpty());
        // Dropping the mail also means that no contact row is created for the stranger.
        assertNull(repository.getContact(STRANGER));
        assertTrue(conversation(DECLINED).isEmpty());
        // The declined sender's mail is dropped, and its declined contact row stays as it was.
        assertTrue(repository.isDeclined(DECLINED));

        settings.setAcceptMessagesFromNonContacts(true);
        // With the setting on, the next poll keeps the stranger's new mail and takes the display
        // name from its From header.
        inject(STRANGER, "message", "s2@x", "From: Stan <" + STRANGER + ">\r\n", "kept");
        poll();
        List<ChatMessage> messages = conversation(STRANGER);
        assertEquals(1, messages.size());
        assertEquals("kept", messages.get(0).rawText);
        ChatContact contact = repository.getContact(STRANGER);
        // The stranger becomes a pending contact rather than a full one.
        assertTrue(contact.isPending);
        assertEquals("Stan", contact.name);
        // Declined senders stay out even with the setting on, and their earlier mail is not
        // brought back by the second poll.
        assertTrue(conversation(DECLINED).isEmpty());
    }

    @Test
    public void purgeDeletesTheSendersMailFromTyrChat() throws Exception {
        repository.addContact(PEER, "");
        inject(PEER, "message", "p1@x", "From: <" + PEER + ">\r\n", "one");
        poll();
        // After the poll, the mail is still on the node, filed in the TyrChat folder.
        assertEquals(1, searchTyrChat(PEER));

        // Runs synchronously on the test thread with the own address, the password and the sender;
        // afterwards the folder holds no mail from that sender.
        new BackgroundTask(me, "secret", PEER, (byte) 0).run();
        assertEquals(0, searchTyrChat(PEER));
    }

    /** How many mails from sender TyrChat holds. */
    int searchTyrChat(String sender) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 1143)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(socket.getOutputStream());
            // The tag counter starts at 1 and is shared by all sendCommand calls on this
            // connection.
            Ref.IntRef tag = new Ref.IntRef();
            tag.element = 1;
            // The greeting line is read and ignored before the first tagged command.
            in.readLine();
            AttachmentStore.sendCommand(out, tag, in, "LOGIN \"" + me + "\" \"secret\"");
            AttachmentStore.sendCommand(out, tag, in, "SELECT TyrChat");
            for (String line : AttachmentStore.sendCommand(out, tag, in, "UID SEARCH FROM \"" + sender + "\"")) {
                if (line.startsWith("* SEARCH")) {
                    // The "* SEARCH" prefix is 8 characters, and the rest lists UIDs, so "* SEARCH
                    // 3 7" gives 2 and a bare "* SEARCH" gives 0.
                    String uids = line.substring(8).trim();
                    return uids.isEmpty() ? 0 : uids.split(" ").length;
                }
            }
            // Returns -1 when no SEARCH line came back at all.
            return -1;
        }
    }
}
