/*
 * Shared callback object that casts its target field to a different owner in each callback. Window
 * insets update a registry, and activity results either read a scanned contact address or start a
 * backup restore. An icon section is refreshed, content committed by an input method is forwarded
 * to a view, and bottom navigation switches tabs. Only onActivityResult consults mode. Every other
 * callback assumes the constructor got the matching target type, so a wrong pairing fails with a
 * ClassCastException on the first cast.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dralalix.tyr.R;

import java.util.ArrayList;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import com.journeyapps.barcodescanner.ScanIntentResult;
import kotlin.text.StringsKt;
import unnamed.LibraryNames.Registry;
import unnamed.LibraryNames.IconHelper;

public final class ContentCommitHandler implements ActivityResultCallback, InsetsListener, IconStateListener, ContentCommitListener, com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener {
   // selects which of the callbacks this instance serves
   public final byte mode;
   public final Object target;

   @Override
   public final InsetsCompat onApplyInsets(View view, InsetsCompat windowInsets) {
      Registry registry = (Registry)this.target;
      ArrayList entries = registry.entries;
      InsetsImpl impl = windowInsets.impl;
      // The visible insets of the two type masks are merged. The next line merges them ignoring
      // visibility, so the stable value stays put while system bars are hidden.
      EdgeInsets current = EdgeInsets.combine(impl.getInsets(519), impl.getInsets(64));
      EdgeInsets stable = EdgeInsets.combine(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
      // The registry is updated and its entries walked only when either the current or the stable
      // value changed, so repeated identical dispatches do nothing.
      if(!current.equals(registry.insets) || !stable.equals(registry.stableInsets)) {
         registry.insets = current;
         registry.stableInsets = stable;
         for(int i = entries.size() - 1; i >= 0; i--) {
            ArrayList children = ((ParentLink)entries.get(i)).children;
            int last = children.size() - 1;
            if(last >= 0) {
               throw Checks.indexOutOfBounds(children, last);
            }
         }
      }

      // The insets are passed on unchanged rather than consumed.
      return windowInsets;
   }

   @Override
   public final void onActivityResult(Object result) {
      switch(this.mode) {
      case 0: {
         AddContactSheet fragment = (AddContactSheet)this.target;
         ScanIntentResult scan = (ScanIntentResult)result;
         String contents = scan.getContents();
         // A scan with no contents, such as a cancelled one, is ignored without any message.
         if(contents != null) {
            String text = StringsKt.trim((CharSequence) contents).toString();
            if(text != null) {
               boolean isUri = StringsKt.startsWith(text, "", true);
               String address = "";
               parse: {
                  if(isUri) {
                     // The key comes from the pubkey query parameter. A missing or whitespace-only
                     // parameter gives an empty key, which fails the length check and leaves
                     // address empty.
                     String queryParameter = Uri.parse(text).getQueryParameter("pubkey");
                     String key;
                     if(queryParameter == null || (key = StringsKt.trim((CharSequence) queryParameter).toString()) == null) {
                        key = "";
                     }

                     // a key is accepted only as 64 lowercase hex digits
                     if(key.length() == 64) {
                        for(int i = 0; i < key.length(); i++) {
                           char c = key.charAt(i);
                           // ':' follows '9' and 'g' follows 'f', so this rejects any character
                           // outside '0'..'9' and 'a'..'f'. For example, an uppercase 'A' takes
                           // the labelled break and leaves address empty.
                           if(('0' > c || c >= ':') && ('a' > c || c >= 'g')) {
                              break parse;
                           }
                        }

                        address = key.concat("");
                     }
                  } else if(StringsKt.startsWith(text, "mailto:", true)) {
                     // The prefix is matched case-insensitively, and the text after it is cut at
                     // the first '?'. For example, "mailto:name@host?subject=hi" yields
                     // "name@host"; without a '?' the whole remainder is kept.
                     address = StringsKt.trim((CharSequence) StringsKt.substringBefore(StringsKt.substringAfter(text, "mailto:", text), "?", StringsKt.substringAfter(text, "mailto:", text))).toString();
                  } else if(StringsKt.contains(text, "@", false)) {
                     // Any other text containing '@' is used whole, after trimming.
                     address = StringsKt.trim((CharSequence) text).toString();
                  }
               }

               // A usable address fills the address field and selects the first tab. Otherwise a
               // short invalid-QR toast is shown.
               if(address.length() > 0 && address.endsWith("")) {
                  SheetAddContactBinding binding = fragment.binding;
                  binding.addressInput.setText(address);
                  TabLayout tabLayout = fragment.binding.tabLayout;
                  TabLayout tabs = fragment.binding.tabLayout;
                  tabLayout.selectTab(tabs.getTabAt(0));
               } else {
                  Toast.makeText(fragment.requireContext(), R.string.chat_invalid_address_qr, Toast.LENGTH_SHORT).show();
               }
            }
         }
         return;
      }
      default: {
         Fragment owner = (BackupFragment)this.target;
         ActivityResult outcome = (ActivityResult)result;
         // Only a successful result that carries a data URI goes further; anything else is dropped
         // silently.
         if(outcome.getResultCode() == Activity.RESULT_OK) {
            Intent intent = outcome.getData();
            if(intent != null) {
               Uri uri = intent.getData();
               if(uri != null) {
                  Context context = owner.requireContext();
                  View view = LayoutInflater.from(context).inflate(R.layout.dialog_backup_password, null);
                  TextInputLayout passwordLayout = (TextInputLayout)view.findViewById(R.id.password_layout);
                  TextInputEditText passwordInput = (TextInputEditText)view.findViewById(R.id.edit_password);
                  // The confirmation field is hidden so the dialog asks for the password once. The
                  // null check lets the layout omit that field.
                  View confirmLayout = view.findViewById(R.id.confirm_password_layout);
                  if(confirmLayout != null) {
                     confirmLayout.setVisibility(View.GONE);
                  }

                  AlertDialog.Builder builder = new AlertDialog.Builder(context);
                  builder.setTitle(R.string.restore_backup);
                  builder.setMessage(R.string.backup_password_hint);
                  builder.setView(view);
                  // Pressing OK hands the password field, context, fragment and chosen URI to the
                  // listener; cancel only closes the dialog.
                  BackupPasswordListener listener = new BackupPasswordListener(passwordInput, context, owner, uri, (byte)0);
                  builder.setPositiveButton(R.string.ok, listener);
                  builder.setNegativeButton(R.string.cancel, null);
                  builder.show();
               }
            }
         }
         return;
      }
      }
   }

   @Override
   public final void onIconStateChanged() {
      IconSection section = (IconSection)this.target;
      CheckableImageButton button = section.iconButton;
      // The button is redrawn from the section's current icon state, keeping its existing content
      // description.
      IconHelper.refreshIcon(button, section.iconState, button.getContentDescription());
   }

   public final boolean onCommitContent(MainActivityRef info, int flags, Bundle extras) {
      ContentEditText view = (ContentEditText)this.target;
      int sdk = Build.VERSION.SDK_INT;
      // the IME asked for read permission on the content
      if(sdk >= 25 && (flags & 1) != 0) {
         // If the permission request throws, the content is refused and false tells the input
         // method that nothing was inserted.
         try {
            ((ContentClip)info.activity).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return false;
         }

         // The caller's extras are copied rather than changed, and the content info object is
         // added under the androidx key so receivers can reach it.
         Parcelable parcelable = (Parcelable)((ContentClip)info.activity).getContent();
         if(extras == null) {
            extras = new Bundle();
         } else {
            extras = new Bundle(extras);
         }

         extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
      }

      ContentClip clip = (ContentClip)info.activity;
      // The committed content becomes a single-item clip of its content URI, described by the
      // content's own description.
      ClipData data = new ClipData(clip.getDescription(), new ClipData.Item(clip.getContentUri()));
      ContentBuilder builder;
      // API 31 and later use the platform-backed builder. Earlier versions fill a plain builder's
      // clip and source fields directly.
      if(sdk >= 31) {
         builder = new PlatformContentBuilder(data, 2);
      } else {
         LegacyContentBuilder legacy = new LegacyContentBuilder();
         builder = legacy;
         legacy.clip = data;
         legacy.source = 2;
      }

      builder.setLinkUri(clip.getLinkUri());
      builder.setExtras(extras);
      // performReceiveContent returns whatever the view left unhandled, so true means the view
      // consumed all of it.
      return ViewCompat.performReceiveContent(view, builder.build()) == null;
   }

   // Mode 2: bottom navigation of MainActivity. The chosen tab's content is shown, the other two
   // are hidden; the fragments stay in their containers.
   @Override
   public final boolean onNavigationItemSelected(android.view.MenuItem item) {
      com.dralalix.tyr.ui.MainActivity activity = (com.dralalix.tyr.ui.MainActivity)this.target;
      MainBinding binding = activity.binding;
      int id = item.getItemId();
      binding.contentHome.setVisibility(id == R.id.nav_home ? View.VISIBLE : View.GONE);
      binding.contentChat.setVisibility(id == R.id.nav_chat ? View.VISIBLE : View.GONE);
      binding.contentSettings.setVisibility(id == R.id.nav_settings ? View.VISIBLE : View.GONE);
      // Opening the chat tab counts as having seen the new messages.
      if(id == R.id.nav_chat) {
         activity.removeChatBadge();
      }
      return true;
   }

   public ContentCommitHandler(Object target, byte mode) {
      this.mode = mode;
      this.target = target;
   }
}
