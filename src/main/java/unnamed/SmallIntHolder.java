/*
 * Keeps the given int narrowed to a byte; for example, 200 becomes -56.
 */
package unnamed;

public final class SmallIntHolder extends LambdaBase {
   public final byte variant;

   public SmallIntHolder(int variant) {
      this.variant = (byte)variant;
   }
}
