// Stands in for Glide's resource transcoder.
package transcode;

public interface Transcoder<Z, R> {
}
