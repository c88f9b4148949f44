/*
 * Keeps a registered agent's identity and its server-provided data (code, use cases, consent,
 * provider customizations, offline-media use cases, OCR models, integration scopes, AR overlays)
 * in SharedPreferences as Moshi JSON, and reacts to push messages posted on the Rtcc event bus.
 * Registration results come in through storeRegistration, which writes every store and posts the
 * new values on the bus, and clearAgentState empties every store again. Retrofit calls are
 * enqueued, and an HTTP 401 for the current agent clears all state. Push handlers need an agent,
 * and most also need both feature flags; they check the message against the stored code before
 * acting.
 */
package app.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Consent;
import com.lanmezo.universal.agent.Pincode;
import com.lanmezo.universal.agent.UnregistrationEvent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.agent.Usecases;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.FcmTokenUpdateEvent;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.Code.Created;
import com.lanmezo.universal.fcm.messages.Code.Destroyed;
import com.lanmezo.universal.fcm.messages.Code.Resent;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.report.CaseReport;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.scenario.Scenario;

import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import com.squareup.moshi.Types;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.rtccloud.sdk.Rtcc;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import lib.app.universal.push.PushManager;
import app.analytics.AnalyticsInvalidate;
import app.api.ApiDocument;
import app.api.ArSaveKey;
import app.api.ArServiceLocator;
import app.api.EmptyCallback;
import app.api.result.ApiResult;
import app.call.step.CallStep;
import universal.feature.Feature;
import app.fullscreen.ValueStore;
import app.media.MediaStore;
import app.media.MediaStoreTask;
import lib.app.universal.internal.rest.ReportApi;
import media.sdk.core.bus.Subscribe;
import sdk.core.internal.logging.LogChannel;

/**
 * Implements AgentListener so that it can pass itself as the listener when it refreshes its own
 * push token in onFcmTokenUpdateEvent.
 */
public class AgentManager implements AgentListener {

    public static final LogChannel logger = LogChannel.create("UNIVERSAL_AGENT", "UNIVERSAL_AGENT");
    public final Context appContext;
    /**
     * Both feature flags are read once in the constructor, so changing a feature after
     * construction has no effect on this instance.
     */
    public final boolean agentEnabled;
    public final boolean notificationsEnabled;
    public final PreferenceStore prefs;
    /**
     * Persists the agent under "identity". Each store below follows the same pattern with its own
     * key: it reads JSON on load, writes JSON on store, and removes the key when given null.
     */
    public final ValueStore<Agent> agentStore = new ValueStore<Agent>() {
        @Override
        public Agent load() {
            SharedPreferences preferences = prefs.preferences;
            Agent agent = null;
            // A missing key yields null, and TextUtils.isEmpty below treats null and "" alike, so
            // both give a null agent without touching Moshi.
            String json = preferences.getString("identity", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Malformed JSON throws and is handled below. A stored literal "null" parses
                    // to null without throwing.
                    agent = prefs.moshiProvider.get().adapter(Agent.class).fromJson(json);
                } catch (Exception e) {
                    // Keep the unreadable value aside and drop it from the live key
                    preferences.edit().putString("_identity", json).remove("identity").apply();
                    // After the move the next load finds no "identity" key and returns null
                    // instead of failing again.
                    UniversalSdk.errors.report(e);
                }
            }
            return agent;
        }

