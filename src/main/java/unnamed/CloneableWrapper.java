/*
 * Builder wrapper whose clone delegates to copyBuilder and which exposes its default instance as
 * the ProtoMessage delegate.
 */
package unnamed;

public final class CloneableWrapper extends MessageBuilder implements DefaultInstanceProvider {

   @Override
   public final Object clone() {
      return this.copyBuilder();
   }

   @Override
   public final ProtoMessage getDelegate() {
      return (ProtoMessage) this.defaultInstance;
   }

   public CloneableWrapper(final ProtoMessage message) {
      super(message);
   }
}
