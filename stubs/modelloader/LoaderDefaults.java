// Stands in for Glide's shared default loader that resource loaders hand their Uris to.
package modelloader;

public final class LoaderDefaults {
    public static final Loader resourceLoader = new Loader() {
    };
}
