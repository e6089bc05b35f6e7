/*
 * Runs MyService once from the command line, taking the blueprint name as the first argument and
 * the block name as the second. It prepares the blueprint and block folders that execute then uses
 * as outputs.dir.
 */
import com.rawa.ac.uk.BlockEnvironment;
import com.rawa.ac.uk.BlockInputs;
import com.rawa.ac.uk.BlockOutputs;

import java.io.File;

public class wrapper {
    public static void main(String[] args) throws Exception {
        MyService service = new MyService();
        BlockInputs inputs = new BlockInputs();
        BlockOutputs outputs = new BlockOutputs();
        BlockEnvironment env = new BlockEnvironment();

        String path;
        String os = System.getProperty("os.name");
        if (os.substring(0, 3).matches("Win")) {
            path = "D:" + File.separator;
        } else {
            path = System.getProperty("user.home") + File.separator;
        }
        File filedir = new File(path + args[0]);
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        env.BlockName = args[1];
        env.blueprint = args[0];

        outputs.StoreLocation = "in";


        String outputname = "joinedFile.txt";
        env.OutputFileName = path + args[0] + File.separator + args[1] + File.separator + outputname;
        //create subdir
        File dir = new File(path + filedir.getName() + File.separator + args[1]);
        // mkdir makes one level at a time, so the blueprint folder above must exist before this
        // block folder inside it is made.
        if (!dir.exists()) {
            dir.mkdir();
        }
        outputs.dir = path + args[0] + File.separator + args[1];

        service.execute(env, inputs, outputs);
    }
}
