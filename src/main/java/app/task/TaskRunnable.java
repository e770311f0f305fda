/*
 * Packs many unrelated callbacks into one Runnable: kind picks a branch of run(), and target is
 * cast to whatever that branch works on. The branches cover task listener callbacks, cancelling
 * handler posts and futures, draining a sequential work queue, and opening a printer connection
 * over Bluetooth, USB, Wi-Fi or a serial port. Others publish a pending LiveData value, restore
 * fragments, step an auto-scroll, and apply various view, dialog and list-animation updates. A
 * kind paired with the wrong target type fails with ClassCastException. The scroll branch reposts
 * itself on the view until its animation stops.
 */
package app.task;

import activity.FragmentRestorer;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import client.ConnectionLogger;

import com.gprinter.utils.SerialPortControl;

import app.config.PrinterContext;

import core.Casts;
import core.TaggedValue;

import delivery.ResultHolderTask;

import dialog.BottomSheet;
import dialog.DismissDialog;
import dialog.SheetDialog;

import drawable.ShadowDrawable;

import event.ErrorEvent;

import executor.ConnectionState;
import executor.DelayedRunnable;
import executor.WorkerState;

import frame.FrameRequest;

import future.Completer;

import holder.ConnectionHolder;
import app.util.MainThread;

import pending.PendingFuture;

import app.printer.BluetoothPort;
import app.printer.ConnectionTask;
import app.printer.EthernetDispatch;
import app.printer.EthernetPort;
import app.printer.PingThread;
import app.printer.PortBase;
import app.printer.ProcessCallback;
import app.printer.ReaderThread;
import app.printer.SerialConnector;
import app.printer.UsbWorker;

import app.core.PrinterLanguage;
import app.core.PrinterLog;

import recycler.FlipAnimator;
import recycler.ItemChangeSet;
import recycler.RowAnimator;

import scheduler.Scheduler;

import scroll.FlingState;
import scroll.ScrollHelper;

import session.ErrorReporter;
import session.ResultHolder;
import session.SessionController;

import app.supplier.TaskQueue;

import timing.DelayedAction;

import widget.AnimatedView;
import widget.OverflowPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

public final class TaskRunnable implements Runnable {
   /**
    * Selects the branch of run(). Any value not matched there falls through to the staggered-grid
    * gap check.
    */
   public final int kind;
   /**
    * The object the selected branch acts on, cast to the type that branch expects.
    */
   public final Object target;

   public TaskRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Fixes kind 17, with the completer as target.
    */
   public TaskRunnable(ResultHolder holder, Completer completer) {
      this.kind = 17;
      this.target = completer;
   }

   /**
    * Fixes kind 6, with the tagged value as target.
    */
   public TaskRunnable(TaggedValue value, int unused) {
      this.kind = 6;
      this.target = value;
   }

   /**
    * Used by kind 2. drainQueue catches RuntimeExceptions per item, but an Error escapes it with
    * the state still RUNNING. Resetting the state to IDLE under the queue lock lets a later drain
    * start again before the Error is rethrown.
    */
   private final void runGuarded() {
      try {
         this.drainQueue();
      } catch (Error e) {
         synchronized (((ConnectionState) this.target).queue) {
            ((ConnectionState) this.target).state = WorkerState.IDLE;
         }
         throw e;
      }
   }

