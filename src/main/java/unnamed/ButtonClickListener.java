/*
 * One listener class serves the main screen's buttons: the kind given at construction picks the
 * branch of onClick. Each branch acts through the MainActivity passed in, whose settings supply
 * the mail address. The copy, e-mail client and Delta Chat branches stop with a snackbar asking to
 * start the node first when that address is null or empty.
 */
package unnamed;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

import java.util.LinkedHashMap;

/**
 * Clicks of the main screen, selected by kind: 0 notification permission, 1 battery-optimisation
 * exemption, 2 start/stop the node, 3 and 6 Delta Chat set-up (button and card), 4 copy the
 * address, 5 QR code dialog, 7 e-mail client picker.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    /**
     * The activity is cast at once, so passing anything other than a MainActivity fails at
     * construction.
     */
    public ButtonClickListener(Object activity, byte kind) {
        this.activity = (MainActivity) activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        String packageName = activity.getPackageName();
        switch (this.kind) {
            case 0:
                // API 33+ has a runtime permission; before that the app's notification settings.
                if (Build.VERSION.SDK_INT >= 33) {
                    // The request code 1 is what the activity's permission result will carry.
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                } else {
                    // EXTRA_APP_PACKAGE opens this app's own notification page instead of the
                    // general list.
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName));
                }
                return;
            case 1:
                // The package: URI names this app, so the system asks about exempting this app
                // alone.
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + packageName)));
                return;
            case 2:
                // isRunning decides the direction: a running service is sent the STOP action,
                // otherwise ViewFinder starts it. The server info is refreshed in both cases.
                if (YggmailService.isRunning) {
                    activity.startService(new Intent(activity, YggmailService.class).setAction("com.dralalix.tyr.STOP"));
                } else {
                    ViewFinder.startService(activity);
                }
                activity.updateServerInfo();
                return;
            case 4: {
                String address = activity.getSettings().getMailAddress();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("address", address));
                Snackbar.make(activity.binding.rootView, R.string.address_copied, Snackbar.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                // The QR holds the contact link of this address, which the chat's QR scan and the
                // tyr://open deep link both read.
                String address = activity.getSettings().getMailAddress();
                // The link carries the text before '@', so "abc@host" gives "abc". This branch
                // relies on the address containing '@'.
                String pubKey = address.substring(0, address.indexOf('@'));
                Bitmap bitmap = MainActivity.generateQrCode("tyr://open?pubkey=" + pubKey);
                ImageView image = new ImageView(activity);
                image.setImageBitmap(bitmap);
                AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                        .setView(image)
                        .setPositiveButton(R.string.share, null)
                        .setNegativeButton(R.string.ok, null)
                        .show();
                // Set after show so sharing leaves the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MenuClickListener(activity, bitmap, (byte) 1));
                return;
            }
            case 7: {
                String address = activity.getSettings().getMailAddress();
                if (address == null || address.isEmpty()) {
                    Snackbar.make(activity.binding.rootView, R.string.start_node_first, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Keys are the clients' packages; labels are what the list shows.
                LinkedHashMap<String, String> clients = new LinkedHashMap<>();
                clients.put("net.thunderbird.android", "Thunderbird");
                clients.put("com.fsck.k9", "K-9 Mail");
                clients.put("eu.faircode.email", "FairEmail");
                // A LinkedHashMap keeps insertion order, so a picker that iterates it lists the
                // three named clients first and the localised other entry last.
                clients.put("other", activity.getString(R.string.email_client_other));
                activity.showEmailClientPicker(clients, address);
                return;
            }
            default: {
                // 3 and 6: Delta Chat logs in with a dclogin link holding the address, the app
                // password and the node's local servers.
                AppSettings settings = activity.getSettings();
                String address = settings.getMailAddress();
                if (address == null || address.isEmpty()) {
                    Snackbar.make(activity.binding.rootView, R.string.start_node_first, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // The app password is URI-encoded so characters such as '&' or '=' in it cannot
                // split the query. The address goes in as it is.
                String href = "dclogin:" + address + "?p=" + Uri.encode(settings.getPassword())
                        + "&v=1&ih=127.0.0.1&ip=1143&is=plain&sh=127.0.0.1&sp=1025&ss=plain";
                activity.openDeltaChatLogin("com.b44t.messenger", href);
            }
        }
    }
}
