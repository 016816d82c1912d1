package dev.volt.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Console;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in in a fresh folder and types console lines. */
abstract class ConsoleTestBase {

    @TempDir
    Path root;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(root.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        console.getServer().loadPlugin(getClass().getClassLoader());
    }

    /** Stops the server and starts it again on the same folder. */
    void restart() throws Exception {
        console.run("stop");
        start();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    VoltSMPEssentials plugin() {
        return (VoltSMPEssentials) console.getServer().getPlugin();
    }

    Path data(String file) {
        return root.resolve("plugins/VoltSMPEssentials/" + file);
    }

    /** Replaces text in a data file, such as config.yml. */
    void edit(String file, String from, String to) throws IOException {
        Files.writeString(data(file), Files.readString(data(file)).replace(from, to));
    }
}
