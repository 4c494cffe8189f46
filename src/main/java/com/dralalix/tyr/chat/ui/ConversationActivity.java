/*
 * Shows and sends one conversation, with the repository as the source of truth: every load
 * replaces the adapter's list with the stored rows. onCreate reads the peer address from the
 * intent and the own address from settings, builds the adapter with the attachment, reply and
 * delete callbacks, and wires the buttons to ConversationClickListener kinds 0 to 4. replyQuote is
 * shared state: startReply sets it, onSendClick reads it and cancelReply clears it. Outgoing
 * messages are stored first and sent on a worker thread; only a RuntimeException there changes the
 * stored status, and the list is refreshed through the UI thread.
 */
package com.dralalix.tyr.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import unnamed.AppSettings;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.ChatContact;
import unnamed.ChatMessage;
import unnamed.ChatRepository;
import unnamed.ConversationClickListener;
import unnamed.DateViewHolder;
import unnamed.DispatchRunnable;
import unnamed.QuoteUtils;
import unnamed.MessageAdapter;
import unnamed.MessageFormatter;
import unnamed.MessageItem;
import unnamed.MessageSender;
import unnamed.MultiReceiver;
import unnamed.UiRefreshTask;

/**
 * One conversation: the messages with contactAddress, the input with its reply quote and
 * attachment button, and for a pending contact the accept/decline bar. Opening it fetches the
 * mailbox (DispatchRunnable kind 3); the new-message broadcast reloads it (MultiReceiver kind 1).
 */
public final class ConversationActivity extends BaseActivity {
    public static final String TAG = "ConversationActivity";
    /** Intent extra: the peer's address. */
    public static final String EXTRA_CONTACT_ADDRESS = "contact_address";

    public ChatRepository chatRepository;
    public String myAddress;
    public String contactAddress;
    /**
     * compareAndSet(false, true) lets only one caller start the fetch thread while this is false;
     * the code here only ever sets it, never clears it.
     */
    public final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    public MessageAdapter messageAdapter;
    public AppSettings settings;
    /** The text the next message quotes; null when not replying. */
    public String replyQuote;
    public RecyclerView messageList;
    public EditText messageInput;
    /**
     * Registered in onResume and unregistered in onPause, so it holds at most one registration,
     * and only while the activity is in the foreground.
     */
    public final MultiReceiver newMessagesReceiver = new MultiReceiver(this, (byte) 1);

