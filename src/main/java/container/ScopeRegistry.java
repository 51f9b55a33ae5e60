/*
 * Holds the Koin instance with a set of scope qualifiers and a map of scopes keyed by id, and
 * seeds both at construction with one root scope registered under the shared ROOT_KEY qualifier
 * and the id "_".
 */
package container;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.scope.Scope;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of all scopes
 */
public final class ScopeRegistry {
    public final Koin koin;
    public final HashSet<Qualifier> keys;
    public final Map<String, Scope> scopes;
    public final Scope rootScope;

    public static final StringQualifier ROOT_KEY = new StringQualifier("_");

    public ScopeRegistry(Koin koin) {
        this.koin = koin;
        keys = new HashSet<>();
        // Only the scope map is a concurrent map; the key set is a plain HashSet.
        scopes = new ConcurrentHashMap<>();
        StringQualifier rootKey = ROOT_KEY;
        rootScope = new Scope(rootKey, "_", true, koin);
        keys.add(rootKey);
        scopes.put("_", rootScope);
    }
}
