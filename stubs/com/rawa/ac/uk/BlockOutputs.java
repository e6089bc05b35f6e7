// Stand-in for the workflow host's block API, which no registry serves: only the members this block calls.
package com.rawa.ac.uk;

import java.io.File;

public class BlockOutputs {
    public String StoreLocation;
    public String dir;

    /**
     * Records an output under its port name by telling the user where it went.
     */
    public void setOutputFile(String name, File file) {
        System.out.println("output " + name + ": " + file.getPath());
    }
}
