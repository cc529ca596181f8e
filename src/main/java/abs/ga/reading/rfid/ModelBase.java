package abs.ga.reading.rfid;

import android.os.Handler;
import android.os.Message;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

/**
 * Base of the reader models: holds the TSL commander and forwards notifications as Messages whose
 * obj is the text, to the handler set by the screen that reads.
 */
public class ModelBase {
    private AsciiCommander commander;
    private Handler handler;

    public AsciiCommander getCommander() {
        return commander;
    }

    public void setCommander(AsciiCommander commander) {
        this.commander = commander;
    }

    /**
     * Passing null stops notifications.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Dropped when no handler is set.
     */
    protected void sendMessageNotification(String message) {
        if (handler != null) {
            // obtainMessage takes a pooled Message bound to this handler. Its what stays 0, and it
            // is handled on the handler's thread.
            Message msg = handler.obtainMessage();
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }
}
