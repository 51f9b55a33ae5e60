package container;

import config.ContainerSettings;
import scope.RootScopeKey;
import scope.Scope;
import scope.ScopeKey;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of all scopes
 */
public final class ScopeRegistry {
    public final ContainerSettings settings;
    public final HashSet<ScopeKey> keys;
    public final Map<String, Scope> scopes;
    public final Scope rootScope;

    public static final RootScopeKey ROOT_KEY = new RootScopeKey("_");

    /**
     * The root scope is registered under "_" in both keys and scopes at construction, so a new
     * registry always holds exactly one scope.
     */
    public ScopeRegistry(ContainerSettings settings) {
        this.settings = settings;
        keys = new HashSet<>();
        scopes = new ConcurrentHashMap<>();
        RootScopeKey rootKey = ROOT_KEY;
        rootScope = new Scope(rootKey, "_", true, settings);
        keys.add(rootKey);
        scopes.put("_", rootScope);
    }
}
