/*
 * Handles clicks on the add-contact sheet, with the kind byte choosing the action. Kind 0 reads
 * the typed address and name, and checks the address. If the address is valid, it reports both
 * values to the sheet's listener and dismisses the sheet; if not, it shows an error on the address
 * field. Any other kind launches a QR scan through the sheet's scan launcher. The address is
 * trimmed and lowercased, and the listener receives it in that form.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dralalix.tyr.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.journeyapps.barcodescanner.ScanOptions;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ClickHandler implements View.OnClickListener {

   public final byte kind;
   public final AddContactSheet host;

   public ClickHandler(final AddContactSheet sheet, final byte kind) {
      this.kind = kind;
      this.host = sheet;
   }

   public final void onClick(View view) {
      byte kind = this.kind;
      AddContactSheet host = this.host;
      switch (kind) {
         case 0:
            final SheetAddContactBinding binding = host.binding;
            binding.getClass();
            // Trims surrounding whitespace; a null text becomes the string "null" through
            // String.valueOf, which then fails the address check.
            CharSequence addressText = StringsKt.trim((CharSequence) String.valueOf(binding.addressInput.getText()));
            String address = addressText.toString();

            Locale locale = Locale.ROOT;
            // The root locale keeps lowercasing independent of the device language, for example
            // avoiding the Turkish dotless i.
            String addressLower = address.toLowerCase(locale);
            addressLower.getClass();

            final SheetAddContactBinding nameBinding = host.binding;
            nameBinding.getClass();
            CharSequence nameText = StringsKt.trim((CharSequence) String.valueOf(nameBinding.nameInput.getText()));
            String name = nameText.toString();

            // A valid address is 64 lowercase hex characters followed by "@yggmail".
            boolean valid = false;

            if (!StringsKt.isBlank(addressLower)) {
               // Splitting on every "@" means an address with two "@" signs yields three parts and
               // is rejected.
               List parts = StringsKt.split(addressLower, new String[]{"@"}, false, 0);
               if (parts.size() == 2 && Intrinsics.areEqual(parts.get(1), "yggmail")) {
                  String pubkeyHex = (String)parts.get(0);
                  // Keys shorter or longer than 64 characters are rejected without scanning any
                  // character.
                  if (pubkeyHex.length() == 64) {
                     boolean validHex = true;
                     for (int i = 0; i < pubkeyHex.length(); i++) {
                        char c = pubkeyHex.charAt(i);
                        // ':' and 'g' follow '9' and 'f', so these bounds accept exactly 0-9 and
                        // a-f; uppercase cannot reach here after the lowercasing above.
                        if (('0' <= c && c < ':') || ('a' <= c && c < 'g')) {
                           continue;
                        }
                        validHex = false;
                        break;
                     }
                     if (validHex) {
                        valid = true;
                     }
                  }
               }
            }

            // On failure the error shows on the address field and the sheet stays open, so the
            // user can correct the input.
            if (!valid) {
                final SheetAddContactBinding errorBinding = host.binding;
                errorBinding.getClass();
                errorBinding.addressInput.setError(host.getString(R.string.chat_invalid_address));
                return;
            }

            AddContactListener listener = host.listener;
            if (listener != null) {
               // Passes the lowercased address, not the typed text, and the trimmed name, which
               // may be empty.
               listener.onAddContact(addressLower, name);
            }

            Dialog dialog = host.getDialog();
            if (dialog instanceof BottomSheetDialog) {
               BottomSheetDialog sheetDialog = (BottomSheetDialog)dialog;
					// getBehavior creates the container when behavior is still null.
					boolean hideable = sheetDialog.getBehavior().isHideable();
            }

            // Reached only with a valid address; a null listener still closes the sheet without
            // reporting anything.
            host.dismiss();
           break;
        default:
            // The scan is limited to QR codes, runs silently with a locked orientation, keeps no
            // barcode image and uses camera id 0.
            ScanOptions options = new ScanOptions();
            options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
            String prompt = host.getString(R.string.chat_scan_qr_hint);
            // The prompt is set only when the string lookup returns non-null.
            if (prompt != null) {
                options.setPrompt(prompt);
            }
            options.setBeepEnabled(false);
            options.setOrientationLocked(true);
            options.setBarcodeImageEnabled(false);
            options.setCameraId(0);

            host.scanLauncher.launch(options);
      }
   }
}
