// Stands in for Glide's MultiModelLoaderFactory, handed to a loader factory's build.
package modelloader;

public class FactoryRegistry {
}
