// Stand-in for the workflow host's block API, which no registry serves: only the members this block calls.
package com.rawa.ac.uk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

public class BlockInputs {
    /**
     * Returns the paths of the files in the folder, in name order.
     */
    public ArrayList<String> getInputFiles(String folder) throws FileNotFoundException {
        File[] files = new File(folder).listFiles(File::isFile);
        if (files == null) {
            throw new FileNotFoundException("No input folder " + folder);
        }
        Arrays.sort(files);
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }
}
