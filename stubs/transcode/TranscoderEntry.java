// Stands in for Glide's transcoder registry entry.
package transcode;

public class TranscoderEntry<Z, R> {
    public final Class<Z> fromClass;
    public final Class<R> toClass;
    public final Transcoder<Z, R> transcoder;

    public TranscoderEntry(Class<Z> fromClass, Class<R> toClass, Transcoder<Z, R> transcoder) {
        this.fromClass = fromClass;
        this.toClass = toClass;
        this.transcoder = transcoder;
    }
}
