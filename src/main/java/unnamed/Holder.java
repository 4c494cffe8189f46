package unnamed;

public final class Holder {

   public final CloseUtil delegate;

   public Holder(CloseUtil delegate) {
      this.delegate = delegate;
   }
}
