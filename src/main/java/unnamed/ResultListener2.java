package unnamed;

/**
 * Receives a buffer together with a flag.
 */
public interface ResultListener2 {
   public void onResult(ByteBuffer2 buffer, boolean flag);
}
