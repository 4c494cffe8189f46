/*
 * Runs one of several unrelated jobs, chosen by the kind byte and fed by the two captured objects,
 * on whatever thread executes it. The jobs fall into a few groups: running a task under a guard,
 * turning a barcode scan into a result intent, fetching and storing chat messages, updating
 * screens (conversation title, zoomable image, logs, peer cards, peer errors, fonts), sharing
 * exported logs, and service notification and shutdown work. Several branches hand work onward.
 * The fetch branch posts kind 4 and a refresh task to the UI thread and may start a thread. The
 * public-peer branch posts its result through the activity's handler. The image branch queues a
 * follow-up on its view.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.client.android.Intents;
import com.dralalix.tyr.R;
import com.dralalix.tyr.chat.ui.ConversationActivity;
import com.dralalix.tyr.chat.ui.ZoomableImageView;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.PeersActivity;
import com.dralalix.tyr.ui.logs.LogsActivity;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.LibraryNames.CaptureTask;
import unnamed.LibraryNames.ScanResult;
import unnamed.LibraryNames.ScanEvent;

// Runnable whose work is selected by kind; first and second carry the captured values.
public final class DispatchRunnable implements Runnable {

    public final Object first;
    public final Object second;
    /**
     * Selects the branch in run. Values 0 through 12 have their own cases, and every other value,
     * negative bytes included, takes the default shutdown path.
     */
    public final byte kind;

    /**
     * The pair is stored as given and only cast inside run, so a pair of the wrong types for a
     * kind fails with ClassCastException there, not here.
     */
    public DispatchRunnable(Object first, Object second, byte kind) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Each case ends with its own return or throw, so no case falls through into the next one.
        switch (this.kind) {
            case 0:
                TaskGuard taskGuard = (TaskGuard) this.first;
                Runnable runnable = (Runnable) this.second;
                // release sits in finally, so the guard is released even when the wrapped runnable
                // throws; the exception still propagates afterwards.
                try {
                    runnable.run();
                    return;
                } finally {
                    taskGuard.release();
                }
            case 1:
                CaptureTask captureTask = (CaptureTask) this.first;
                ScanResultHolder resultHolder = (ScanResultHolder) this.second;
                ScanResult rawResult = resultHolder.result;
                CaptureHelper helper = captureTask.helper;
                CaptureActivity activity = helper.activity;
                String barcodeImagePath = null;
                // The preview frame is saved as an image only when helper.flashlightOn is set.
                // Otherwise barcodeImagePath stays null and no image path extra is added below.
                if (helper.flashlightOn) {
                    // Re-encode the preview frame as a JPEG and store it in the cache directory
                    PreviewFrame previewFrame = resultHolder.frame;
                    BitReader frameData = previewFrame.reader;
                    int rotation = previewFrame.rotation;
                    // The reader's bytePos and bitPos are used as the frame's width and height,
                    // both for this crop rectangle and for YuvImage, so the crop covers the whole
                    // frame.
                    Rect rect = new Rect(0, 0, frameData.bytePos, frameData.bitPos);
                    YuvImage yuvImage = new YuvImage(frameData.data, previewFrame.format, frameData.bytePos, frameData.bitPos, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // This quality-90 JPEG is only an intermediate form that BitmapFactory can
                    // decode; the stored file is compressed again at quality 100 below.
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so a 1280x720 frame decodes to 640x360, a
                    // quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // The rotation is in degrees and applied through a Matrix; 90 turns a 640x360
                    // bitmap into 360x640, while 0 skips the extra bitmap copy.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
                    }
                    // Any IOException from creating, opening or closing the file is caught below
                    // and leaves the path null, so the scan result is still delivered, just
                    // without an image.
                    try {
                        // createTempFile inserts a unique part between prefix and suffix, so
                        // repeated scans do not overwrite each other's images in the cache
                        // directory.
                        File tempFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        barcodeImagePath = tempFile.getAbsolutePath();
                    } catch (IOException e) {
                        // A failed save is only logged; the rest of the branch carries on as if no
                        // image had been requested.
                        Log.w("he", "Unable to create temporary file and store bitmap! " + e);
                        barcodeImagePath = null;
                    }
                }
                // The intent always carries the decoded text and the format name; every other
                // extra is added only when its data exists.
                Intent intent = new Intent(Intents.Scan.ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra("SCAN_RESULT", rawResult.text);
                intent.putExtra("SCAN_RESULT_FORMAT", rawResult.format.toString());
                byte[] rawBytes = rawResult.rawBytes;
                // A zero-length byte array is left out just like null, so the bytes extra appears
                // only when there is at least one byte.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map<ResultMetadataType, Object> metadata = rawResult.metadata;
                if (metadata != null) {
                    // The extension is passed on as its toString form rather than as the original
                    // object.
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }
                    // Orientation is read as any Number and stored as an int extra; an absent key
                    // simply leaves the extra out.
                    Number number = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String errorCorrectionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    // Each byte segment gets its own numbered extra counting from 0, so two
                    // segments produce keys ending in _0 and _1.
                    Iterable<byte[]> byteSegments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int i = 0;
                        for (byte[] segment : byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, segment);
                            i++;
                        }
                    }
                }
                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath);
                }
                // setResult does not close the activity; it records RESULT_OK with the intent for
                // the caller, and helper.onPause is called after it.
                activity.setResult(Activity.RESULT_OK, intent);
                helper.onPause();
                return;
            case 2:
                ((ResultPoster) this.first).post((ScanEvent) this.second);
                return;
            case 3:
                // Fetches pending messages for the contact, stores them and refreshes the conversation
                ConversationActivity conversationActivity = (ConversationActivity) this.first;
                // fetchInProgress is cleared on every exit from this branch: success, a result
                // that is not FetchSuccess, and any thrown error, which is rethrown after
                // clearing.
                AtomicBoolean fetchInProgress = conversationActivity.fetchInProgress;
                try {
                    // chatRepository, myAddress and contactAddress are checked on every read and
                    // throw UninitializedPropertyAccessException when unset; the catch at the end
                    // of this branch clears the flag and rethrows it.
                    ChatRepository chatRepository = conversationActivity.chatRepository;
                    if (chatRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                        throw null;
                    }
                    // The latest stored uid goes to fetch as its fourth argument, next to the
                    // local address, the contact string held in second and the attachments
                    // directory.
                    long now = chatRepository.getLatestUid();
                    AttachmentStore attachmentStore = new AttachmentStore(conversationActivity.getCacheDir());
                    String myAddress = conversationActivity.myAddress;
                    if (myAddress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("myAddress");
                        throw null;
                    }
                    // getExternalFilesDir returns null when external storage is unavailable, and
                    // attachments then go under the internal files directory instead.
                    File externalFilesDir = conversationActivity.getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        externalFilesDir = conversationActivity.getFilesDir();
                    }
                    File attachmentsDir = new File(externalFilesDir, "attachments");
                    // mkdirs returns false when the directory already exists, so its result is not
                    // used as a success check here.
                    attachmentsDir.mkdirs();
                    FetchResult exchangeResult = attachmentStore.fetch(myAddress, (String) this.second, now, attachmentsDir);
                    if (exchangeResult instanceof FetchSuccess) {
                        // Delivery receipts are applied before any new message is stored, each
                        // with the receipt's message id, the local address and the receipt's
                        // sender.
                        for (Receipt receipt : ((FetchSuccess) exchangeResult).result.deliveryReceipts) {
                            ChatRepository chatRepository2 = conversationActivity.chatRepository;
                            if (chatRepository2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                throw null;
                            }
                            String ownAddress = conversationActivity.myAddress;
                            if (ownAddress == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("myAddress");
                                throw null;
                            }
                            chatRepository2.applyReceipt(receipt.messageId, ownAddress, receipt.sender);
                        }
                        // Holds only the messages inserted by this fetch, for the background task
                        // started at the end of the branch.
                        ArrayList newMessages = new ArrayList();
                        // The setting is read once per fetch, so every message in this batch is
                        // judged by the same value.
                        boolean acceptMessagesFromNonContacts = conversationActivity.getSettings().getAcceptMessagesFromNonContacts();
                        Iterable<SenderName> contactPairs = ((FetchSuccess) exchangeResult).result.senderNames;
                        // collectionSizeOrDefault takes the real size of a Collection or 10 for
                        // any other Iterable, and mapCapacity scales that for the map's load
                        // factor. Small counts fall below the floor of 16, so three names still
                        // get capacity 16.
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(contactPairs, 10));
                        if (capacity < 16) {
                            capacity = 16;
                        }
                        LinkedHashMap namesByAddress = new LinkedHashMap(capacity);
                        // A repeated address keeps the last name listed for it.
                        for (SenderName contactPair : contactPairs) {
                            namesByAddress.put(contactPair.address, contactPair.name);
                        }
                        for (ChatMessage chatMessage : ((FetchSuccess) exchangeResult).result.messages) {
                            // Only incoming messages are considered. Sent ones, ones whose
                            // messageId is already stored and ones from declined senders are
                            // skipped without any change.
                            if (!chatMessage.isSent) {
                                ChatRepository chatRepository3 = conversationActivity.chatRepository;
                                if (chatRepository3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                    throw null;
                                }
                                if (!chatRepository3.hasMessage(chatMessage.messageId)) {
                                    ChatRepository chatRepository4 = conversationActivity.chatRepository;
                                    if (chatRepository4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                        throw null;
                                    }
                                    if (!chatRepository4.isDeclined(chatMessage.from)) {
                                        ChatRepository chatRepository5 = conversationActivity.chatRepository;
                                        if (chatRepository5 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                            throw null;
                                        }
                                        // A message is stored as received when isContact is
                                        // true for its sender. Otherwise it is stored only if
                                        // acceptMessagesFromNonContacts is on, and dropped if not.
                                        if (chatRepository5.isContact(chatMessage.from)) {
                                            ChatRepository chatRepository6 = conversationActivity.chatRepository;
                                            if (chatRepository6 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                                throw null;
                                            }
                                            chatRepository6.insertMessage(chatMessage);
                                            newMessages.add(chatMessage);
                                        } else if (acceptMessagesFromNonContacts) {
                                            // Unknown sender: add a pending contact before storing the message
                                            ChatRepository chatRepository7 = conversationActivity.chatRepository;
                                            if (chatRepository7 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                                throw null;
                                            }
                                            // The name is looked up by the raw sender string,
                                            // while the stored address is trimmed and lower-cased
                                            // with Locale.ROOT. A sender " A@B " is therefore
                                            // stored as "a@b" but only gets a name listed under "
                                            // A@B ".
                                            String senderName = (String) namesByAddress.get(chatMessage.from);
                                            // With no shared name the contact is stored with an
                                            // empty name, which the later name pass can fill in
                                            // because it counts as blank.
                                            if (senderName == null) {
                                                senderName = "";
                                            }
                                            // added_at is wall-clock time in milliseconds, and
                                            // is_pending 1 marks this new contact as pending.
                                            long currentTimeMillis = System.currentTimeMillis();
                                            ContentValues contentValues = new ContentValues();
                                            String trimmedAddress = StringsKt.trim((CharSequence) chatMessage.from).toString();
                                            Locale locale = Locale.ROOT;
                                            String normalizedAddress = trimmedAddress.toLowerCase(locale);
                                            contentValues.put("address", normalizedAddress);
                                            contentValues.put("name", StringsKt.trim((CharSequence) senderName).toString());
                                            contentValues.put("added_at", Long.valueOf(currentTimeMillis));
                                            contentValues.put("is_pending", (Integer) 1);
                                            // CONFLICT_IGNORE skips a row that would break a table
                                            // constraint instead of throwing, so an existing row
                                            // that clashes with this insert stays as it is.
                                            chatRepository7.dbHelper.getWritableDatabase().insertWithOnConflict("contacts", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                                            ChatRepository chatRepository8 = conversationActivity.chatRepository;
                                            if (chatRepository8 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                                throw null;
                                            }
                                            // The stored message is the copy made by
                                            // copyWith, while newMessages receives the
                                            // original object.
                                            chatRepository8.insertMessage(ChatMessage.copyWith(chatMessage, 0L, 8127));
                                            newMessages.add(chatMessage);
                                        }
                                    }
                                }
                            }
                        }
                        // Shared names only fill in contacts that already exist with a blank
                        // name. Unknown contacts are not created and set names are kept.
                        for (SenderName sharedContact : ((FetchSuccess) exchangeResult).result.senderNames) {
                            ChatRepository chatRepository9 = conversationActivity.chatRepository;
                            if (chatRepository9 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                throw null;
                            }
                            // Only an existing contact with a blank name is updated; a null
                            // contact or a contact that already has a name is left alone.
                            ChatContact contact = chatRepository9.getContact(sharedContact.address);
                            if (contact != null && StringsKt.isBlank(contact.name)) {
                                ChatRepository chatRepository10 = conversationActivity.chatRepository;
                                if (chatRepository10 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                    throw null;
                                }
                                chatRepository10.updateContactName(sharedContact.address, sharedContact.name);
                                String currentContact = conversationActivity.contactAddress;
                                if (currentContact == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("contactAddress");
                                    throw null;
                                }
                                // The open conversation is matched ignoring case, and its title
                                // change is sent to the UI thread as kind 4, because views may
                                // only be changed on that thread.
                                if (sharedContact.address.equalsIgnoreCase(currentContact)) {
                                    conversationActivity.runOnUiThread(new DispatchRunnable(conversationActivity, sharedContact, (byte) 4));
                                }
                            }
                        }
                        ChatRepository chatRepository11 = conversationActivity.chatRepository;
                        if (chatRepository11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                            throw null;
                        }
                        String currentContactAddress = conversationActivity.contactAddress;
                        if (currentContactAddress == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("contactAddress");
                            throw null;
                        }
                        // If the open conversation's address is still not a contact after the
                        // fetch, createContact is called with the local address and the contact
                        // address.
                        if (!chatRepository11.hasContact(currentContactAddress)) {
                            ChatRepository chatRepository12 = conversationActivity.chatRepository;
                            if (chatRepository12 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chatRepository");
                                throw null;
                            }
                            String senderAddress = conversationActivity.myAddress;
                            if (senderAddress == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("myAddress");
                                throw null;
                            }
                            String recipientAddress = conversationActivity.contactAddress;
                            if (recipientAddress == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("contactAddress");
                                throw null;
                            }
                            chatRepository12.createContact(senderAddress, recipientAddress);
                        }
                        // The conversation refresh is posted after every successful fetch, even
                        // when no message was new.
                        conversationActivity.runOnUiThread(new UiRefreshTask(conversationActivity, (byte) 1));
                        if (!newMessages.isEmpty()) {
                            // Follow-up work for new messages runs on a fresh thread, given the
                            // list, the activity and the contact string; no thread is started for
                            // an empty list.
                            new Thread(new BackgroundTask(newMessages, conversationActivity, (String) this.second, (byte) 2)).start();
                        }
                        fetchInProgress.set(false);
                        return;
                    }
                    // Any result other than FetchSuccess changes nothing and only clears the
                    // flag.
                    fetchInProgress.set(false);
                    return;
                } catch (Throwable t) {
                    fetchInProgress.set(false);
                    throw t;
                }
            case 4:
                BaseActivity conversationBase = (ConversationActivity) this.first;
                SenderName renamedContact = (SenderName) this.second;
                // Nothing happens while there is no action bar.
                ActionBar actionBar = conversationBase.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(renamedContact.name);
                    return;
                }
                return;
            case 5:
                ZoomableImageView zoomableImageView = (ZoomableImageView) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                zoomableImageView.setImageBitmap(bitmap);
                // post queues the follow-up on the view's UI queue, so it runs after this call
                // returns, with the new bitmap already in place.
                zoomableImageView.post(new ActionRunnable(zoomableImageView, (byte) 11));
                return;
            case 6:
                LogsActivity logsActivity = (LogsActivity) this.first;
                String logs = (String) this.second;
                // logsContent keeps the raw text, empty included, while the view shows the no-logs
                // string whenever the text is empty.
                logsActivity.logsContent = logs;
                LogsBinding logsBinding = logsActivity.binding;
                if (logsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                logsBinding.logsText.setText(logs.length() == 0 ? logsActivity.getString(R.string.no_logs_available) : logs);
                return;
            case 7:
                Context context = (LogsActivity) this.first;
                File logsFile = (File) this.second;
                // The exported toast is shown before sharing is attempted, so it appears even if
                // building the share intent then fails.
                Toast.makeText(context, R.string.logs_exported, Toast.LENGTH_SHORT).show();
                try {
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for this provider authority. The catch below reports that,
                    // or any other failure, in a long toast with the exception message.
                    Uri shareUri = FileProvider.getUriForFile(context, "com.dralalix.tyr.fileprovider", logsFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Setting ClipData next to EXTRA_STREAM lets the read and write grant flags
                    // apply to the URI for whichever app is picked in the chooser.
                    shareIntent.setClipData(ClipData.newRawUri("", shareUri));
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_logs)));
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error_exporting_logs, e.getMessage()), Toast.LENGTH_LONG).show();
                    return;
                }
            case 8:
                PeerController peerController = (PeerController) this.first;
                PeerListState peerListState = (PeerListState) this.second;
                // A null activity reference ends the branch without touching any view.
                MainActivityRef mainActivityRef = peerController.activityRef;
                if (mainActivityRef != null) {
                    MainActivity mainActivity = (MainActivity) mainActivityRef.activity;
                    MainBinding mainBinding = mainActivity.binding;
                    if (mainBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    mainBinding.textConnectionType.setText(peerListState.title);
                    List<PeerInfo> peers = peerListState.peers;
                    MainBinding mainBinding2 = mainActivity.binding;
                    if (mainBinding2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The container is emptied first, so each update replaces the previous cards
                    // instead of adding to them.
                    mainBinding2.peersContainer.removeAllViews();
                    boolean pickInProgress = YggmailService.peerPickInProgress;
                    // Cards are drawn only when there are peers and no pick is in progress.
                    // Otherwise a single text is shown, and the pick-in-progress message wins over
                    // the no-peer message.
                    if (!peers.isEmpty() && !pickInProgress) {
                        // One card per peer: address, connection state and latency
                        for (PeerInfo peerInfo : peers) {
                            LinearLayout peerCard = new LinearLayout(mainActivity);
                            peerCard.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // dpToPx converts density-independent pixels, so the 8 dp margins and
                            // 12 dp padding scale with screen density.
                            cardParams.topMargin = mainActivity.dpToPx(8);
                            cardParams.bottomMargin = mainActivity.dpToPx(8);
                            peerCard.setLayoutParams(cardParams);
                            peerCard.setPadding(mainActivity.dpToPx(12), mainActivity.dpToPx(12), mainActivity.dpToPx(12), mainActivity.dpToPx(12));
                            peerCard.setBackgroundResource(R.drawable.peer_item_background);
                            LinearLayout headerRow = new LinearLayout(mainActivity);
                            headerRow.setOrientation(LinearLayout.HORIZONTAL);
                            headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TextView addressText = new TextView(mainActivity);
                            addressText.setText(peerInfo.address + ":" + peerInfo.port);
                            // Zero width with weight 1 gives the address all the space the status
                            // text leaves, pushing the status to the row's end.
                            addressText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                            addressText.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
                            addressText.setTypeface(null, Typeface.BOLD);
                            TextView statusText = new TextView(mainActivity);
                            statusText.setText(peerInfo.connected ? mainActivity.getString(R.string.peer_connected) : mainActivity.getString(R.string.peer_disconnected));
                            statusText.setTextAppearance(R.style.TextAppearance_Material3_BodySmall);
                            // Text and color both follow connected: the running color for a
                            // connected peer, the error color otherwise.
                            statusText.setTextColor(peerInfo.connected ? mainActivity.getColor(R.color.status_running) : mainActivity.getColor(R.color.status_error));
                            headerRow.addView(addressText);
                            headerRow.addView(statusText);
                            TextView latencyText = new TextView(mainActivity);
                            long latency = peerInfo.latencyMs;
                            // A negative latency shows the unknown string; 0 and above go through
                            // the format string, so 42 is shown as the formatted value 42.
                            latencyText.setText(latency >= 0 ? mainActivity.getString(R.string.peer_latency_format, Long.valueOf(latency)) : mainActivity.getString(R.string.peer_latency_unknown));
                            LinearLayout.LayoutParams latencyParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            latencyParams.topMargin = mainActivity.dpToPx(4);
                            latencyText.setLayoutParams(latencyParams);
                            latencyText.setTextAppearance(R.style.TextAppearance_Material3_BodySmall);
                            TypedValue latencyColor = new TypedValue();
                            // Resolving colorOnSurfaceVariant from the theme with references
                            // followed leaves the final color value in data.
                            latencyText.getContext().getTheme().resolveAttribute(R.attr.colorOnSurfaceVariant, latencyColor, true);
                            latencyText.setTextColor(latencyColor.data);
                            peerCard.addView(headerRow);
                            peerCard.addView(latencyText);
                            MainBinding mainBinding3 = mainActivity.binding;
                            if (mainBinding3 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            mainBinding3.peersContainer.addView(peerCard);
                        }
                        return;
                    }
                    TextView placeholderText = new TextView(mainActivity);
                    placeholderText.setText(mainActivity.getString(pickInProgress ? R.string.peer_pick_in_progress : R.string.no_active_peer));
                    placeholderText.setTextAppearance(R.style.TextAppearance_Material3_BodySmall);
                    TypedValue placeholderColor = new TypedValue();
                    placeholderText.getContext().getTheme().resolveAttribute(R.attr.colorOnSurfaceVariant, placeholderColor, true);
                    placeholderText.setTextColor(placeholderColor.data);
                    MainBinding mainBinding4 = mainActivity.binding;
                    if (mainBinding4 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    mainBinding4.peersContainer.addView(placeholderText);
                    return;
                }
                return;
            case 9:
                PeersActivity peersActivity = (PeersActivity) this.first;
                // The dialog is only passed along to the handler task; this branch itself never
                // touches it.
                AlertDialog peersUpdateCallback = (AlertDialog) this.second;
                Object peersResult;
                try {
                    // Any Throwable from loading is wrapped in Result.Failure instead of
                    // propagating, so the handler always gets a result to deliver through kind 5.
                    peersResult = PublicPeerList.fetch();
                } catch (Throwable t) {
                    peersResult = new Result.Failure(t);
                }
                // The result, whether a value or a Failure, reaches BackgroundTask kind 5 through
                // the activity's handler, together with the dialog and the activity.
                peersActivity.handler.post(new BackgroundTask(peersUpdateCallback, peersActivity, peersResult, (byte) 5));
                return;
            case 10:
                String error = (String) this.first;
                PeersActivity targetActivity = (PeersActivity) this.second;
                // A null error leaves the screen unchanged. A non-null error hides the progress
                // overlay, re-enables the add and refresh buttons and the list, then shows a long
                // Snackbar with the error after ": ".
                if (error != null) {
                    PeersBinding peersBinding = targetActivity.binding;
                    if (peersBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    peersBinding.progressOverlay.setVisibility(View.GONE);
                    PeersBinding peersBinding2 = targetActivity.binding;
                    if (peersBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    peersBinding2.addButton.setEnabled(true);
                    PeersBinding peersBinding3 = targetActivity.binding;
                    if (peersBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    peersBinding3.refreshButton.setEnabled(true);
                    PeersBinding peersBinding4 = targetActivity.binding;
                    if (peersBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    peersBinding4.peersList.setEnabled(true);
                    PeersBinding peersBinding5 = targetActivity.binding;
                    if (peersBinding5 != null) {
                        Snackbar.make(peersBinding5.root, targetActivity.getString(R.string.error_applying_peers) + ": " + error, Snackbar.LENGTH_LONG).show();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                return;
            case 11:
                ((FontTarget) this.first).applyTypeface((Typeface) this.second);
                return;
            case 12:
                YggmailService yggmailService = (YggmailService) this.first;
                StatusUpdate statusUpdate = (StatusUpdate) this.second;
                // The notification is rebuilt from each update and posted under the fixed
                // NOTIFICATION_ID, so it replaces the service's earlier notification instead of
                // adding another one.
                Notification notification = yggmailService.buildNotification(statusUpdate);
                NotificationManager notificationManager = yggmailService.notificationManager;
                if (notificationManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
                    throw null;
                }
                notificationManager.notify(YggmailService.NOTIFICATION_ID, notification);
                // Listeners are called in list order, each with the update and the service's
                // current statusDetail.
                Iterator iterator = yggmailService.statusListeners.iterator();
                while (iterator.hasNext()) {
                    ((StatusListener) iterator.next()).onStatusUpdate(statusUpdate, yggmailService.statusDetail);
                }
                return;
            default:
                // Every kind without its own case lands here, including negative bytes.
                YggmailService service = (YggmailService) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // countDown sits in finally, so a thread waiting on the latch is released even
                // when stopInternal throws; the exception still propagates afterwards.
                try {
                    service.stopInternal();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
        }
    }
}
