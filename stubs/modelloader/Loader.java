// Stands in for Glide's ModelLoader.
package modelloader;

public interface Loader {
}
