/*
 * Runs one of twenty-one UI and lifecycle actions chosen by the action byte, casting target to the
 * type that branch expects; any value outside 0 to 19 falls to the network-callback registration.
 * Instances are handed to handlers, views or the choreographer, so each branch runs later on
 * whichever thread receives it. Branch 1 is a spring animation frame step: it advances each live
 * SpringMotion, finishes settled ones, compacts the list and reposts itself through the
 * scheduler's frame callback while animations remain. Branch 13 fetches the emoji font and reports
 * the metadata, or the failure, to the loader's callback.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.dralalix.tyr.R;
import com.dralalix.tyr.TyrApplication;
import com.dralalix.tyr.chat.ui.ZoomableImageView;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.logs.LogsActivity;
import com.journeyapps.barcodescanner.BarcodeView;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Lifecycle;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run. It must be paired with a target of the type that branch casts to,
     * or run throws ClassCastException.
     */
    public final byte action;
    /**
     * Receiver of the action. Its required type depends on action, and each branch reads or casts
     * it without a null check.
     */
    public final Object target;

    public ActionRunnable(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        switch (this.action) {
            // Recreates the activity unless it is already finishing. On API 28 and later this is a
            // plain recreate. Before that, the reflective path through ActivityRecreator is tried,
            // and a plain recreate is used when fields are missing or any step throws.
            case 0: {
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreator.handler;
                    Method method = ActivityRecreator.recreateMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 28) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the reflective path needs recreateMethod. On every
                        // release before 28 it needs performStopWithReason or performStopMethod. Otherwise
                        // fall through to plain recreate.
                        if (((sdkInt != 26 && sdkInt != 27) || method != null) && (ActivityRecreator.performStopWithReason != null || ActivityRecreator.performStopMethod != null)) {
                            try {
                                // Token and receiver are read reflectively from the activity. If
                                // either is null, the block is left and the plain recreate at the
                                // end runs instead.
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object receiver = ActivityRecreator.receiverField.get(activity);
                                    if (receiver != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                                        // The callbacks are registered before recreating, so they
                                        // are in place for the lifecycle events the recreate
                                        // produces.
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        // Posted rather than run now, so it executes on the
                                        // handler only after the current run has returned.
                                        handler.post(new DispatchRunnable2(recreateCallbacks, token, (byte) 1, false));
                                        boolean invokeDirectly = sdkInt == 26 || sdkInt == 27;
                                        try {
                                            if (invokeDirectly) {
                                                // The reflective call takes nine arguments: the
                                                // token, then fixed null, zero and false values.
                                                // Their order must match the method's parameter
                                                // list.
                                                Object[] args = new Object[9];
                                                args[0] = token;
                                                args[1] = null;
                                                args[2] = null;
                                                args[3] = Integer.valueOf(0);
                                                Boolean bool = Boolean.FALSE;
                                                args[4] = bool;
                                                args[5] = null;
                                                args[6] = null;
                                                args[7] = bool;
                                                args[8] = bool;
                                                method.invoke(receiver, args);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Kept in finally so the second step is queued even
                                            // when invoke or recreate throws. That Throwable then
                                            // reaches the outer catch, and a plain recreate
                                            // follows.
                                            handler.post(new DispatchRunnable2(application, recreateCallbacks, (byte) 2, false));
                                        }
                                        // Returning here skips the fallback recreate, so the
                                        // activity is recreated only once on this path.
                                        return;
                                    }
                                }
                            } catch (Throwable unused) {
                                // falls back to a plain recreate below
                            }
                        }
                        // Reached when the reflective path is unavailable, when token or receiver
                        // is null, or after any Throwable.
                        activity.recreate();
                    }
                }
                return;
            }
            case 1: {
                // The scheduler is reached through the target's holder, while finishing a motion
                // further down uses SpringScheduler.getInstance().
                SpringScheduler springScheduler = (SpringScheduler) ((SpringScheduler) target).holder.scheduler;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = springScheduler.animations;
                long delayCheckTime = SystemClock.uptimeMillis();
                // Finished motions are set to null rather than removed, so indexes stay stable
                // while this loop runs. Nulls are skipped here and compacted after the loop.
                for (int i = 0; i < animations.size(); i++) {
                    SpringMotion springMotion = (SpringMotion) animations.get(i);
                    if (springMotion == null) {
                        continue;
                    }
                    TimestampMap timestampMap = springScheduler.timestamps;
                    Long delayUntil = (Long) timestampMap.get(springMotion);
                    if (delayUntil != null) {
                        // A motion with a start delay is skipped while its time is at or after
                        // now. With delayUntil 1000 and now 1000 it still waits a frame. Once the
                        // time has passed, the entry is removed so it is not looked up again.
                        if (delayUntil >= delayCheckTime) {
                            continue;
                        }
                        timestampMap.remove(springMotion);
                    }
                    long lastFrameTime = springMotion.lastFrameTime;
                    // A lastFrameTime of 0 marks a first frame. Only the time is recorded and the
                    // current value pushed, so elapsed is measured from the next frame.
                    if (lastFrameTime == 0L) {
                        springMotion.lastFrameTime = frameTime;
                        springMotion.setValue(springMotion.value);
                        continue;
                    }
                    springMotion.lastFrameTime = frameTime;
                    float durationScale = SpringScheduler.getInstance().durationScale;
                    // Elapsed time is divided by the animator duration scale. A 16 ms frame gives
                    // 8 ms at scale 2 and 32 ms at scale 0.5. A scale of 0 gives
                    // Integer.MAX_VALUE, which lets the spring reach its end in one step.
                    long elapsed = durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((frameTime - lastFrameTime) / durationScale);
                    boolean restart = springMotion.restart;
                    float pendingPosition = springMotion.pendingPosition;
                    boolean done;
                    // A restart jumps straight to the final position, applying any pending one
                    // first, and ends the motion this frame.
                    if (restart) {
                        if (pendingPosition != Float.MAX_VALUE) {
                            springMotion.spring.finalPosition = pendingPosition;
                            springMotion.pendingPosition = Float.MAX_VALUE;
                        }
                        springMotion.value = (float) springMotion.spring.finalPosition;
                        springMotion.velocity = 0.0f;
                        springMotion.restart = false;
                        done = true;
                    } else {
                        SpringModel springModel = springMotion.spring;
                        float startValue = springMotion.value;
                        float startVelocity = springMotion.velocity;
                        float position;
                        // When a new final position is pending, the step is split. Half the
                        // elapsed time advances toward the old target, then the other half toward
                        // the new one. With elapsed 17, each half is 8 ms because the division
                        // truncates, so 1 ms is dropped.
                        if (pendingPosition != Float.MAX_VALUE) {
                            long halfStep = elapsed / 2L;
                            SpringState advance = springModel.advance(startValue, startVelocity, halfStep);
                            SpringModel springModel2 = springMotion.spring;
                            springModel2.finalPosition = springMotion.pendingPosition;
                            springMotion.pendingPosition = Float.MAX_VALUE;
                            SpringState advance2 = springModel2.advance(advance.position, advance.velocity, halfStep);
                            position = advance2.position;
                            springMotion.value = position;
                            springMotion.velocity = advance2.velocity;
                        } else {
                            SpringState advance = springModel.advance(startValue, startVelocity, elapsed);
                            position = advance.position;
                            springMotion.value = position;
                            springMotion.velocity = advance.velocity;
                        }
                        // Keeps the value within plus or minus Float.MAX_VALUE.
                        springMotion.value = Math.max(position, -3.4028235E38f);
                        springMotion.value = Math.min(springMotion.value, Float.MAX_VALUE);
                        float clampedValue = springMotion.value;
                        float velocity = springMotion.velocity;
                        SpringModel springModel3 = springMotion.spring;
                        // Settled only when both speed and distance to the final position are
                        // under the model's thresholds. The value then snaps exactly to the final
                        // position.
                        if (Math.abs(velocity) < springModel3.velocityThreshold
                                && Math.abs(clampedValue - (float) springModel3.finalPosition) < springModel3.displacementThreshold) {
                            springMotion.value = (float) springMotion.spring.finalPosition;
                            springMotion.velocity = 0.0f;
                            done = true;
                        } else {
                            done = false;
                        }
                    }
                    // Clamped again here because the restart path skips the earlier clamp.
                    springMotion.value = Math.min(springMotion.value, Float.MAX_VALUE);
                    springMotion.value = Math.max(springMotion.value, -3.4028235E38f);
                    springMotion.setValue(springMotion.value);
                    // Finishing marks the motion inactive and unscheduled and removes it from the
                    // singleton's timestamps and list. It also resets lastFrameTime, so a later
                    // start begins with a fresh first frame.
                    if (done) {
                        ArrayList endListeners = springMotion.endListeners;
                        springMotion.active = false;
                        SpringScheduler instance = SpringScheduler.getInstance();
                        instance.timestamps.remove(springMotion);
                        ArrayList instanceAnimations = instance.animations;
                        int indexOf = instanceAnimations.indexOf(springMotion);
                        if (indexOf >= 0) {
                            instanceAnimations.set(indexOf, null);
                            instance.needsCleanup = true;
                        }
                        springMotion.lastFrameTime = 0L;
                        springMotion.scheduled = false;
                        // Each non-null end listener is cast to IndicatorEndListener and acts on
                        // its indicator.
                        for (int index = 0; index < endListeners.size(); index++) {
                            if (endListeners.get(index) != null) {
                                IndicatorView indicatorView = ((IndicatorEndListener) endListeners.get(index)).indicator;
                                // 10000 is the highest drawable level, so only a completed
                                // progress drawable schedules delayedHide.
                                if (indicatorView.getProgressDrawable() != null && indicatorView.getProgressDrawable().getLevel() == 10000) {
                                    DelayedRunnable delayedRunnable = indicatorView.delayedHide;
                                    // An indicator whose visibility is not 0 only has its pending
                                    // delayedShow cancelled.
                                    if (indicatorView.getVisibility() != 0) {
                                        indicatorView.removeCallbacks(indicatorView.delayedShow);
                                    } else {
                                        indicatorView.removeCallbacks(delayedRunnable);
                                        // delayedHide waits until minShowTime has passed since
                                        // startTime. Started 200 ms ago with a 500 ms minimum, it
                                        // is posted 300 ms later.
                                        long shownFor = SystemClock.uptimeMillis() - indicatorView.startTime;
                                        long minShowTime = indicatorView.minShowTime;
                                        if (shownFor >= minShowTime) {
                                            delayedRunnable.run();
                                        } else {
                                            indicatorView.postDelayed(delayedRunnable, minShowTime - shownFor);
                                        }
                                    }
                                }
                            }
                        }
                        // Nulls are removed from the back, so removing one does not shift the
                        // indexes still to be checked.
                        for (int size = endListeners.size() - 1; size >= 0; size--) {
                            if (endListeners.get(size) == null) {
                                endListeners.remove(size);
                            }
                        }
                    }
                }
                // Compaction runs at most once per frame, and only after some motion finished.
                if (springScheduler.needsCleanup) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    // On API 33 and later, the duration scale listener is unregistered and cleared
                    // once no animations remain.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ValueHolder durationListener = springScheduler.durationListener;
                        ValueAnimator.unregisterDurationScaleChangeListener((ValueAnimator.DurationScaleChangeListener) durationListener.value);
                        durationListener.value = null;
                    }
                    springScheduler.needsCleanup = false;
                }
                // The next frame is requested only while animations remain, so the loop stops
                // after the last one finishes.
                if (animations.size() > 0) {
                    ValueHolder frameHolder = springScheduler.frameHolder;
                    ActionRunnable frameCallback = springScheduler.frameCallback;
                    ((Choreographer) frameHolder.value).postFrameCallback(new FrameCallbackWrapper(frameCallback));
                }
                return;
            }
            // Clears focusing before calling resetFocus, so resetFocus runs with no focus marked
            // in progress.
            case 2: {
                AutoFocusManager autoFocusManager = ((AutoFocusCallbackAdapter) target).owner;
                autoFocusManager.focusing = false;
                autoFocusManager.resetFocus();
                return;
            }
            case 3:
                // Passes the referenced view to rotationChanged as a BarcodeView.
                ViewReference.rotationChanged((BarcodeView) ((ViewReference) target).view);
                return;
            case 4:
                ((CarouselLayoutManager) target).requestLayout();
                return;
            // Refreshes contacts, then removes the chat badge only when the fragment's host is a
            // MainActivity. A detached fragment or another host skips the badge.
            case 5: {
                MainActivity mainActivity = null;
                ChatFragment chatFragment = (ChatFragment) target;
                chatFragment.refreshContacts();
                Activity hostActivity = chatFragment.getActivity();
                if (hostActivity instanceof MainActivity) {
                    mainActivity = (MainActivity) hostActivity;
                }
                if (mainActivity != null) {
                    mainActivity.removeChatBadge();
                }
                return;
            }
            case 6:
                ((View) target).animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(160L).setInterpolator(new DecelerateInterpolator()).start();
                return;
            case 7:
                ((ClearTextEndIconDelegate) target).animateEndIcon(true);
                return;
            case 8:
                ((BaseActivity) target).invalidateOptionsMenu();
                return;
            case 9: {
                // The pending runnable runs once and is then cleared. If it throws, the field
                // stays set.
                PendingRunnableHolder pendingRunnableHolder = (PendingRunnableHolder) target;
                Runnable pending = pendingRunnableHolder.pending;
                if (pending != null) {
                    pending.run();
                    pendingRunnableHolder.pending = null;
                }
                return;
            }
            case 10:
                EventDispatcher.dispatch((EventDispatcher) target);
                return;
            // Fits the bitmap inside the view, centered, keeping its aspect ratio. Nothing happens
            // without a BitmapDrawable, without a bitmap, or while the view has zero width or
            // height.
            case 11: {
                BitmapDrawable bitmapDrawable = null;
                ZoomableImageView zoomableImageView = (ZoomableImageView) target;
                Matrix matrix = zoomableImageView.imageMatrix;
                Drawable drawable = zoomableImageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) drawable;
                }
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && zoomableImageView.getWidth() != 0 && zoomableImageView.getHeight() != 0) {
                        // The smaller ratio wins so the whole bitmap fits. A 1000x500 view with a
                        // 2000x500 bitmap gives min(0.5, 1.0) = 0.5.
                        zoomableImageView.fitScale = Math.min((float) zoomableImageView.getWidth() / bitmap.getWidth(), (float) zoomableImageView.getHeight() / bitmap.getHeight());
                        zoomableImageView.currentScale = zoomableImageView.fitScale;
                        matrix.reset();
                        matrix.setScale(zoomableImageView.fitScale, zoomableImageView.fitScale);
                        // In that example the scaled bitmap is 1000x250, so the translation is (0,
                        // 125), centering it vertically.
                        matrix.postTranslate((zoomableImageView.getWidth() - (bitmap.getWidth() * zoomableImageView.fitScale)) / 2.0f, (zoomableImageView.getHeight() - (bitmap.getHeight() * zoomableImageView.fitScale)) / 2.0f);
                        zoomableImageView.setImageMatrix(matrix);
                    }
                }
                return;
            }
            case 12: {
                DropdownHelper dropdownHelper = (DropdownHelper) target;
                // onPopupChanged receives the new state before popupShowing is updated, so the
                // previous value is still stored while it runs.
                boolean isPopupShowing = dropdownHelper.dropdown.isPopupShowing();
                dropdownHelper.onPopupChanged(isPopupShowing);
                dropdownHelper.popupShowing = isPopupShowing;
                return;
            }
            case 13: {
                // Loads the emoji font and passes the resulting metadata, or the failure, to the callback
                FontLoader fontLoader = (FontLoader) target;
                // Returns early when no callback is set, skipping the font fetch entirely.
                synchronized (fontLoader.lock) {
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    FontResult fetchFonts = fontLoader.fetchFonts();
                    int statusCode = fetchFonts.statusCode;
                    if (statusCode == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any non-zero status throws and ends in onFailed below.
                    if (statusCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
                    }
                    MetadataRepo metadataRepo;
                    try {
                        // Trace sections nest. Each catch ends its own section before rethrowing,
                        // so begins and ends stay paired on both the success and failure paths.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontLoader.context;
                        FontResult[] fonts = new FontResult[]{fetchFonts};
                        FontTypefaceFactory typefaceFactory = TypefaceHelper.instance;
                        Trace.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceHelper.instance.createFromFontInfo(context, fonts, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        MappedByteBuffer mapFile = (MappedByteBuffer) TypefaceCompatUtil.mmap(fontLoader.context, null, fetchFonts.uri);
                        // Both the mapped font file and the typeface are needed to build the
                        // metadata repo.
                        if (mapFile == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = MetadataRepo.create(typeface, FontLoader.loadMetadata(mapFile));
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock. If it is null by now, the result
                    // is dropped.
                    synchronized (fontLoader.lock) {
                        MetadataRepoLoaderCallback callback = fontLoader.callback;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    // complete() runs after both success and failure.
                    fontLoader.complete();
                    return;
                } catch (Throwable th) {
                    // Collects a Throwable from fetchFonts, the status check, the typeface, the
                    // file mapping or the metadata build.
                    failure = th;
                }
                synchronized (fontLoader.lock) {
                    MetadataRepoLoaderCallback callback = fontLoader.callback;
                    if (callback != null) {
                        callback.onFailed(failure);
                    }
                }
                fontLoader.complete();
                return;
            }
            case 14: {
                LogsActivity logsActivity = (LogsActivity) target;
                Toast.makeText(logsActivity, R.string.no_logs_to_share, Toast.LENGTH_SHORT).show();
                return;
            }
            case 15: {
                MaterialButton materialButton = (MaterialButton) target;
                int[] drawableState = materialButton.getDrawableState();
                materialButton.refreshDrawableState();
                return;
            }
            case 16: {
                // Sends ON_PAUSE once no activity is resumed, and ON_STOP once none is started.
                ProcessLifecycleOwner appLifecycleOwner = (ProcessLifecycleOwner) target;
                LifecycleRegistry lifecycleTracker = appLifecycleOwner.registry;
                if (appLifecycleOwner.resumedCounter == 0) {
                    appLifecycleOwner.firstResume = true;
                    lifecycleTracker.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP here also needs firstResume, which this branch sets when it sends
                // ON_PAUSE.
                if (appLifecycleOwner.startedCounter == 0 && appLifecycleOwner.firstResume) {
                    lifecycleTracker.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    appLifecycleOwner.stopSent = true;
                }
                return;
            }
            case 17: {
                SheetSettler sheetSettler = (SheetSettler) target;
                // pending is cleared before acting, which marks this posted settle as consumed.
                sheetSettler.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetSettler.behavior;
                DragHelper dragHelper = sheetSettler.dragHelper;
                // While the drag helper is dragging, settle continues toward the stored state.
                // Otherwise the state is applied directly, and only when the behavior reports
                // state 2.
                if (dragHelper != null && dragHelper.isDragging()) {
                    sheetSettler.settle(sheetSettler.state);
                } else if (sideSheetBehavior.getState() == 2) {
                    sideSheetBehavior.setState(sheetSettler.state);
                }
                return;
            }
            case 18: {
                // Detaches the view when its parent is a ViewGroup. With no parent, nothing
                // happens.
                View view = ((ViewEntry) target).view;
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                return;
            }
            case 19: {
                TextInputLayout textInputLayout = (TextInputLayout) target;
                int[][] drawableStates = new int[][]{textInputLayout.getDrawableState()};
                textInputLayout.requestLayout();
                return;
            }
            // Any action not listed above takes this branch, not only 20.
            default: {
                TyrApplication tyrApplication = (TyrApplication) target;
                NetworkChangeListener networkChangeListener = new NetworkChangeListener(tyrApplication);
                // The listener is stored on the application before registration, so it stays
                // assigned even if registering fails.
                tyrApplication.networkListener = networkChangeListener;
                Object systemService = networkChangeListener.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Throws NullPointerException here if the service lookup returns null.
                systemService.getClass();
                ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                // The request covers Wi-Fi, cellular and Ethernet transports.
                NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
                try {
                    // Registration failures are logged and not rethrown. The info log is written
                    // only when logging is enabled.
                    connectivityManager.registerNetworkCallback(request, networkChangeListener);
                    if (LogSettings.loggingEnabled) {
                        Log.i("NetworkChangeReceiver", "Network callback registered");
                    }
                } catch (Exception exception) {
                    Log.e("NetworkChangeReceiver", "Failed to register network callback", exception);
                }
                return;
            }
        }
    }
}
