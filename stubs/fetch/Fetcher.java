// Stands in for Glide's DataFetcher: opens the data of one model.
package fetch;

import java.io.IOException;

public interface Fetcher {
    Object loadData() throws IOException;
}
