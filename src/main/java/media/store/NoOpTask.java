/*
 * Runnable that does nothing when run.
 */
package media.store;

public class NoOpTask implements Runnable {
	@Override
	public void run() {
	}
}
