/*
 * Serves native callbacks into PickListener objects. One static vtable holds three function
 * objects, for free, clone and onProgress, and register passes it to the native library. Native
 * code then calls these objects with a handle that is resolved through
 * FfiConverterTypePickListener's handle map. onProgress lifts its arguments and calls the
 * listener; on an exception it writes the stack trace into the call status instead of throwing.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Pointer;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.Unit;

public final class uniffiCallbackInterfacePickListener {
  public static final uniffiCallbackInterfacePickListener INSTANCE = new uniffiCallbackInterfacePickListener();

  private uniffiCallbackInterfacePickListener() {}

  public final void register(UniffiLib lib) {
    lib.getClass();
    lib.uniffi_yggmail_mobile_fn_init_callback_vtable_picklistener(this.getVtable());
  }

  /**
   * The constructor arguments are positional, so their order decides which function object fills
   * each vtable slot.
   */
  private static UniffiVTableCallbackInterfacePickListener.UniffiByValue vtable = new UniffiVTableCallbackInterfacePickListener.UniffiByValue(uniffiCallbackInterfacePickListener.uniffiFree.INSTANCE, uniffiCallbackInterfacePickListener.uniffiClone.INSTANCE, uniffiCallbackInterfacePickListener.onProgress.INSTANCE);

  public final UniffiVTableCallbackInterfacePickListener.UniffiByValue getVtable() {
    return vtable;
  }

  /**
   * Replaces the shared vtable; native code sees the new one only after a later register call,
   * because register reads the vtable at that time.
   */
  public final void setVtable(UniffiVTableCallbackInterfacePickListener.UniffiByValue value) {
    value.getClass();
    vtable = value;
  }

  public static final class onProgress implements UniffiCallbackInterfacePickListenerMethod0 {
    public static final onProgress INSTANCE = new onProgress();

    private onProgress() {}

    /**
     * phase is lifted from its buffer into a String, and received and total go through
     * FfiConverterUInt before they reach the listener.
     */
    private static final Unit makeCall(PickListener listener, RustBuffer.ByValue phase, int received, int total) {
      String phaseText = FfiConverterString.INSTANCE.lift(phase);
      FfiConverterUInt uintConverter = FfiConverterUInt.INSTANCE;
      listener.onProgress(phaseText, uintConverter.lift(received), uintConverter.lift(total));
      return Unit.INSTANCE;
    }

    private static final Unit writeReturn(Unit result) {
      result.getClass();
      return Unit.INSTANCE;
    }

    @Override
    public void callback(long uniffiHandle, RustBuffer.ByValue phase, int received, int total, Pointer uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus) {
      phase.getClass();
      uniffiOutReturn.getClass();
      uniffiCallStatus.getClass();

      // The lookup sits before the try, so only failures inside makeCall or writeReturn become an
      // error status. uniffiOutReturn is not written because the result is Unit.
      PickListener listener = FfiConverterTypePickListener.INSTANCE.getHandleMap().get(uniffiHandle);
      try {
        writeReturn(makeCall(listener, phase, received, total));
      } catch (Exception e) {
        // Report the stack trace of the failure as the error message.
        String stackTrace;
        try {
          StringWriter stringWriter = new StringWriter();
          PrintWriter printWriter = new PrintWriter(stringWriter);
          e.printStackTrace(printWriter);
          printWriter.flush();
          stackTrace = stringWriter.toString();
        } catch (Throwable formatError) {
          stackTrace = "";
        }
        uniffiCallStatus.code = Yggmail_mobileKt.UNIFFI_CALL_UNEXPECTED_ERROR;
        uniffiCallStatus.error_buf = FfiConverterString.INSTANCE.lower(stackTrace);
      }
    }
  }

  public static final class uniffiClone implements UniffiCallbackInterfaceClone {
    public static final uniffiClone INSTANCE = new uniffiClone();

    private uniffiClone() {}

    @Override
    public long callback(long handle) throws InternalException {
      // Returns whatever handle the map's clone produces. Clone and free both act on the same map
      // that onProgress reads, so together they decide which handles a callback can resolve.
      return FfiConverterTypePickListener.INSTANCE.getHandleMap().clone(handle);
    }
  }

  public static final class uniffiFree implements UniffiCallbackInterfaceFree {
    public static final uniffiFree INSTANCE = new uniffiFree();

    private uniffiFree() {}

    @Override
    public void callback(long handle) throws InternalException {
      FfiConverterTypePickListener.INSTANCE.getHandleMap().remove(handle);
    }
  }
}
