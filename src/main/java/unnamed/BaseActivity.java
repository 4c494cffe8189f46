package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the app's activities (MainActivity, ConversationActivity). BackgroundTask's
 * typed constructor takes it, so status updates from either screen reach the right kind.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
