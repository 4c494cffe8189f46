/*
 * Ties a result callback for one key to a lifecycle owner's state. On start it registers the
 * callback with the ResultRegistry and hands over any results already waiting for that key. On
 * stop it drops the callback, and on destroy it unregisters the key. All state lives in the
 * registry's shared maps and bundle, which this observer reads and changes.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.activity.result.ActivityResultCallback;

/**
 * Lifecycle observer that registers, delivers and removes a result callback for a registry key.
 */
public final class RegistryLifecycleObserver implements LifecycleEventObserver {

    public final ResultRegistry registry;
    public final String key;
    public final ActivityResultCallback callback;
    public final ResultContract contract;

    public RegistryLifecycleObserver(ResultRegistry registry, String key, ActivityResultCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        String key = this.key;
        if (Lifecycle.Event.ON_START.equals(event)) {
            ResultRegistry registry = this.registry;
            HashMap callbacks = registry.keyToCallback;
            Bundle pendingResults = registry.pendingResults;
            HashMap parsedPendingResults = registry.parsedPendingResults;
            // Stored before any delivery; an existing entry for the same key is replaced by
            // HashMap.put.
            callbacks.put(key, new CallbackEntry(this.callback, this.contract));

            if (parsedPendingResults.containsKey(key)) {
                Object result = parsedPendingResults.get(key);
                // Each pending result is removed before the callback runs, so a later ON_START
                // does not deliver it again.
                parsedPendingResults.remove(key);
                this.callback.onActivityResult(result);
            }

            // A raw record is parsed through the contract. If both a parsed and a raw result are
            // waiting, the callback runs twice, parsed one first.
            ResultRecord record = (ResultRecord) pendingResults.getParcelable(key);
            if (record != null) {
                pendingResults.remove(key);
                this.callback.onActivityResult(this.contract.parseResult(record.resultCode, record.data));
                return;
            }
            return;
        }

        // ON_STOP removes only the callback and leaves pending results alone; events other than
        // start, stop and destroy are ignored.
        if (Lifecycle.Event.ON_STOP.equals(event)) {
            this.registry.keyToCallback.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            this.registry.unregister(key);
        }
    }
}