    /** A picked image is sent as an attachment. */
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);
    /** With the read permission granted the picker opens. */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        // The picker opens only when at least one permission was asked and none was refused; an
        // empty result opens nothing.
        if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
            this.pickImageLauncher.launch("image/*");
        }
    });

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.contactAddress = getIntent().getStringExtra(EXTRA_CONTACT_ADDRESS);
        this.myAddress = getSettings().getMailAddress();
        this.chatRepository = new ChatRepository(this);
        ChatContact contact = this.chatRepository.getContact(this.contactAddress);
        // The title falls back to the raw address when no contact is stored or its name is empty
        // or whitespace only.
        getSupportActionBar().setTitle(contact == null || StringsKt.isBlank(contact.name) ? this.contactAddress : contact.name);

        this.messageAdapter = new MessageAdapter(this, this::openAttachment, this::replyTo, this::deleteMessage);
        this.messageList = findViewById(R.id.recycler_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end pins short lists to the bottom, next to the input, where the
        // newest message sits.
        layoutManager.setStackFromEnd(true);
        this.messageList.setLayoutManager(layoutManager);
        this.messageList.setAdapter(this.messageAdapter);
        // Swiping a message sideways quotes it in the reply bar; the row slides back.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging to reorder is disabled; only the right swipe does anything.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Date rows are not messages.
                return viewHolder instanceof DateViewHolder ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAbsoluteAdapterPosition();
                // NO_POSITION means the holder is no longer bound, so no swipe is reported.
                if (position != RecyclerView.NO_POSITION) {
                    // The cast relies on getSwipeDirs: date rows report no swipe directions, so
                    // only message rows can reach onSwiped.
                    MessageItem item = (MessageItem) messageAdapter.rows.get(position);
                    // The swipe quotes the same part of the raw text as replyTo, so a swipe and
                    // the popup's reply fill the bar alike.
                    startReply((String) QuoteUtils.splitQuote(item.message.rawText).getSecond());
                    messageAdapter.notifyItemChanged(position);
                }
            }
        }).attachToRecyclerView(this.messageList);

        this.messageInput = findViewById(R.id.edit_message);
        // The byte selects the action inside ConversationClickListener: 0 attach, 1 accept, 2
        // decline, 3 send, 4 cancel reply.
        findViewById(R.id.button_attach).setOnClickListener(new ConversationClickListener(this, (byte) 0));
        findViewById(R.id.button_accept).setOnClickListener(new ConversationClickListener(this, (byte) 1));
        findViewById(R.id.button_decline).setOnClickListener(new ConversationClickListener(this, (byte) 2));
        findViewById(R.id.button_send).setOnClickListener(new ConversationClickListener(this, (byte) 3));
        findViewById(R.id.button_cancel_reply).setOnClickListener(new ConversationClickListener(this, (byte) 4));
        // A pending contact wrote first: it is accepted or declined before any answer.
        boolean pending = contact != null && contact.isPending;
        // Exactly one of the pending bar and the input bar is visible; onContactAccepted later
        // swaps them.
        findViewById(R.id.layout_pending).setVisibility(pending ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_input).setVisibility(pending ? View.GONE : View.VISIBLE);
        loadMessages();

        // Opening the conversation fetches new mail once; a fetch still running is not repeated.
        String password = getSettings().getPassword();
        // Both credentials are needed for the fetch, and compareAndSet is checked last, so a
        // missing address or password never marks a fetch as running.
        if (this.myAddress != null && password != null && this.fetchInProgress.compareAndSet(false, true)) {
            new Thread(new DispatchRunnable(this, password, (byte) 3), "ConversationFetch").start();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Not exported, so the receiver gets this action only from broadcasts sent by this app.
        ContextCompat.registerReceiver(this, this.newMessagesReceiver, new IntentFilter("com.dralalix.tyr.NEW_CHAT_MESSAGES"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Messages that arrived while paused had no receiver to announce them, so the list is read
        // again; on first start this repeats the load done in onCreate.
        loadMessages();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Unregistering is paired with the registration in onResume; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(this.newMessagesReceiver);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The settings object is created on first use and kept for the life of the activity.
     */
    public final AppSettings getSettings() {
        if (this.settings == null) {
            this.settings = new AppSettings();
        }
        return this.settings;
    }

    /** Shows the stored conversation, oldest first. */
    public final void loadMessages() {
        // Without an own address nothing is read, and the list keeps whatever it showed before.
        if (this.myAddress == null) {
            return;
        }
        // The list is rebuilt from the store rather than merged, so rows changed elsewhere, such
        // as a status update from the send thread, show up on the next load.
        this.messageAdapter.messages.clear();
        this.messageAdapter.messages.addAll(this.chatRepository.getMessages(this.myAddress, this.contactAddress));
        this.messageAdapter.rebuildRows();
        if (this.messageAdapter.getItemCount() > 0) {
            // The list scrolls to the last row, which is the newest message.
            this.messageList.scrollToPosition(this.messageAdapter.getItemCount() - 1);
        }
    }

    /** The contact was accepted (ConversationClickListener kind 1): the input replaces the bar. */
    public final void onContactAccepted() {
        findViewById(R.id.layout_pending).setVisibility(View.GONE);
        findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
    }

    /** The send button: the text, after the quoted lines when replying. */
    public final void onSendClick() {
        String text = this.messageInput.getText().toString().trim();
        // Text that is empty after trimming sends nothing and leaves the input untouched.
        if (text.isEmpty()) {
            return;
        }
        String body = text;
        if (this.replyQuote != null) {
            // The quote is split on newlines with no limit, each line is rendered by
            // MessageFormatter kind 1, and the lines are joined again. Example: quote "a\nb" and
            // text "hi" give the formatted "a" line, the formatted "b" line, then "hi", each
            // separated by a newline.
            List quoted = StringsKt.split(this.replyQuote, new String[]{"\n"}, false, 0);
            body = CollectionsKt.joinToString(quoted, "\n", "", "", -1, "", new MessageFormatter((byte) 1)) + "\n" + text;
        }
        this.messageInput.setText("");
        // cancelReply nulls replyQuote, so it must run after the body has been built from the
        // quote.
        cancelReply();
        sendMessage(body, null, null);
    }

    /** The reply bar's cancel button: the next message quotes nothing. */
    public final void cancelReply() {
        this.replyQuote = null;
        findViewById(R.id.layout_reply).setVisibility(View.GONE);
    }

    /** Quotes text in the reply bar (swipe or the popup's reply). */
    public final void startReply(String text) {
        // Any earlier quote is replaced, so only one message is quoted at a time.
        this.replyQuote = text;
        ((TextView) findViewById(R.id.text_reply_quote)).setText(text);
        findViewById(R.id.layout_reply).setVisibility(View.VISIBLE);
        this.messageInput.requestFocus();
    }

    public final void replyTo(ChatMessage message) {
        startReply((String) QuoteUtils.splitQuote(message.rawText).getSecond());
    }

    public final void deleteMessage(ChatMessage message) {
        // The message is removed from the store and from the adapter's list, and the rows are
        // rebuilt from memory without a second repository read.
        this.chatRepository.deleteMessage(message.id);
        this.messageAdapter.messages.remove(message);
        this.messageAdapter.rebuildRows();
    }

    /** Images open full screen and zoomable; other files in another app. */
    public final void openAttachment(ChatMessage message) {
        File file = new File(message.attachmentPath);
        String mime = message.attachmentMime;
        // A null or non-image MIME type goes to the external viewer instead of the in-app one.
        if (mime != null && mime.startsWith("image/")) {
            Dialog viewer = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            viewer.setContentView(R.layout.dialog_image_viewer);
            ZoomableImageView imageView = viewer.findViewById(R.id.image_zoom);
            viewer.show();
            // The decode runs off the UI thread and posts the bitmap back (DispatchRunnable kind 5).
            new Thread(new BackgroundTask(this, file, imageView, (byte) 1), "ImageDecode").start();
            return;
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, mime != null ? mime : "*/*");
        // The read grant lets the chosen app open the content URI; without it, that app cannot
        // read the file.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(view, null));
    }

    /** Copies the picked image into the attachments folder and sends it. */
    public final void onImagePicked(Uri uri) {
        // GetContent delivers null when the picker is left without a choice.
        if (uri == null) {
            return;
        }
        // "image" is used when the provider reports no display name or a null one.
        String name = "image";
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        File attachments = new File(dir, "attachments");
        attachments.mkdirs();
        // The millisecond prefix keeps two picks with the same name apart, e.g.
        // "<millis>_photo.jpg".
        File file = new File(attachments, System.currentTimeMillis() + "_" + name);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The image is copied in 8 KiB chunks until read returns -1 at the end of the
                // stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the picked image", e);
            Toast.makeText(this, R.string.chat_attachment_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        String mime = getContentResolver().getType(uri);
        sendMessage("", file, mime != null ? mime : "image/*");
    }

    /**
     * Stores the message as sending (0) and shows it, then sends it over SMTP; a failure marks it
     * failed (2). Delivery (1) comes with the peer's receipt.
     */
    public final void sendMessage(String body, File attachment, String mime) {
        // Without an own address (the node never ran) there is no sender.
        if (this.myAddress == null) {
            return;
        }
        String messageId = MessageSender.newMessageId(this.myAddress);
        // The row id is taken from insertMessage below, not from this object; the message is
        // outgoing (true) and starts at status 0.
        ChatMessage message = new ChatMessage(0L, messageId, this.myAddress, this.contactAddress, body, System.currentTimeMillis(), 0L, true, 0,
                attachment == null ? null : attachment.getAbsolutePath(), attachment == null ? null : attachment.getName(), mime, attachment == null ? 0L : attachment.length());
        long id = this.chatRepository.insertMessage(message);
        // The list is reloaded before the send starts, so the message is visible as sending while
        // the worker thread runs.
        loadMessages();
        sendStored(id, body, messageId, attachment, mime);
    }

    /** A failed message (MessageClickListener kind 2) is sent again as stored, shown as sending. */
    public final void resendMessage(ChatMessage message) {
        // The store and the adapter are both reset to sending before the worker runs, and the
        // stored body and messageId are reused rather than a new id being generated.
        this.chatRepository.updateStatus(message.id, 0);
        this.messageAdapter.resetMessageState(message.id);
        sendStored(message.id, message.rawText, message.messageId, message.attachmentPath == null ? null : new File(message.attachmentPath), message.attachmentMime);
    }

    /** Sends the stored message id over SMTP off the UI thread; a failure marks it failed (2). */
    public final void sendStored(long id, String body, String messageId, File attachment, String mime) {
        // The password is read on the calling thread and captured by the lambda, so the worker
        // never touches the settings object.
        String password = getSettings().getPassword();
        new Thread(() -> {
            try {
                // On success nothing is updated here and the status stays 0; only a
                // RuntimeException marks the message failed.
                MessageSender.send(new MessageSender(), this.myAddress, password, this.contactAddress, body, messageId, attachment, mime, 0);
            } catch (RuntimeException e) {
                Log.e(TAG, "Sending failed", e);
                this.chatRepository.updateStatus(id, 2);
                // The status write happens on the worker thread, but views may only be changed on
                // the UI thread, so the refresh is posted there.
                runOnUiThread(new UiRefreshTask(this, (byte) 1));
            }
        }, "ChatSend").start();
    }
}
