/*
 * Turns a color selector XML resource into a ColorStateList. createFromXml skips to the first
 * start tag and hands the parser to createFromXmlInner. createFromXmlInner walks each direct item
 * child of the selector and resolves its color, following a referenced nested selector to its
 * default color. It then applies an optional alpha multiplier and an optional L* lightness target,
 * and records the item's state spec. Colors and state specs grow together in parallel arrays and
 * are copied to exact length at the end. One TypedValue per thread is reused for resource lookups,
 * and nested selectors reach back into createFromXml recursively.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;
import androidx.core.math.MathUtils;

import com.dralalix.tyr.R;
import com.google.android.material.color.utilities.ViewingConditions;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inflates a ColorStateList from a color selector XML resource.
 */
public abstract class ColorStateListInflater {
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Also called recursively for nested selector resources. Throws when the document ends before
     * any element appears.
     */
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        int type;
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Anything before the first element is skipped.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // skip ahead to the first start tag
        }
        // Only reached as a start tag or END_DOCUMENT. END_DOCUMENT means there is no root
        // element.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return createFromXmlInner(resources, parser, attrs, theme);
    }

    /**
     * The parser must sit on the root start tag, and set must be the attribute view of that same
     * parser so it reflects the current item.
     */
    public static ColorStateList createFromXmlInner(Resources resources, XmlResourceParser parser,
            AttributeSet set, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        int next;
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Children of the selector sit one level deeper than the root. An END_TAG shallower than
        // this is the selector's own closing tag and ends the loop.
        int innerDepth = parser.getDepth() + 1;
        // Both arrays start with room for 20 items and double when full. index counts the items
        // stored so far.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int index = 0;
        while (true) {
            next = parser.next();
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                break;
            }
            // Only item elements at the child level are read. Deeper elements and other tag names
            // are passed over.
            if (next == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                // With a theme, theme attribute references in the item are resolved too. Without
                // one, only plain resource values are read.
                TypedArray typedArray = theme == null
                        ? resources.obtainAttributes(set, R.styleable.ColorStateListItem)
                        : theme.obtainStyledAttributes(set, R.styleable.ColorStateListItem, 0, 0);
                int resourceId = typedArray.getResourceId(0, -1);
                int color;
                if (resourceId != -1) {
                    ThreadLocal<TypedValue> threadLocal = typedValueCache;
                    TypedValue value = threadLocal.get();
                    if (value == null) {
                        value = new TypedValue();
                        threadLocal.set(value);
                    }
                    // resolveRefs is true, so the value's type is that of the final resource after
                    // any chain of references.
                    resources.getValue(resourceId, value, true);
                    int valueType = value.type;
                    // Any type other than a color int is treated as a nested color selector, and
                    // its default color is used.
                    if (valueType >= TypedValue.TYPE_FIRST_COLOR_INT && valueType <= TypedValue.TYPE_LAST_COLOR_INT) {
                        color = typedArray.getColor(0, Color.MAGENTA);
                    } else {
                        try (XmlResourceParser colorParser = resources.getXml(resourceId)) {
                            // The nested selector is parsed with the same theme, and its default
                            // color is used. Any failure, including a resource that is not a
                            // selector, falls back to the attribute's own color.
                            color = createFromXml(resources, colorParser, theme).getDefaultColor();
                        } catch (Exception e) {
                            color = typedArray.getColor(0, Color.MAGENTA);
                        }
                    }
                } else {
                    color = typedArray.getColor(0, Color.MAGENTA);
                }
                float alphaFactor = 1f;
                // The attribute at index 1 wins over index 3. With neither present, the factor
                // stays 1 and no alpha change happens.
                if (typedArray.hasValue(1)) {
                    alphaFactor = typedArray.getFloat(1, 1.0f);
                } else if (typedArray.hasValue(3)) {
                    alphaFactor = typedArray.getFloat(3, 1.0f);
                }
                // Index 2 is read only on API 31+ when present, otherwise index 4. -1 marks no L*
                // target.
                float lStarColor = Build.VERSION.SDK_INT >= 31 && typedArray.hasValue(2)
                        ? typedArray.getFloat(2, -1.0f)
                        : typedArray.getFloat(4, -1.0f);
                // The typed array must not be touched after recycling, so every styled value is
                // read above.
                typedArray.recycle();
                int attributeCount = set.getAttributeCount();
                int[] rawStateSpec = new int[attributeCount];
                int stateCount = 0;
                // Every attribute except color, both alpha attributes and lStar is taken as a
                // state. A false value is stored negated, so state_pressed="false" becomes
                // -state_pressed, which StateSet treats as "must not be set".
                for (int i = 0; i < attributeCount; i++) {
                    int attributeNameResource = set.getAttributeNameResource(i);
                    if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha &&
                            attributeNameResource != R.attr.alpha &&
                            attributeNameResource != R.attr.lStar) {
                        int nextCount = stateCount + 1;
                        if (!set.getAttributeBooleanValue(i, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        rawStateSpec[stateCount] = attributeNameResource;
                        stateCount = nextCount;
                    }
                }
                // Copies the first stateCount entries. An item with only color attributes gets an
                // empty spec, which matches any state.
                int[] stateSpec = StateSet.trimStateSet(rawStateSpec, stateCount);
                // Values outside 0–100, including the -1 default, skip the lightness search.
                boolean hasCustomLStar = lStarColor >= 0.0f && lStarColor <= 100.0f;
                if (alphaFactor != 1f || hasCustomLStar) {
                    // Rounds to nearest and clamps. Alpha 255 with factor 0.5 gives 127.5 + 0.5 =
                    // 128, and a factor of 2 on 200 clamps to 255.
                    int alpha = MathUtils.clamp((int) ((Color.alpha(color) * alphaFactor) + 0.5f), 0, 255);
                    // The label lets a first-pass match leave the whole search at once.
                    lStarSearch:
                    if (hasCustomLStar) {
                        Cam16Color cam = Cam16Color.fromColor(color);
                        float hue = cam.hue;
                        float chroma = cam.chroma;
                        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
                        if (!(chroma < 1.0) && !(Math.round(lStarColor) <= 0.0) && !(Math.round(lStarColor) >= 100.0)) {
                            float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            float lowChroma = 0f;
                            float testChroma = chroma;
                            boolean firstPass = true;
                            Cam16Color bestCam = null;
                            // Binary search on chroma; each step binary searches J for the requested L*
                            while (Math.abs(lowChroma - chroma) >= 0.4f) {
                                float bestLStarDiff = 1000.0f;
                                float bestDistance = 1000.0f;
                                float highJ = 100.0f;
                                float lowJ = 0.0f;
                                Cam16Color match = null;
                                // Binary search on CAM lightness J between 0 and 100 for a
                                // candidate whose CIE L* is near the target, stopping when the
                                // interval is 0.01 or less.
                                while (Math.abs(lowJ - highJ) > 0.01f) {
                                    float midJ = ((highJ - lowJ) / 2.0f) + lowJ;
                                    int candidate = Cam16Color.fromJch(midJ, testChroma, clampedHue).toColor(ViewingConditions.DEFAULT);
                                    float linearRed = CamColorUtils.linearized(Color.red(candidate));
                                    float linearGreen = CamColorUtils.linearized(Color.green(candidate));
                                    float linearBlue = CamColorUtils.linearized(Color.blue(candidate));
                                    // Y is the middle row of the RGB-to-XYZ matrix applied to
                                    // linearized channels. L* uses the CIE formula, for example
                                    // Y/100 = 0.18 gives 116·cbrt(0.18) − 16 ≈ 49.5.
                                    float[] yRow = CamColorUtils.xyzMatrix[1];
                                    float y = (linearRed * yRow[0]) + (linearGreen * yRow[1]) + (linearBlue * yRow[2]);
                                    float yNormalized = y / 100.0f;
                                    float candidateLStar = yNormalized <= 0.008856452f
                                            ? yNormalized * 903.2963f
                                            : (((float) Math.cbrt(yNormalized)) * 116.0f) - 16.0f;
                                    float lStarDiff = Math.abs(lStarColor - candidateLStar);
                                    // A candidate within 0.2 of the target L* is also checked for
                                    // hue drift. Its own CAM values are compared with a rebuild at
                                    // the clamped hue, using distance 1.41·ΔE^0.63, which must not
                                    // exceed 1.
                                    if (lStarDiff < 0.2f) {
                                        Cam16Color candidateCam = Cam16Color.fromColor(candidate);
                                        Cam16Color target = Cam16Color.fromJch(candidateCam.j, candidateCam.chroma, clampedHue);
                                        float deltaJ = candidateCam.jStar - target.jStar;
                                        float deltaA = candidateCam.aStar - target.aStar;
                                        float deltaB = candidateCam.bStar - target.bStar;
                                        float distance = (float) (Math.pow(Math.sqrt((deltaB * deltaB) + ((deltaA * deltaA) + (deltaJ * deltaJ))), 0.63) *
                                                1.41);
                                        if (distance <= 1.0f && distance <= bestDistance) {
                                            match = candidateCam;
                                            bestDistance = distance;
                                            bestLStarDiff = lStarDiff;
                                        }
                                    }
                                    // Stops early only on an exact L* and zero distance. Otherwise
                                    // the search runs until the J interval closes.
                                    if (bestLStarDiff == 0.0f && bestDistance == 0.0f) {
                                        break;
                                    }
                                    // L* rises with J, so a too-dark candidate moves the lower
                                    // bound up.
                                    if (candidateLStar < lStarColor) {
                                        lowJ = midJ;
                                    } else {
                                        highJ = midJ;
                                    }
                                }
                                // A match at the original chroma is used immediately. Otherwise
                                // the next try is half that chroma.
                                if (firstPass) {
                                    if (match != null) {
                                        color = match.toColor(viewingConditions);
                                        break lStarSearch;
                                    }
                                    testChroma = ((chroma - lowChroma) / 2.0f) + lowChroma;
                                    firstPass = false;
                                } else {
                                    // No match lowers the upper bound, and a match is kept and
                                    // raises the lower bound. Chroma 40 failing tries 20; a match
                                    // there tries 30; a failure there tries 25.
                                    if (match == null) {
                                        chroma = testChroma;
                                    } else {
                                        bestCam = match;
                                        lowChroma = testChroma;
                                    }
                                    testChroma = ((chroma - lowChroma) / 2.0f) + lowChroma;
                                }
                            }
                            // If no tested chroma reached the target, the result falls back to a
                            // gray of that L*.
                            if (bestCam == null) {
                                color = CamColorUtils.colorFromLStar(lStarColor);
                            } else {
                                color = bestCam.toColor(viewingConditions);
                            }
                        } else {
                            color = CamColorUtils.colorFromLStar(lStarColor);
                        }
                    }
                    // Keeps the RGB from the base or lightness-adjusted color and puts the
                    // computed alpha in the top byte.
                    color = (color & 16777215) | (alpha << 24);
                }
                int[] colors = colorList;
                int[][] stateSpecs = stateSpecList;
                int newSize = index + 1;
                // Growth happens only when index equals the current length, so the new length is
                // 2·index, at least 40.
                if (newSize > colors.length) {
                    colors = new int[index * 2];
                    System.arraycopy(colorList, 0, colors, 0, index);
                }
                colors[index] = color;
                if (newSize > stateSpecs.length) {
                    stateSpecs = (int[][]) Array.newInstance(stateSpecList.getClass().getComponentType(), index * 2);
                    System.arraycopy(stateSpecList, 0, stateSpecs, 0, index);
                }
                stateSpecs[index] = stateSpec;
                index = newSize;
                stateSpecList = stateSpecs;
                colorList = colors;
            }
        }
        // Copies to exact length. A selector with no items yields a ColorStateList built from two
        // empty arrays.
        int[] resultColors = new int[index];
        int[][] resultStateSpecs = new int[index][];
        System.arraycopy(colorList, 0, resultColors, 0, index);
        System.arraycopy(stateSpecList, 0, resultStateSpecs, 0, index);
        return new ColorStateList(resultStateSpecs, resultColors);
    }
}
