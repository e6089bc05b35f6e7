/*
 * Checks two service methods: convert, which splits text on each comma and keeps empty pieces, and
 * createTempFile, which returns a file in a folder under a name not yet taken. The createTempFile
 * calls all share one temporary folder and run in a fixed order, so each expected name depends on
 * the files the earlier calls left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyServiceTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final MyService service = new MyService();

    @Test
    public void convertSplitsOnEveryCommaKeepingEmptyPieces() {
        assertEquals(Arrays.asList("a", "", "b"), service.convert("a,,b"));
        assertEquals(Arrays.asList("a", ""), service.convert("a,"));
        // A null input gives an empty list, not a list with one empty piece.
        assertEquals(Collections.emptyList(), service.convert(null));
    }

    @Test
    public void createTempFileKeepsAFreeNameAndRetriesATakenOne() throws Exception {
        File root = dir.getRoot();
        assertEquals(new File(root, "r.bam"), service.createTempFile("r.bam", root));
        // The first call left r.bam in the folder, so the same request now gets -1 before the
        // extension.
        assertEquals(new File(root, "r-1.bam"), service.createTempFile("r.bam", root));
        assertEquals(new File(root, "1-r.bam"), service.createTempFile("r.bam", root, MyService.CreateOption.AddPrefix));
        assertEquals(new File(root, "r.bam-1"), service.createTempFile("r.bam", root, MyService.CreateOption.AddSuffix));
        service.createTempFile(".cfg", root);
        // A name that starts with a dot is expected to get its counter after the whole name,
        // giving .cfg-1.
        assertEquals(new File(root, ".cfg-1"), service.createTempFile(".cfg", root));
        // A null option is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.createTempFile("r.bam", root, null));
    }
}
