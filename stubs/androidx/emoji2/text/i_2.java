// Stands in for emoji2's EmojiCompat.MetadataRepoLoader.
package androidx.emoji2.text;

public interface i_2 {
    void b(loading.LoadCallback callback);
}
