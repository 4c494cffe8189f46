/*
 * Long-click handler for the logs screen. It copies the activity's current log text to the
 * clipboard as plain text, or shows a toast when there is nothing to copy.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.logs.LogsActivity;

public final class LogCopyLongClickListener implements View.OnLongClickListener {

   public final LogsActivity activity;

   public LogCopyLongClickListener(final LogsActivity logsActivity) {
      this.activity = logsActivity;
   }

   public final boolean onLongClick(final View view) {
      final LogsActivity host = this.activity;
      if(host.logsContent.length() > 0) {
         final ClipboardManager clipboardManager = (ClipboardManager)host.getSystemService(Context.CLIPBOARD_SERVICE);
         // Throws if the clipboard service is unavailable.
         clipboardManager.getClass();
         clipboardManager.setPrimaryClip(ClipData.newPlainText(host.getString(R.string.tyr_logs), host.logsContent));
         Toast.makeText(host, R.string.logs_copied, Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(host, R.string.no_logs_to_copy, Toast.LENGTH_SHORT).show();
      }

      // Returns true in both branches, consuming the long click.
      return true;
   }
}
