/*
 * Runs Picard's AddOrReplaceReadGroups over every SAM/BAM file in a block's input folder and
 * writes the results into a new output folder. execute builds the tool's KEY=VALUE argument list
 * once from the block's YAML properties, skipping empty ones. It then fills two reserved trailing
 * slots with INPUT and a freshly created OUTPUT file for each input. createTempFile picks an
 * unused output name by numbering it, and convert splits a comma-separated comment into separate
 * COMMENT options. The caller must set outputs.dir, env.blueprint and env.BlockName before
 * execute, since they locate both the inputs and the properties file.
 */
import com.rawa.ac.uk.BlockEnvironment;
import com.rawa.ac.uk.BlockInputs;
import com.rawa.ac.uk.BlockOutputs;
import com.rawa.ac.uk.workflowBlock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.picard.sam.AddOrReplaceReadGroups;

public class MyService implements workflowBlock {
    /**
     * Property keys looked up in this block's section of the YAML file; the other read-group keys
     * are written inline in execute.
     */
    private static final String Prop_VALIDATION_STRINGENCY = "Validation-Stringency";
    private static final String Prop_COMMENTS = "Comments";
    private static final String Prop_RG_ID = "RG-ID";

    /**
     * Folder name under outputs.dir holding the files to process; the output folder name below is
     * created beside it to receive the results.
     */
    private static final String Input_SAM_BAM_FILES = "input-SAM_BAM-files";

    private static final String Output_SAM_BAM_FILES = "output-SAM_BAM-files";


    public enum CreateOption {
        AddPrefix, // Add an index prefix to the file name (name -> index-name)
        AddSuffix, // Add an index suffix to the full path (path -> path-index)
        AddNameSuffix, // Add a suffix to file name (xx.ext -> xx-index.ext)
    }

    public void preExecute(BlockEnvironment env) throws Exception {

    }

    /**
     * Splits on every comma, keeping empty pieces and not trimming spaces: "a,b" gives [a, b],
     * "a,,b" gives [a, , b] and "a," gives [a, ]. A string with no comma, including the empty
     * string, comes back as a one-element list, while null gives an empty list.
     */
    public ArrayList<String> convert(String Read) {
        ArrayList<String> ReadArray = new ArrayList<String>();
        while (Read != null) {

            if (Read.contains(",")) {
                ReadArray.add(Read.substring(0, Read.indexOf(",")));
                Read = Read.substring(Read.indexOf(",") + 1, Read.length());
            } else {
                ReadArray.add(Read);
                Read = null;
            }
        }
        return ReadArray;
    }

    @Override
    public void execute(BlockEnvironment env, BlockInputs inputs, BlockOutputs outputs) throws Exception {
        String path;
        String os = System.getProperty("os.name");
        // Properties come from a YAML file named after the blueprint, inside a base folder that is
        // D: on Windows and the user's home elsewhere; for blueprint bp that is home/bp/bp.yaml.
        if (os.substring(0, 3).matches("Win")) {
            path = "D:" + File.separator;
        } else {
            path = System.getProperty("user.home") + File.separator;
        }
        // Inputs are listed from the input folder under outputs.dir; mkdir leaves an already
        // existing output folder in place.
        ArrayList<String> BAMfiles = (ArrayList<String>) inputs.getInputFiles(outputs.dir + File.separator + Input_SAM_BAM_FILES);
        File OutputBAM = new File(outputs.dir + File.separator + Output_SAM_BAM_FILES);
        OutputBAM.mkdir();

        ArrayList<String> optionList = new ArrayList<String>();

        //add the values
        String VALIDATION_STRINGENCY = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, Prop_VALIDATION_STRINGENCY);
        // An empty property leaves its option out of the command entirely rather than passing an
        // empty value.
        if (!VALIDATION_STRINGENCY.equals("")) {
            optionList.add("VALIDATION_STRINGENCY=" + VALIDATION_STRINGENCY);
        }

