// Stands in for Glide's ModelLoaderFactory.
package modelloader;

public interface LoaderFactory {
    Loader build(FactoryRegistry registry);
}
