// Stands in for Glide's DataFetcher: opens the data of one model.
package fetch;

public interface Fetcher {
}
