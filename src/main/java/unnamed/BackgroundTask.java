/*
 * Runs one of six jobs in run(), chosen by the kind byte and fed by three untyped Object fields
 * whose meaning depends on that kind. Kind 0 deletes one sender's mail over IMAP on the local
 * host. Kind 1 decodes, downsamples and rotates an image file, then hands it to the UI thread.
 * Kind 2 passes a list of chat messages to MessageSender one by one, and kind 3 starts an emoji
 * font load on a given executor. Kind 4 updates the main screen's status text, colour and progress
 * bar, and any other kind turns a peer lookup result into a country picker dialog. Each branch
 * casts the fields to the types it needs, so a task built with the wrong objects for its kind
 * fails with ClassCastException only when it runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dralalix.tyr.R;
import com.dralalix.tyr.chat.ui.ConversationActivity;
import com.dralalix.tyr.chat.ui.ZoomableImageView;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.PeersActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import java.util.Collection;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/** Runs one of several background or UI tasks, selected by {@code kind}. */
public final class BackgroundTask implements Runnable {
    /**
     * Typed constructor; it stores the same four values as the untyped one, so both forms feed the
     * same run() switch and differ only in declared parameter types.
     */
    public BackgroundTask(Serializable payload, BaseActivity context, String extra, byte kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.extra = extra;
    }

    /**
     * Nothing is checked here, so the caller must pass objects matching what run() casts for the
     * kind, e.g. for kind 0 a peer address String as extra, a password String as payload and a
     * sender String as context.
     */
    public BackgroundTask(Object extra, Object payload, Object context, byte kind) {
        this.kind = kind;
        this.extra = extra;
        this.payload = payload;
        this.context = context;
    }

