/*
 * Holds one Provider. The set constructor of VariantHolder reads its provider field.
 */
package app.wrapper;

import com.google.firebase.inject.Provider;

public final class ProviderEntry {
    public final Provider provider;

    public ProviderEntry(Provider provider) {
        this.provider = provider;
    }
}
