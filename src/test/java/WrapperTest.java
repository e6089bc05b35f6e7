/*
 * Runs the block end to end through wrapper.main on a blueprint and two small SAM inputs, then
 * reads each output back to check the read group it received. runBlock builds BP/BP.yaml with an
 * RG block holding the read-group fields and writes a.sam and b.sam under RG/input-SAM_BAM-files.
 * It returns RG/output-SAM_BAM-files, and assertReadGroup checks one output's header and records
 * against the values written here.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMReadGroupRecord;
import net.sf.samtools.SAMRecord;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the block as its start does, with the user's home in a temporary folder.
 */
public class WrapperTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private File runBlock(String rgId, String more) throws Exception {
        File blueprint = home.newFolder("BP");
        // RG-ID is quoted so that an empty id stays an empty string. The more lines go inside the
        // RG block only if they carry the same two-space indent.
        Files.writeString(new File(blueprint, "BP.yaml").toPath(), "RG:\n  RG-ID: '" + rgId + "'\n"
                + "  RG-Library: lib1\n  RG-Platform: illumina\n  RG-Platform-Unit: unit1\n  RG-Sample-Name: s1\n" + more);
        File inputs = new File(blueprint, "RG/input-SAM_BAM-files");
        inputs.mkdirs();
        for (String name : new String[] {"a", "b"}) {
            // Each input holds two reads named after its file, for example a1 and a2.
            Files.writeString(new File(inputs, name + ".sam").toPath(), "@HD\tVN:1.4\tSO:unsorted\n@SQ\tSN:chr1\tLN:100\n"
                    + name + "1\t0\tchr1\t1\t60\t4M\t*\t0\t0\tACGT\tIIII\n"
                    + name + "2\t0\tchr1\t5\t60\t4M\t*\t0\t0\tACGT\tIIII\n");
        }
        String saved = System.getProperty("user.home");
        // The BP folder sits directly in the temporary root, so user.home points there during the
        // run. The finally block restores it even when main throws.
        System.setProperty("user.home", home.getRoot().getPath());
        try {
            wrapper.main(new String[] {"BP", "RG"});
        } finally {
            System.setProperty("user.home", saved);
        }
        return new File(blueprint, "RG/output-SAM_BAM-files");
    }

    private void assertReadGroup(File output, String name, String id) {
        SAMFileReader reader = new SAMFileReader(new File(output, name + ".sam"));
        List<SAMReadGroupRecord> groups = reader.getFileHeader().getReadGroups();
        assertEquals(1, groups.size());
        SAMReadGroupRecord group = groups.get(0);
        assertEquals(id, group.getId());
        assertEquals("lib1", group.getLibrary());
        assertEquals("illumina", group.getPlatform());
        assertEquals("unit1", group.getPlatformUnit());
        assertEquals("s1", group.getSample());
        int reads = 0;
        for (SAMRecord record : reader) {
            // Reads must come back in input order, with the counter giving a1 and then a2.
            assertEquals(name + (++reads), record.getReadName());
            assertEquals(id, record.getAttribute("RG"));
        }
        assertEquals(2, reads);
        reader.close();
    }

    @Test
    public void eachInputGetsItsOwnOutputWithTheReadGroup() throws Exception {
        File output = runBlock("grp7", "");
        assertReadGroup(output, "a", "grp7");
        assertReadGroup(output, "b", "grp7");
        // Only one output per input is allowed, so the folder holds exactly two files.
        assertEquals(2, output.list().length);
    }

    @Test
    public void anEmptyRgIdLeavesPicardsDefault() throws Exception {
        // With an empty RG-ID, the group id is expected to be 1.
        assertReadGroup(runBlock("", ""), "a", "1");
    }

    /**
     * An unknown sort order must make main throw, and any Exception subtype passes.
     */
    @Test(expected = Exception.class)
    public void aRefusedCommandFailsTheBlock() throws Exception {
        runBlock("grp7", "  Sort-Order: sideways\n");
    }
}
