/*
 * Array adapter for a dropdown text view that highlights the row matching the view's current text.
 * updateColors derives two color lists from the dropdown's ripple color and selected-item color.
 * getView uses them to give the selected row a tinted, rippling background. The lists are cached,
 * so updateColors must run again after those dropdown colors change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

public final class ThemedArrayAdapter extends ArrayAdapter {

   public final DropdownTextView owner;
   public ColorStateList rippleColors;
   public ColorStateList textColors;

   public ThemedArrayAdapter(DropdownTextView dropdown, Context context, int resource, String[] items) {
      super(context, resource, items);
      this.owner = dropdown;
      this.updateColors();
   }

   public final void updateColors() {
      DropdownTextView dropdown = this.owner;
	  ColorStateList rippleColor = dropdown.rippleColor;
	  ColorStateList rippleColors;
      if (rippleColor != null) {
         // The ripple keeps only the dropdown's pressed-state color; every other state maps to 0,
         // which is fully transparent.
         rippleColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{rippleColor.getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0});
      } else {
		  rippleColors = null;
      }
      this.rippleColors = rippleColors;

      ColorStateList textColors = null;
      // Needs both a nonzero selected color and a ripple color; otherwise textColors stays null.
      if (dropdown.selectedItemColor != 0 && dropdown.rippleColor != null) {
         // When not pressed, the selected and hovered states draw the ripple's color for that
         // state over the selected color; the default state uses the plain selected color.
         textColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{ColorUtils.compositeColors(dropdown.rippleColor.getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0), dropdown.selectedItemColor), ColorUtils.compositeColors(dropdown.rippleColor.getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0), dropdown.selectedItemColor), dropdown.selectedItemColor});
      }
      this.textColors = textColors;

   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View itemView = super.getView(position, convertView, parent);
      if (itemView instanceof TextView) {
         TextView tv = (TextView)itemView;
         Drawable d = null;
		 DropdownTextView owner = this.owner;
         // Only the row whose text equals the dropdown's text gets a background, and only when the
         // selected color is nonzero. Every other row gets null, which clears any background left
         // on a recycled view.
         if (owner.getText().toString().contentEquals(tv.getText()) && owner.selectedItemColor != 0) {
            d = new ColorDrawable(owner.selectedItemColor);
            // Without a ripple color, the row gets the flat selected color.
            if (this.rippleColors != null) {
               // Tints the fill with the state colors computed in updateColors.
               d.setTintList(this.textColors);
               RippleDrawable ripple = new RippleDrawable(this.rippleColors, d, null);
               // When a focus ring is created, it takes the dropdown's focus state.
               FocusRingDrawable focus = FocusRingDrawable.create(this.getContext(), ripple, null);
               if (focus != null) {
                  focus.ringState.focusState = owner.focusState;
               }
			   d = ripple;
            }
         }
         tv.setBackground(d);
      }
      return itemView;
   }
}
