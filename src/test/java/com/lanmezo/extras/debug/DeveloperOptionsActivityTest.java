/*
 * Drives the agent page of DeveloperOptionsActivity against the in-process backend. register fills
 * in the identity and secret and clicks Register. The test then waits through the rule for the
 * page's asynchronous result and reads it from the toast, the state text, the AgentManager and the
 * backend's token store. The order matters: the failed registration must leave no agent behind
 * before the real one, and refresh and delete act on the agent that registration stored.
 */
package com.lanmezo.extras.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.host.AppRule;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.agent.AgentManager;
import backend.Backend;
import universal.di.UniversalSdk;

/** The agent page: register with an identity and its secret, refresh, delete. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {

    @Rule
    public final AppRule host = new AppRule();

    /** Types the identity and secret on the agent page and clicks Register. */
    public static DeveloperOptionsActivity register(String identity, String secret) {
        // A new page is built on every call, and the registration outcome arrives after the click,
        // so callers must wait for its effects.
        DeveloperOptionsActivity page = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.universal_extras_debug_agent_identity)).setText(identity);
        ((EditText) page.findViewById(R.id.universal_extras_debug_agent_secret)).setText(secret);
        page.findViewById(R.id.universal_extras_debug_agent_register).performClick();
        return page;
    }

    @Test
    public void wrongSecretStoresNothingThenRegisterRefreshAndDelete() {
        AgentManager manager = UniversalSdk.instance.agentManager;
        Backend.Account account = host.backend.createAgent();
        String usecase = host.backend.addUsecase(account.id, Collections.emptyMap());
        String pincode = host.backend.createPincode(account.id, usecase).getAsJsonObject("attributes").get("value").getAsString();

        // A wrong secret gives a toast that starts with the 401 status and stores no agent.
        register(account.id, "wrong");
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Registration failed: 401"));
        assertNull(manager.getAgent());

        DeveloperOptionsActivity page = register(account.id, account.secret);
        // The test waits for the registration to finish by waiting for the usecase store to be
        // filled.
        host.await(() -> manager.usecaseStore.get() != null);
        TextView state = page.findViewById(R.id.universal_extras_debug_agent_state);
        // Once registered, the form is hidden and the state text lists the agent with PROD, its
        // pincode and its usecases; the pattern allows further lines after that.
        assertEquals(View.GONE, page.findViewById(R.id.universal_extras_debug_agent_form).getVisibility());
        assertTrue(state.getText().toString(), state.getText().toString().matches(
                "(?s)Agent " + account.id + " \\(PROD\\)\nPincode: " + pincode + "\nUsecases: " + usecase + "\n.*"));

        String second = host.backend.addUsecase(account.id, Collections.emptyMap());
        // Refresh reloads the usecases, and the text then lists both, in the order they were
        // created.
        shadowOf(page).clickMenuItem(R.id.menu_item_agent_refresh);
        host.await(() -> state.getText().toString().contains("Usecases: " + usecase + ", " + second));

        // The token is kept before the delete so the test can check afterwards that the backend no
        // longer holds it.
        String token = manager.getAgent().getAuthorization();
        shadowOf(page).clickMenuItem(R.id.menu_item_agent_delete);
        host.await(() -> manager.getAgent() == null);
        // After a delete the form is shown again and the state text is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.universal_extras_debug_agent_form).getVisibility());
        assertEquals(View.GONE, state.getVisibility());
        assertNull(host.backend.store.get("authorization-tokens", token));
    }
}
