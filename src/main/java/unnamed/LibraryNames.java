/*
 * Groups unrelated nested helpers that share no state. Some are static functions that only combine
 * or check their arguments and throw on bad input. The rest are small holders whose fields their
 * users fill. The one multi-step path is the dialog builder: callers set its params first, and
 * create reads them only when it runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.internal.CheckableImageButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stand-ins for library members that the library copies in this package reach under names the
 * app's own files also use. Each is nested here and imported by name where a copy needs it, so
 * the app's classes of the same name stay separate.
 */
public final class LibraryNames {
    private LibraryNames() {
    }

    /**
     * ElementContext.plus: every element of context is added to base, an element whose key is
     * already present replacing the old one.
     */
    public static final class ElementContexts {
        private ElementContexts() {
        }

        public static ElementContext plusContext(ElementContext base, ElementContext context) {
            // Adding the empty context changes nothing, so base is returned as is without a fold.
            if (context == EmptyElementContext.instance) {
                return base;
            }
            // Folds context's elements onto base, starting from base, with ContextFormatter kind 1
            // as the step. The result is cast, so that step must always produce an ElementContext.
            return (ElementContext) context.fold(base, new ContextFormatter((byte) 1));
        }
    }

    /**
     * Kotlin's checks: a dispatch whose failure is wrapped in DispatchFailure, and AbstractList's
     * range checks.
     */
    public static final class KtChecks {
        private KtChecks() {
        }

        /**
         * Hands task to dispatcher; anything the dispatcher throws is rethrown as DispatchFailure.
         */
        public static void dispatchSafely(CoroutineDispatcher dispatcher, CoroutineContext context, Runnable task) {
            // Catching Throwable wraps Errors as well as exceptions. The DispatchFailure is given
            // the cause, the dispatcher and the context.
            try {
                dispatcher.dispatch(context, task);
            } catch (Throwable t) {
                throw new DispatchFailure(t, dispatcher, context);
            }
        }

        /**
         * from..to must lie within 0..size and from must not pass to.
         */
        public static void checkRangeIndexes(int from, int to, int size) {
            // Bounds are checked first. With size 5, from=-1, to=0 gives
            // IndexOutOfBoundsException, while from=3, to=2 gives IllegalArgumentException. from
            // equal to to is an allowed empty range, and to equal to size is also allowed.
            if (from < 0 || to > size) {
                throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
            }
            if (from > to) {
                throw new IllegalArgumentException("fromIndex: " + from + " > toIndex: " + to);
            }
        }
    }

    /**
     * A request handed to a Session.
     */
    public interface Request {
    }

    /**
     * Where a Session delivers the results of a request.
     */
    public interface ResponseCallbacks {
    }

    /**
     * A task of the scan screen. Kind 17 is CaptureManager's timeout: the scan ends with a
     * cancelled result that carries the TIMEOUT extra, and the screen closes as on pause.
     */
    public static final class CaptureTask implements Runnable {
        public final CaptureHelper helper;
        public final byte kind;

        public CaptureTask(CaptureHelper helper, byte kind) {
            this.helper = helper;
            this.kind = kind;
        }

        @Override
        public void run() {
            // The intent is never started; it only carries the scan action and the TIMEOUT extra
            // back as the activity's result.
            Intent intent = new Intent(Intents.Scan.ACTION);
            intent.putExtra(Intents.Scan.TIMEOUT, true);
            // The cancelled result is set before onPause runs, so it is in place when the screen
            // closes.
            helper.activity.setResult(Activity.RESULT_CANCELED, intent);
            helper.onPause();
        }
    }

    /**
     * AppCompat's MenuBuilder, the menu model of a popup or overflow menu.
     */
    public static class MenuModel extends MenuBuilder {
        /**
         * A field added by this subclass, so MenuBuilder's own code never reads it; it is null
         * until set.
         */
        public MenuItemCallback callback;

        public MenuModel(Context context) {
            super(context);
        }
    }

    /**
     * The owner of ParentLink records: every link registers itself in links once.
     */
    public static class Registry {
        /**
         * Appending through links or entries changes the one shared list, and both fields are
         * final, so the two names never drift apart.
         */
        public final ArrayList links = new ArrayList();
        // The insets listener walks the same records as entries.
        public final ArrayList entries = links;
        /**
         * Both insets fields start null and are filled by users of the registry.
         */
        public EdgeInsets insets;
        public EdgeInsets stableInsets;
    }

    /**
     * protobuf's error helpers for misuse of a builder.
     */
    public static final class Errors {
        private Errors() {
        }

        /**
         * Always throws IllegalArgumentException with the given message, so a call never returns
         * normally.
         */
        public static void raise(String message) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Thrown for a dynamicMethod code no message answers.
     */
    public static final class Failures {
        private Failures() {
        }

