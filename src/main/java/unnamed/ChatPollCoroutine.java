/*
 * Runs one chat inbox poll as a coroutine body. It picks a starting UID, fetches through
 * AttachmentStore into an attachments directory and, on success, advances the UID watermark. It
 * then filters each fetched message into the repository, fills blank contact names and applies
 * delivery receipts. Last, it broadcasts NEW_CHAT_MESSAGES, raises notifications and sends a
 * delivery receipt back for each inserted message. Fetch errors and thrown exceptions are logged
 * rather than propagated, so the body returns Unit on every path.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralalix.tyr.service.YggmailService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * One inbox poll for chat messages. chatFetchInProgress is cleared on every exit path.
 */
public final class ChatPollCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final YggmailService service;
    public final String address;
    public final String password;

    /**
     * Arity 2 matches the Function2 contract: a scope argument plus the completion continuation.
     */
    public ChatPollCoroutine(YggmailService service, String address, String password, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.address = address;
        this.password = password;
    }

    /**
     * Builds a fresh instance bound to the given continuation and runs its body directly. The body
     * has no suspension points, so the poll finishes before Unit is returned.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) scope;
        ChatPollCoroutine coroutine = (ChatPollCoroutine) create(taskScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    /**
     * The scope argument is not stored; only the service and credentials carry over into the new
     * instance.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String address = this.address;
        String password = this.password;
        return new ChatPollCoroutine(this.service, address, password, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the value resumed into the coroutine is a failed Result, before any polling
        // work starts.
        ResultKt.throwOnFailure(result);
        try {
            YggmailService yggmailService = this.service;
            long latestUid = yggmailService.getRepository().getLatestUid();
            long lastSeenImapUid = this.service.getSettings().getLastSeenImapUid();
            // The larger of the two counters wins, so the fetch starts from whichever is further
            // ahead. For example, db=120 and watermark=150 gives sinceUid=150.
            long sinceUid = Math.max(latestUid, lastSeenImapUid);
            String startMessage = "Chat poll: starting fetch sinceUid=" + sinceUid + " (db=" + latestUid + " watermark=" + lastSeenImapUid + ") address=" + this.address;
            if (LogSettings.loggingEnabled) {
                Log.i("YggmailService", startMessage);
            }
            // Attachments go under the app's external files directory, falling back to the
            // internal files directory when getExternalFilesDir returns null. The boolean result
            // of mkdirs is ignored, so an existing directory is not treated as an error.
            File externalFilesDir = this.service.getExternalFilesDir(null);
            File file = new File(externalFilesDir != null ? externalFilesDir : this.service.getFilesDir(), "attachments");
            file.mkdirs();
            // The result is one of two cases: FetchError carries a message string, and
            // FetchSuccess carries lists of messages, delivery receipts, read receipts and sender
            // names.
            FetchResult fetch = new AttachmentStore(this.service.getCacheDir()).fetch(this.address, this.password, sinceUid, file);
            if (!(fetch instanceof FetchError)) {
                // Any FetchResult subtype other than these two throws
                // NoWhenBranchMatchedException, which the outer catch logs.
                if (!(fetch instanceof FetchSuccess)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                StringBuilder sb = new StringBuilder("Chat poll: fetch returned ");
                sb.append(((FetchSuccess) fetch).result.messages.size());
                sb.append(" messages, ");
                sb.append(((FetchSuccess) fetch).result.deliveryReceipts.size());
                sb.append(" delivery receipts, ");
                sb.append(((FetchSuccess) fetch).result.readReceipts.size());
                sb.append(" read receipts");
                String summary = sb.toString();
                if (LogSettings.loggingEnabled) {
                    Log.i("YggmailService", summary);
                }
                // Finds the largest UID among fetched messages. An empty list leaves maxUid null,
                // which becomes -1 below.
                Iterator uidIterator = ((FetchSuccess) fetch).result.messages.iterator();
                Long maxUid = null;
                if (uidIterator.hasNext()) {
                    maxUid = new Long(((ChatMessage) uidIterator.next()).uid);
                    while (uidIterator.hasNext()) {
                        Long candidate = new Long(((ChatMessage) uidIterator.next()).uid);
                        if (maxUid.compareTo(candidate) < 0) {
                            maxUid = candidate;
                        }
                    }
                }
                long highestUid = maxUid != null ? maxUid.longValue() : -1L;
                // Only positive UIDs move the watermark, e.g. UIDs 7, 12 and 9 advance it to 12.
                // This happens before any message is filtered, so skipped and dropped messages are
                // also counted as seen.
                if (highestUid > 0) {
                    this.service.getSettings().advanceLastSeenImapUid(highestUid);
                }
                // Collects the messages inserted in this poll; it drives the notification, the
                // broadcast and the outgoing delivery receipts below.
                ArrayList newMessages = new ArrayList();
                boolean acceptMessagesFromNonContacts = this.service.getSettings().getAcceptMessagesFromNonContacts();
                Iterable senderNameList = ((FetchSuccess) fetch).result.senderNames;
                // Maps sender address to display name, with capacity sized from the list (or 10 if
                // it is not a Collection), but no less than 16. If an address repeats, the later
                // name overwrites the earlier one.
                LinkedHashMap senderNames = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(senderNameList, 10)), 16));
                for (SenderName senderName : (Iterable<SenderName>) senderNameList) {
                    kotlin.Pair pair = TuplesKt.to(senderName.address, senderName.name);
                    senderNames.put(pair.getFirst(), pair.getSecond());
                }
                // Each message takes the first matching branch: own sent, already stored by
                // messageId, declined sender, known contact, accepted non-contact, or dropped.
                // Because the declined check comes before the contact check, a declined sender is
                // skipped even when it is also a contact.
                Iterator messageIterator = ((FetchSuccess) fetch).result.messages.iterator();
                while (messageIterator.hasNext()) {
                    ChatMessage chatMessage = (ChatMessage) messageIterator.next();
                    long uid = chatMessage.uid;
                    String from = chatMessage.from;
                    boolean isSent = chatMessage.isSent;
                    boolean hasAttachment = chatMessage.hasAttachment();
                    String attachMime = chatMessage.attachmentMime;
                    long attachSize = chatMessage.attachmentSize;
                    String attachPath = chatMessage.attachmentPath;
                    LogSettings.debugLog("YggmailService", "Chat poll: processing msg uid=" + uid + " from=" + from + " isSent=" + isSent + " hasAttachment=" + hasAttachment + " attachMime=" + attachMime + " attachSize=" + attachSize + " attachPath=" + attachPath);
                    if (chatMessage.isSent) {
                        LogSettings.debugLog("YggmailService", "Chat poll: skipping own sent msg uid=" + chatMessage.uid);
                    } else if (this.service.getRepository().hasMessage(chatMessage.messageId)) {
                        LogSettings.debugLog("YggmailService", "Chat poll: uid=" + chatMessage.uid + " already in DB, skipping");
                    } else if (this.service.getRepository().isDeclined(chatMessage.from)) {
                        LogSettings.debugLog("YggmailService", "Chat poll: from=" + chatMessage.from + " is declined, skipping");
                    } else if (this.service.getRepository().isContact(chatMessage.from)) {
                        LogSettings.infoLog("YggmailService", "Chat poll: inserting msg uid=" + chatMessage.uid + " from=" + chatMessage.from + " hasAttachment=" + chatMessage.hasAttachment());
                        this.service.getRepository().insertMessage(chatMessage);
                        newMessages.add(chatMessage);
                    } else if (acceptMessagesFromNonContacts) {
                        String pendingMessage = "Chat poll: new contact from=" + chatMessage.from + ", adding as pending and inserting msg uid=" + chatMessage.uid;
                        LogSettings.infoLog("YggmailService", pendingMessage);
                        ChatRepository repository = this.service.getRepository();
                        String sender = chatMessage.from;
                        // A sender with no entry in the name map gets an empty name.
                        String name = (String) senderNames.get(sender);
                        if (name == null) {
                            name = "";
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        ContentValues values = new ContentValues();
                        // The stored address is trimmed and lowercased with Locale.ROOT, so case
                        // and surrounding spaces do not create separate rows.
                        values.put("address", StringsKt.trim((CharSequence) sender).toString().toLowerCase(Locale.ROOT));
                        values.put("name", StringsKt.trim((CharSequence) name).toString());
                        values.put("added_at", Long.valueOf(currentTimeMillis));
                        values.put("is_pending", Integer.valueOf(1));
                        // An existing contact row is left as it is.
                        repository.dbHelper.getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        // The repository stores a copy produced by copyWith, while the original
                        // message object is what goes into newMessages.
                        this.service.getRepository().insertMessage(ChatMessage.copyWith(chatMessage, 0L, 8127));
                        newMessages.add(chatMessage);
                    } else {
                        // Dropped messages are only logged. The watermark has already moved past
                        // their UIDs.
                        LogSettings.warnLog("Chat poll: DROPPED msg uid=" + chatMessage.uid + " from=" + chatMessage.from + " \u2014 sender not in contacts and acceptNonContacts=false. Go to Contacts and add this address, or enable 'Accept messages from unknown senders' in Settings.");
                    }
                }
                // Fills in names only for contacts that exist and have a blank name; non-blank
                // names are never overwritten here.
                for (Map.Entry entry : (Set<Map.Entry>) senderNames.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    ChatContact contact = this.service.getRepository().getContact(key);
                    if (contact != null && StringsKt.isBlank(contact.name)) {
                        this.service.getRepository().updateContactName(key, value);
                    }
                }
                // Every receipt is applied against this account's address; one broadcast covers
                // the whole batch.
                Iterator receiptIterator = ((FetchSuccess) fetch).result.deliveryReceipts.iterator();
                boolean receiptsApplied = false;
                while (receiptIterator.hasNext()) {
                    Receipt receipt = (Receipt) receiptIterator.next();
                    this.service.getRepository().applyReceipt(receipt.messageId, this.address, receipt.sender);
                    receiptsApplied = true;
                }
                if (receiptsApplied) {
                    // When both receipts and new messages are present, this broadcast and the one
                    // below both fire in the same poll.
                    this.service.sendBroadcast(new Intent("com.dralalix.tyr.NEW_CHAT_MESSAGES"));
                    if (LogSettings.loggingEnabled) {
                        Log.d("YggmailService", "Chat poll: delivery receipts applied, broadcast sent");
                    }
                }
                if (!newMessages.isEmpty()) {
                    // Notification is raised before the broadcast, and both happen before any
                    // delivery receipt is sent.
                    this.service.notifyChats(newMessages, this.service.getRepository());
                    this.service.sendBroadcast(new Intent("com.dralalix.tyr.NEW_CHAT_MESSAGES"));
                    String insertedMessage = "Chat poll: " + newMessages.size() + " new message(s) inserted, broadcast sent";
                    if (LogSettings.loggingEnabled) {
                        Log.i("YggmailService", insertedMessage);
                    }
                    // A delivery receipt goes back to each inserted message's sender, including
                    // newly added pending contacts. A failure for one sender is logged and does
                    // not stop the rest.
                    Iterator insertedIterator = newMessages.iterator();
                    while (insertedIterator.hasNext()) {
                        ChatMessage insertedChatMessage = (ChatMessage) insertedIterator.next();
                        try {
                            MessageSender.send(new MessageSender(), this.address, this.password, insertedChatMessage.from, "", insertedChatMessage.messageId, null, null, 432);
                        } catch (Exception e) {
                            String failureMessage = "Failed to send delivery receipt to " + insertedChatMessage.from;
                            if (LogSettings.loggingEnabled) {
                                Log.w("YggmailService", failureMessage, e);
                            }
                        }
                    }
                } else if (((FetchSuccess) fetch).result.messages.isEmpty() && ((FetchSuccess) fetch).result.deliveryReceipts.isEmpty() && LogSettings.loggingEnabled) {
                    Log.d("YggmailService", "Chat poll: nothing new");
                }
            } else {
                // Fetch errors are logged whether or not LogSettings.loggingEnabled is set, unlike
                // the other log lines.
                Log.e("YggmailService", "Chat poll: IMAP fetch error: ".concat(((FetchError) fetch).message));
            }
        } catch (Exception e) {
            // Any exception from the fetch, the repository or the broadcasts ends the poll here
            // without rethrowing, and the finally block still runs.
            Log.e("YggmailService", "Error polling inbox for chat messages", e);
        } finally {
            this.service.chatFetchInProgress.set(false);
        }
        return Unit.INSTANCE;
    }
}
