/*
 * Android Handler base that keeps its target only through a weak reference and passes each message
 * to the subclass together with that target. Messages that arrive after the target has been
 * garbage collected are dropped.
 */
package abs.ga.reading.rfid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ReadingHandler<T> extends Handler {
  private final WeakReference<T> weakRef;

  public ReadingHandler(T referent) {
    this.weakRef = new WeakReference<T>(referent);
  }

  @Override
  public final void handleMessage(Message message) {
    T referent = weakRef.get();
    if (referent != null) {
      handleMessage(message, referent);
    }
  }

  protected abstract void handleMessage(Message message, T referent);

}
