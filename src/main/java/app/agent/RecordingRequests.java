/*
 * Request type that carries the Recording being sent, together with the listener that receives the
 * recording document in reply.
 */
package app.agent;

import com.lanmezo.universal.agent.Recording;

import app.api.ApiDocument;
import app.api.ApiRequest;

public interface RecordingRequests {
    class RecordingRequest extends ApiRequest<ApiDocument<Recording>> {

        public final Recording recording;

        public RecordingRequest(ApiRequest.Listener<ApiDocument<Recording>> listener,
                         Recording request) {
            super(listener);
            this.recording = request;
        }
    }
}
