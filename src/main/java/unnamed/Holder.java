/*
 * Immutable holder of one ThemeChecks delegate, set at construction.
 */
package unnamed;

public final class Holder {

   public final ThemeChecks delegate;

   public Holder(ThemeChecks delegate) {
      this.delegate = delegate;
   }
}