        /**
         * Throws an UnsupportedOperationException with no message; a call never returns.
         */
        public static void unsupported() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A decoded barcode, held as ZXing's (final) Result, with its text, raw bytes, format and
     * metadata readable as fields.
     */
    public static final class ScanResult {
        public final Result result;
        public final String text;
        public final byte[] rawBytes;
        public final BarcodeFormat format;
        /**
         * An EnumMap keyed by metadata type that starts empty. It matches result's metadata only
         * while it is filled through putMetadata.
         */
        public final Map<ResultMetadataType, Object> metadata = new EnumMap<>(ResultMetadataType.class);

        public ScanResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
            // ZXing's Result is built once from the same values kept in the fields. resultPoints
            // is held only inside result.
            this.result = new Result(text, rawBytes, resultPoints, format);
            this.text = text;
            this.rawBytes = rawBytes;
            this.format = format;
        }

        public void putMetadata(ResultMetadataType type, Object value) {
            // Both maps receive the entry; putting the same type twice leaves the latest value in
            // the local map.
            result.putMetadata(type, value);
            metadata.put(type, value);
        }
    }

    /**
     * A scan result delivered to a ResultPoster.
     */
    public static final class ScanEvent {
        public final ScanResultHolder result;

        public ScanEvent(ScanResultHolder result) {
            this.result = result;
        }
    }

    /**
     * Shared empty instances.
     */
    public static final class Defaults {
        /**
         * CreationExtras with no entries.
         */
        public static final MapBase EMPTY_MAP = new MapBase() {
        };

        private Defaults() {
        }
    }

    /**
     * A linked entry of a NodeList (arch-core's SafeIterableMap.Entry).
     */
    public static final class Node {
        /**
         * Both links start null, so a new node is unlinked until a list sets them.
         */
        public Node previous;
        public Node next;
    }

    /**
     * The listener list of a future; TOMBSTONE marks it as already run.
     */
    public static final class Listeners {
        /**
         * One shared instance with null task and executor, so it can be told apart from a real
         * listener by reference.
         */
        public static final Listeners TOMBSTONE = new Listeners(null, null);

        public final Runnable task;
        public final java.util.concurrent.Executor executor;
        /**
         * The only mutable field; it chains listeners after construction.
         */
        public Listeners next;

        public Listeners(Runnable task, java.util.concurrent.Executor executor) {
            this.task = task;
            this.executor = executor;
        }
    }

    /**
     * Material's IconHelper: the end icon is tinted for its state.
     */
    public static final class IconHelper {
        private IconHelper() {
        }

        /**
         * Re-applies tint to the icon for its current state; the description is kept.
         */
        public static void refreshIcon(CheckableImageButton button, ColorStateList tint, CharSequence description) {
            Drawable icon = button.getDrawable();
            // With no drawable or no tint there is nothing to recolor, so the button and its
            // description are left untouched.
            if (icon == null || tint == null) {
                return;
            }
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable tinted = icon.mutate();
            tinted.setTintList(tint);
            // The tint list picks its color from the drawable state, so the button's current state
            // is copied in before the drawable is set back.
            tinted.setState(button.getDrawableState());
            button.setImageDrawable(tinted);
            button.setContentDescription(description);
        }
    }

    /**
     * The values an alert dialog is built from (AppCompat's AlertController.AlertParams).
     */
    public static final class AlertParams {
        /**
         * The context dialogs are built from, already wrapped in the theme when AlertDialogBuilder
         * was given one.
         */
        public final Context mContext;
        /**
         * All fields below start null, and create treats a null item list or button text as
         * absent.
         */
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        public AlertParams(Context context) {
            this.mContext = context;
        }
    }

    /**
     * AppCompat's AlertDialog.Builder with its parameters in params: create builds the dialog
     * from them.
     */
    public static class AlertDialogBuilder {
        /**
         * Typed Object, so create casts it back; the constructor always stores an AlertParams.
         */
        public final Object params;
        public final int themeResId;

        public AlertDialogBuilder(Context context, int themeResId) {
            // A theme id of 0 keeps the plain context, and any other id wraps it in a
            // ContextThemeWrapper with that theme.
            this.params = new AlertParams(themeResId == 0 ? context : new ContextThemeWrapper(context, themeResId));
            this.themeResId = themeResId;
        }

        public AlertDialog create() {
            AlertParams p = (AlertParams) params;
            // The same theme id goes to AppCompat's builder again, along with the context that may
            // already carry it.
            AlertDialog.Builder builder = new AlertDialog.Builder(p.mContext, themeResId);
            // Title and message are passed even when null.
            builder.setTitle(p.mTitle);
            builder.setMessage(p.mMessage);
            // Items and each button are added only when set; their listeners may be null.
            if (p.mItems != null) {
                builder.setItems(p.mItems, p.mOnClickListener);
            }
            if (p.mPositiveButtonText != null) {
                builder.setPositiveButton(p.mPositiveButtonText, p.mPositiveButtonListener);
            }
            if (p.mNegativeButtonText != null) {
                builder.setNegativeButton(p.mNegativeButtonText, p.mNegativeButtonListener);
            }
            // Each call builds a new dialog and does not show it.
            return builder.create();
        }
    }
}
