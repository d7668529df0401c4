/*
 * The key under which a VariantHolder built from a set of ProviderEntry objects keeps their
 * provider.
 */
package app.wrapper;

public interface ProviderKey {
}
