// Stand-in for the host IDE API: the factory of starters that launch a Java target.
package oracle.jdeveloper.runner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.util.IdeUtil;

public class JStarterFactory {
    /**
     * The command that runs the class with the process's JDK: its first Java command options,
     * its environment parameters, then the class path and the class.
     */
    public List<String> getCommand(JRunProcess process, File classPath, String mainClass) {
        List<String> command = new ArrayList<>();
        command.add(process.getJdkDefinition().getJavaExecutable().getPath());
        Object first = process.getValue("Java", this, "FirstJavaCommandOptions");
        if (first instanceof String[])
            command.addAll(Arrays.asList((String[]) first));
        StringBuilder environment = new StringBuilder();
        process.appendEnvironmentParams(environment);
        command.addAll(Arrays.asList(IdeUtil.convertStringToStringArray(environment.toString(), true, true)));
        command.addAll(Arrays.asList("-cp", classPath.getPath(), mainClass));
        return command;
    }
}
