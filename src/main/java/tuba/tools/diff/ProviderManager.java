package tuba.tools.diff;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import tuba.tools.HexApp;
import tuba.tools.common.ProviderException;
import tuba.tools.shell.RootHelper;

/**
 * Hold created {@link BlockStore} instances.
 */
public class ProviderManager {

    /**
     * Created lazily by getInstance, so there is one manager per process.
     */
    private static ProviderManager instance;
    /**
     * Maps each name given to getProvider (a file path) to its BlockStore. The whole map is saved
     * and restored through a Bundle.
     */
    private HashMap<String, BlockStore> providers = new HashMap<String, BlockStore>();

    public static synchronized ProviderManager getInstance() {
        if (instance == null) {
            instance = new ProviderManager();
        }
        return instance;
    }

    private ProviderManager() {
    }

    /**
     * Close and remove all registered providers.
     */
    public void clearProviders() {
        for (BlockStore provider : providers.values())
            provider.close();
        providers.clear();
    }

    public boolean hasProvider(String name) {
        return providers.containsKey(name);
    }

    /**
     * Returns the provider with the given name. If it does not exist, a new is created.
     *
     * @param name - the provider name
     * @return the provider with the given name
     * @throws ProviderException if an error occurred
     * @throws IOException on I/O error
     */
    public BlockStore getProvider(String name) throws IOException, ProviderException {
        // A store is created only once per name. Later calls return the same BlockStore until it
        // is removed or the map is cleared.
        BlockStore provider = providers.get(name);
        Log.d("ProviderManager", "Get provider for : " + name);
        if (provider == null) {
            Log.d("ProviderManager", " * need to create provider for : " + name);
            File file = new File(name);
            // A missing file is created through RootHelper before the BlockStore is opened on it.
            if (!file.exists()) {
                RootHelper.getInstance().createNewFile(HexApp.getAppContext(), file);
            }
            provider = new BlockStore(file);
            providers.put(name, provider);
        }
        return provider;
    }

    /**
     * @param name the provider name
     * @return the {@link BlockStore} with the given name or null
     */
    public BlockStore removeProvider(String name) {
        BlockStore provider = providers.get(name);
        if (provider != null) {
            // The store is closed before it leaves the map. Returns null when the name was never
            // registered.
            provider.close();
        }
        return providers.remove(name);
    }

    /**
     * Restore the set of providers.
     *
     * @param savedInstanceState the state passed by the system
     */
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the whole map with the saved one. A null bundle keeps the current map.
            providers = (HashMap<String, BlockStore>) savedInstanceState.getSerializable("ProviderManager.data");
        }
    }

    /**
     * Save the set of providers.
     *
     * @param outState the bundle to write to
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable("ProviderManager.data", providers);
        }
    }
}
