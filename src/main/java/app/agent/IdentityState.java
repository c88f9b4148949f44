/*
 * Turns the identity document answered by the back end into one flat object. id and secret come
 * from the primary resource, and each included resource type is read into its own list. The lists
 * are never null, because ApiDocument.included returns an empty list for a type that is absent.
 */
package app.agent;

import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Consent;
import com.lanmezo.universal.agent.Pincode;
import com.lanmezo.universal.agent.Usecase;

import java.util.List;

import app.api.ApiDocument;

/**
 * The agent's registration as answered by v2/identity: the identity (data) and the resources it
 * includes.
 */
public class IdentityState {

    public String id;
    public String secret;
    public Consent consent;
    public List<ArOverlayModel> arOverlayModels;
    public List<Usecase> usecases;
    public List<ProviderCustomization> providerCustomizations;
    public List<OfflineMediaUsecase> offlineMediaUsecases;
    public List<OcrShortModel> ocrShortModels;
    public List<IntegrationScope> integrationScopes;
    public Code code;

    /** Null when the document holds no identity with an id. */
    public static IdentityState fromDocument(ApiDocument<Identity> document) {
        Identity identity = ApiDocument.unwrap(document);
        // A document without data, or whose identity has no id, gives null, so callers treat it as
        // no registration.
        if (identity == null || identity.id == null) {
            return null;
        }
        IdentityState state = new IdentityState();
        state.id = identity.id;
        // A resource without attributes yields a null secret instead of failing.
        state.secret = identity.attributes != null ? identity.attributes.secret : null;
        List<Consent> consents = document.included("consents", Consent.class);
        // Only the first included consent is kept; any further ones are ignored.
        state.consent = consents.isEmpty() ? null : consents.get(0);
        state.arOverlayModels = document.included("ar-overlay-models", ArOverlayModel.class);
        state.usecases = document.included("usecases", Usecase.class);
        state.providerCustomizations = document.included(ProviderCustomization.TYPE, ProviderCustomization.class);
        state.offlineMediaUsecases = document.included(OfflineMediaUsecase.TYPE, OfflineMediaUsecase.class);
        state.ocrShortModels = document.included(OcrShortModel.TYPE, OcrShortModel.class);
        state.integrationScopes = document.included(IntegrationScope.TYPE, IntegrationScope.class);
        List<Pincode> pincodes = document.included("pincodes", Pincode.class);
        // Only the first included pincode is kept, wrapped as a Code; with none, code stays null.
        state.code = pincodes.isEmpty() ? null : new Code(pincodes.get(0));
        return state;
    }
}
