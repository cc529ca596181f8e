package abs.ga.reading.rfid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Messages are handed on only while the referenced object is still reachable; once it is collected
 * they are dropped.
 */
public abstract class ReadingHandler<T> extends Handler {
  private final WeakReference<T> weakRef;

  public ReadingHandler(T weakRefernce) {
    this.weakRef = new WeakReference<T>(weakRefernce);
  }

  @Override
  public final void handleMessage(Message message) {
    T weakRefernce = weakRef.get();
    if (weakRefernce != null) {
      handleMessage(message, weakRefernce);
    }
  }

  protected abstract void handleMessage(Message message, T weakRefernce);

}