   /**
    * Used by kind 5. Replaces the connection in ConnectionHolder.current: an existing port is
    * closed, and the thread waits 2 seconds before building the new port from the PrinterContext
    * target. An interrupt during that wait is ignored and the connect goes ahead. Each new port is
    * stored in the holder before it is opened, so the next call can close it even if opening
    * fails.
    */
   private final void connect() {
      PortBase current = ConnectionHolder.current;
      if (current != null) {
         current.close();
         try {
            Thread.sleep(2000L);
         } catch (InterruptedException e) {
         }
      }

      PrinterContext context = (PrinterContext) this.target;
      switch (context.connectionType) {
         case BLUETOOTH: {
            BluetoothPort port = new BluetoothPort(context);
            ConnectionHolder.current = port;
            PrinterLog.log(5, "d", "try to open connect printer");
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            port.adapter = defaultAdapter;
            // Without an adapter, the connect aborts with an exception instead of a
            // lost-connection notice.
            if (defaultAdapter == null) {
               throw new RuntimeException("The device does not support Bluetooth！");
            }

            if (defaultAdapter.isDiscovering()) {
               port.adapter.cancelDiscovery();
            }

            // A switched-off adapter ends the attempt with a lost-connection notice and no socket.
            if (!port.adapter.isEnabled()) {
               PrinterLog.log(5, "d", "Bluetooth is not turned on...");
               port.notifyConnectionLost();
               break;
            }

            TaggedValue listener = port.listener;
            try {
               if (listener != null) {
                  MainThread.post(new ConnectionTask(port, 0));
               }

               // An address that fails the adapter's format check is never looked up, and the port
               // reports the connection as lost.
               if (BluetoothAdapter.checkBluetoothAddress(port.address)) {
                  BluetoothDevice device = port.device = port.adapter.getRemoteDevice(port.address);
                  port.config.deviceName = device.getName();
                  (port.socket = port.device.createInsecureRfcommSocketToServiceRecord(BluetoothPort.sppUuid)).connect();
                  port.connection = port.socket.getInputStream();
                  port.context = port.socket.getOutputStream();
                  // Language handling happens only when a listener is set. A language already
                  // chosen is applied again without probing.
                  if (listener != null) {
                     PrinterLanguage language = port.language;
                     if (language == null) {
                        MainThread.post(new ConnectionTask(port, 1));
                        // probe each printer language in turn until one answers
                        PrinterLanguage candidate = PrinterLanguage.ESC;
                        // Any result other than -1 counts as an answer. ESC is tried first, then
                        // CPCL, TSC and ZPL, and the first to answer is set. If all four return
                        // -1, the connection is reported lost, yet the reader thread below is
                        // still started.
                        if (port.sendAndRead(candidate) != -1) {
                           port.setLanguage(candidate);
                        } else {
                           candidate = PrinterLanguage.CPCL;
                           if (port.sendAndRead(candidate) != -1) {
                              port.setLanguage(candidate);
                           } else {
                              candidate = PrinterLanguage.TSC;
                              if (port.sendAndRead(candidate) != -1) {
                                 port.setLanguage(candidate);
                              } else {
                                 candidate = PrinterLanguage.ZPL;
                                 if (port.sendAndRead(candidate) != -1) {
                                    port.setLanguage(candidate);
                                 } else {
                                    port.notifyConnectionLost();
                                 }
                              }
                           }
                        }
                     } else {
                        port.setLanguage(language);
                     }
                  }

                  (port.readerThread = new ReaderThread(port, 0)).start();
                  break;
               }

               new RuntimeException("Bluetooth address is invalid");
               port.notifyConnectionLost();
               break;
            } catch (IOException e) {
               port.notifyConnectionLost();
               break;
            }
         }
         case USB: {
            // Opening over USB is left entirely to the worker.
            UsbWorker worker = new UsbWorker(context);
            ConnectionHolder.current = worker;
            worker.open();
            break;
         }
         case WIFI: {
            EthernetPort port = new EthernetPort(context);
            ConnectionHolder.current = port;
            TaggedValue listener = port.listener;
            try {
               if (listener != null) {
                  MainThread.post(new EthernetDispatch(port, 0));
               }

               port.socket = new Socket();
               port.address = InetAddress.getByName(context.address);
               // Connects to the configured host on port 9100 and gives up after 10 seconds.
               InetSocketAddress address = new InetSocketAddress(port.address, 9100);
               port.socket.connect(address, 10000);
               PrinterLog.log(5, "i", "Socket conn success...");
               port.connection = port.socket.getInputStream();
               port.context = port.socket.getOutputStream();
               // Only an unset language is detected. Unlike the Bluetooth branch, a preset
               // language is not applied again here.
               if (listener != null && port.language == null) {
                  MainThread.post(new EthernetDispatch(port, 1));
                  port.detectLanguage();
                  port.setLanguage(port.language);
               }

               (port.readerThread = new ReaderThread(port, 1)).start();
               (port.pingThread = new PingThread(port)).start();
               break;
            } catch (UnknownHostException e) {
               PrinterLog.log(5, "i", "Socket conn fail:" + e.getMessage());
               if (port.listener != null) {
                  MainThread.post(new EthernetDispatch(port, 3));
               }
               break;
            } catch (IOException e) {
               PrinterLog.log(5, "i", "Socket conn fail:" + e.getMessage());
               e.printStackTrace();
               if (port.listener != null) {
                  MainThread.post(new EthernetDispatch(port, 3));
               }
               break;
            }
         }
         case SERIALPORT: {
            SerialConnector connector = new SerialConnector(context);
            ConnectionHolder.current = connector;
            // The connector's monitor is held for the whole open sequence.
            synchronized (connector) {
               try {
                  if (connector.listener != null) {
                     MainThread.post(new ProcessCallback(connector, 0));
                  }

                  File file = new File(context.address);
                  // A missing device file or a missing stream ends the attempt without notice:
                  // connected stays false and no callback is posted.
                  if (!file.exists()) {
                     break;
                  }

                  SerialPortControl control = new SerialPortControl(file);
                  connector.control = control;
                  // The control's two streams become the connector's input and output.
                  FileInputStream input = (FileInputStream) (connector.connection = control.a);
                  FileOutputStream output = (FileOutputStream) (connector.context = control.b);
                  if (input == null || output == null) {
                     break;
                  }

                  if (connector.listener != null) {
                     PrinterLanguage language = connector.language;
                     if (language == null) {
                        MainThread.post(new ProcessCallback(connector, 1));
                        connector.detectLanguage();
                     } else {
                        connector.setLanguage(language);
                     }
                  }

                  // connected is set only after the streams exist and any language handling has
                  // finished, just before the reader thread starts.
                  connector.connected = true;
                  (connector.readerThread = new ReaderThread(connector, 2)).start();
               } catch (IOException e) {
                  if (connector.listener != null) {
                     MainThread.post(new ProcessCallback(connector, 3));
                  }
               } catch (Exception e) {
                  if (connector.listener != null) {
                     MainThread.post(new ProcessCallback(connector, 3));
                  }
                  Log.e("m", "OS File error" + e.getMessage());
               }
               break;
            }
         }
         // Other connection types do nothing once the old port is closed.
         default:
            break;
      }
   }

