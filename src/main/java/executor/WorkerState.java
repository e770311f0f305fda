/*
 * The two states a worker can be in; ConnectionState starts in IDLE.
 */
package executor;

public enum WorkerState {
   IDLE,
   RUNNING
}
