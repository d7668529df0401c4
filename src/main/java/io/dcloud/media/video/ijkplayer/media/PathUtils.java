/*
 * Static helpers that build relative paths from string parts and walk a file tree one level deep.
 */
package io.dcloud.media.video.ijkplayer.media;

import java.nio.file.FileSystemException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

public abstract class PathUtils {
    public static void noOp() {
    }

    public static FileSystemException newFileSystemException(String file) {
        return new FileSystemException(file);
    }

    /**
     * An empty first element leaves the joined parts relative, e.g. {"a","b"} gives a/b.
     */
    public static Path buildPath(String[] parts) {
        return Paths.get("", parts);
    }

    /**
     * Prefixes the parent directory, e.g. {"a"} gives ../a.
     */
    public static Path buildParentPath(String[] parts) {
        return Paths.get("..", parts);
    }

    public static void walkFiles(Path path, Set options, FileVisitor fileVisitor) {
        try {
            // Depth 1 visits only the start path and its direct entries. An IOException passes
            // through sneakyThrow unchanged and is not declared.
            Files.walkFileTree(path, options, 1, fileVisitor);
        } catch (Throwable thrown) {
            // sneakyThrow never returns. Writing throw here tells the compiler that control ends
            // at this line.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails, and the original throwable leaves
        // as it is.
        throw (T) thrown;
    }
}
