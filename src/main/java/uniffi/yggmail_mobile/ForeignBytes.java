/*
 * JNA structure for a length and pointer pair, with FieldOrder setting the native layout to len,
 * then data.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

@Structure.FieldOrder({"len", "data"})
public class ForeignBytes extends Structure {
  public int len;
  public Pointer data;

  public static final class ByValue extends ForeignBytes implements Structure.ByValue { }
}