   /**
    * Under the data lock, takes the pending value and sets it back to NOT_SET, so each posted value
    * is taken only once. setValue is called after the lock is released.
    */
   private final void setPendingValue() {
      Object pending;
      synchronized (((LiveData) this.target).dataLock) {
         pending = ((LiveData) this.target).pendingData;
         ((LiveData) this.target).pendingData = LiveData.NOT_SET;
      }
      ((LiveData) this.target).setValue(pending);
   }

   /**
    * Runs the queued Runnables of the ConnectionState target one at a time until the queue is
    * empty. Only one drain runs at a time: on the first pass under the queue lock, it returns at
    * once if the state is already RUNNING; otherwise it increments runCount and marks the state
    * RUNNING. Each item is polled under the lock but run outside it, so the queue can grow while
    * an item runs.
    */
   public void drainQueue() {
      boolean started = false;
      boolean interrupted = false;
      try {
         while (true) {
            Runnable runnable;
            synchronized (((ConnectionState) this.target).queue) {
               if (!started) {
                  ConnectionState executor = (ConnectionState) this.target;
                  if (executor.state == WorkerState.RUNNING) {
                     return;
                  }
                  executor.runCount += 1L;
                  executor.state = WorkerState.RUNNING;
                  started = true;
               }
               runnable = ((ConnectionState) this.target).queue.poll();
               // Marking IDLE in the same locked block as the empty poll means no item added under
               // this lock can slip in between the check and the state change and be left unrun.
               if (runnable == null) {
                  ((ConnectionState) this.target).state = WorkerState.IDLE;
                  return;
               }
            }
            // Clears the interrupt flag before each item, so one item's interrupt does not carry
            // into the next. If any interrupt was seen, the finally block restores the flag on
            // exit.
            interrupted |= Thread.interrupted();
            try {
               runnable.run();
            } catch (RuntimeException e) {
               // A RuntimeException is logged and the loop moves on to the next item. An Error
               // leaves the loop.
               Log.e("SequentialExecutor", "Exception while executing runnable " + runnable, e);
            }
         }
      } finally {
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   @Override
   public final void run() {
      long noDelay = 0L;
      switch (this.kind) {
         case 0:
            // Calls onCanceled while holding the dispatcher lock, and skips the call if no
            // listener was given.
            synchronized (((ListenerDispatcher) this.target).lock) {
               CanceledListener listener = (CanceledListener) ((ListenerDispatcher) this.target).listener;
               if (listener != null) {
                  listener.onCanceled();
               }
            }
            return;
         case 1: {
            DelayedAction action = (DelayedAction) this.target;
            // getAndSet(null) claims the pending action atomically, so only one caller removes the
            // handler callback. A second run finds null and does nothing.
            if (((DelayedRunnable) action.action).pending.getAndSet(null) != null) {
               ((Handler) action.handler).removeCallbacks((DelayedRunnable) action.action);
            }
            return;
         }
         case 2:
            this.runGuarded();
            return;
         // Cancels the future and allows a running computation to be interrupted.
         case 3:
            ((PendingFuture) this.target).cancel(true);
            return;
         // Drops the holder's references to its value and listener.
         case 4: {
            ResultHolderTask holder = (ResultHolderTask) this.target;
            holder.value = null;
            holder.listener = null;
            return;
         }
         case 5:
            this.connect();
            return;
         case 6: {
            Object value = ((TaggedValue) this.target).value;
            return;
         }
         case 7: {
            // Wraps the request in a tagged value with tag 18 and schedules it on the request's
            // queue.
            FrameRequest request = (FrameRequest) this.target;
            TaskQueue queue = request.queue;
            TaggedValue value = new TaggedValue(18, request);
            ((Scheduler) queue).schedule(value);
            return;
         }
         // Cases 8 to 10 notify the disconnect listener of the port that owns the reader thread.
         // Case 8 treats that port as Bluetooth, case 9 as serial and case 10 as USB.
         case 8: {
            PrinterLog.log(5, "d", "断开连接");
            ((BluetoothPort) ((ReaderThread) this.target).port).listener.onDisconnected();
            return;
         }
         case 9:
            ((SerialConnector) ((ReaderThread) this.target).port).listener.onDisconnected();
            return;
         case 10:
            PrinterLog.log(5, "r", "断开连接");
            ((UsbWorker) ((ReaderThread) this.target).port).listener.onDisconnected();
            return;
         case 11:
            this.setPendingValue();
            return;
         // Runs the fragment restore and swallows only two known failures: an
         // IllegalStateException after instance state was saved, and a NullPointerException from a
         // missing host handler. Any other message, or a null one, is rethrown, since
         // TextUtils.equals then returns false.
         case 12:
            try {
               FragmentRestorer.restore((FragmentRestorer) this.target);
            } catch (IllegalStateException e) {
               if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                  throw e;
               }
            } catch (NullPointerException e) {
               if (!TextUtils.equals(e.getMessage(),
                     "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                  throw e;
               }
            }
            return;
         // Performs one auto-scroll step, which reposts itself on the view each animation frame
         // while helper.animating holds.
         case 13: {
            ScrollHelper helper = (ScrollHelper) this.target;
            if (helper.animating) {
               boolean needsReset = helper.needsReset;
               FlingState scroller = helper.scroller;
               // A pending reset restarts the scroller clock. stopTime -1 means no stop has been
               // set yet, and lastTime equals startTime, so the first delta covers only time from
               // now on.
               if (needsReset) {
                  helper.needsReset = false;
                  long now = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                  scroller.stopTime = -1L;
                  scroller.lastTime = now;
                  scroller.stopValue = 0.5F;
               }

               // Scrolling stops once a stop time is set and rampDownDuration has passed since it,
               // or when the helper no longer wants to animate. The runnable is then not reposted.
               if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !helper.shouldAnimate()) {
                  helper.animating = false;
               } else {
                  boolean needsCancel = helper.needsCancel;
                  View view = helper.view;
                  if (needsCancel) {
                     helper.needsCancel = false;
                     long uptimeMillis = SystemClock.uptimeMillis();
                     // Sending ACTION_CANCEL once ends any touch gesture the view is tracking
                     // before scrolling takes over.
                     MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                     view.onTouchEvent(event);
                     event.recycle();
                  }

                  // lastTime is zero only if the scroller was never started, and then no delta can
                  // be computed.
                  if (scroller.lastTime == 0L) {
                     throw new RuntimeException("Cannot compute scroll delta before calling start()");
                  }

                  long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                  float value = scroller.getValueAt(currentAnimationTimeMillis);
                  long elapsed = currentAnimationTimeMillis - scroller.lastTime;
                  scroller.lastTime = currentAnimationTimeMillis;
                  // Scales elapsed time by 4v(1 - v) of the scroller value v and by the target
                  // velocity. For example, v = 0.5, 16 ms elapsed and velocity 2 give 16 * 1.0 * 2
                  // = 32, while v = 0 or 1 gives no movement.
                  int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocity);
                  helper.listView.scrollListBy(delta);
                  // Reposting keeps the loop running on the next animation frame.
                  view.postOnAnimation(this);
               }
            }
            return;
         }
         case 14:
            ((SessionController) this.target).handle();
            return;
         // Disconnects the session's client with a message naming the client's class.
         case 15: {
            ConnectionLogger client = ((SessionController) ((TaggedValue) this.target).value).client;
            client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
            return;
         }
         // Reports an ErrorEvent built with code 4 to the reporter's sink.
         case 16:
            ((ErrorReporter) this.target).sink.onError(new ErrorEvent(4));
            return;
         case 17:
            throw null;
         case 18: {
            // Advances the drawable's animation, then requests a redraw.
            ShadowDrawable drawable = (ShadowDrawable) this.target;
            drawable.animate(true);
            drawable.invalidateSelf();
            return;
         }
         case 19: {
            AnimatedView animatedView = (AnimatedView) this.target;
            // Clears the pending-update marker before refreshing the drawable state.
            animatedView.pendingUpdate = null;
            animatedView.drawableStateChanged();
            return;
         }
         case 20: {
            // Shows the overflow menu only when the toolbar has a menu view with a presenter.
            ActionMenuView menuView = ((Toolbar) this.target).menuView;
            if (menuView != null) {
               OverflowPresenter presenter = menuView.presenter;
               if (presenter != null) {
                  presenter.showOverflow();
               }
            }
            return;
         }
         case 21: {
            DismissDialog dialog = (DismissDialog) this.target;
            // Passes the dialog that was shown to the dismiss listener.
            dialog.dismissListener.onDismiss(dialog.shownDialog);
            return;
         }
         case 22: {
            BottomSheet sheet = (BottomSheet) this.target;
            // ensureState is called only when a state already exists.
            if (sheet.state != null) {
               sheet.ensureState().getClass();
            }
            return;
         }
         case 23:
            ((SheetDialog) this.target).executePending(true);
            return;
         case 24: {
            FlipAnimator flip = (FlipAnimator) this.target;
            // State 1 cancels the running animation and then reverses. State 2 reverses without
            // cancelling. Any other state leaves the animator alone.
            int state = flip.state;
            ValueAnimator animator = flip.animator;
            if (state == 1) {
               animator.cancel();
            } else if (state != 2) {
               return;
            }

            // Reversing sets state 3 and animates from the current value back to 0 over 500 ms.
            // Starting from 0.8, for example, the value falls to 0 in half a second.
            flip.state = 3;
            animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0F);
            animator.setDuration(500L);
            animator.start();
            return;
         }
         case 25: {
            // Flushes the item animator's pending work. Nothing happens when the animator is null
            // or when all four pending lists (removals, moves, changes and additions) are empty.
            RowAnimator rowAnimator = ((RecyclerView) this.target).itemAnimator;
            if (rowAnimator != null) {
               ItemChangeSet changes = (ItemChangeSet) rowAnimator;
               ArrayList removals = changes.pendingRemovals;
               boolean noRemovals = removals.isEmpty();
               ArrayList moves = changes.pendingMoves;
               boolean noMoves = moves.isEmpty();
               ArrayList changeList = changes.pendingChanges;
               boolean noChanges = changeList.isEmpty();
               ArrayList additions = changes.pendingAdditions;
               boolean noAdditions = additions.isEmpty();
               if (!noRemovals || !noMoves || !noAdditions || !noChanges) {
                  Iterator iterator = removals.iterator();
                  if (iterator.hasNext()) {
                     iterator.next().getClass();
                     throw new ClassCastException();
                  }

                  removals.clear();
                  // Each non-empty pending list of moves, changes and additions, in that order, is
                  // copied into a new batch. The batch is recorded in its list of batches, and the
                  // pending list is cleared.
                  if (!noMoves) {
                     ArrayList list = new ArrayList<>();
                     list.addAll(moves);
                     ArrayList movesList = changes.movesList;
                     movesList.add(list);
                     moves.clear();
                     if (!noRemovals) {
                        Casts.fail(list.get(0));
                        throw null;
                     }

                     Iterator pending = list.iterator();
                     if (pending.hasNext()) {
                        Casts.fail(pending.next());
                        throw null;
                     }

                     list.clear();
                     movesList.remove(list);
                  }

                  if (!noChanges) {
                     ArrayList list = new ArrayList<>();
                     list.addAll(changeList);
                     ArrayList changesList = changes.changesList;
                     changesList.add(list);
                     changeList.clear();
                     if (!noRemovals) {
                        Casts.fail(list.get(0));
                        throw null;
                     }

                     Iterator pending = list.iterator();
                     if (pending.hasNext()) {
                        Casts.fail(pending.next());
                        throw null;
                     }

                     list.clear();
                     changesList.remove(list);
                  }

                  if (!noAdditions) {
                     ArrayList list = new ArrayList<>();
                     list.addAll(additions);
                     ArrayList additionsList = changes.additionsList;
                     additionsList.add(list);
                     additions.clear();
                     if (!noRemovals || !noMoves || !noChanges) {
                        Math.max(!noMoves ? changes.moveDuration : 0L, !noChanges ? changes.changeDuration : noDelay);
                        list.get(0).getClass();
                        throw new ClassCastException();
                     }

                     Iterator pending = list.iterator();
                     if (pending.hasNext()) {
                        pending.next().getClass();
                        throw new ClassCastException();
                     }

                     list.clear();
                     additionsList.remove(list);
                  }
               }
            }
            return;
         }
         // Any kind not listed above, including negative values and values over 25, makes the
         // layout manager check for gaps.
         default:
            ((StaggeredGridLayoutManager) this.target).checkForGaps();
            return;
      }
   }
}
