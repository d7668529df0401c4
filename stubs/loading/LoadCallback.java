// Stands in for emoji2's EmojiCompat.MetadataRepoLoaderCallback.
package loading;

public interface LoadCallback {
    void onLoaded(Object metadataRepo);

    void onFailed(Throwable throwable);
}
