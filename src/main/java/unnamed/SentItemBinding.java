package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of item_message_sent.
 */
public final class SentItemBinding {
    public final LinearLayout root;
    public final ImageView thumb;
    public final ImageView statusImage;
    public final LinearLayout attachment;
    public final LinearLayout fileInfo;
    public final LinearLayout quoteLayout;
    public final TextView attachmentName;
    public final TextView attachmentSize;
    public final TextView body;
    public final TextView time;
    public final TextView quoteText;

    public SentItemBinding(LinearLayout root, ImageView thumb, ImageView statusImage, LinearLayout attachment, LinearLayout fileInfo, LinearLayout quoteLayout, TextView attachmentName, TextView attachmentSize, TextView body, TextView time, TextView quoteText) {
        this.root = root;
        this.thumb = thumb;
        this.statusImage = statusImage;
        this.attachment = attachment;
        this.fileInfo = fileInfo;
        this.quoteLayout = quoteLayout;
        this.attachmentName = attachmentName;
        this.attachmentSize = attachmentSize;
        this.body = body;
        this.time = time;
        this.quoteText = quoteText;
    }
}
