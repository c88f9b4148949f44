/*
 * Sets the uploader service's ready flag, then asks it to process its queue.
 */
package media.store;

import com.lanmezo.universal.media.UploaderService;

public class UploaderStarter implements Runnable {
	public final UploaderService service;
	public UploaderStarter(UploaderService service){
		this.service = service;
	}
	@Override public void run() {
		service.ready = true;
		service.processQueue();
	}
}
