/*
 * Wraps a BitRow and inherits every behaviour from RowWrapper.
 */
package unnamed;

public final class IntentFilterHolder extends RowWrapper {
   public IntentFilterHolder(BitRow bitRow) {
      super(bitRow);
   }
}
