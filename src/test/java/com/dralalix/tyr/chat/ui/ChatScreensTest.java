/*
 * Robolectric tests that drive the chat tab and the conversation screen end to end, with the real
 * node service bound in the same process. setUp writes the settings for a finished onboarding,
 * starts the node and opens the chat tab. The helpers then add contacts, open conversations, send
 * text, deliver mail to the node over local SMTP and wait for the service's chat poll. The node
 * works on background threads, so every wait alternates short real sleeps with idling the main
 * looper. The service's running flag is static, and tearDown stops the node so that the next test
 * starts clean.
 */
package com.dralalix.tyr.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.ScanIntentResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AddContactSheet;
import unnamed.AppSettings;
import unnamed.ChatContact;
import unnamed.ChatFragment;
import unnamed.ChatMessage;
import unnamed.ChatRepository;
import unnamed.ContentCommitHandler;
import unnamed.DateItem;
import unnamed.MessageItem;
import unnamed.SentViewHolder;
import unnamed.ViewFinder;

/** The chat screens' jobs, from MainActivity's chat tab with the node started by its button. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * A valid peer address of 64 hex characters plus the domain suffix; the validation test shows
     * that 62 characters are rejected.
     */
    static final String PEER = "ab".repeat(32) + "@yggmail";
    /**
     * A second valid address that is never added by hand, used for the path where mail from an
     * unknown sender creates a pending contact.
     */
    static final String STRANGER = "cd".repeat(32) + "@yggmail";

    Application app;
    ServiceController<YggmailService> serviceController;
    ActivityController<MainActivity> main;
    ActivityController<ConversationActivity> conversation;
    ChatFragment chat;
    /**
     * The node's own mail address. Messages are stored under it, injected mail is addressed to it,
     * and stored() queries by it.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app is reported as exempt from battery optimisations before any screen is created.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Settings are written before any activity exists, so every screen reads onboarding as
        // finished with a password in place.
        AppSettings settings = new AppSettings();
        settings.setPassword("secret");
        settings.setOnboardingCompleted(true);
        serviceController = Robolectric.buildService(YggmailService.class).create();
        // Binding returns this controller's service, so the activities and the test talk to the
        // same node instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class),
                serviceController.get().onBind(null));
        // The node runs as the app starts it; the chat tab then opens from the main screen.
        startNode();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Read only after the node is running, from settings rather than from the service.
        me = new AppSettings().getMailAddress();
        // Selecting the nav item swaps in the chat fragment; idling lets that transaction commit
        // before the fragment is looked up.
        activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_chat);
        idle();
        chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_chat);
    }

    @After
    public void tearDown() {
        if (conversation != null) {
            // The conversation was opened on top of main, so it is torn down first.
            conversation.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        // Stops the node before the service is destroyed, so the static running flag does not
        // carry into the next test.
        serviceController.get().stopInternal();
        serviceController.destroy();
    }

    /** Starts the node as the app does, handing the started intent to the bound service. */
    void startNode() throws InterruptedException {
        ViewFinder.startService(app);
        // Robolectric only records the start, so the queued intent is delivered to the bound
        // service by hand, and startNode then waits until the node reports that it is running.
        serviceController.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        waitFor(() -> YggmailService.isRunning);
    }

    static void idle() {
        // 100 ms of looper time runs posted tasks and those delayed by less than that, without
        // skipping past longer timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus one idle: about 6 s of real time and 30 s of
        // looper time; the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    RecyclerView contactList() {
        return chat.requireView().findViewById(R.id.recycler_contacts);
    }

    View contactRow(int position) {
        idle();
        // The position must be laid out on screen; for an unbound position
        // findViewHolderForAdapterPosition returns null and this line throws.
        return contactList().findViewHolderForAdapterPosition(position).itemView;
    }

    String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    AddContactSheet openSheet() {
        chat.requireView().findViewById(R.id.fab_add_contact).performClick();
        idle();
        // The sheet is a child fragment of the chat tab and is found by its tag; after a
        // successful add the tag lookup returns null.
        return (AddContactSheet) chat.getChildFragmentManager().findFragmentByTag(AddContactSheet.TAG);
    }

    void addContact(String address, String name) {
        AddContactSheet sheet = openSheet();
        sheet.binding.addressInput.setText(address);
        sheet.binding.nameInput.setText(name);
        sheet.requireView().findViewById(R.id.button_add).performClick();
        idle();
    }

    /** Picks item `which` of the contact's long-press menu. */
    void contactMenu(int position, int which) {
        contactRow(position).performLongClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Clicking the list's own row fires the dialog's item listener as a user tap would; which
        // serves as position and id alike.
        items.performItemClick(items.getChildAt(which), which, which);
        idle();
    }

    ConversationActivity openConversation(int position) {
        contactRow(position).performClick();
        // The click only records the intent; the activity is then built from it by hand and kept
        // in conversation so that tearDown destroys it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        idle();
        return conversation.get();
    }

    void send(ConversationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_message)).setText(text);
        activity.findViewById(R.id.button_send).performClick();
        idle();
    }

    View messageRow(ConversationActivity activity, ChatMessage message) {
        idle();
        // The row is found by MessageItem equality; scrolling to it first ensures that a view
        // holder is bound at that position.
        int position = activity.messageAdapter.rows.indexOf(new MessageItem(message));
        activity.messageList.scrollToPosition(position);
        idle();
        return activity.messageList.findViewHolderForAdapterPosition(position).itemView;
    }

    List<ChatMessage> stored() {
        // The conversation between the own address and PEER in the repository's order; in the
        // send-and-reply test the mail dated 2024 becomes index 0, ahead of messages sent during
        // the run.
        return new ChatRepository(app).getMessages(me, PEER);
    }

    /** A mail from another node: SMTP to the own address needs no login. */
    void inject(String from, String kind, String id, String headers, String body) throws Exception {
        // Opens a plain socket to the node's SMTP listener on the local port; mail to the own
        // address needs no login.
        try (Socket socket = new Socket("127.0.0.1", 1025)) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // A From header is added only when the caller's headers lack one, so a caller can
            // supply a display name such as Carol; the lone dot at the end closes DATA.
            String mail = (headers.contains("From:") ? "" : "From: <" + from + ">\r\n") + "To: <" + me + ">\r\nMessage-ID: <" + id
                    + ">\r\nX-Chat-Type: " + kind + "\r\n" + headers + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + body + "\r\n.";
            // Every command is written without waiting for its reply; the server reads them in
            // order from the stream.
            for (String line : new String[]{"HELO x", "MAIL FROM:<" + from + ">", "RCPT TO:<" + me + ">", "DATA", mail, "QUIT"}) {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Reading to end of stream keeps the socket open until the server side closes it.
            in.readAllBytes();
        }
    }

    /** Runs the service's next chat poll, whose broadcast reloads the open conversation. */
    void poll() throws Exception {
        YggmailService service = serviceController.get();
        // Advances looper time one second at a time, up to 130 s, until the service's periodic
        // fetch begins, then waits for that fetch to end.
        for (int i = 0; i < 130 && !service.chatFetchInProgress.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        waitFor(() -> !service.chatFetchInProgress.get());
    }

    @Test
    public void addContactValidatesThenListsIt() {
        // A wrong address shows the error and keeps the sheet open.
        AddContactSheet sheet = openSheet();
        // 31 repeats give 62 hex characters, two short of PEER's 64, so the input is rejected and
        // the sheet stays open.
        sheet.binding.addressInput.setText("ab".repeat(31) + "@yggmail");
        sheet.requireView().findViewById(R.id.button_add).performClick();
        idle();
        assertEquals(app.getString(R.string.chat_invalid_address), sheet.binding.addressInput.getError().toString());
        assertTrue(sheet.getDialog().isShowing());
        // Surrounding spaces and an upper-case address are accepted; the row later shows it as
        // PEER, and the name appears as Bob without its spaces.
        sheet.binding.addressInput.setText("  " + PEER.toUpperCase().replace("@YGGMAIL", "@Yggmail") + " ");
        sheet.binding.nameInput.setText(" Bob ");
        sheet.requireView().findViewById(R.id.button_add).performClick();
        idle();
        // A null lookup shows that the sheet closed after the valid add.
        assertNull(chat.getChildFragmentManager().findFragmentByTag(AddContactSheet.TAG));

        View row = contactRow(0);
        assertEquals("Bob", rowText(row, R.id.text_contact_name));
        assertEquals(PEER, rowText(row, R.id.text_contact_address));
        // A contact added by hand is not marked pending.
        assertEquals(View.GONE, row.findViewById(R.id.text_pending).getVisibility());
    }

    @Test
    public void scanResultFillsTheAddressOrTellsItIsNone() {
        AddContactSheet sheet = openSheet();
        // Tab 1 holds the scan button; the scan starts CaptureActivity for a result.
        sheet.binding.tabLayout.selectTab(sheet.binding.tabLayout.getTabAt(1));
        sheet.requireView().findViewById(R.id.button_scan).performClick();
        Intent scan = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());

        // The result handler is built directly with kind 0, so results can be fed to it without a
        // scanner running.
        ContentCommitHandler handler = new ContentCommitHandler(sheet, (byte) 0);
        // The pubkey parameter of 64 characters fills the address field as it is, without the
        // suffix, and the sheet goes back to tab 0 with the manual fields shown.
        handler.onActivityResult(ScanIntentResult.parseActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "tyr://open?pubkey=" + PEER.substring(0, 64))));
        assertEquals(PEER.substring(0, 64), sheet.binding.addressInput.getText().toString());
        assertEquals(0, sheet.binding.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.layout_manual).getVisibility());

        // A pubkey that is not a valid address leaves the field alone and shows the invalid-QR
        // toast.
        handler.onActivityResult(ScanIntentResult.parseActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "tyr://open?pubkey=xyz")));
        assertEquals(app.getString(R.string.chat_invalid_address_qr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAndDeleteContact() throws Exception {
        addContact(PEER, "");
        // When the name is blank, the row shows the address in its place.
        assertEquals(PEER, rowText(contactRow(0), R.id.text_contact_name));
        // Item 0 of the long-press menu is rename and item 1 is delete.
        contactMenu(0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(rename.getWindow().getDecorView());
        // The spaces around the new name are trimmed before it is saved.
        input.setText("  Alice ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alice", rowText(contactRow(0), R.id.text_contact_name));

        contactMenu(0, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.chat_delete_contact_confirmation, "Alice"),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming removes the contact's row.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, contactList().getAdapter().getItemCount());
        // Deleting also records the address as declined in the repository.
        assertTrue(new ChatRepository(app).isDeclined(PEER));
    }

    /**
     * Depth-first search of a view tree for the first EditText, used because the rename dialog's
     * input is located by its type rather than an id.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void conversationSendsReceivesRepliesCopiesAndDeletes() throws Exception {
        addContact(PEER, "Bob");
        ConversationActivity activity = openConversation(0);
        assertEquals("Bob", activity.getSupportActionBar().getTitle().toString());

        // Blank input sends nothing.
        send(activity, "   ");
        assertTrue(stored().isEmpty());
        // Two sends are followed by a wait on the node's outbound queue, whose count of 2 shows
        // that both messages were handed to it.
        send(activity, "hello");
        send(activity, "how are you?");
        YggmailService service = serviceController.get();
        waitFor(() -> service.yggmail.getOutboundQueueCount() == 2);
        List<ChatMessage> sent = stored();
        assertEquals(2, sent.size());
        View first = messageRow(activity, sent.get(0));
        assertEquals("hello", rowText(first, R.id.text_message_body));
        assertTrue(rowText(first, R.id.text_message_time).matches("\\d\\d:\\d\\d"));
        // A sent message that has no receipt yet shows no status icon.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.image_status).getVisibility());
        // Row 0 is the date header, labelled today for messages sent during the run.
        assertEquals(new DateItem(app.getString(R.string.chat_date_today)), activity.messageAdapter.rows.get(0));

        // The peer's receipt and answer arrive with the service's poll.
        inject(PEER, "delivered", "r1@x", "In-Reply-To: <" + sent.get(0).messageId + ">\r\n", "");
        // Dated 2024 so that it sorts before the sent messages; its line starting with > becomes
        // the quote, and the rest becomes the body.
        inject(PEER, "message", "p1@x", "Date: Mon, 1 Jan 2024 10:00:00 +0000\r\n", "> hello\r\nfine, thanks");
        poll();
        // Three messages, not four: the receipt changes a status and adds no row of its own.
        waitFor(() -> activity.messageAdapter.messages.size() == 3);
        // Index 1 is now hello, because the 2024 reply has taken index 0, and its status icon
        // shows the receipt.
        SentViewHolder delivered = (SentViewHolder) activity.messageList.findContainingViewHolder(messageRow(activity, stored().get(1)));
        assertEquals(View.VISIBLE, delivered.binding.statusImage.getVisibility());
        ChatMessage reply = stored().get(0);
        assertEquals("p1@x", reply.messageId);
        // The 2024 reply now opens the list, so the first header carries its date.
        assertEquals(new DateItem("1 January 2024"), activity.messageAdapter.rows.get(0));
        View replyRow = messageRow(activity, reply);
        assertEquals("hello", rowText(replyRow, R.id.text_quote));
        assertEquals("fine, thanks", rowText(replyRow, R.id.text_message_body));

        // Reply from the popup: the next message quotes it.
        replyRow.performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.action_reply).performClick();
        assertFalse(popup.isShowing());
        assertEquals("fine, thanks", ((TextView) activity.findViewById(R.id.text_reply_quote)).getText().toString());
        send(activity, "good");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_reply).getVisibility());
        // Index 3 is the newest message: reply, hello, how are you?, good.
        ChatMessage quoting = stored().get(3);
        // The stored text carries the quoted message as a > line before the new text, and the
        // reply bar hides after sending.
        assertEquals("> fine, thanks\ngood", quoting.rawText);
        assertEquals(View.VISIBLE, messageRow(activity, quoting).findViewById(R.id.layout_quote).getVisibility());

        // Copy puts the text without its quote on the clipboard.
        messageRow(activity, quoting).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Copy takes only the body, without its quote line.
        assertEquals("good", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Delete removes it from the list and the database.
        messageRow(activity, quoting).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_delete).performClick();
        idle();
        // Four messages minus the deleted one leaves three in the database.
        assertEquals(3, stored().size());
        // -1 shows that no row for the deleted message is left in the adapter.
        assertEquals(-1, activity.messageAdapter.rows.indexOf(new MessageItem(quoting)));
    }

    @Test
    public void openingFetchesNamesTheContactAndSwipeQuotes() throws Exception {
        addContact(PEER, "");
        // Sent before the conversation opens, with a display name in From that the contact with a
        // blank name then adopts.
        inject(PEER, "message", "c1@x", "From: Carol <" + PEER + ">\r\n", "swipe me");
        ConversationActivity activity = openConversation(0);
        // The fetch on open stores the message and fills the blank name into the toolbar.
        waitFor(() -> "Carol".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        waitFor(() -> activity.messageAdapter.messages.size() == 1);
        View row = messageRow(activity, stored().get(0));
        // A synthetic drag: down at x 10, then ten moves of 60 px each reaching x 610 over 100 ms,
        // then up; it is far and fast enough to trigger the swipe on the row.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        RecyclerView list = activity.messageList;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 610, y, 0));
        // The swiped message becomes the reply quote, and cancelling hides the reply bar again.
        waitFor(() -> activity.findViewById(R.id.layout_reply).getVisibility() == View.VISIBLE);
        assertEquals("swipe me", ((TextView) activity.findViewById(R.id.text_reply_quote)).getText().toString());
        activity.findViewById(R.id.button_cancel_reply).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_reply).getVisibility());
    }

    @Test
    public void attachImageThenOpenItZoomed() throws Exception {
        addContact(PEER, "");
        ConversationActivity activity = openConversation(0);
        // Without the permission it is asked first.
        activity.findViewById(R.id.button_attach).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Once the permission is granted, the same button opens a GET_CONTENT picker.
        activity.findViewById(R.id.button_attach).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 40 by 30 PNG in the cache directory serves as the picked image; its width of 40 is
        // checked again in the viewer.
        File image = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the picker result stores a message whose attachment file exists and whose row
        // shows a thumbnail.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        ChatMessage message = stored().get(0);
        assertTrue(message.hasAttachment());
        assertTrue(new File(message.attachmentPath).exists());
        View row = messageRow(activity, message);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_attachment_thumb).getVisibility());
        YggmailService service = serviceController.get();
        // One queued outbound mail shows that the image was sent.
        waitFor(() -> service.yggmail.getOutboundQueueCount() == 1);

        row.findViewById(R.id.layout_attachment).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ZoomableImageView zoom = viewer.findViewById(R.id.image_zoom);
        waitFor(() -> zoom.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());
        // Once laid out the image is fitted to the screen.
        waitFor(() -> zoom.fitScale > 1f && zoom.currentScale == zoom.fitScale);

        // The row bound again once the file is gone shows no image, not the one it held.
        ImageView thumb = row.findViewById(R.id.image_attachment_thumb);
        assertNotNull(thumb.getDrawable());
        // delete returns true only when the file existed, so this also confirms the stored path.
        assertTrue(new File(message.attachmentPath).delete());
        RecyclerView.ViewHolder holder = activity.messageList.findContainingViewHolder(row);
        activity.messageAdapter.onBindViewHolder(holder, holder.getBindingAdapterPosition());
        assertNull(thumb.getDrawable());
    }

    @Test
    public void pendingContactIsAcceptedOrDeclined() throws Exception {
        // Mail from non-contacts is accepted, so each mail from an unknown sender creates a
        // pending contact.
        new AppSettings().setAcceptMessagesFromNonContacts(true);
        inject(STRANGER, "message", "s1@x", "", "hi, it's me");
        // PEER is not a contact in this test either, so the poll yields two pending rows.
        inject(PEER, "message", "s2@x", "", "me too");
        poll();
        idle();
        ChatRepository repository = new ChatRepository(app);
        assertTrue(repository.getContact(STRANGER).isPending);
        // The contact list is refreshed by hand after the poll has stored the mail.
        chat.refreshContacts();
        View row = contactRow(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_pending).getVisibility());
        // A pending contact has no long-press menu.
        Dialog before = ShadowDialog.getLatestDialog();
        row.performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        ConversationActivity activity = openConversation(0);
        // The test does not fix the order of the rows, so the address is read from the screen that
        // opened.
        String address = activity.contactAddress;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pending).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_input).getVisibility());
        activity.findViewById(R.id.button_accept).performClick();
        // Accepting clears the pending flag and replaces the accept bar with the input field.
        assertFalse(repository.getContact(address).isPending);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_input).getVisibility());
        conversation.pause().stop().destroy();

        ConversationActivity other = openConversation(1);
        String declined = other.contactAddress;
        other.findViewById(R.id.button_decline).performClick();
        // Declining closes the screen, records the address as declined and removes its messages.
        assertTrue(other.isFinishing());
        assertTrue(repository.isDeclined(declined));
        assertTrue(repository.getMessages(me, declined).isEmpty());
    }

    @Test
    public void failedSendShowsTheErrorIconAndATapSendsItAgain() throws Exception {
        addContact(PEER, "");
        ConversationActivity activity = openConversation(0);
        // The node stops before the send, so the message cannot reach the outbound queue.
        serviceController.get().stopInternal();
        waitFor(() -> !YggmailService.isRunning);
        send(activity, "lost");
        // Waits for the stored status to become 2; after that the row shows its status icon.
        waitFor(() -> stored().get(0).status == 2);
        idle();
        SentViewHolder holder = (SentViewHolder) activity.messageList.findContainingViewHolder(messageRow(activity, stored().get(0)));
        assertEquals(View.VISIBLE, holder.binding.statusImage.getVisibility());

        // With the node started again, a tap on the failed message sends it as it was.
        startNode();
        // The tap sets the status back to 0 at once, before the node has queued the message.
        holder.itemView.performClick();
        assertEquals(0, stored().get(0).status);
        waitFor(() -> serviceController.get().yggmail.getOutboundQueueCount() == 1);
        // The status is still 0 once the message is queued, and the row's status icon is hidden
        // again.
        assertEquals(0, stored().get(0).status);
        assertEquals(View.INVISIBLE, messageRow(activity, stored().get(0)).findViewById(R.id.image_status).getVisibility());
    }
}
