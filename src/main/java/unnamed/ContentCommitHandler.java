package unnamed;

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

public final class ContentCommitHandler implements ResultCallback, InsetsListener, IconStateListener, ContentCommitListener {
   // selects which of the callbacks this instance serves
   public final byte mode;
   public final Object target;

   @Override
   public final InsetsCompat onApplyInsets(View view, InsetsCompat windowInsets) {
      Registry registry = (Registry)this.target;
      ArrayList entries = registry.entries;
      InsetsImpl impl = windowInsets.impl;
      EdgeInsets current = EdgeInsets.combine(impl.getInsets(519), impl.getInsets(64));
      EdgeInsets stable = EdgeInsets.combine(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
      if(!current.equals(registry.insets) || !stable.equals(registry.stableInsets)) {
         registry.insets = current;
         registry.stableInsets = stable;
         for(int i = entries.size() - 1; i >= 0; i--) {
            ArrayList children = ((ParentLink)entries.get(i)).children;
            int last = children.size() - 1;
            if(last >= 0) {
               throw Checks.elementError(children, last);
            }
         }
      }

      return windowInsets;
   }

   @Override
   public final void onResult(Object result) {
      switch(this.mode) {
      case 0: {
         ChatAddressFragment fragment = (ChatAddressFragment)this.target;
         ScanResult scan = (ScanResult)result;
         String contents = scan.contents;
         if(contents != null) {
            String text = StringOps.trim(contents).toString();
            if(text != null) {
               boolean isUri = StringMatch.startsWith(text, "", true);
               String address = "";
               parse: {
                  if(isUri) {
                     String queryParameter = Uri.parse(text).getQueryParameter("pubkey");
                     String key;
                     if(queryParameter == null || (key = StringOps.trim(queryParameter).toString()) == null) {
                        key = "";
                     }

                     // a key is accepted only as 64 lowercase hex digits
                     if(key.length() == 64) {
                        for(int i = 0; i < key.length(); i++) {
                           char c = key.charAt(i);
                           if(('0' > c || c >= ':') && ('a' > c || c >= 'g')) {
                              break parse;
                           }
                        }

                        address = key.concat("");
                     }
                  } else if(StringMatch.startsWith(text, "mailto:", true)) {
                     address = StringOps.trim(StringOps.substringBefore(StringOps.substringAfter(text, "mailto:"), "?")).toString();
                  } else if(StringOps.contains(text, "@", false)) {
                     address = StringOps.trim(text).toString();
                  }
               }

               if(address.length() > 0 && address.endsWith("")) {
                  AddressBinding binding = fragment.binding;
                  ((TextInputEditText)binding.addressInput).setText(address);
                  TabLayout tabLayout = (TabLayout)fragment.binding.tabLayout;
                  TabLayout tabs = (TabLayout)fragment.binding.tabLayout;
                  tabLayout.selectTab(tabs.getTabCount() > 0 ? (TabEntry)tabs.tabs.get(0) : null);
               } else {
                  Toast.makeText(fragment.requireContext(), R.string.chat_invalid_address_qr, 0).show();
               }
            }
         }
         return;
      }
      default: {
         FragmentBase owner = (BackupFragment)this.target;
         ActivityOutcome outcome = (ActivityOutcome)result;
         if(outcome.resultCode == -1) {
            Intent intent = outcome.data;
            if(intent != null) {
               Uri uri = intent.getData();
               if(uri != null) {
                  Context context = owner.requireContext();
                  View view = LayoutInflater.from(context).inflate(R.layout.dialog_backup_password, null);
                  TextInputLayout passwordLayout = (TextInputLayout)view.findViewById(R.id.password_layout);
                  TextInputEditText passwordInput = (TextInputEditText)view.findViewById(R.id.edit_password);
                  View confirmLayout = (TextInputLayout)view.findViewById(R.id.confirm_password_layout);
                  if(confirmLayout != null) {
                     confirmLayout.setVisibility(8);
                  }

                  AlertDialogBuilder builder = new AlertDialogBuilder(context);
                  AlertParams params = (AlertParams)builder.params;
                  params.mTitle = params.mContext.getText(R.string.restore_backup);
                  params.mMessage = params.mContext.getText(R.string.backup_password_hint);
                  params.mView = view;
                  BackupPasswordListener listener = new BackupPasswordListener(passwordInput, context, owner, uri, (byte)0);
                  params.mPositiveButtonText = params.mContext.getText(R.string.ok);
                  params.mPositiveButtonListener = listener;
                  params.mNegativeButtonText = params.mContext.getText(R.string.cancel);
                  params.mNegativeButtonListener = null;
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
      ColorUtils.refreshIcon(button, section.iconState, button.getContentDescription());
   }

   public final boolean onCommitContent(MainActivityRef info, int flags, Bundle extras) {
      ContentEditText view = (ContentEditText)this.target;
      int sdk = Build.VERSION.SDK_INT;
      // the IME asked for read permission on the content
      if(sdk >= 25 && (flags & 1) != 0) {
         try {
            ((ContentClip)info.impl).release();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return false;
         }

         Parcelable parcelable = (Parcelable)((ContentClip)info.impl).getContent();
         if(extras == null) {
            extras = new Bundle();
         } else {
            extras = new Bundle(extras);
         }

         extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
      }

      ContentClip clip = (ContentClip)info.impl;
      ClipData data = new ClipData(clip.getDescription(), new ClipData.Item(clip.getContentUri()));
      ContentBuilder builder;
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
      return ViewCompatOps.performReceiveContent(view, builder.build()) == null;
   }

   public ContentCommitHandler(Object target, byte mode) {
      this.mode = mode;
      this.target = target;
   }
}
