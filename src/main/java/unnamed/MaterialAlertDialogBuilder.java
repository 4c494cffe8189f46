/*
 * Alert dialog builder with Material styling. The constructor wraps the context in a theme
 * overlay, plus the materialAlertDialogTheme when one resolves. It then reads the background
 * insets from styled attributes, with dimension resources as defaults, and builds a
 * ShapeBackground filled with the style's color or colorSurface. create() puts that shape behind
 * the dialog inside the computed inset rectangle. The setters write into the inherited AlertParams
 * and load their strings through the themed context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.dralalix.tyr.R;
import com.google.android.material.resources.MaterialAttributes;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.LibraryNames.AlertDialogBuilder;
import unnamed.LibraryNames.AlertParams;
import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialAlertDialogBuilder extends AlertDialogBuilder {
   public final ShapeBackground background;
   public final Rect insets;

   private static Context themedContext(Context context) {
      // When the attribute does not resolve, theme stays 0 and only the overlay-wrapped context is
      // used.
      TypedValue value = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
      int theme;
      if(value == null) {
         theme = 0;
      } else {
         theme = value.data;
      }

      Context wrapped = MaterialThemeOverlay.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
      if(theme != 0) {
         wrapped = new ContextThemeWrapper(wrapped, theme);
      }

      return wrapped;
   }

   @Override
   public final AlertDialog create() {
      AlertDialog dialog = super.create();
      Window window = dialog.getWindow();
      View decorView = window.getDecorView();
      ShapeBackground background = this.background;
      if(background != null) {
         // The shape takes the decor view's elevation so its elevation overlay matches the window.
         background.setElevation(decorView.getElevation());
      }

      Rect insets = this.insets;
      // The window background is replaced by the shape inset by the computed margins. The touch
      // listener gets the same rectangle so touches in the margin are handled as outside the
      // dialog.
      window.setBackgroundDrawable(new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
      decorView.setOnTouchListener(new InsetDialogOnTouchListener(dialog, insets));
      return dialog;
   }

   public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
      AlertParams params = (AlertParams)this.params;
      params.mItems = items;
      params.mOnClickListener = listener;
   }

   public void setMessage(int messageId) {
      AlertParams params = (AlertParams)this.params;
      params.mMessage = params.mContext.getText(messageId);
   }

   public void setNegativeButton(int textId, CancelListener listener) {
      AlertParams params = (AlertParams)this.params;
      params.mNegativeButtonText = params.mContext.getText(textId);
      ((AlertParams)this.params).mNegativeButtonListener = listener;
   }

   public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
      AlertParams params = (AlertParams)this.params;
      params.mPositiveButtonText = params.mContext.getText(textId);
      ((AlertParams)this.params).mPositiveButtonListener = listener;
   }

   public void setTitle(int titleId) {
      AlertParams params = (AlertParams)this.params;
      params.mTitle = params.mContext.getText(titleId);
   }

   public MaterialAlertDialogBuilder(Context context) {
      // The super call receives the same theme id that themedContext applied, since both resolve
      // the same attribute.
      super(themedContext(context), dialogTheme(context));
      Context themed = ((AlertParams)this.params).mContext;
      Resources.Theme theme = themed.getTheme();
      int[] textAppearances = new int[0];
      ThemeChecks.checkTheme(themed, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
      int[] attrs = R.styleable.MaterialAlertDialog;
      ThemeChecks.checkAppearance(themed, null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, textAppearances);
      TypedArray array = themed.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
      int defaultStart = themed.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start);
      int defaultTop = themed.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top);
      int defaultEnd = themed.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end);
      int defaultBottom = themed.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom);
      // Each inset comes from the style, falling back to its dimension resource when unset.
      int start = array.getDimensionPixelSize(2, defaultStart);
      int top = array.getDimensionPixelSize(3, defaultTop);
      int end = array.getDimensionPixelSize(1, defaultEnd);
      int bottom = array.getDimensionPixelSize(0, defaultBottom);
      array.recycle();
      int right;
      int left;
      // start and end swap sides in right-to-left layouts
      if(themed.getResources().getConfiguration().getLayoutDirection() == 1) {
         right = start;
         left = end;
      } else {
         right = end;
         left = start;
      }

      this.insets = new Rect(left, top, right, bottom);
      // This throws when the theme lacks colorSurface. A resource reference is loaded as a color;
      // otherwise data already holds the color value.
      TypedValue surface = MaterialAttributes.resolveTypedValueOrThrow(themed, R.attr.colorSurface, this.getClass().getCanonicalName());
      int surfaceColor;
      if(surface.resourceId != 0) {
         surfaceColor = themed.getColor(surface.resourceId);
      } else {
         surfaceColor = surface.data;
      }

      array = themed.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
      // The style's own background color, when set, overrides the surface color.
      int color = array.getColor(4, surfaceColor);
      array.recycle();
      ShapeBackground shape = new ShapeBackground(themed, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
      shape.initializeElevationOverlay(themed);
      shape.setFillColor(ColorStateList.valueOf(color));
      // From API 28 the platform dialogCornerRadius is applied. It is used only when it resolves
      // to a dimension (type 5) that is not negative; otherwise the shape keeps its styled
      // corners.
      if(Build.VERSION.SDK_INT >= 28) {
         TypedValue radius = new TypedValue();
         theme.resolveAttribute(android.R.attr.dialogCornerRadius, radius, true);
         float dimension = radius.getDimension(((AlertParams)this.params).mContext.getResources().getDisplayMetrics());
         if(radius.type == 5 && dimension >= 0.0F) {
            shape.setShapeAppearanceModel(shape.state.shapeModel.withCornerSize(dimension));
         }
      }

      this.background = shape;
   }

   private static int dialogTheme(Context context) {
      TypedValue value = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
      int theme;
      if(value == null) {
         theme = 0;
      } else {
         theme = value.data;
      }

      return theme;
   }
}
