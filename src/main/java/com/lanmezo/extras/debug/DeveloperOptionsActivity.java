/*
 * Hosts one fragment where a developer registers an agent in a chosen Environment, then views,
 * refreshes or deletes it through the shared AgentManager. Registration posts the typed identity
 * and secret, stores a new Agent holding the returned token id, redraws the page and at once
 * fetches the identity. The options menu shows Refresh and Delete only while an agent is stored,
 * and every redraw invalidates the menu so those items follow the stored agent. Network answers
 * come back through Retrofit callbacks, which call back into the fragment's update().
 */
package com.lanmezo.extras.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.agent.AgentManager;
import app.agent.AgentService;
import app.agent.DeleteCallback;
import app.agent.DeleteListener;
import app.agent.IdentityCallback;
import app.agent.IdentityListener;
import app.agent.TokenRequest;
import app.api.ApiDocument;
import app.api.ArServiceLocator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;

/**
 * Developer options: the agent page, where an agent registers, refreshes and deletes its identity.
 */
public class DeveloperOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AgentFragment())
                    .commitNow();
        }
    }

    /**
     * Agent page of the developer options. With no agent stored it shows the registration form
     * (identity, secret, environment); with one, its state, and the Refresh and Delete menu items.
     */
    public static class AgentFragment extends Fragment {

        private View form;
        private EditText identity;
        private EditText secret;
        private Spinner environment;
        private TextView state;
        private MenuItem refreshItem;

        /**
         * All agent state is read from the SDK-wide AgentManager on each call and never cached in
         * the fragment, so every redraw shows what the manager holds at that moment.
         */
        private static AgentManager manager() {
            return UniversalSdk.instance.agentManager;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
            // fragment, and the Refresh and Delete items never appear.
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.universal_extras_debug_agent, container, false);
            form = view.findViewById(R.id.universal_extras_debug_agent_form);
            identity = view.findViewById(R.id.universal_extras_debug_agent_identity);
            secret = view.findViewById(R.id.universal_extras_debug_agent_secret);
            environment = view.findViewById(R.id.universal_extras_debug_agent_environment);
            // The spinner items are the Environment constants themselves, which is why register()
            // can cast getSelectedItem() straight back to Environment.
            environment.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                    android.R.layout.simple_spinner_dropdown_item, Environment.values()));
            state = view.findViewById(R.id.universal_extras_debug_agent_state);
            view.findViewById(R.id.universal_extras_debug_agent_register).setOnClickListener(v -> register());
            // Draws the first state as soon as the views exist, showing the form or the stored
            // agent before any network call.
            update();
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.universal_extras_debug_agent_menu, menu);
            // Kept so register() can pass the refresh item to refresh() after a successful
            // registration; it stays null until the menu has been created.
            refreshItem = menu.findItem(R.id.menu_item_agent_refresh);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            // Checked on every prepare pass, and update() triggers that pass through
            // invalidateOptionsMenu, so both items track the stored agent.
            boolean registered = manager().getAgent() != null;
            menu.findItem(R.id.menu_item_agent_refresh).setVisible(registered);
            menu.findItem(R.id.menu_item_agent_delete).setVisible(registered);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            Agent agent = manager().getAgent();
            // With no stored agent, neither Refresh nor Delete has anything to act on, so the
            // selection is passed up unhandled.
            if (agent == null) {
                return super.onOptionsItemSelected(item);
            }
            if (item.getItemId() == R.id.menu_item_agent_refresh) {
                refresh(agent, item);
                return true;
            }
            if (item.getItemId() == R.id.menu_item_agent_delete) {
                // Asks the server to delete the agent's authorization token; DeleteCallback
                // receives the manager, the agent and an OnDeleted holding this fragment, and
                // handles the answer.
                manager().createApi(agent).deleteAuthorizationToken(agent.getAuthorization())
                        .enqueue(new DeleteCallback(manager(), agent, new OnDeleted(this)));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /** GET v2/identity; the item is hidden until the answer is handled. */
        private void refresh(Agent agent, MenuItem item) {
            // Hiding the item first keeps a second refresh from being started while this one is
            // pending; OnRefreshed keeps a reference to the same item.
            item.setVisible(false);
            manager().createApi(agent).getIdentity(manager().authorizationKey())
                    .enqueue(new IdentityCallback(manager(), agent, new OnRefreshed(this, item)));
        }

        /** POST v2/authorization-tokens with the typed identity and secret; the token becomes the agent's. */
        private void register() {
            // The environment is read once before the request, so the one used for the call is
            // also the one stored with the agent, even if the spinner changes while the request is
            // pending.
            final Environment selected = (Environment) environment.getSelectedItem();
            TokenRequest request = new TokenRequest();
            // The body carries exactly two attributes, identity and secret, taken as typed (empty
            // text included).
            request.attributes = new HashMap<>();
            request.attributes.put("identity", identity.getText().toString());
            request.attributes.put("secret", secret.getText().toString());
            // Builds an AgentService for the selected environment rather than the stored agent's,
            // since no agent exists yet.
            ArServiceLocator.create(AgentService.class, selected)
                    .createAuthorizationToken(ArRequestFactory.toRequestBody(request))
                    .enqueue(new Callback<ApiDocument<TokenRequest>>() {
                        @Override
                        public void onResponse(Call<ApiDocument<TokenRequest>> call, Response<ApiDocument<TokenRequest>> response) {
                            AgentManager.logResponse(call, response);
                            // A non-2xx answer, an empty document and a token without an id all
                            // count as failure and are reported with the status code and message,
                            // for example "401 Unauthorized".
                            TokenRequest token = response.isSuccessful() ? ApiDocument.unwrap(response.body()) : null;
                            if (token == null || token.id == null) {
                                failed(response.code() + " " + response.message());
                                return;
                            }
                            Agent agent = new Agent();
                            // Identity and secret are read from the fields again when the answer
                            // arrives, so any edits made while the request was pending end up in
                            // the stored agent.
                            agent.setId(identity.getText().toString());
                            agent.setSecret(secret.getText().toString());
                            agent.setEnvironment(selected);
                            agent.setAuthorization(token.id);
                            // The agent must be stored before update() and refresh(), since both
                            // read it back through manager().
                            manager().agentStore.store(agent);
                            update();
                            // Fetches the new agent's identity right away, using the refresh item
                            // captured when the menu was created.
                            refresh(agent, refreshItem);
                        }

                        @Override
                        public void onFailure(Call<ApiDocument<TokenRequest>> call, Throwable t) {
                            AgentManager.logFailure(call, t);
                            // Transport and conversion failures end in the same toast as error
                            // answers, with the throwable's message as the reason.
                            failed(t.getMessage());
                        }
                    });
        }

        private void failed(String reason) {
            // The callback can arrive after the fragment has detached; with no context there is
            // nowhere to show the toast, so the failure is dropped.
            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.universal_extras_debug_agent_register_failed, reason),
                        Toast.LENGTH_LONG).show();
            }
        }

        /** Redraws the agent state. */
        public void update() {
            // state is set in onCreateView, so until the view exists there is nothing to draw
            // into.
            if (state == null) {
                return;
            }
            AgentManager manager = manager();
            Agent agent = manager.getAgent();
            // Form and state are mutually exclusive: the form shows only without an agent, the
            // state only with one.
            form.setVisibility(agent == null ? View.VISIBLE : View.GONE);
            state.setVisibility(agent == null ? View.GONE : View.VISIBLE);
            if (agent != null) {
                Code code = manager.getCode();
                List<String> usecases = new ArrayList<>();
                // usecaseStore may hold null, and then the usecases part of the text is an empty
                // string rather than "-".
                if (manager.usecaseStore.get() != null) {
                    for (Usecase usecase : manager.usecaseStore.get()) {
                        usecases.add(usecase.getId());
                    }
                }
                // Consent is shown as its attributes map, or "-" when no consent is stored; a
                // missing code is also shown as "-".
                Map<String, Object> consent = manager.consentStore.get() != null ? manager.consentStore.get().attributes : null;
                state.setText(getString(R.string.universal_extras_debug_agent_state, agent.getId(), agent.getEnvironment(),
                        code != null ? code.value : "-", TextUtils.join(", ", usecases), consent != null ? consent : "-"));
            }
            // Reruns onPrepareOptionsMenu so Refresh and Delete follow the agent just stored or
            // removed; this is skipped when the fragment is detached.
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }

        /**
         * The agent page's listener of an agent deletion.
         */
        public static class OnDeleted implements DeleteListener {

            /**
             * Keeps a strong reference to the fragment for as long as the delete call holds this
             * listener.
             */
            public final AgentFragment agentFragment;

            public OnDeleted(AgentFragment agentFragment) {
                this.agentFragment = agentFragment;
            }
        }

        /**
         * The agent page's listener of an identity refresh; refreshItem is the refresh menu item.
         */
        public static class OnRefreshed implements IdentityListener {

            public final AgentFragment agentFragment;
            /**
             * The same item refresh() hid before the request.
             */
            public final MenuItem refreshItem;

            public OnRefreshed(AgentFragment agentFragment, MenuItem refreshItem) {
                this.agentFragment = agentFragment;
                this.refreshItem = refreshItem;
            }
        }
    }
}
