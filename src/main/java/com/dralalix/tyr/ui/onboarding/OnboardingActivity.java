/*
 * Checks the form in a fixed order and writes to AppSettings only after every check passes, so a
 * rejected attempt stores nothing. Peers are checked first, then the password, then whether peers
 * or automatic picking were chosen. Because of this order, an invalid peer is reported even when
 * the password is also empty.
 */
package com.dralalix.tyr.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;
import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.PeerInfo;

/**
 * First start: the node cannot start without an app password and needs peers (or automatic peer
 * picking). Once both are set, onboarding is marked done and the main screen opens.
 */
public final class OnboardingActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        findViewById(R.id.button_onboarding_done).setOnClickListener(v -> finishOnboarding());
    }

    private void finishOnboarding() {
        String password = ((EditText) findViewById(R.id.edit_onboarding_password)).getText().toString();
        boolean autoPick = ((MaterialSwitch) findViewById(R.id.switch_auto_pick)).isChecked();
        // Peers are a comma-separated list of URIs; each must be a valid peer address.
        List<String> peers = new ArrayList<>();
        for (String part : ((EditText) findViewById(R.id.edit_onboarding_peers)).getText().toString().split(",")) {
            String peer = part.trim();
            if (!peer.isEmpty()) {
                // One bad entry rejects the whole form, and it reuses the peers-required message.
                if (!PeerInfo.Companion.isValidPeerUrl(peer)) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.onboarding_peers_required, Snackbar.LENGTH_LONG).show();
                    return;
                }
                peers.add(peer);
            }
        }
        if (password.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), R.string.onboarding_password_required, Snackbar.LENGTH_LONG).show();
            return;
        }
        if (peers.isEmpty() && !autoPick) {
            Snackbar.make(findViewById(android.R.id.content), R.string.onboarding_peers_required, Snackbar.LENGTH_LONG).show();
            return;
        }
        AppSettings settings = new AppSettings();
        settings.setPassword(password);
        // Each URI is stored with its own addPeer call, unlike PeersActivity, which writes one
        // joined string.
        for (String peer : peers) {
            settings.addPeer(peer);
        }
        // The service picks peers on its next start when asked to.
        settings.setAutoPickPending(autoPick);
        // This is set last, after the password and peers are stored.
        settings.setOnboardingCompleted(true);
        startActivity(new Intent(this, MainActivity.class));
        // finish removes onboarding from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
