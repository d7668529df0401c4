package io.dcloud.media.video.ijkplayer.media;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {
    @Test
    public void buildsRelativeAndParentPaths() {
        assertEquals(Paths.get("a", "b"), PathUtils.buildPath(new String[]{"a", "b"}));
        assertFalse(PathUtils.buildPath(new String[]{"a"}).isAbsolute());
        assertEquals("../a", PathUtils.buildParentPath(new String[]{"a"}).toString());
        assertEquals("x", PathUtils.newFileSystemException("x").getFile());
    }

    @Test
    public void walksOneLevelAndRethrowsIoErrors() throws IOException {
        Path root = Files.createTempDirectory("walk");
        Files.createDirectories(root.resolve("sub/deep"));
        Files.createFile(root.resolve("f.txt"));
        List<String> seen = new ArrayList<>();
        PathUtils.walkFiles(root, Collections.emptySet(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                seen.add(root.relativize(file).toString());
                return FileVisitResult.CONTINUE;
            }
        });
        Collections.sort(seen);
        assertEquals(List.of("f.txt", "sub"), seen);
        assertThrows(NoSuchFileException.class, () -> PathUtils.walkFiles(root.resolve("none"), Collections.emptySet(),
                new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                        throw exc;
                    }
                }));
    }
}
