/*
 * Kotlin zero-argument function reference whose invoke runs the receiver and returns Unit.
 * Equality uses name, signature, receiver and owner container, while the hash leaves out the
 * receiver. toString reports only the function name, because Kotlin reflection is not available.
 * The reflected field is filled lazily with this object on first need.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionBase;

public final class FunctionReference extends ReferenceBase implements Function0, FunctionBase, ReflectedFunction, CallableFunction {
    public final byte kind;
    public final boolean flagged;

    public FunctionReference(int flag, Object receiver, Class owner, String name, String signature, byte kind) {
        super(receiver, owner, name, signature, false);
        this.kind = kind;
        // Any nonzero flag makes getArity report 1 instead of 0.
        this.flagged = flag != 0;
    }

    @Override
    public final Object invoke() {
        // Every kind value runs the receiver as a ReferenceTarget and returns Unit.INSTANCE.
        // A receiver of any other type throws ClassCastException.
        switch (kind) {
            case 0:
                ((ReferenceTarget) receiver).run();
                return Unit.INSTANCE;
            default:
                ((ReferenceTarget) receiver).run();
                return Unit.INSTANCE;
        }
    }

    @Override
    public final int getArity() {
        return flagged ? 1 : 0;
    }

    public final ReflectedFunction computeReflected() {
        // getClass only forces a null check on the shared reflection instance; the reference
        // itself then serves as its reflected form.
        ReflectionSupport.instance.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        ReflectedFunction kClass;
        if (other == this) {
            return true;
        }
        if (other instanceof FunctionReference) {
            FunctionReference otherFunction = (FunctionReference) other;
            // Two references are equal only when all four parts match, so the same function bound
            // to different receivers differs.
            return name.equals(otherFunction.name) && signature.equals(otherFunction.signature) && receiver.equals(otherFunction.receiver) && getOwnerContainer().equals(otherFunction.getOwnerContainer());
        }
        if (other instanceof FunctionReference) {
            kClass = reflected;
            if (kClass == null) {
                computeReflected();
                reflected = this;
                kClass = this;
            }
            return other.equals(kClass);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        getOwnerContainer();
        // Multiplier 31 chains the three parts. For example, owner hash 1, name hash 2 and
        // signature hash 3 give (1*31+2)*31+3 = 1026. Equal references share these parts, so they
        // hash alike.
        int result = (((getOwnerContainer().hashCode() * 31) + name.hashCode()) * 31) + signature.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        ReflectedFunction kClass = reflected;
        if (kClass == null) {
            computeReflected();
            reflected = this;
            kClass = this;
        }
        // If reflected holds some other object, that object supplies the text instead.
        if (kClass != this) {
            return kClass.toString();
        }
        // The JVM name <init> marks a constructor reference.
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return Checks.concat("function ", name, " (Kotlin reflection is not available)");
    }
}
