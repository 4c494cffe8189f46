package unnamed;

/**
 * Kotlin's CallableReference: a reference to a function by owner class, name and JVM signature,
 * optionally bound to a receiver. reflected caches the reflected form once computed.
 */
public abstract class ReferenceBase {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    public ReflectedFunction reflected;

    protected ReferenceBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * The class that declares the referenced function.
     */
    public Object getOwnerContainer() {
        return owner;
    }
}
