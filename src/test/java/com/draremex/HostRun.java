package com.draremex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the stand-in host the way the README does (main class standin.Host, commands on standard input) in a
 * fresh JVM and a fresh run folder, and keeps what it printed on standard output.
 */
public final class HostRun {

    /**
     * Folder the host ran in; host.log and any configs it wrote stay here, so a later in() call
     * can reuse it.
     */
    public final Path runDir;
    public final List<String> lines;

    private HostRun(Path runDir, List<String> lines) {
        this.runDir = runDir;
        this.lines = lines;
    }

    /**
     * Fresh run folder and no --dedicated flag.
     */
    public static HostRun run(String... commands) {
        return in(newRunDir(), false, commands);
    }

    public static HostRun dedicated(String... commands) {
        return in(newRunDir(), true, commands);
    }

    /** Writes a config file of the run folder (e.g. "config/whispers-common.toml") before the host starts. */
    public static Path withConfig(Path runDir, String file, String toml) {
        try {
            Path path = runDir.resolve(file);
            // The config folders do not exist in a new temp folder, so they are created first.
            Files.createDirectories(path.getParent());
            Files.write(path, toml.getBytes(StandardCharsets.UTF_8));
            // Returns the run folder rather than the file, so the call can be nested straight into
            // in().
            return runDir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Path newRunDir() {
        try {
            return Files.createTempDirectory("whispers-run");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the host in the given run folder, so configs written by an earlier run (or by the test) are read. */
    public static HostRun in(Path runDir, boolean dedicated, String... commands) {
        return in(runDir, dedicated, new ArrayList<String>(), commands);
    }

    /** Like in(), with extra options for the host's JVM (e.g. a class-loading log). */
    public static HostRun in(Path runDir, boolean dedicated, List<String> jvmOptions, String... commands) {
        List<String> cmd = new ArrayList<>();
        // Same JVM binary and class path as the test, so the host runs the classes this build just
        // compiled.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // JVM options must come before the main class; anything after it would reach the host as
        // program arguments.
        cmd.addAll(jvmOptions);
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "standin.Host", "--run", runDir.toString()));
        if (dedicated) cmd.add("--dedicated");
        try {
            // Standard error goes to host.log, which log() reads, so only standard output is
            // parsed into lines.
            Process p = new ProcessBuilder(cmd).redirectError(runDir.resolve("host.log").toFile()).start();
            try (OutputStream in = p.getOutputStream()) {
                // All commands go in at once with /stop appended, so the host ends by itself;
                // closing the stream also ends its input.
                in.write((String.join("\n", commands) + "\n/stop\n").getBytes(StandardCharsets.UTF_8));
            }
            // Output is read to the end before waiting, so a full output pipe cannot stall the
            // host while waitFor runs.
            byte[] out = readAll(p);
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IllegalStateException("host did not stop");
            }
            // Splitting on \r?\n accepts both line endings; trailing empty lines are dropped by
            // split.
            return new HostRun(runDir, Arrays.asList(new String(out, StandardCharsets.UTF_8).split("\r?\n")));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(Process p) throws IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = p.getInputStream().read(chunk)) > 0) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    public boolean has(String fragment) {
        return lines.stream().anyMatch(l -> l.contains(fragment));
    }

    public List<String> matching(String fragment) {
        return lines.stream().filter(l -> l.contains(fragment)).collect(Collectors.toList());
    }

    /** The lines printed while the n-th (0-based) occurrence of this console command ran. */
    public List<String> after(String command, int n) {
        List<String> out = new ArrayList<>();
        int seen = -1;
        boolean in = false;
        for (String l : lines) {
            if (l.startsWith("[host] > ")) {
                in = l.equals("[host] > " + command) && ++seen == n;
                continue;
            }
            if (in) out.add(l);
        }
        return out;
    }

    public List<String> after(String command) {
        return after(command, 0);
    }

    /**
     * What the host wrote to standard error during the run.
     */
    public String log() {
        try {
            return new String(Files.readAllBytes(runDir.resolve("host.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }
}
