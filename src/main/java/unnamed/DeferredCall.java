/*
 * Runnable that carries one boolean to a target chosen by kind. Kinds 0 and 1 forward it to a
 * toggle listener, and kind 2 applies a power-source change to a BatteryMonitor. Any other kind
 * asks the settings fragment to regenerate keys. MultiReceiver posts kind 2 on the monitor's own
 * handler, so the monitor's fields change on that handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dralalix.tyr.service.YggmailService;

public final class DeferredCall implements Runnable {

   public final byte kind;
   public final Object target;
   public final boolean value;

   public DeferredCall(final byte kind, final Object target, final boolean value) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }

   public final void run() {
      switch(this.kind) {
      case 0: {
         ToggleSource receiver = (ToggleSource)this.target;
         boolean value = this.value;
         receiver.listener.onToggle(value);
         break;
      }
      case 1: {
         ToggleRelay receiver = (ToggleRelay)this.target;
         boolean value = this.value;
         receiver.listener.onToggle(value);
         break;
      }
      case 2: {
         // Battery state changed: restart the idle timer while running on battery.
         MultiReceiver receiver = (MultiReceiver)this.target;
         boolean isDisconnected = this.value;
         BatteryMonitor monitor = (BatteryMonitor)receiver.owner;
         monitor.onBattery = isDisconnected;
         // When the monitor is inactive only the flag is recorded; no timer is touched and the
         // service is not told.
         if(monitor.active) {
            Handler handler = monitor.handler;
            // Clears every pending callback on this handler, including an earlier idle task, so
            // the five-minute idle timer restarts instead of stacking.
            handler.removeCallbacksAndMessages(null);
            if(monitor.onBattery) {
               handler.postDelayed(monitor.idleTask, 300000L);
            }
            // The new power state reaches the node at once.
            monitor.service.updateBatteryMode();
         }
         break;
      }
      default: {
         SettingsFragment hostFragment = (SettingsFragment)this.target;
         boolean doRegenerate = this.value;
         // Does nothing once the fragment is no longer added.
         if(hostFragment.isAdded()) {
            // While the service is running, regeneration is deferred: a SettingsTask is posted to
            // the main looper one second later instead.
            if(!YggmailService.isRunning) {
               hostFragment.regenerateKeys(doRegenerate);
            } else {
               (new Handler(Looper.getMainLooper())).postDelayed(new SettingsTask(hostFragment, (byte)0), 1000L);
            }
         }
      }
      }

   }
}
