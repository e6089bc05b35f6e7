// Stand-in for the workflow host's block API, which no registry serves: only the members this block calls.
package com.rawa.ac.uk;

public interface workflowBlock {
    void execute(BlockEnvironment env, BlockInputs inputs, BlockOutputs outputs) throws Exception;
}
