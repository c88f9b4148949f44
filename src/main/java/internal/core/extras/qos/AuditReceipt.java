/*
 * One class serves both directions: built from an Audit for sending, and parsed from the server's
 * answer. The constructor copies the step references and the overall result; url() reads the url
 * the server put in the answer's attributes.
 */
package internal.core.extras.qos;

import qos.audit.core.model.Audit;
import qos.audit.core.model.CallStep;
import qos.audit.core.model.CameraStep;
import qos.audit.core.model.HardwareStep;
import qos.audit.core.model.NetworkStep;

/**
 * JSON:API document of an audit receipt: {"data":{"type":"audits","attributes":{...}}}. Sent with
 * the steps' figures and the overall result; the answer's attributes carry the results url.
 */
public class AuditReceipt {

    public Resource data;

    public static class Resource {
        public String type = "audits";
        /**
         * Left null when sending.
         */
        public String id;
        public Attributes attributes;
    }

    public static class Attributes {
        public HardwareStep hardware;
        public CameraStep camera;
        public NetworkStep network;
        public CallStep call;
        public Audit.Result result;
        /**
         * Empty when sending; it is filled only when an answer is parsed.
         */
        public String url;
    }

    public AuditReceipt(Audit audit) {
        data = new Resource();
        data.attributes = new Attributes();
        // The step objects are shared with the audit, not copied, so they are serialized in
        // whatever state they have when the request is sent.
        data.attributes.hardware = audit.hardware;
        data.attributes.camera = audit.camera;
        data.attributes.network = audit.network;
        data.attributes.call = audit.call;
        // The overall result is computed once, at construction.
        data.attributes.result = audit.results.result();
    }

    /** The results url of an answer, or null. */
    public String url() {
        // Returns null for an answer without data or attributes, instead of throwing.
        return data != null && data.attributes != null ? data.attributes.url : null;
    }
}
