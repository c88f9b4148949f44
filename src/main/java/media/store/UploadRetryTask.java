/*
 * Retries an upload by sending the metadata and payload held by the original request callback
 * again. The outcome goes to the given callback, which may differ from the request.
 */
package media.store;

public class UploadRetryTask implements Runnable {
	public final UploaderClient.UploadCallback request;
	public final UploaderClient.UploadCallback callback;

	public UploadRetryTask(UploaderClient.UploadCallback request, UploaderClient.UploadCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run() {
		UploaderClient.upload(request.metadata, request.payload, callback);
	}
}
