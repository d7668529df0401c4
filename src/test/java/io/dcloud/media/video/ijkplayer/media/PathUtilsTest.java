/*
 * Tests PathUtils path building and its one-level file walk.
 */
package io.dcloud.media.video.ijkplayer.media;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {
    @Test
    public void buildsRelativeAndParentPaths() {
        assertEquals("a/b", PathUtils.buildPath(new String[]{"a", "b"}).toString());
        // Parts are joined with slashes, and the parent form puts .. in front.
        assertEquals("../a", PathUtils.buildParentPath(new String[]{"a"}).toString());
    }

    @Test
    public void walksOneLevelAndRethrowsIoErrors() throws IOException {
        Path root = Files.createTempDirectory("walk");
        Files.createDirectories(root.resolve("sub/deep"));
        Files.createFile(root.resolve("f.txt"));
        Set<String> seen = new TreeSet<>();
        FileVisitor<Path> visitor = new SimpleFileVisitor<Path>() {
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                seen.add(root.relativize(file).toString());
                return FileVisitResult.CONTINUE;
            }
        };
        PathUtils.walkFiles(root, Set.of(), visitor);
        // Only the root's direct entries arrive, with sub passed to visitFile, and nothing comes
        // from sub/deep, so the walk goes one level down.
        assertEquals(Set.of("f.txt", "sub"), seen);
        // A missing start directory throws NoSuchFileException out of walkFiles.
        assertThrows(NoSuchFileException.class, () -> PathUtils.walkFiles(root.resolve("none"), Set.of(), visitor));
    }
}
