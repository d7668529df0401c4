// Stands in for Glide's unit transcoder, which hands a resource on unchanged.
package transcode;

public final class UnitTranscoder implements Transcoder<Object, Object> {
    public static final UnitTranscoder INSTANCE = new UnitTranscoder();
}
