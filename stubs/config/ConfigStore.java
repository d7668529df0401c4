// Stands in for the push SDK's client-report config store.
package config;

public class ConfigStore {
}
