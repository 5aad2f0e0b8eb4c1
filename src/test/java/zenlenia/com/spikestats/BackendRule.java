package zenlenia.com.spikestats;

import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;

import backend.BackendStandIn;

/**
 * Starts the backend stand-in (stubs/backend) once per JVM and resets its state before each test.
 * Its log and state are live collections: tests may read them and change the state.
 */
public class BackendRule extends ExternalResource {

    private Map<String, Object> shared;

    @Override
    protected void before() throws Exception {
        shared = BackendStandIn.shared();
        ((Runnable) shared.get("reset")).run();
    }

    /** The requests received, in order: url, method, body, authorization (coach messages: method "WS"). */
    public List<Map<String, String>> log() {
        return get("log");
    }

    /** puuid to profile visibility, as update-consent leaves it */
    public Map<String, Boolean> isPublic() {
        return get("isPublic");
    }

    /** puuid to token count, as update-coach-tokens and the coach leave it */
    public Map<String, Integer> tokens() {
        return get("tokens");
    }

    /** Request path to the JSON answer that replaces the data's (a test's change on the server's side) */
    public Map<String, String> answers() {
        return get("answers");
    }

    /** The bodies of the update-coach-tokens requests received */
    public List<String> transactions() {
        return get("transactions");
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key) {
        return (T) shared.get(key);
    }
}