	@Override
    public final void run() {
        // Branches 0 to 4 each end with return, and every other value falls through to the
        // peer-list dialog in default.
        switch (this.kind) {
            case 0:
                // Log in to the local IMAP server and delete every message from the sender in the TyrChat mailbox.
                String peerAddress = (String) this.extra;
                String password = (String) this.payload;
                String sender = (String) this.context;
                // Any exception, including one rethrown from the socket block, lands in the outer
                // catch and is only logged, so a failed purge is never reported to the caller.
                try {
                    if (LogSettings.loggingEnabled) {
                        Log.d("ImapFetcher", "IMAP purge: connecting to 127.0.0.1:1143 to delete messages from ".concat(sender));
                    }
	                // The connect blocks, and so does every read below. The socket is closed after
	                // the labelled block on the normal path, and by closeFinally on a throw.
	                Socket socket = new Socket("127.0.0.1", 1143);
                    try {
                        // Every early exit uses break imapSession, which skips the final LOGOUT
                        // and goes straight to socket.close().
                        imapSession: {
                            // With a thirty-second read timeout, a silent server makes readLine
                            // throw SocketTimeoutException instead of hanging; the outer catch
                            // then logs it.
                            socket.setSoTimeout(30000);
                            InputStream inputStream = socket.getInputStream();
                            Charset charset = ImapSupport.charset;
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            OutputStream outputStream = socket.getOutputStream();
                            PrintWriter printWriter = new PrintWriter(outputStream, true);
                            // The tag counter starts at 1. This branch builds the LOGIN tag from
                            // it, and the same holder object is passed to every later sendCommand
                            // call.
                            Ref.IntRef lineIndexHolder = new Ref.IntRef();
	                        lineIndexHolder.element = 1;
                            // The server greeting is read and discarded; a null greeting means the
                            // stream ended at once, so nothing is sent.
                            String greeting = bufferedReader.readLine();
                            if (greeting == null) {
                                break imapSession;
                            }
                            int loginTagNumber = lineIndexHolder.element;
                            lineIndexHolder.element = loginTagNumber + 1;
	                        // With the counter at 1, the tag is t1 and the counter moves on to 2.
	                        String tagLogin = "t".concat(Integer.valueOf(loginTagNumber).toString());

	                        // Backslashes are doubled before quotes are escaped; in the other
	                        // order, the backslash added before each quote would itself be
	                        // doubled. Example: the input a"b is sent as "a\"b".
	                        printWriter.println(tagLogin + " LOGIN \"" + StringsKt.replace(StringsKt.replace(peerAddress, "\\", "\\\\", false), "\"", "\\\"", false) +
	                                               "\" \"" + StringsKt.replace(StringsKt.replace(password, "\\", "\\\\", false), "\"", "\\\"", false) + "\"");

	                        ArrayList<String> loginResult = new ArrayList<>();
	                        // Collects lines until the tagged completion line (t1 OK, t1 NO or t1
	                        // BAD) or end of stream; that final line is kept in the list too.
	                        while (true) {
	                            String line = bufferedReader.readLine();
	                            if (line == null) {
	                                break;
	                            }
	                            loginResult.add(line);
	                            if (StringsKt.startsWith(line, tagLogin + " OK", false) || StringsKt.startsWith(line, tagLogin + " NO", false) || StringsKt.startsWith(line, tagLogin + " BAD", false)) {
	                                break;
	                            }
	                        }
	                        // Login counts as successful if any collected line contains OK in any
	                        // letter case, not only the tagged completion line.
	                        boolean loggedIn = false;
	                        if (!loginResult.isEmpty()) {
	                            for (String line : loginResult) {
	                                if (StringsKt.contains(line, "OK", true)) {
	                                    loggedIn = true;
	                                    break;
	                                }
	                            }
	                        }
	                        if (!loggedIn) {
	                            String loginFailedMessage = "IMAP purge: LOGIN failed for " + peerAddress;
	                            if (LogSettings.loggingEnabled) {
	                                Log.w("ImapFetcher", loginFailedMessage);
	                            }
	                            break imapSession;
	                        }
	                        // SELECT is judged the same way: any reply line containing OK means
	                        // the mailbox was selected.
	                        ArrayList selectResult = AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader, "SELECT TyrChat");
	                        boolean mailboxSelected = false;
	                        if (!selectResult.isEmpty()) {
	                            for (Object line : selectResult) {
	                                if (StringsKt.contains((String) line, "OK", true)) {
	                                    mailboxSelected = true;
	                                    break;
	                                }
	                            }
	                        }
	                        // A mailbox that cannot be selected is treated as nothing to delete
	                        // rather than as an error. The LOGOUT here is best effort, and its
	                        // failure is ignored.
	                        if (!mailboxSelected) {
	                            try {
	                                AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader, "LOGOUT");
	                            } catch (Exception e) {
	                            }
	                            if (LogSettings.loggingEnabled) {
	                                Log.d("ImapFetcher", "IMAP purge: TyrChat mailbox not yet present, nothing to delete");
	                            }
	                            break imapSession;
	                        }
	                        // The sender is escaped the same way as the login fields. The search
	                        // is done by UID, so the later STORE addresses UIDs rather than
	                        // sequence numbers.
	                        ArrayList searchResponse = AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader,
	                                "UID SEARCH FROM \"" + StringsKt.replace(StringsKt.replace(sender, "\\", "\\\\", false), "\"", "\\\"", false) + "\"");
	                        // Only the first line starting with * SEARCH is used; without one,
	                        // searchLine stays null and is treated as empty.
	                        String searchLine = null;
	                        for (Object elem : searchResponse) {
	                            if (StringsKt.startsWith((String) elem, "* SEARCH", false)) {
	                                searchLine = (String) elem;
	                                break;
	                            }
	                        }
	                        // Example: "* SEARCH 4 17 23" becomes "4 17 23". An empty reply gives
	                        // "", which splits into one empty piece that parses to null, so no
	                        // UIDs result.
	                        String uidText = StringsKt.trim((CharSequence) StringsKt.removePrefix(searchLine == null ? "" : searchLine, "* SEARCH")).toString();
	                        String[] delimiters = {" "};
	                        Iterable pieces = StringsKt.split(uidText, delimiters, false, 0);
	                        ArrayList uids = new ArrayList<>();
	                        Iterator pieceIterator = pieces.iterator();
	                        while (pieceIterator.hasNext()) {
	                            // Pieces that are not whole numbers, such as empty pieces left by
	                            // double spaces, are skipped.
	                            Long parsed = StringsKt.toLongOrNull(StringsKt.trim((CharSequence) pieceIterator.next()).toString());
	                            if (parsed != null) {
	                                uids.add(parsed);
	                            }
	                        }
	                        // Only UIDs greater than zero are kept.
	                        ArrayList uidList = new ArrayList<>();
	                        for (Object uid : uids) {
	                            if (((Number) uid).longValue() > 0L) {
	                                uidList.add(uid);
	                            }
	                        }
	                        if (LogSettings.loggingEnabled) {
	                            Log.i("ImapFetcher", "IMAP purge: found " + uidList.size() + " message(s) from " + sender);
	                        }
	                        // With no matches, neither STORE nor EXPUNGE is sent.
	                        if (!uidList.isEmpty()) {
	                            // joinToString with limit -1 never truncates, so UIDs 4, 17 and 23
	                            // give UID STORE 4,17,23 +FLAGS (\Deleted). EXPUNGE then removes
	                            // the flagged messages.
	                            AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader, "UID STORE " + CollectionsKt.joinToString(uidList, ",", "", "", -1, "...", null) + " +FLAGS (\\Deleted)");
	                            AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader, "EXPUNGE");
	                            if (LogSettings.loggingEnabled) {
	                                Log.i("ImapFetcher", "IMAP purge: deleted " + uidList.size() + " message(s) from " + sender);
	                            }
	                        }
	                        // A LOGOUT failure is ignored because the deletions have already been
	                        // sent.
	                        try {
	                            AttachmentStore.sendCommand(printWriter, lineIndexHolder, bufferedReader, "LOGOUT");
	                        } catch (Exception e) {
	                        }
                        }
                    } catch (Throwable failure) {
                        // Closes the socket, attaching any close failure to the original as
                        // suppressed, then rethrows so the outer catch logs it.
                        CloseableKt.closeFinally(socket, failure);
                        throw failure;
                    }
                    socket.close();
                } catch (Exception e) {
	                // Unlike the other log calls in this branch, this one is written even when
	                // LogSettings.loggingEnabled is off.
	                Log.e("ImapFetcher", "IMAP purge error for ".concat(sender), e);
                }
                return;
            case 1:
                // Kind 1 decodes on the calling thread at a size near the screen, applies EXIF
                // rotation, and posts the bitmap (or null) to the view on the UI thread.
                ConversationActivity conversationActivity = (ConversationActivity) this.extra;
                File file = (File) this.payload;
                Bitmap bitmap;
                ZoomableImageView zoomableImageView = (ZoomableImageView) this.context;
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into boundsOptions, without
                // allocating pixels.
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), boundsOptions);

                // Converting width and height to dp with int truncation and back to px can lose
                // pixels. For example, 1080x2340 at density 2.625 gives 411 and 891 dp, so maxSize
                // is (int)(891*2.625) = 2338 rather than 2340.
                float density = conversationActivity.getResources().getDisplayMetrics().density;
                // Largest screen side in pixels, used as the target size for downsampling
                int maxSize = (int) (Math.max(
		                (int) (conversationActivity.getResources().getDisplayMetrics().widthPixels / density),
		                (int) (conversationActivity.getResources().getDisplayMetrics().heightPixels / density)
		        ) * density);

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                int outHeight = boundsOptions.outHeight;
                int outWidth = boundsOptions.outWidth;
                // inSampleSize doubles while both halved sides still reach maxSize. Example: an
                // 8000x6000 image with maxSize 2338 has halves 4000 and 3000, both at least 2338,
                // so it becomes 2; at 2 they are 2000 and 1500, so it stops and decodes at
                // 4000x3000. Images within maxSize on both sides keep 1.
                int sampleSize = 1;
                if (outHeight > maxSize || outWidth > maxSize) {
                    int halfHeight = outHeight / 2;
                    int halfWidth = outWidth / 2;
                    while (halfHeight / sampleSize >= maxSize && halfWidth / sampleSize >= maxSize) {
                        sampleSize *= 2;
                    }
                }
                decodeOptions.inSampleSize = sampleSize;
                // Returns null if the file cannot be decoded; that null is still posted below.
                Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                if (decoded != null) {
	                float degrees = 0.0f;
	                // Only the three pure rotations are handled. Flipped or transposed
	                // orientations, and any failure reading EXIF, leave the image unrotated.
	                try {
	                    int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		                    degrees = 180.0f;
		                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		                    degrees = 90.0f;
		                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		                    degrees = 270.0f;
		                }
                    } catch (Exception unused) {
                    }
	                if (degrees == 0.0f) {
                        bitmap = decoded;
                    } else {
                        Matrix matrix = new Matrix();
	                    matrix.postRotate(degrees);
                        // createBitmap may return the source itself, so the original is recycled
                        // only when a different bitmap comes back.
                        Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                        if (rotated != decoded) {
                            decoded.recycle();
                        }
                        bitmap = rotated;
                    }
                } else {
                    bitmap = null;
                }
                // The result reaches the view on the UI thread through DispatchRunnable with kind
                // 5.
                conversationActivity.runOnUiThread(new DispatchRunnable(zoomableImageView, bitmap, (byte) 5));
                return;
            case 2:
                // Kind 2 hands each message in payload to MessageSender.send with this
                // conversation's address and the recipient from extra; an empty list sends
                // nothing.
                ArrayList messages = (ArrayList) this.payload;
                ConversationActivity targetConversation = (ConversationActivity) this.context;
                String recipient = (String) this.extra;
                Iterator messageIterator = messages.iterator();
                while (messageIterator.hasNext()) {
                    ChatMessage message = (ChatMessage) messageIterator.next();
                    // A new MessageSender is created for each message.
                    MessageSender messageSender = new MessageSender();
                    String myAddress = targetConversation.myAddress;
                    // If myAddress was never set, the loop throws on the first message and no
                    // message is sent.
                    if (myAddress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("myAddress");
                        throw null;
                    }
                    // Passes the own address, the recipient, and the message's from field and ID;
                    // the remaining parameters get an empty string, two nulls and the constant
                    // 432.
                    MessageSender.send(messageSender, myAddress, recipient, message.from, "", message.messageId, null, null, 432);
                }
                return;
            case 3:
                // Kind 3: any failure, including a missing provider, calls onFailed and shuts the
                // executor down. On success, the executor is not shut down here.
                final FontMetadataLoader metadataLoader = (FontMetadataLoader) this.extra;
                final MetadataLoadCallback callback = (MetadataLoadCallback) this.payload;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) this.context;
                try {
                    Context appContext = (Context) metadataLoader.context;
                    FontResult fontProvider = EmojiFontProviders.getFontProvider(appContext);
                    if (fontProvider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader requester = (FontLoader) fontProvider.requester;
                    // The executor is assigned under requester.lock before load is called, so it
                    // is already in place when the load starts.
                    synchronized (requester.lock) {
                        requester.executor = executor;
                    }
                    // FontLoadCallback wraps the caller's callback together with the same
                    // executor.
                    FontLoadCallback loadCallback = new FontLoadCallback(callback, executor);
	                fontProvider.requester.load(loadCallback);
                    return;
                } catch (Throwable loadFailure) {
                    callback.onFailed(loadFailure);
                    executor.shutdown();
                    return;
                }
            case 4:
                // Kind 4 maps the StatusUpdate ordinal to text, colour and progress bar: 0 is
                // starting with the bar shown, 1 running, 2 stopping with the bar shown, 3
                // stopped, 4 error. binding is re-read before each use and throws if it was never
                // set.
                StatusUpdate update = (StatusUpdate) this.payload;
                MainActivity mainActivity = (MainActivity) this.context;
                String error = (String) this.extra;
                int ordinal = update.ordinal();
                if (ordinal == 0) {
                    MainBinding textBinding = mainActivity.binding;
                    if (textBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    textBinding.statusText.setText(mainActivity.getString(R.string.status_starting));
                    MainBinding colorBinding = mainActivity.binding;
                    if (colorBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    colorBinding.statusText.setTextColor(mainActivity.getColor(R.color.status_starting));
                    MainBinding progressBinding = mainActivity.binding;
                    if (progressBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The progress bar shows only while starting or stopping.
                    progressBinding.progressBar.setVisibility(View.VISIBLE);
                } else if (ordinal == 1) {
                    MainBinding textBinding = mainActivity.binding;
                    if (textBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    textBinding.statusText.setText(mainActivity.getString(R.string.status_running));
                    MainBinding colorBinding = mainActivity.binding;
                    if (colorBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    colorBinding.statusText.setTextColor(mainActivity.getColor(R.color.status_running));
                    MainBinding progressBinding = mainActivity.binding;
                    if (progressBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // For running, updateServerInfo also runs again after the branches.
                    progressBinding.progressBar.setVisibility(View.GONE);
                    mainActivity.updateServerInfo();
                } else if (ordinal == 2) {
                    MainBinding textBinding = mainActivity.binding;
                    if (textBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    textBinding.statusText.setText(mainActivity.getString(R.string.status_stopping));
                    MainBinding colorBinding = mainActivity.binding;
                    if (colorBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    colorBinding.statusText.setTextColor(mainActivity.getColor(R.color.status_stopping));
                    MainBinding progressBinding = mainActivity.binding;
                    if (progressBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    progressBinding.progressBar.setVisibility(View.VISIBLE);
                } else if (ordinal == 3) {
                    MainBinding textBinding = mainActivity.binding;
                    if (textBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    textBinding.statusText.setText(mainActivity.getString(R.string.status_stopped));
                    MainBinding colorBinding = mainActivity.binding;
                    if (colorBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    colorBinding.statusText.setTextColor(mainActivity.getColor(R.color.status_stopped));
                    MainBinding progressBinding = mainActivity.binding;
                    if (progressBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    progressBinding.progressBar.setVisibility(View.GONE);
                } else {
                    // An ordinal above 4 throws NoWhenBranchMatchedException, so a new
                    // StatusUpdate constant needs its own branch here.
                    if (ordinal != 4) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    MainBinding textBinding = mainActivity.binding;
                    if (textBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The error text from extra is formatted into the status string, with null
                    // replaced by an empty string.
                    textBinding.statusText.setText(mainActivity.getString(R.string.status_error, error == null ? "" : error));
                    MainBinding colorBinding = mainActivity.binding;
                    if (colorBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    colorBinding.statusText.setTextColor(mainActivity.getColor(R.color.status_error));
                    MainBinding progressBinding = mainActivity.binding;
                    if (progressBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    progressBinding.progressBar.setVisibility(View.GONE);
                }
                // Runs for every state, after that state's view changes.
                mainActivity.updateServerInfo();
                return;
            default:
                // Default handles every kind other than 0 to 4, turning the peer lookup result
                // held in context into a dialog or an error toast.
                AlertDialog loadingDialog = (AlertDialog) this.extra;
                PeersActivity peersActivity = (PeersActivity) this.payload;
                Serializable result = (Serializable) this.context;
                // The result is dropped silently unless loadingDialog still reports showing
                // and the activity is not finishing.
                if (loadingDialog.isShowing() && !peersActivity.isFinishing()) {
                    // The loading dialog is dismissed before either the picker or the toast
                    // appears.
                    loadingDialog.dismiss();
                    Throwable exceptionOrNull;
                    // A Result.Failure carries the exception. Any other result is treated as a map
                    // from country to peer list.
                    if (result instanceof Result.Failure) {
                        exceptionOrNull = ((Result.Failure) result).exception;
                    } else {
                        exceptionOrNull = null;
                    }
                    if (exceptionOrNull == null) {
                        // The first list entry covers all countries, followed by one entry per country.
                        Map peersByCountry = (Map) result;
                        // Flattens every country's list into allPeers for the all-countries entry.
                        Iterable peerGroups = peersByCountry.values();
                        ArrayList allPeers = new ArrayList();
                        Iterator groupIterator = peerGroups.iterator();
                        while (groupIterator.hasNext()) {
                            CollectionsKt.addAll(allPeers, (Iterable) groupIterator.next());
                        }
                        Function1[] selectors = {new MessageFormatter((byte) 5), new MessageFormatter((byte) 6), new MessageFormatter((byte) 7)};
                        // compareBy checks the three selectors in order and uses the next only on
                        // a tie. Only the combined list is sorted; each per-country list keeps the
                        // order it has in the map.
                        List sortedPeers = CollectionsKt.sortedWith(allPeers, ComparisonsKt.compareBy(selectors));
                        // countries and peerLists are walked in step. Position 0 pairs the
                        // all-countries label with the sorted combined list, and each later
                        // position pairs a map key with the value at the same iteration position.
                        List countries = CollectionsKt.plus((Collection) CollectionsKt.listOf(peersActivity.getString(R.string.peer_list_all_countries)), (Iterable) peersByCountry.keySet());
                        List peerLists = CollectionsKt.plus((Collection) CollectionsKt.listOf(sortedPeers), (Iterable) peersByCountry.values());
                        Iterator countryIterator = countries.iterator();
                        Iterator peerListIterator = peerLists.iterator();
                        // Capacity is the shorter of the two sizes, which is how many pairs the
                        // loop below produces.
                        int capacity = Math.min(CollectionsKt.collectionSizeOrDefault(countries, 10), CollectionsKt.collectionSizeOrDefault(peerLists, 10));
                        ArrayList dialogItems = new ArrayList(capacity);
                        while (countryIterator.hasNext() && peerListIterator.hasNext()) {
                            Object countryEntry = countryIterator.next();
                            List peers = (List) peerListIterator.next();
                            String country = (String) countryEntry;
                            int activeCount;
                            // Counts active peers for the label; a list of five with three active
                            // gives "name (3/5)". The increment check throws if the count wraps
                            // negative.
                            if (peers != null && peers.isEmpty()) {
                                activeCount = 0;
                            } else {
                                Iterator peerIterator = peers.iterator();
                                activeCount = 0;
                                while (peerIterator.hasNext()) {
                                    if (((Peer) peerIterator.next()).active && ++activeCount < 0) {
                                        throw new ArithmeticException("Count overflow has happened.");
                                    }
                                }
                            }
                            dialogItems.add(country + " (" + activeCount + "/" + peers.size() + ")");
                        }
                        com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(peersActivity);
	                    dialogBuilder.setTitle(R.string.peer_list_title);
	                    // The listener receives the same countries and peerLists, so a tapped
	                    // index maps to the label and list at that position.
	                    dialogBuilder.setItems((CharSequence[]) dialogItems.toArray(new String[0]), new DialogClickListener(peersActivity, countries, peerLists, (byte) 3));
	                    // Cancel has no listener and only closes the dialog.
	                    dialogBuilder.setNegativeButton(R.string.cancel, null);
	                    dialogBuilder.show();
                    } else {
                        String message = exceptionOrNull.getMessage();
                        if (message == null) {
                            message = "";
                        }
                        // A null exception message is shown as empty.
                        Toast.makeText(peersActivity, peersActivity.getString(R.string.peer_list_failed, message), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Selects the branch in run(); it is fixed at construction.
     */
    public final byte kind;
    /**
     * By kind: sender String (0), ZoomableImageView (1), ConversationActivity (2),
     * ThreadPoolExecutor (3), MainActivity (4), lookup result (default).
     */
    public final Object context;
    /**
     * By kind: password (0), image File (1), message list (2), MetadataLoadCallback (3),
     * StatusUpdate (4), PeersActivity (default).
     */
    public final Object payload;
    /**
     * By kind: peer address used as the login user (0), ConversationActivity (1), recipient (2),
     * FontMetadataLoader (3), error text or null (4), loading AlertDialog (default).
     */
    public final Object extra;
}
