/*
 * Keeps one long-lived shell process behind a singleton and runs file commands through it one at a
 * time. startTerminal must succeed before the file methods, which otherwise fail with "No
 * terminal". Every command goes through run, which writes the command and an echo of MARKER with
 * the exit status, then reads the merged output up to that marker line. Status 0 returns the text;
 * any other status, or the end of the stream, throws. The methods are synchronized, so commands
 * never interleave on the shared streams.
 */
package tuba.tools.shell;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's terminal: one shell process (a root one through su when asked) that runs the file
 * commands. Each command is written to the shell's input followed by an echo of a marker and the
 * exit code; its output is read up to the marker.
 */
public class RootHelper {

    /**
     * A line containing this ends a command's output; the text after it is the exit status that $?
     * expands to.
     */
    private static final String MARKER = "--tuba-tools-done--";

    /** The tools the file commands need. */
    private static final String TOOLS = "ls mkdir touch";

    /**
     * The command that starts a root shell. On a device without root it fails; tests point it at
     * a missing command for that case, since the host may allow su.
     */
    public static String suCommand = "su";

    private static RootHelper instance;

    /**
     * Set only by startTerminal after the new shell has answered; input and output belong to this
     * process.
     */
    private Process process;
    private Writer input;
    private BufferedReader output;

    public static synchronized RootHelper getInstance() {
        if (instance == null) {
            instance = new RootHelper();
        }
        return instance;
    }

    /**
     * No busybox binary is shipped: this checks that the device's shell has the tools the file
     * commands use, and names the missing ones.
     */
    public static void installBusybox(Context context) throws IOException {
        // Each tool is looked up with command -v; a missing one prints, e.g., "mkdir not found",
        // and any output at all counts as failure.
        Process check = new ProcessBuilder("sh", "-c", "for t in " + TOOLS
                + "; do command -v $t >/dev/null || echo \"$t not found\"; done")
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(check.getInputStream()));
        StringBuilder missing = new StringBuilder();
        String line;
        // Reads until the check shell closes its output.
        while ((line = reader.readLine()) != null) {
            missing.append(line).append('\n');
        }
        reader.close();
        if (missing.length() > 0) {
            throw new IOException(missing.toString().trim());
        }
    }

    public synchronized boolean isHasTerminal() {
        return process != null;
    }

    /**
     * Starts a shell (su when root is asked) and replaces the current one once the new one has
     * answered; when it fails the current one is kept and an IOException tells why.
     */
    public synchronized void startTerminal(Context context, boolean root) throws IOException {
        // Merging stderr means error messages reach the same reader that run uses.
        Process started = new ProcessBuilder(root ? suCommand : "sh").redirectErrorStream(true).start();
        Writer in = new OutputStreamWriter(started.getOutputStream());
        BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream()));
        try {
            // A trivial command proves the shell runs; a su that fails or is refused ends the
            // stream, and run throws.
            run(in, out, "true");
        } catch (IOException e) {
            started.destroy();
            throw e;
        }
        // The old shell is destroyed only after the new one has answered.
        if (process != null) {
            process.destroy();
        }
        process = started;
        input = in;
        output = out;
    }

    public synchronized void createNewFile(Context context, File file) throws IOException {
        run("touch " + quote(file.getAbsolutePath()));
    }

    public synchronized void createNewDirectory(Context context, String path) throws IOException {
        run("mkdir " + quote(path));
    }

    /**
     * @return the entries of the folder, without "." and ".."
     */
    public synchronized List<File> listFiles(Context context, String path) throws IOException {
        List<File> files = new ArrayList<File>();
        // -a1 lists one name per line, hidden entries included.
        for (String name : run("ls -a1 " + quote(path)).split("\n")) {
            if (!name.isEmpty() && !name.equals(".") && !name.equals("..")) {
                files.add(new File(path, name));
            }
        }
        return files;
    }

    private String run(String command) throws IOException {
        if (process == null) {
            throw new IOException("No terminal");
        }
        return run(input, output, command);
    }

    /**
     * @return the command's output
     * @throws IOException with the output as its message when the command fails or the shell ends
     */
    private static String run(Writer in, BufferedReader out, String command) throws IOException {
        try {
            // $? is expanded after the command, so the marker line ends with its exit code, e.g.
            // --tuba-tools-done--0 on success.
            in.write(command + "\necho " + MARKER + "$?\n");
            in.flush();
        } catch (IOException e) {
            // The shell has ended: the output it left says why.
        }
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = out.readLine()) != null) {
            int end = line.indexOf(MARKER);
            if (end < 0) {
                text.append(line).append('\n');
            } else {
                // Output printed without a final newline shares the marker's line; the part before
                // the marker is kept.
                text.append(line, 0, end);
                // Any other status, e.g. 1, stops reading and throws with the collected output.
                if (line.endsWith(MARKER + "0")) {
                    return text.toString();
                }
                break;
            }
        }
        // With no output, the message names the cause: e.g. "mkdir '/x': failed", or that the
        // shell ended.
        if (text.length() == 0) {
            text.append(line == null ? "The shell has ended" : command + ": failed");
        }
        throw new IOException(text.toString().trim());
    }

    private static String quote(String path) {
        // Wraps the path in single quotes; a quote inside becomes '\'' (close, escaped quote,
        // reopen), e.g. it's becomes 'it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }
}