        String Ad_COMMENT = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, Prop_COMMENTS);
        if (!Ad_COMMENT.equals("")) {
            // Each comma-separated piece becomes its own COMMENT option, so "run1,lane2" yields
            // COMMENT=run1 and COMMENT=lane2.
            ArrayList<String> com = convert(Ad_COMMENT);
            for (int i = 0; i < com.size(); i++) {
                optionList.add("COMMENT=" + com.get(i));
            }

        }

        String RG_ID = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, Prop_RG_ID);
        if (!RG_ID.equals("")) {
            optionList.add("RGID=" + RG_ID);
        }

        String RG_LB = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Library");
        if (!RG_LB.equals("")) {
            optionList.add("RGLB=" + RG_LB);
        }
        String RG_PL = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Platform");
        if (!RG_PL.equals("")) {
            optionList.add("RGPL=" + RG_PL);
        }
        String RG_PU = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Platform-Unit");

        if (!RG_PU.equals("")) {
            optionList.add("RGPU=" + RG_PU);
        }
        String RG_SM = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Sample-Name");
        if (!RG_SM.equals("")) {
            optionList.add("RGSM=" + RG_SM);
        }
        String RG_CN = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Sequencing-Center");
        if (!RG_CN.equals("")) {
            optionList.add("RGCN=" + RG_CN);
        }

        String RG_DS = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Description");
        if (!RG_DS.equals("")) {
            optionList.add("RGDS=" + RG_DS);
        }

        String RG_DT = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Run-Date");
        if (!RG_DT.equals("")) {
            optionList.add("RGDT=" + RG_DT);
        }
        String RG_PI = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "RG-Predicted-Insert-Size");
        if (!RG_PI.equals("")) {
            optionList.add("RGPI=" + RG_PI);
        }
        String SAMSORT = env.get_property(path + env.blueprint + File.separator + env.blueprint + ".yaml", env.BlockName, "Sort-Order");
        if (!SAMSORT.equals("")) {
            optionList.add("SORT_ORDER=" + SAMSORT);
        }


        // reserve the last two slots for INPUT and OUTPUT
        String[] options = optionList.toArray(new String[optionList.size() + 2]);
        // The array is two slots longer than the list, so with three options it has five; indexes
        // 3 and 4 take INPUT and OUTPUT and are overwritten on each pass while the shared options
        // stay fixed.
        int lenoptions = optionList.size();
        for (String bamfile : BAMfiles) {


            // Each file gets its own OUTPUT in the output folder, under the input's name.
            options[lenoptions] = "INPUT=" + bamfile;

            System.out.println("the files " + bamfile);
            // The OUTPUT file is created empty here under the input's own name, numbered if taken:
            // reads.bam becomes reads-1.bam when reads.bam already exists in the output folder.
            options[lenoptions + 1] = "OUTPUT=" + createTempFile(new File(bamfile).getName(), OutputBAM);


            // A fresh tool instance is created for each file; a refused command fails the block.
            AddOrReplaceReadGroups inst = new AddOrReplaceReadGroups();
            // instanceMain returns the tool's exit status; any nonzero value stops the loop, so
            // files after the failing one are not processed.
            if (inst.instanceMain(options) != 0) {
                throw new Exception("AddOrReplaceReadGroups failed on " + bamfile);
            }
        }
        // The whole output folder, not each file, is registered as the block's output.
        outputs.setOutputFile(Output_SAM_BAM_FILES, OutputBAM);
    }

    /**
     * Defaults to numbering the name before its extension.
     */
    public File createTempFile(String fileName, File dir) throws IOException {
        return createTempFile(fileName, dir, CreateOption.AddNameSuffix);
    }

    /**
     * createNewFile makes the file only if none of that name exists and reports which case
     * happened, so each loop raises the counter until it claims a free name. The returned file
     * therefore exists, and an IOException, such as from a missing directory, ends the search.
     */
    public File createTempFile(String fileName, File dir, CreateOption option) throws IOException {
        File file = new File(dir, fileName);
        if (file.createNewFile()) {
            return file;
        }

        int i = 1;
        // if failed to create file, then retry N-th file name
        if (CreateOption.AddPrefix.equals(option)) {
            String name = file.getName();
            do {
                file = new File(file.getParentFile(), (i++) + "-" + name);
            } while (!file.createNewFile());
        } else if (CreateOption.AddSuffix.equals(option)) {
            String path = file.getPath();
            do {
                file = new File(path + "-" + (i++));
            } while (!file.createNewFile());
        } else if (CreateOption.AddNameSuffix.equals(option)) {
            String name = file.getName();
            int dotIndex = name.lastIndexOf('.');
            String prefix, suffix;
            // A name with no dot, or whose only dot is first, is numbered at its end: data gives
            // data-1 and .hidden gives .hidden-1.
            if (dotIndex <= 0) {
                prefix = name;
                suffix = "";
            } else {
                prefix = name.substring(0, dotIndex);
                suffix = name.substring(dotIndex);
            }
            do {
                file = new File(file.getParentFile(), prefix + "-" + (i++) + suffix);
            } while (!file.createNewFile());
        } else {
            // Reached only for a null option, since every enum constant has a branch above.
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
        return file;
    }

    public void postExecute(BlockEnvironment env) throws Exception {

    }
}
