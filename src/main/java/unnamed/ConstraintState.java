/*
 * Reads one Variant element's attributes from an XML parser. A layout reference is loaded into a
 * ConstraintSet, and elevation, width, height and alpha are read as dimensions. Attributes that
 * are absent keep NaN, or -1 for layoutId, and those values mark the field as unset.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import androidx.constraintlayout.widget.ConstraintSet;

import com.dralalix.tyr.R;

public final class ConstraintState {
    public float alpha;
    public float height;
    public float width;
    public float elevation;
    public int layoutId;
    public ConstraintSet constraints;

    public ConstraintState(Context context, XmlResourceParser parser) {
        this.alpha = Float.NaN;
        this.width = Float.NaN;
        this.height = Float.NaN;
        this.elevation = Float.NaN;
        this.layoutId = -1;
        // The attribute set comes from the parser's current element, so the parser must be
        // positioned on the element to read.
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.Variant);
        int attrCount = attributes.getIndexCount();
        // getIndexCount and getIndex cover only the attributes actually present, so absent
        // attributes are never visited and keep their defaults.
        for (int i = 0; i < attrCount; i++) {
            int attr = attributes.getIndex(i);
            if (attr == 0) {
                // The stored id, which is -1 unless already set, is the fallback when no resource
                // is given; the id is kept even when it turns out not to be a layout.
                int attrId = attributes.getResourceId(attr, this.layoutId);
                this.layoutId = attrId;
                String resourceType = context.getResources().getResourceTypeName(attrId);
                context.getResources().getResourceName(attrId);
                // Only layout resources are loaded into a ConstraintSet. Other resource types
                // are skipped.
                if ("layout".equals(resourceType)) {
                    ConstraintSet proposedLayout = new ConstraintSet();
                    // clone reads the constraints of every child in that layout resource into the
                    // new set.
                    proposedLayout.clone(context, attrId);
                    this.constraints = proposedLayout;
                }
            } else if (attr == 1) {
                // Each dimension read passes the field's current NaN as the fallback, so a value
                // that cannot be read leaves the field unset.
                this.elevation = attributes.getDimension(attr, this.elevation);
            } else if (attr == 2) {
                this.width = attributes.getDimension(attr, this.width);
            } else if (attr == 3) {
                this.height = attributes.getDimension(attr, this.height);
            } else if (attr == 4) {
                this.alpha = attributes.getDimension(attr, this.alpha);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // The TypedArray goes back to the pool here and must not be read afterwards.
        attributes.recycle();
    }
}
