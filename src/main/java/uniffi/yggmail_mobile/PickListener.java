/*
 * Callback interface implemented on the Java side to receive progress reports.
 */
package uniffi.yggmail_mobile;

/**
 * Progress of pickPeers, called from native code. received and total are unsigned 32-bit values
 * held in ints.
 */
public interface PickListener {
  void onProgress(String phase, int received, int total);
}