        @Override
        public void store(Agent model) {
            // The in-memory value is set before the preferences write, so callers reading the
            // store right after see the new value at once; apply() writes to disk asynchronously.
            value.set(model);
            if (model == null) {
                // Removing the key rather than writing "null" makes a later load take the empty
                // branch and return null.
                prefs.preferences.edit().remove("identity").apply();
            } else {
                String json = prefs.moshiProvider.get().adapter(Agent.class).toJson(model);
                prefs.preferences.edit().putString("identity", json).apply();
            }
        }
    };
    /**
     * Stores the current code under "code"; an unreadable value is moved to "_code" and reported.
     */
    public final ValueStore<Code> codeStore = new ValueStore<Code>() {
        @Override
        public Code load() {
            SharedPreferences preferences = prefs.preferences;
            Code code = null;
            String json = preferences.getString("code", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    code = prefs.moshiProvider.get().adapter(Code.class).fromJson(json);
                } catch (Exception e) {
                    preferences.edit().putString("_code", json).remove("code").apply();
                    UniversalSdk.errors.report(e);
                }
            }
            return code;
        }

        @Override
        public void store(Code model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("code").apply();
            } else {
                String json = prefs.moshiProvider.get().adapter(Code.class).toJson(model);
                prefs.preferences.edit().putString("code", json).apply();
            }
        }
    };
    /**
     * Stores the use case list under "usecases". Generic lists need a ParameterizedType because
     * List<Usecase> has no class literal of its own.
     */
    public final ValueStore<List<Usecase>> usecaseStore = new ValueStore<List<Usecase>>() {
        @Override
        public List<Usecase> load() {
            SharedPreferences preferences = prefs.preferences;
            List<Usecase> list = null;
            String json = preferences.getString("usecases", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // The type is built as List<Usecase> so Moshi converts each element to Usecase
                    // rather than to a raw map.
                    ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
                    // adapter(Type) returns an untyped adapter, hence the unchecked cast; the
                    // element type is fixed by the ParameterizedType above.
                    list = (List<Usecase>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_usecases", json).remove("usecases").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<Usecase> model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("usecases").apply();
            } else {
                // The same ParameterizedType is used for writing, so store and load agree on the
                // JSON shape.
                ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(model);
                prefs.preferences.edit().putString("usecases", json).apply();
            }
        }
    };
    /**
     * Stores offline-media use cases under "offline-media-usecases"; bad JSON is moved to the same
     * key with a leading underscore.
     */
    public final ValueStore<List<OfflineMediaUsecase>> offlineMediaUsecaseStore = new ValueStore<List<OfflineMediaUsecase>>() {
        @Override
        public List<OfflineMediaUsecase> load() {
            SharedPreferences preferences = prefs.preferences;
            List<OfflineMediaUsecase> list = null;
            String json = preferences.getString("offline-media-usecases", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ParameterizedType type = Types.newParameterizedType(List.class, OfflineMediaUsecase.class);
                    list = (List<OfflineMediaUsecase>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_offline-media-usecases", json).remove("offline-media-usecases").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<OfflineMediaUsecase> model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("offline-media-usecases").apply();
            } else {
                ParameterizedType type = Types.newParameterizedType(List.class, OfflineMediaUsecase.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(model);
                prefs.preferences.edit().putString("offline-media-usecases", json).apply();
            }
        }
    };
    /**
     * Stores the agent's consent under "consent"; storeRegistration posts it on the bus only when
     * it is non-null.
     */
    public final ValueStore<Consent> consentStore = new ValueStore<Consent>() {
        @Override
        public Consent load() {
            SharedPreferences preferences = prefs.preferences;
            Consent consent = null;
            String json = preferences.getString("consent", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    consent = prefs.moshiProvider.get().adapter(Consent.class).fromJson(json);
                } catch (Exception e) {
                    preferences.edit().putString("_consent", json).remove("consent").apply();
                    UniversalSdk.errors.report(e);
                }
            }
            return consent;
        }

        @Override
        public void store(Consent model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("consent").apply();
            } else {
                String json = prefs.moshiProvider.get().adapter(Consent.class).toJson(model);
                prefs.preferences.edit().putString("consent", json).apply();
            }
        }
    };

    /**
     * Stores provider customizations under "provider_customizations", with the same
     * set-aside-on-error rule.
     */
    public final ValueStore<List<ProviderCustomization>> providerCustomizationStore = new ValueStore<List<ProviderCustomization>>() {
        @Override
        public List<ProviderCustomization> load() {
            SharedPreferences preferences = prefs.preferences;
            List<ProviderCustomization> list = null;
            String json = preferences.getString("provider_customizations", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
                    list = (List<ProviderCustomization>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_provider_customizations", json).remove("provider_customizations").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<ProviderCustomization> model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("provider_customizations").apply();
            } else {
                ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(model);
                prefs.preferences.edit().putString("provider_customizations", json).apply();
            }
        }
    };

    /**
     * Stores OCR models under "ocr_short_model"; a null list removes the key.
     */
    public final ValueStore<List<OcrShortModel>> ocrShortModelStore = new ValueStore<List<OcrShortModel>>() {
        @Override
        public List<OcrShortModel> load() {
            SharedPreferences preferences = prefs.preferences;
            List<OcrShortModel> list = null;
            String json = preferences.getString("ocr_short_model", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ParameterizedType type = Types.newParameterizedType(List.class, OcrShortModel.class);
                    list = (List<OcrShortModel>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_ocr_short_model", json).remove("ocr_short_model").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<OcrShortModel> model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("ocr_short_model").apply();
            } else {
                ParameterizedType type = Types.newParameterizedType(List.class, OcrShortModel.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(model);
                prefs.preferences.edit().putString("ocr_short_model", json).apply();
            }
        }
    };

    /**
     * Stores integration scopes under "integration_scopes", following the same load and store
     * rules.
     */
    public final ValueStore<List<IntegrationScope>> integrationScopeStore = new ValueStore<List<IntegrationScope>>() {
        @Override
        public List<IntegrationScope> load() {
            SharedPreferences preferences = prefs.preferences;
            List<IntegrationScope> list = null;
            String json = preferences.getString("integration_scopes", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
                    list = (List<IntegrationScope>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_integration_scopes", json).remove("integration_scopes").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<IntegrationScope> model) {
            value.set(model);
            if (model == null) {
                prefs.preferences.edit().remove("integration_scopes").apply();
            } else {
                ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(model);
                prefs.preferences.edit().putString("integration_scopes", json).apply();
            }
        }
    };

    /**
     * Stores AR overlay models under "ar_overlay_models"; it is written by storeRegistration and
     * cleared by clearAgentState like the others.
     */
    public ValueStore<List<ArOverlayModel>> arOverlayModelStore = new ValueStore<List<ArOverlayModel>>() {
        @Override
        public List<ArOverlayModel> load() {
            SharedPreferences preferences = prefs.preferences;
            List<ArOverlayModel> list = null;
            String json = preferences.getString("ar_overlay_models", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
                    list = (List<ArOverlayModel>) prefs.moshiProvider.get().adapter(type).fromJson(json);
                } catch (Exception e) {
                    UniversalSdk.errors.report(e);
                    preferences.edit().putString("_ar_overlay_models", json).remove("ar_overlay_models").apply();
                }
            }
            return list;
        }

        @Override
        public void store(List<ArOverlayModel> models) {
            value.set(models);
            if (models == null) {
                prefs.preferences.edit().remove("ar_overlay_models").apply();
            } else {
                ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
                String json = prefs.moshiProvider.get().adapter(type).toJson(models);
                prefs.preferences.edit().putString("ar_overlay_models", json).apply();
            }
        }
    };


    public final AtomicBoolean invalidating = new AtomicBoolean();

    /**
     * Each field is assigned here before the bus registration on the last line, so an event
     * delivered after registration finds the flags and prefs already set.
     */
    public AgentManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not held for the life
        // of the manager.
        this.appContext = context.getApplicationContext();
        agentEnabled = Feature.AGENT.isEnabled(context);
        notificationsEnabled = Feature.AGENT_NOTIFICATIONS.isEnabled(context);
        // Every store above reads prefs lazily inside load and store, so they can be declared
        // before this assignment without seeing a null prefs.
        prefs = new PreferenceStore(context, ArServiceLocator.prefsName);
        // From here on, the @Subscribe methods below receive matching events posted on the Rtcc
        // bus.
        Rtcc.instance().bus().register(this);
    }

    /**
     * Logs one info line made of the request method and URL followed by the HTTP status code and
     * message in brackets.
     */
    public static void logResponse(Call<?> call, Response<?> response) {
        Request request = call.request();
        logger.info(request.method() + " " + request.url() + " [" + response.code() + " " + response.message() + "]");
    }

    /**
     * Same format as logResponse, but with the exception message in brackets and the throwable
     * attached.
     */
    public static void logFailure(Call<?> call, Throwable e) {
        Request request = call.request();
        logger.error(request.method() + " " + request.url() + " [" + e.getMessage() + "]", e);
    }

    /**
     * Applies a registration result: the agent gets the new id and secret, and every store is
     * overwritten from state. A null field in state clears the matching store, because store(null)
     * removes the key.
     */
    public static void storeRegistration(AgentManager manager, IdentityState state,
            Agent agent) {

        agent.setId(state.id);
        agent.setSecret(state.secret);
        manager.agentStore.store(agent);
        // The agent is stored before it is posted, so subscribers reading getAgent() see the new
        // identity.
        Rtcc.instance().bus().post(agent);
        Consent consent = state.consent;
        manager.consentStore.store(consent);
        if (consent != null) {
            Rtcc.instance().bus().post(consent);
        }
        List<ArOverlayModel> arOverlayModels = state.arOverlayModels;
        manager.arOverlayModelStore.store(arOverlayModels);
        List<Usecase> usecases = state.usecases;
        manager.usecaseStore.store(usecases);
        // Usecases is posted even when the list is null, so subscribers must handle a null list.
        Rtcc.instance().bus().post(new Usecases(usecases));
        List<ProviderCustomization> providerCustomizations = state.providerCustomizations;
        manager.providerCustomizationStore.store(providerCustomizations);
        List<OfflineMediaUsecase> offlineMediaUsecases = state.offlineMediaUsecases;
        manager.offlineMediaUsecaseStore.store(offlineMediaUsecases);
        List<OcrShortModel> ocrShortModels = state.ocrShortModels;
        manager.ocrShortModelStore.store(ocrShortModels);
        List<IntegrationScope> integrationScopes = state.integrationScopes;
        manager.integrationScopeStore.store(integrationScopes);
        Code existing = manager.codeStore.get();
        Code code = state.code;
        // When the new code replaces the stored one, the stored resent and deleted flags are
        // copied onto it. If the code is new or the server sent none, the flags are not copied.
        if (code != null && existing != null && code.replaces(existing)) {
            // Keep the flags of the code already persisted
            code.resent = existing.resent;
            code.deleted = existing.deleted;
        }
        // A null state.code still runs this line, which removes any persisted code.
        manager.codeStore.store(code);
        if (code != null) {
            Rtcc.instance().bus().post(code);
        }
    }

    /**
     * An agent with no environment talks to PROD. The environment decides which base the
     * AgentService is built for.
     */
    public final AgentService createApi(Agent agent) {
        Environment environment = agent.getEnvironment();
        if (environment == null) {
            environment = Environment.PROD;
        }
        return ArServiceLocator.create(AgentService.class, environment);
    }

    /**
     * With no agent the key wraps a null authorization, so requests made after unregistration go
     * out without credentials.
     */
    public final ArSaveKey authorizationKey() {
        Agent agent = getAgent();
        String authorization = agent != null ? agent.getAuthorization() : null;
        return new ArSaveKey(authorization);
    }

    public Code getCode() {
        return codeStore.get();
    }

    /**
     * Returns true when the caller should stop handling the response. The check compares
     * instances, so if the stored agent was cleared or replaced while the request was in flight,
     * the response is dropped.
     */
    public final boolean handleAgentError(Agent agent, Response<?> response) {
        if (agent != getAgent()) {
            // Agent has cleared, swallow event
            return true;
        }
        // Only 401 triggers unregistration. Other errors return false and the caller treats them
        // as an ordinary failure.
        if (!response.isSuccessful() && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Unauthorized, unregister the agent and notify.
            clearAgentState(agent, true);
            return true;
        }
        return false;
    }

    /**
     * Fetches the pincode with the given id. The callback gets Success with the fetched Code, or
     * Failure carrying an ApiResult when there was a response or network error.
     */
    public void requestCode(String id, CodeCallback callback) {
        // A null id throws NullPointerException here, before any agent check or network call.
        Objects.requireNonNull(id, "[id] must not be null");
        Agent agent = getAgent();
        if (agent == null) {
            // With no agent the failure carries no ApiResult, since no request was made.
            callback.onFailure(new CodeCallback.Failure());
            return;
        }
        createApi(agent).getPincode(authorizationKey(), id).enqueue(new Callback<ApiDocument<Pincode>>() {
            @Override
            public void onResponse(Call<ApiDocument<Pincode>> call, Response<ApiDocument<Pincode>> response) {
                logResponse(call, response);
                // The result is built before branching so every success and failure path below
                // reports the same call details.
                ApiResult state = ApiResult.fromResponse(call, response);

                // handleAgentError runs first. A 401 clears all agent state and then falls through
                // to onFailure, and so does a stale agent.
                if (!handleAgentError(agent, response) && response.isSuccessful()) {
                    Pincode pincode = ApiDocument.unwrap(response.body());
                    // A successful response with an empty document still counts as a failure.
                    if (pincode == null) {
                        callback.onFailure(new CodeCallback.Failure(state));
                        return;
                    }
                    Code code = new Code(pincode);
                    Code existing = getCode();
                    // replaces is called even when existing is null, so it alone decides whether a
                    // first code is persisted. If it returns false the store is left unchanged,
                    // but the callback still receives the fetched code.
                    if (code.replaces(existing)) {
                        if (existing != null) {
                            code.resent = existing.resent;
                            code.deleted = existing.deleted;
                        }
                        codeStore.store(code);
                        Rtcc.instance().bus().post(code);
                    }
                    // Success is delivered whether or not the code was persisted.
                    callback.onSuccess(new CodeCallback.Success(state, code));
                    return;
                }
                callback.onFailure(new CodeCallback.Failure(state));
            }

            @Override
            public void onFailure(Call<ApiDocument<Pincode>> call, Throwable t) {
                logFailure(call, t);
                ApiResult state = ApiResult.fromFailure(call, t);
                callback.onFailure(new CodeCallback.Failure(state));
            }
        });
    }

    public Agent getAgent() {
        return agentStore.get();
    }

    /**
     * The notification is cancelled before the agent check, so it disappears even if the agent was
     * unregistered meanwhile.
     */
    public void acceptGuestReady(final GuestReady message) {
        logger.debug("onGuestReadyAccepted() called with: message = [%s]", message);
        UniversalNotification.GUEST_READY.cancel(appContext.getApplicationContext(), message);
        Agent agent = getAgent();
        if (agent == null) {
            return;
        }
        // The accepted state is reported before the call step is built, so it is sent even when no
        // scenario can start.
        ArRequestFactory.report(agent, message,
                new CaseReport(CaseReport.Data.State.AGENT_CALL_ACCEPTED));
        CallStep step = CallStep.fromGuestReady(message);
        // A message that cannot be turned into a CallStep is dropped quietly after reporting.
        if (step == null) {
            return;
        }
        UniversalSdk.start(new Scenario(step));
    }

    /**
     * Like acceptGuestReady, it cancels the notification before the agent check and reports the
     * declined state before building the call step.
     */
    public void declineGuestReady(final GuestReady message) {
        logger.debug("onGuestReadyDenied() called with: message = [%s]", message);
        UniversalNotification.GUEST_READY.cancel(appContext.getApplicationContext(), message);
        Agent agent = getAgent();
        if (agent == null) {
            return;
        }
        ArRequestFactory.report(agent, message, new CaseReport(CaseReport.Data.State.AGENT_CALL_DECLINED));
        CallStep step = CallStep.fromGuestReady(message);
        if (step == null) {
            return;
        }
        UniversalSdk.start(new Scenario(step));
    }

    /**
     * Example: stored token "a" and current "b" give true, and equal tokens give false. An empty
     * current token gives false, since there is nothing to upload. A stored null with a current
     * "b" gives true.
     */
    public boolean isTokenStale() {
        Agent agent = getAgent();
        if (agent == null) {
            return false;
        }

        String token = agent.getFcmToken();
        String currentToken = UniversalSdk.instance.analytics.getToken();
        return !TextUtils.isEmpty(currentToken) && !TextUtils.equals(token, currentToken);
    }

    /**
     * Fetches the current Firebase instance token and sends it to the server as the agent's
     * identity. The listener is wrapped in a TokenCallback together with the token.
     */
    public void updateFcmToken(AgentListener listener) {
        // The null check runs before the agent check, so a null listener throws even when no agent
        // is registered.
        Objects.requireNonNull(listener, "[callback] must not be null");
        final Agent agent = getAgent();
        // The agent is read here only to skip the work; updateIdentity reads it again once the
        // token arrives.
        if (agent == null) {
            return;
        }
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        Task<InstanceIdResult> task =
                instance.getInstanceId();
        OnSuccessListener<InstanceIdResult> successListener = new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();

                Identity.Builder builder = new Identity.Builder(appContext);
                builder.token = token;
                Identity identity = new Identity(builder);

                updateIdentity(new TokenCallback(listener, token), identity);
            }
        };
        // Both listeners run on the main thread, so updateIdentity and its store reads happen
        // there.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures to fetch the token are ignored
            }
        });
    }

    /**
     * Re-reads the agent because it may have been cleared while the token was being fetched. In
     * that case the callback gets TokenError.Missing and nothing is sent.
     */
    private void updateIdentity(final TokenCallback tokenCallback,
            final Identity identity) {
        final Agent agent = getAgent();
        if (agent == null) {
            tokenCallback.onError(new TokenError.Missing());
            return;
        }
        // The response is handled by RegistrationCallback, which gets this manager, the agent
        // captured above and the token callback.
        createApi(agent)
                .updateIdentity(authorizationKey(),
                        ArRequestFactory.toRequestBody(identity))
                .enqueue(new RegistrationCallback(this, agent, tokenCallback));
    }

    /**
     * Empties every store, both in memory and in preferences, then starts a MediaStoreTask over
     * the SDK media store on a new thread. With invalidate set it also clears the push token.
     */
    public final void clearAgentState(Agent agent, boolean invalidate) {
        agentStore.store(null);
        codeStore.store(null);
        usecaseStore.store(null);
        consentStore.store(null);
        providerCustomizationStore.store(null);
        offlineMediaUsecaseStore.store(null);
        ocrShortModelStore.store(null);
        integrationScopeStore.store(null);
        arOverlayModelStore.store(null);

        // The media task runs on its own thread so the caller, often a network callback or a bus
        // handler, is not blocked.
        MediaStore mediaStore = UniversalSdk.instance.mediaStore;
        new Thread(new MediaStoreTask(mediaStore)).start();

        if (invalidate) {
            PushManager analytics = UniversalSdk.instance.analytics;
            PushManager.LOG.debug("invalidate()");
            // The saved push token is cleared before the invalidation runs. AsyncTask.execute uses
            // the shared serial executor, so it runs after any earlier AsyncTask work.
            analytics.tokenStore.get().save(null);
            AsyncTask.execute(new AnalyticsInvalidate(analytics));
        }
        // The stores are cleared even for a null agent, but the UnregistrationEvent is posted only
        // when there is an agent to name. It is posted last, so listeners find empty stores.
        if (agent != null) {
            Rtcc.instance().bus().post(new UnregistrationEvent(agent));
        }
    }

    @Subscribe
    public void onAgentUnregistered(AgentUnregistered m) {
        Agent agent = getAgent();
        if (agent == null) {
            return;
        }
        if (!m.matches(agent)) {
            logger.error("Invalid [%s]", "agent-unregistered");
            return;
        }
        clearAgentState(agent, true);
    }

    @Subscribe
    public void onCodeCreated(Created m) {
        Agent agent = getAgent();
        if (agentEnabled && notificationsEnabled && agent != null) {
            requestCode(m.getId(), new CodeCallback() {
                @Override
                public void onSuccess(Success result) {
                    Code code = result.code;
                    codeStore.store(code);
                    Rtcc.instance().bus().post(code);
                }

                @Override
                public void onFailure(Failure error) {

                }
            });
        }
    }

    @Subscribe
    public void onCodeDestroyed(Destroyed m) {
        Agent agent = getAgent();
        if (agentEnabled && notificationsEnabled && agent != null) {
            Code code = getCode();
            if (code == null) {
                logger.error("Unknown [%s], no [code] available", "pincode-destroyed");
                return;
            }
            if (!TextUtils.equals(code.value, m.getValue())) {
                logger.error("Invalid [%s], expecting pincode [%s] but got [%s]",
                        "pincode-destroyed", code.value, m.getValue());
                return;
            }

            code.deleted = true;
            codeStore.store(null);
            Rtcc.instance().bus().post(code);
        }
    }

    @Subscribe
    public void onCodeResent(Resent m) {
        Agent agent = getAgent();
        if (agentEnabled && notificationsEnabled && agent != null) {
            requestCode(m.getId(), new CodeCallback() {
                @Override
                public void onSuccess(Success result) {
                    Code code = result.code;
                    code.resent = true;
                    codeStore.store(code);
                    Rtcc.instance().bus().post(code);
                }

                @Override
                public void onFailure(Failure error) {

                }
            });
        }
    }

    @Subscribe
    public void onFcmTest(Test message) {
        Agent agent = getAgent();
        if (agent == null) {
            return;
        }
        UniversalNotification.PING.show(appContext, message);
    }

    @Subscribe
    public void onFcmTokenUpdateEvent(FcmTokenUpdateEvent event) {
        if (isTokenStale()) {
            updateFcmToken(this);
        }
    }

    @Subscribe
    public void onGuestReady(GuestReady m) {
        final Agent agent = getAgent();
        if (agentEnabled && notificationsEnabled && agent != null) {
            final Code code = getCode();
            if (code == null) {
                logger.error("Unknown [guest-ready], no [code] available");
                return;
            }
            if (code.deleted) {
                logger.error("Invalid [guest-ready], [code] is deleted");
                return;
            }
            if (!m.getPincode().equals(code.value)) {
                logger.error("Invalid [guest-ready], expecting pincode [%s] but got [%s]",
                        code.value, m.getPincode());
                return;
            }
            // The message's numeric use case id is turned into a string to compare with the code's
            // string id; for example 42 becomes "42".
            if (!String.valueOf(m.getUsecaseId()).equals(code.usecaseId)) {
                logger.error("Invalid [guest-ready], expecting usecaseId [%s] but got [%d]",
                        code.usecaseId, m.getUsecaseId());
                return;
            }

            String existing = code.caseReportId;
            String id = m.getCaseReportId();
            // Only a non-empty id that differs from the stored one is saved, so a message without
            // an id never erases a known case report id.
            if (!TextUtils.equals(existing, id) && !TextUtils.isEmpty(id)) {
                logger.info("Updating case report id [%s] -> [%s]", existing, id);
                code.caseReportId = id;
                codeStore.store(code);
            }

            ReportApi request = ArRequestFactory.create(agent.getEnvironment());
            final String authorization = agent.getAuthorization();
            // The report is sent with the message's own case report id and its result is ignored.
            // It is sent before the call check below, so it goes out even when the notification is
            // suppressed.
            request.postAgentReport(new ArSaveKey(authorization), m.getCaseReportId(), new CaseReport(
                            CaseReport.Data.State.GUEST_READY_NOTIFICATION))
                    .enqueue(new EmptyCallback<>());

            // While a call is active the notification is not shown, but the case report id update
            // and the report above have already happened.
            if (Rtcc.instance().call().currentCall != null) {
                logger.error("GuestReady received but a call is in progress, ignoring... ");
                return;
            }
            UniversalNotification.GUEST_READY.show(appContext, m);
        }
    }
}
