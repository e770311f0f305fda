/*
 * run casts owner and payload to the types its kind expects, so the kind must match what was given
 * to the constructor or the cast fails when run. Kinds 1 to 3 read the finished TaskState and call
 * one listener role of the dispatcher. Kind 4 chains the dispatcher onto another task. Every other
 * kind resolves a port through the ReaderThread.
 */
package delivery;

import app.printer.BluetoothPort;
import app.printer.EthernetPort;
import app.printer.ReaderThread;
import app.printer.SerialConnector;
import app.printer.UsbWorker;
import app.task.CanceledListener;
import app.task.CompletionListener;
import app.task.FailureListener;
import app.task.ListenerDispatcher;
import app.task.ResultListener;
import app.task.TaskState;
import core.TaggedTask;
import core.TaggedValue;
import executor.InlineExecutor;

/**
 * One delivery, chosen by kind. Kinds 1 to 4: owner is a ListenerDispatcher and payload the
 * TaskState that completed. Kinds 20 to 23: owner is the ReaderThread of a Bluetooth, Ethernet,
 * serial or USB port, and payload the bytes that it read, for the port's listener.
 */
public final class DeliveryTask implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int kind;
    public final boolean flag;

    public DeliveryTask(Object owner, Object payload, int kind, boolean flag) {
        this.owner = owner;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Only the exact values 1 to 4 take a listener branch. Every other kind, whether or not it
        // is 20 to 23, falls to the port path.
        switch (this.kind) {
            case 1:
                ((CompletionListener) ((ListenerDispatcher) this.owner).listener).onComplete((TaskState) this.payload);
                return;
            case 2:
                ((FailureListener) ((ListenerDispatcher) this.owner).listener).onFailure(((TaskState) this.payload).exception);
                return;
            case 3:
                ((ResultListener) ((ListenerDispatcher) this.owner).listener).onResult(((TaskState) this.payload).result);
                return;
            case 4: {
                // The source gives the next task; its outcome completes the dispatcher's own task.
                ListenerDispatcher dispatcher = (ListenerDispatcher) this.owner;
                // The dispatcher's lock field holds a TaggedTask whose value is the next
                // TaskState.
                TaskState next = (TaskState) ((TaggedTask) dispatcher.lock).value;
                // With an inline executor, the three callbacks run on whatever thread completes
                // next, with no extra hop.
                InlineExecutor direct = new InlineExecutor();
                // The dispatcher is registered three times, once per listener role, so it hears
                // about cancellation, failure and result of next.
                next.addDispatcher(new ListenerDispatcher(direct, (CanceledListener) dispatcher));
                next.addDispatcher(new ListenerDispatcher(direct, (FailureListener) dispatcher));
                next.addDispatcher(new ListenerDispatcher(direct, (ResultListener) dispatcher));
                return;
            }
            default: {
                TaggedValue listener = this.listener(((ReaderThread) this.owner).port);
                // When the port has no listener set, the bytes are dropped.
                if (listener != null) {
                    listener.onReceived((byte[]) this.payload);
                }
            }
        }
    }

    private TaggedValue listener(Object port) {
        switch (this.kind) {
            case 20:
                return ((BluetoothPort) port).listener;
            case 21:
                return ((EthernetPort) port).listener;
            case 22:
                return ((SerialConnector) port).listener;
            // Any kind other than 20, 21 or 22 is read as a UsbWorker, including kind 23.
            default:
                return ((UsbWorker) port).listener;
        }
    }
}
