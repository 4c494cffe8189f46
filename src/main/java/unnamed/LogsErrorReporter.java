/*
 * Reports an exception's message to the user when run, usually after being posted to the UI
 * thread. An export failure shows a long toast with the message. A load failure writes the message
 * into the logs text view and resets the kept log content.
 */
package unnamed;

import android.widget.Toast;

import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.logs.LogsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogsErrorReporter implements Runnable {
   // 0 reports a failed export, anything else a failed load
   public final byte mode;
   public final LogsActivity activity;
   public final Exception error;

   @Override
   public final void run() {
      byte mode = this.mode;
      Exception error = this.error;
      LogsActivity activity = this.activity;
      switch(mode) {
      case 0:
         Toast.makeText(activity, activity.getString(R.string.error_exporting_logs, error.getMessage()), Toast.LENGTH_LONG).show();
         break;
      default:
         LogsBinding binding = activity.binding;
         // Running before the activity has set its binding throws an uninitialized-property
         // exception instead of writing the text.
         if(binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         binding.logsText.setText(activity.getString(R.string.error_loading_logs, error.getMessage()));
         activity.logsContent = "";
      }
   }

   public LogsErrorReporter(LogsActivity activity, Exception error, byte mode) {
      this.mode = mode;
      this.activity = activity;
      this.error = error;
   }
}
