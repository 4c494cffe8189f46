/*
 * Drives a RecyclerView chat list from two lists: `messages` holds the source messages, and `rows`
 * is derived from it by interleaving day-header rows with sent and received message rows. After
 * the message list changes, `rebuildRows` regenerates `rows`, runs a Myers diff of the new rows
 * against a snapshot of the old ones, and sends batched remove, insert, move and change
 * notifications to the adapter. Binding fills each message row with body, quote, time, send status
 * and attachment content, which is either a downsampled, EXIF-rotated thumbnail or a file name and
 * size. It also attaches click and long-click listeners that receive this adapter and the message.
 * `resetMessageState` swaps in a replacement copy of one message and rebuilds, and
 * `showActionPopup` shows the reply, copy and delete menu for a message.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.chat.ui.ConversationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of localized strings, display metrics and resources for headers, thumbnails and size
     * labels.
     */
    public final ConversationActivity activity;
    /**
     * Rows actually displayed: DateItem and MessageItem entries, rebuilt from `messages` by
     * `rebuildRows`. Every position the adapter reports indexes into this list, not into
     * `messages`.
     */
    public final ArrayList rows;
    public final ActionHandler onActionListener;
    public final ActionHandler onCopyListener;
    /**
     * Source messages in display order. Changing this list has no visible effect until
     * `rebuildRows` runs.
     */
    public final ArrayList messages;
    public final ActionHandler onSelectListener;

    public MessageAdapter(ConversationActivity activity, ActionHandler onActionListener, ActionHandler onCopyListener, ActionHandler onSelectListener) {
        this.activity = activity;
        this.onActionListener = onActionListener;
        this.onCopyListener = onCopyListener;
        this.onSelectListener = onSelectListener;
        this.messages = new ArrayList();
        this.rows = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        ListItem listItem = (ListItem) this.rows.get(position);
        if (listItem instanceof MessageItem) {
            if (((MessageItem) listItem).message.isSent) {
                return 1;
            }
            return 2;
        }
        if (listItem instanceof DateItem) {
            return 3;
        }
        // Reached only if a row is neither a MessageItem nor a DateItem.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ListItem listItem = (ListItem) this.rows.get(position);
        if (listItem instanceof MessageItem) {
            if (viewHolder instanceof SentViewHolder) {
                SentViewHolder sentViewHolder = (SentViewHolder) viewHolder;
                MessageAdapter messageAdapter = sentViewHolder.adapter;
                ChatMessage chatMessage = ((MessageItem) listItem).message;
                // The pair's first element is the quoted text, or null when there is none. The
                // second is the remaining body.
                Pair pair = QuoteUtils.splitQuote(chatMessage.rawText);
                String quote = (String) pair.getFirst();
                String body = (String) pair.getSecond();
                // An empty body, for example an attachment with no text, hides the body view so no
                // empty bubble line is left.
                if (!body.isEmpty()) {
                    sentViewHolder.binding.body.setVisibility(View.VISIBLE);
                    sentViewHolder.binding.body.setText(body);
                } else {
                    sentViewHolder.binding.body.setVisibility(View.GONE);
                }
                // A new formatter per bind renders the hour and minute in 24-hour form, in the
                // default locale and the device's time zone.
                sentViewHolder.binding.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(chatMessage.timestamp)));
                if (quote != null) {
                    sentViewHolder.binding.quoteLayout.setVisibility(View.VISIBLE);
                    sentViewHolder.binding.quoteText.setText(quote);
                } else {
                    sentViewHolder.binding.quoteLayout.setVisibility(View.GONE);
                }
                messageAdapter.bindMessageContent(chatMessage, sentViewHolder.binding.attachment, sentViewHolder.binding.thumb, sentViewHolder.binding.fileInfo, sentViewHolder.binding.attachmentName, sentViewHolder.binding.attachmentSize);
                int status = chatMessage.status;
                // Status 0 hides the icon with INVISIBLE rather than GONE, so the time text keeps
                // its position. Status 2 shows the error icon at full opacity, and every other
                // value shows a single check at 0.8 alpha.
                if (status == 0) {
                    sentViewHolder.binding.statusImage.setVisibility(View.INVISIBLE);
                } else if (status != 2) {
                    sentViewHolder.binding.statusImage.setImageResource(R.drawable.ic_check_single);
                    sentViewHolder.binding.statusImage.setAlpha(0.8f);
                    sentViewHolder.binding.statusImage.setVisibility(View.VISIBLE);
                } else {
                    sentViewHolder.binding.statusImage.setImageResource(R.drawable.ic_error);
                    sentViewHolder.binding.statusImage.setAlpha(1.0f);
                    sentViewHolder.binding.statusImage.setVisibility(View.VISIBLE);
                }
                // The attachment listener is set only for messages that have an attachment.
                if (chatMessage.hasAttachment()) {
                    sentViewHolder.binding.attachment.setOnClickListener(new MessageClickListener(messageAdapter, chatMessage, (byte) 1));
                }
                // A tap on a failed message sends it again; other sent rows take no tap.
                sentViewHolder.binding.root.setOnClickListener(status == 2 ? new MessageClickListener(messageAdapter, chatMessage, (byte) 2) : null);
                // Long press is wired for every sent row, whatever its status.
                sentViewHolder.binding.root.setOnLongClickListener(new LongClickListener(messageAdapter, sentViewHolder, chatMessage, (byte) 1));
                return;
            }
            if (viewHolder instanceof ReceivedViewHolder) {
                ReceivedViewHolder receivedViewHolder = (ReceivedViewHolder) viewHolder;
                MessageAdapter messageAdapter = receivedViewHolder.adapter;
                ChatMessage chatMessage = ((MessageItem) listItem).message;
                Pair pair = QuoteUtils.splitQuote(chatMessage.rawText);
                String quote = (String) pair.getFirst();
                String body = (String) pair.getSecond();
                if (!body.isEmpty()) {
                    receivedViewHolder.binding.body.setVisibility(View.VISIBLE);
                    receivedViewHolder.binding.body.setText(body);
                } else {
                    receivedViewHolder.binding.body.setVisibility(View.GONE);
                }
                receivedViewHolder.binding.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(chatMessage.timestamp)));
                if (quote != null) {
                    receivedViewHolder.binding.quoteLayout.setVisibility(View.VISIBLE);
                    receivedViewHolder.binding.quoteText.setText(quote);
                } else {
                    receivedViewHolder.binding.quoteLayout.setVisibility(View.GONE);
                }
                messageAdapter.bindMessageContent(chatMessage, receivedViewHolder.binding.attachment, receivedViewHolder.binding.thumb, receivedViewHolder.binding.fileInfo, receivedViewHolder.binding.attachmentName, receivedViewHolder.binding.attachmentSize);
                if (chatMessage.hasAttachment()) {
                    receivedViewHolder.binding.attachment.setOnClickListener(new MessageClickListener(messageAdapter, chatMessage, (byte) 0));
                }
                receivedViewHolder.binding.root.setOnLongClickListener(new LongClickListener(messageAdapter, receivedViewHolder, chatMessage, (byte) 0));
                return;
            }
            // A message row whose holder is neither sent nor received is skipped without binding.
            return;
        }
        if (!(listItem instanceof DateItem)) {
            throw new NoWhenBranchMatchedException();
        }
        // A date row bound to a non-date holder would throw a ClassCastException here.
        DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
        dateViewHolder.dateText.setText(((DateItem) listItem).text);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            if (viewType != 2) {
                return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_separator, parent, false));
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
            // `missingId` is set to each id just before that id is looked up. If a lookup fails,
            // the report therefore names the first view the layout lacks.
            int missingId = R.id.image_attachment_thumb;
            ImageView thumb = (ImageView) ViewFinder.findChildViewById(view, R.id.image_attachment_thumb);
            if (thumb != null) {
                missingId = R.id.layout_attachment;
                LinearLayout attachment = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_attachment);
                if (attachment != null) {
                    missingId = R.id.layout_file_info;
                    LinearLayout fileInfo = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_file_info);
                    if (fileInfo != null) {
                        missingId = R.id.layout_quote;
                        LinearLayout quoteLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_quote);
                        if (quoteLayout != null) {
                            missingId = R.id.text_attachment_name;
                            TextView attachmentName = (TextView) ViewFinder.findChildViewById(view, R.id.text_attachment_name);
                            if (attachmentName != null) {
                                missingId = R.id.text_attachment_size;
                                TextView attachmentSize = (TextView) ViewFinder.findChildViewById(view, R.id.text_attachment_size);
                                if (attachmentSize != null) {
                                    missingId = R.id.text_message_body;
                                    TextView textBody = (TextView) ViewFinder.findChildViewById(view, R.id.text_message_body);
                                    if (textBody != null) {
                                        missingId = R.id.text_message_time;
                                        TextView textTime = (TextView) ViewFinder.findChildViewById(view, R.id.text_message_time);
                                        if (textTime != null) {
                                            missingId = R.id.text_quote;
                                            TextView quoteText = (TextView) ViewFinder.findChildViewById(view, R.id.text_quote);
                                            if (quoteText != null) {
                                                ReceivedItemBinding binding = new ReceivedItemBinding((LinearLayout) view, thumb, attachment, fileInfo, quoteLayout, attachmentName, attachmentSize, textBody, textTime, quoteText);
                                                return new ReceivedViewHolder(this, binding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // When a view is missing, the error is reported and no holder is returned.
            ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
        // The sent layout needs one more view than the received one, the status image, which is
        // checked second.
        int missingId = R.id.image_attachment_thumb;
        ImageView thumb = (ImageView) ViewFinder.findChildViewById(view, R.id.image_attachment_thumb);
        if (thumb != null) {
            missingId = R.id.image_status;
            ImageView statusImage = (ImageView) ViewFinder.findChildViewById(view, R.id.image_status);
            if (statusImage != null) {
                missingId = R.id.layout_attachment;
                LinearLayout attachment = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_attachment);
                if (attachment != null) {
                    missingId = R.id.layout_file_info;
                    LinearLayout fileInfo = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_file_info);
                    if (fileInfo != null) {
                        missingId = R.id.layout_quote;
                        LinearLayout quoteLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_quote);
                        if (quoteLayout != null) {
                            missingId = R.id.text_attachment_name;
                            TextView attachmentName = (TextView) ViewFinder.findChildViewById(view, R.id.text_attachment_name);
                            if (attachmentName != null) {
                                missingId = R.id.text_attachment_size;
                                TextView attachmentSize = (TextView) ViewFinder.findChildViewById(view, R.id.text_attachment_size);
                                if (attachmentSize != null) {
                                    missingId = R.id.text_message_body;
                                    TextView textBody = (TextView) ViewFinder.findChildViewById(view, R.id.text_message_body);
                                    if (textBody != null) {
                                        missingId = R.id.text_message_time;
                                        TextView textTime = (TextView) ViewFinder.findChildViewById(view, R.id.text_message_time);
                                        if (textTime != null) {
                                            missingId = R.id.text_quote;
                                            TextView quoteText = (TextView) ViewFinder.findChildViewById(view, R.id.text_quote);
                                            if (quoteText != null) {
                                                SentItemBinding binding = new SentItemBinding((LinearLayout) view, thumb, statusImage, attachment, fileInfo, quoteLayout, attachmentName, attachmentSize, textBody, textTime, quoteText);
                                                return new SentViewHolder(this, binding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }

    /**
     * Regenerates `rows` from `messages`, then notifies the adapter only of what changed, so
     * unchanged rows keep their views and scroll position.
     */
    public final void rebuildRows() {
        ArrayList rows = this.rows;
        // Snapshot taken before clearing, so the diff can compare the old rows with the rebuilt
        // ones.
        List oldRows = CollectionsKt.toList(rows);
        rows.clear();
        ArrayList messages = this.messages;
        int messageCount = messages.size();
        String lastDate = null;
        int messageIndex = 0;
        // Messages are read in list order. A header is added only when a message's label differs
        // from the previous message's label. For example, messages from yesterday, today and today
        // give five rows: a "yesterday" header, the first message, a "today" header, and the other
        // two messages.
        while (messageIndex < messageCount) {
            ChatMessage chatMessage = (ChatMessage) messages.get(messageIndex);
            messageIndex++;
            long timestamp = chatMessage.timestamp;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            Calendar now = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            ConversationActivity conversationActivity = this.activity;
            String date;
            // Today and yesterday are taken from the clock
            // for each message, so a rebuild running across midnight can label rows against two
            // different days.
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                date = conversationActivity.getString(R.string.chat_date_today);
            } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                date = conversationActivity.getString(R.string.chat_date_yesterday);
            } else {
                // Older messages are labelled with the day number, the full month name and a
                // four-digit year, in the default locale.
                date = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(new Date(timestamp));
            }
            // Only adjacent labels are compared, so an out-of-order list can repeat the same
            // header.
            if (!date.equals(lastDate)) {
                rows.add(new DateItem(date));
                lastDate = date;
            }
            rows.add(new MessageItem(chatMessage));
        }

        // Myers diff between the previous and the rebuilt rows
        DiffCallback diffCallback = new DiffCallback(oldRows, this, (byte) 11, false);
        int oldSize = oldRows.size();
        int newSize = rows.size();
        ArrayList diagonals = new ArrayList();
        ArrayList stack = new ArrayList();
        DiffRange diffRange = new DiffRange();
        diffRange.oldStart = 0;
        diffRange.oldEnd = oldSize;
        diffRange.newStart = 0;
        diffRange.newEnd = newSize;
        stack.add(diffRange);
        // Both arrays are indexed by diagonal k plus `bound`. For example, with 3 old and 4 new
        // rows, the length is 4 shifted left by one, plus one, which is 9, and `bound` is 4, so k
        // can run from -4 to 4.
        int length = ((oldSize + newSize + 1) / 2 << 1) + 1;
        int[] forward = new int[length];
        // The forward and backward arrays are allocated once and reused for every sub-range popped
        // from the stack.
        int bound = length / 2;
        int[] backward = new int[length];
        ArrayList recycled = new ArrayList();
        // Each pass takes one sub-range, finds its middle snake, records the snake's diagonal, and
        // pushes the parts before and after the snake.
        while (!stack.isEmpty()) {
            DiffRange range = (DiffRange) stack.remove(stack.size() - 1);
            DiffSnake diffSnake;
            findSnake:
            {
                // A range with an empty side has no snake to find. Its rows are pure insertions or
                // removals and show up later as gaps between diagonals.
                if (range.oldSize() >= 1 && range.newSize() >= 1) {
                    // This is the number of edit-distance steps searched from each end. For
                    // example, 3 old and 4 new rows give 4 steps.
                    int max = (range.newSize() + range.oldSize() + 1) / 2;
                    // Seeding entry k+1 lets the first step at d = 0 start exactly at the range's
                    // start. The backward seed starts at the range's end.
                    forward[1 + bound] = range.oldStart;
                    backward[1 + bound] = range.oldEnd;
                    for (int d = 0; d < max; d++) {
                        // When the size difference is odd, the two searches can only meet during
                        // the forward pass. When it is even, they can only meet during the
                        // backward pass.
                        boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
                        int delta = range.oldSize() - range.newSize();
                        diffSnake = null;
                        for (int k = -d; k <= d; k += 2) {
                            int startX;
                            int x;
                            // On diagonal k the path comes either from k+1 by a down step (an
                            // insertion, x unchanged) or from k-1 by a right step (a removal, x
                            // plus one). The k-1 path is taken when it has reached at least as
                            // far, and the range edges force the only available choice.
                            if (k != -d && (k == d || forward[k + 1 + bound] <= forward[k - 1 + bound])) {
                                startX = forward[k - 1 + bound];
                                x = startX + 1;
                            } else {
                                startX = forward[k + 1 + bound];
                                x = startX;
                            }
                            // Here y is derived from k, which is the old offset minus the new
                            // offset within the range.
                            int y = x - range.oldStart + range.newStart - k;
                            // After a down step, the snake's start is one row above the slide, so
                            // the snake also covers that single insertion step.
                            int startY = d != 0 && x == startX ? y - 1 : y;
                            // The path slides along the diagonal while the callback reports equal
                            // rows. This is the only place old and new items are compared in the
                            // forward search.
                            while (x < range.oldEnd && y < range.newEnd && diffCallback.areItemsEqual(x, y)) {
                                x++;
                                y++;
                            }
                            forward[k + bound] = x;
                            if (checkForward) {
                                int backwardK = delta - k;
                                // After d-1 backward steps, backward entries exist only for
                                // diagonals from -(d-1) to d-1. If the mirrored diagonal's
                                // backward x is at or before this x, the paths overlap, and this
                                // snake is the middle one.
                                if (backwardK >= -d + 1 && backwardK <= d - 1 && backward[backwardK + bound] <= x) {
                                    diffSnake = new DiffSnake();
                                    diffSnake.startX = startX;
                                    diffSnake.startY = startY;
                                    diffSnake.endX = x;
                                    diffSnake.endY = y;
                                    diffSnake.reverse = false;
                                    break;
                                }
                            }
                        }
                        if (diffSnake != null) {
                            break findSnake;
                        }
                        // The same parity test as above, from the other side: an even difference
                        // means the meeting point is found while extending backward.
                        boolean checkBackward = (range.oldSize() - range.newSize()) % 2 == 0;
                        for (int k = -d; k <= d; k += 2) {
                            int startX;
                            int x;
                            // This mirrors the forward choice, stepping left or up from the
                            // range's end, and prefers the neighbour that has reached the smaller
                            // x.
                            if (k != -d && (k == d || backward[k + 1 + bound] >= backward[k - 1 + bound])) {
                                startX = backward[k - 1 + bound];
                                x = startX - 1;
                            } else {
                                startX = backward[k + 1 + bound];
                                x = startX;
                            }
                            // Backward y is measured from the range end, so k keeps its meaning as
                            // the diagonal index.
                            int y = range.newEnd - (range.oldEnd - x - k);
                            int startY = d != 0 && x == startX ? y + 1 : y;
                            while (x > range.oldStart && y > range.newStart && diffCallback.areItemsEqual(x - 1, y - 1)) {
                                x--;
                                y--;
                            }
                            backward[k + bound] = x;
                            if (checkBackward) {
                                int forwardK = delta - k;
                                // The forward pass of this same iteration has filled diagonals -d
                                // to d, so that whole window can be checked.
                                if (forwardK >= -d && forwardK <= d && forward[forwardK + bound] >= x) {
                                    // A reverse snake runs from where the backward slide stopped
                                    // up to the point before its single step.
                                    diffSnake = new DiffSnake();
                                    diffSnake.startX = x;
                                    diffSnake.startY = y;
                                    diffSnake.endX = startX;
                                    diffSnake.endY = startY;
                                    diffSnake.reverse = true;
                                    break;
                                }
                            }
                        }
                        if (diffSnake != null) {
                            break findSnake;
                        }
                    }
                }
                // Reached when a side is empty or no overlap was found, so the range is not split
                // further.
                diffSnake = null;
            }
            if (diffSnake != null) {
                // A snake made only of one insertion or removal step has size 0 and adds no
                // diagonal, but it still splits the range.
                if (diffSnake.size() > 0) {
                    int snakeY = diffSnake.startY;
                    int heightDiff = diffSnake.endY - snakeY;
                    int snakeX = diffSnake.startX;
                    int widthDiff = diffSnake.endX - snakeX;
                    // When width and height differ, the snake includes one edit step that must not
                    // become part of the diagonal. For example, a forward snake from (2,3) to
                    // (5,7) has height 4 and width 3, so its diagonal starts at (2,4). A reverse
                    // snake has its step at the end, so its diagonal starts at the snake's start.
                    if (heightDiff != widthDiff) {
                        if (diffSnake.reverse) {
                            diagonals.add(new Diagonal(snakeX, snakeY, diffSnake.size()));
                        } else if (heightDiff > widthDiff) {
                            diagonals.add(new Diagonal(snakeX, snakeY + 1, diffSnake.size()));
                        } else {
                            diagonals.add(new Diagonal(snakeX + 1, snakeY, diffSnake.size()));
                        }
                    } else {
                        // Equal sides mean the whole snake is matching rows.
                        diagonals.add(new Diagonal(snakeX, snakeY, widthDiff));
                    }
                }
                DiffRange left;
                // Range objects come from a pool of finished ranges before new ones are allocated.
                if (recycled.isEmpty()) {
                    left = new DiffRange();
                } else {
                    left = (DiffRange) recycled.remove(recycled.size() - 1);
                }
                // The left part is everything before the snake. The current range object is reused
                // for everything after it.
                left.oldStart = range.oldStart;
                left.newStart = range.newStart;
                left.oldEnd = diffSnake.startX;
                left.newEnd = diffSnake.startY;
                stack.add(left);
                range.oldStart = diffSnake.endX;
                range.newStart = diffSnake.endY;
                stack.add(range);
            } else {
                // Finished ranges return to the pool.
                recycled.add(range);
            }
        }
        // The stack finds diagonals in no positional order. Sorting lets the dispatch loop walk
        // them from the last entry back to the first.
        Collections.sort(diagonals, Diagonal.POSITION_ORDER);
        // After this point, `forward` and `newItemStatuses` are read as per-row status words
        // rather than search positions.
        DiffResult diffResult = new DiffResult(diffCallback, diagonals, forward, backward);

        // dispatch the computed changes through a batching callback
        AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);
        ListUpdateBatcher listUpdateBatcher = new ListUpdateBatcher(updateCallback);
        ArrayDeque postponed = new ArrayDeque();
        // `currentSize` starts at the old row count and tracks the list size as removals and
        // insertions are dispatched. Walking from the end leaves every index before the current
        // point unchanged.
        int currentSize = diffResult.oldSize;
        int newPos = diffResult.newSize;
        int oldPos = currentSize;
        // Between one diagonal's end and the previous position lie old rows that are gone or
        // moved, and new rows that are added or moved.
        for (int diagonalIndex = diagonals.size() - 1; diagonalIndex >= 0; diagonalIndex--) {
            Diagonal diffOperation = (Diagonal) diagonals.get(diagonalIndex);
            int x = diffOperation.x;
            int y = diffOperation.y;
            int size = diffOperation.size;
            int endX = x + size;
            int endY = y + size;
            while (oldPos > endX) {
                oldPos--;
                // In a status word, bits 4 and 8 mark a row that has a counterpart elsewhere in
                // the other list. Bit 4 also asks for a change notification after the move. The
                // bits above the low four, shifted down by 4, identify that counterpart in
                // `takeTrace`.
                int status = forward[oldPos];
                if ((status & 12) != 0) {
                    // Looks for a pending insertion trace recorded earlier for this row's
                    // counterpart.
                    DiffTrace partner = DiffResult.takeTrace(postponed, status >> 4, false);
                    if (partner != null) {
                        // The move's destination is computed from `currentSize` and the partner's
                        // recorded position, giving an index in the list as it currently stands.
                        int updatedPos = currentSize - partner.position - 1;
                        listUpdateBatcher.move(oldPos, updatedPos);
                        if ((status & 4) != 0) {
                            listUpdateBatcher.change(updatedPos, 1);
                        }
                    } else {
                        // With no partner yet, the position is stored as a distance from the end,
                        // which later edits at lower indices do not disturb. For example, with a
                        // size of 10 and oldPos 7 the distance is 2. After an insertion at index 3
                        // the size is 11, and the row is at 11 - 2 - 1 = 8.
                        postponed.add(new DiffTrace(oldPos, currentSize - oldPos - 1, true));
                    }
                } else {
                    // removal, merged into the pending batch when adjacent
                    if (listUpdateBatcher.type == 2 && listUpdateBatcher.position >= oldPos && listUpdateBatcher.position <= oldPos + 1) {
                        // Because the walk goes backward, the next removal usually sits just
                        // before the pending one. For example, a pending removal at 5 followed by
                        // one at 4 becomes a single range of two starting at 4.
                        listUpdateBatcher.count++;
                        listUpdateBatcher.position = oldPos;
                    } else {
                        listUpdateBatcher.dispatchLast();
                        listUpdateBatcher.position = oldPos;
                        listUpdateBatcher.count = 1;
                        listUpdateBatcher.type = 2;
                    }
                    // The shrink is applied at once, so later positions reflect this removal.
                    currentSize--;
                }
            }
            // New rows after this diagonal are insertions, or the targets of moves whose source
            // may not have been visited yet.
            while (newPos > endY) {
                newPos--;
                // Status words for new rows follow the same flag layout as the old ones.
                int status = diffResult.newItemStatuses[newPos];
                if ((status & 12) != 0) {
                    DiffTrace partner = DiffResult.takeTrace(postponed, status >> 4, true);
                    if (partner == null) {
                        // The insertion point is kept as a distance from the end until the
                        // matching removal is visited.
                        postponed.add(new DiffTrace(newPos, currentSize - oldPos, false));
                    } else {
                        // The moved row goes from its partner's current index to oldPos, which is
                        // where new rows at this point are inserted.
                        listUpdateBatcher.move(currentSize - partner.position - 1, oldPos);
                        if ((status & 4) != 0) {
                            listUpdateBatcher.change(oldPos, 1);
                        }
                    }
                } else {
                    // insertion, merged into the pending batch when adjacent
                    if (listUpdateBatcher.type == 1 && oldPos >= listUpdateBatcher.position && oldPos <= listUpdateBatcher.position + listUpdateBatcher.count) {
                        // Insertions merge when they fall inside or at either edge of the pending
                        // range. For example, a pending insert at 3 with count 2 takes oldPos 3, 4
                        // or 5.
                        listUpdateBatcher.count++;
                        listUpdateBatcher.position = Math.min(oldPos, listUpdateBatcher.position);
                    } else {
                        listUpdateBatcher.dispatchLast();
                        listUpdateBatcher.position = oldPos;
                        listUpdateBatcher.count = 1;
                        listUpdateBatcher.type = 1;
                    }
                    // Growth is applied at once, keeping later indices in step with the adapter.
                    currentSize++;
                }
            }
            // Rows on a diagonal match, but status 2 in the low four bits marks a row whose
            // contents changed. Index x is still current, because everything after it is settled
            // and nothing before it has changed yet.
            int pos = x;
            for (int offset = 0; offset < size; offset++) {
                if ((forward[pos] & 15) == 2) {
                    listUpdateBatcher.change(pos, 1);
                }
                pos++;
            }
            // The next diagonal's gap ends where this diagonal begins.
            oldPos = x;
            newPos = y;
        }
        // Sends the last merged removal or insertion. Without this it would never reach the
        // adapter.
        listUpdateBatcher.dispatchLast();
    }

    /**
     * Shows either an image thumbnail or a name and size block inside the attachment container,
     * and hides the container when the message has no usable file path.
     */
    public final void bindMessageContent(ChatMessage chatMessage, View attachmentView, ImageView thumbView, View fileInfoView, TextView nameView, TextView sizeView) {
        boolean hasAttachment = chatMessage.hasAttachment();
        String filePath = chatMessage.attachmentPath;
        // An attachment whose path is null or empty is treated as absent.
        if (hasAttachment && filePath != null && filePath.length() != 0) {
            attachmentView.setVisibility(View.VISIBLE);
            String mimeType = chatMessage.attachmentMime;
            ConversationActivity conversationActivity = this.activity;
            // The MIME prefix test is case-sensitive, so only a lowercase "image/" counts as an
            // image.
            if (mimeType != null && StringsKt.startsWith(mimeType, "image/", false)) {
                thumbView.setVisibility(View.VISIBLE);
                fileInfoView.setVisibility(View.GONE);
                File file = new File(filePath);
                if (file.exists()) {
                    // The target is 220 dp converted to pixels. For example, a density of 2 gives
                    // 440.
                    int maxSize = (int) (220.0f * conversationActivity.getResources().getDisplayMetrics().density);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    // The sample size doubles while both halved sides still reach the target. For
                    // example, 4000x3000 with a target of 440 has halves of 2000 and 1500. Sizes 2
                    // and 4 pass, and 8 fails because 1500/8 = 187 is under 440. The result is 4,
                    // decoding about 1000x750.
                    int sampleSize = 1;
                    if (height > maxSize || width > maxSize) {
                        int halfHeight = height / 2;
                        int halfWidth = width / 2;
                        while (halfHeight / sampleSize >= maxSize && halfWidth / sampleSize >= maxSize) {
                            sampleSize *= 2;
                        }
                    }
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    // Decoding can return null, and the view is then cleared.
                    Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Bitmap thumbnail;
                    if (decoded == null) {
                        thumbnail = null;
                    } else {
                        float degrees = 0.0f;
                        try {
                            // Only the 90, 180 and 270 degree orientations rotate the image.
                            // Mirrored or transposed values, and any error while reading the EXIF
                            // data, leave it unrotated.
                            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                                if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                        degrees = 270.0f;
                                    }
                                } else {
                                    degrees = 90.0f;
                                }
                            } else {
                                degrees = 180.0f;
                            }
                        } catch (Exception e) {
                        }
                        Bitmap bitmap;
                        if (degrees != 0.0f) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degrees);
                            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                            // `createBitmap` can return its input, which must not be recycled
                            // while it is still the displayed bitmap.
                            if (rotated != decoded) {
                                decoded.recycle();
                            }
                            bitmap = rotated;
                        } else {
                            bitmap = decoded;
                        }
                        thumbnail = bitmap;
                    }
                    // Decoding runs on every bind, with no caching of the thumbnail.
                    thumbView.setImageBitmap(thumbnail);
                    return;
                }
                // A recycled row must not keep the previous message's image.
                thumbView.setImageDrawable(null);
                return;
            }
            thumbView.setVisibility(View.GONE);
            fileInfoView.setVisibility(View.VISIBLE);
            String fileName = chatMessage.fileName;
            // A null file name shows as blank text so a recycled row drops the previous name.
            nameView.setText(fileName == null ? "" : fileName);
            long fileSize = chatMessage.attachmentSize;
            // Sizes from 1,048,576 bytes upward are shown in megabytes with a fraction, for
            // example 1,572,864 bytes gives 1.5. Smaller sizes use whole kilobytes rounded down,
            // so 1,500 bytes gives 1 and anything under 1,024 gives 0.
            if (fileSize >= 1048576) {
                sizeView.setText(conversationActivity.getString(R.string.chat_attachment_size_mb, Double.valueOf(fileSize / 1048576.0d)));
            } else {
                sizeView.setText(conversationActivity.getString(R.string.chat_attachment_size_kb, Long.valueOf(fileSize / 1024)));
            }
            return;
        }
        // Only the container is hidden. Its child views keep their previous state until the next
        // attachment bind sets them.
        attachmentView.setVisibility(View.GONE);
    }

    /**
     * Builds a context menu for one message and anchors it to the pressed view.
     */
    public final void showActionPopup(View view, ChatMessage chatMessage) {
        Context context = view.getContext();
        // With no parent, the root's own layout parameters are ignored, and the popup sizes it to
        // wrap its content.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_message_actions, (ViewGroup) null);
        LinearLayout replyAction = (LinearLayout) popupView.findViewById(R.id.action_reply);
        LinearLayout copyAction = (LinearLayout) popupView.findViewById(R.id.action_copy);
        LinearLayout deleteAction = (LinearLayout) popupView.findViewById(R.id.action_delete);
        // 8 dp of elevation converted to pixels for the current screen density.
        float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics());
        // The popup is created focusable and dismisses on outside touches.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(elevation);
        popupWindow.setOutsideTouchable(true);
        replyAction.setOnClickListener(new PopupActionListener(popupWindow, this, chatMessage, (byte) 0));
        copyAction.setOnClickListener(new PopupActionListener(popupWindow, this, context, chatMessage));
        deleteAction.setOnClickListener(new PopupActionListener(popupWindow, this, chatMessage, (byte) 1));
        // The content starts shrunk and transparent, with its pivot at the top-left corner, so any
        // scaling grows out from the anchor point.
        popupView.setScaleX(0.85f);
        popupView.setScaleY(0.85f);
        popupView.setAlpha(0.0f);
        popupView.setPivotX(0.0f);
        popupView.setPivotY(0.0f);
        // The popup is anchored below the view, aligned to its start edge.
        popupWindow.showAsDropDown(view, 0, 0, Gravity.START);
        // Posting delays the runnable until the view's message queue runs it, after the popup has
        // been shown.
        popupView.post(new ActionRunnable(popupView, (byte) 6));
    }

    /**
     * Finds the first message whose id matches and replaces it with the copy from `copyWith`.
     * Nothing happens when no id matches.
     */
    public final void resetMessageState(long id) {
        Iterator it = this.messages.iterator();
        int index = -1;
        int position = 0;
        while (true) {
            if (it.hasNext()) {
                if (((ChatMessage) it.next()).id == id) {
                    index = position;
                    break;
                }
                position++;
            } else {
                break;
            }
        }
        if (index >= 0) {
            ArrayList messages = this.messages;
            // The object is replaced rather than edited, so the row snapshot taken in
            // `rebuildRows` still holds the previous message for comparison.
            messages.set(index, ChatMessage.copyWith((ChatMessage) messages.get(index), 0L, 7935));
            rebuildRows();
        }
    }
}
