// Stand-in for the workflow host's block API, which no registry serves: only the members this block calls.
package com.rawa.ac.uk;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;
import org.yaml.snakeyaml.resolver.Resolver;

public class BlockEnvironment {
    public String BlockName;
    public String blueprint;
    public String OutputFileName;

    /**
     * Returns the property of the block in the YAML file (block name -> property name -> value) as
     * text, or "" when the block or the property is missing or empty.
     */
    public String get_property(String yamlFile, String blockName, String property) throws IOException {
        // No implicit types: every value stays the text that was written, e.g. a run date.
        Resolver textOnly = new Resolver() {
            @Override
            protected void addImplicitResolvers() {
            }
        };
        DumperOptions dumperOptions = new DumperOptions();
        LoaderOptions loaderOptions = new LoaderOptions();
        Yaml yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions, textOnly);
        try (Reader reader = new FileReader(yamlFile)) {
            Object blueprint = yaml.load(reader);
            Object block = blueprint instanceof Map ? ((Map<?, ?>) blueprint).get(blockName) : null;
            Object value = block instanceof Map ? ((Map<?, ?>) block).get(property) : null;
            return value == null ? "" : value.toString();
        }
    }
}
