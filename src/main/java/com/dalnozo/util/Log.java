package com.dalnozo.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * A quick and dirty way for systems to log information to a central repository in order to
 * provide logging services.
 *
 * <p>The Document always includes the last {@link #MAX_DOCUMENT_LINES} log entries.</p>
 *
 * <p>{@link #configure} can replace java.lang.System.out and .err so that any messages
 * written to those print streams are also included in the Log.</p>
 *
 */
public class Log {

    /** The maximum number of lines of text retained by the Log. */
    public static final int MAX_DOCUMENT_LINES = 500;

    /** The urgency of a debugging message. */
    public static final int LEVEL_DEBUG = 1;

    /** The urgency of an informational message. */
    public static final int LEVEL_MESSAGE = 3;

    /** The urgency of a notice. */
    public static final int LEVEL_NOTICE = 5;

    /** The urgency of a warning. */
    public static final int LEVEL_WARNING = 7;

    /** The urgency of an error. */
    public static final int LEVEL_ERROR = 9;

    /** The Document that is representative the buffer. */
    private static Document document;

    /// Object for locking the Log to force atomic writes.
    private static Object lock = new Object();

    /** All events less than this urgency are not considered important enough to display. */
    private static int threshold = LEVEL_WARNING;

    /** The Writer to append the buffer to when it is flushed. */
    private static Writer writer;

    /** Standard System output stream coming from java.lang.System */
    private static PrintStream stdout = System.out;

    /** Standard System error stream. */
    private static PrintStream stderr = System.err;

    /** The separator used in the output stream. */
    private static String lineSeparator = System.getProperty("line.separator");

    static {
        // The Document is created once and shared by every caller of this class.
        document = new PlainDocument();
    }

    /**
     * Appends the message to the log Document and to the writer, if any. When the {@link #closeWriter}
     * method is called then the writer's close method is also called. Therefore be careful if you fetch
     * the writer reference and call close() directly on it.
     *
     * @param urgency The urgency code associated with the message.
     * @param source The event source that is providing the message.
     * @param message The message to log.
     */
    private static void appendEntry(int urgency, String source, String message) {
        // levelName throws IllegalArgumentException for an unknown urgency, so an invalid level
        // fails before anything is appended.
        String urgencyString = '[' + levelName(urgency) + "] ";
        String composition = urgencyString + source + ": " + message;
        try {
            // Append message to the Swing Document..
            document.insertString(document.getLength(), composition, null);
            // Each entry ends with a newline so that it becomes its own element under the root.
            document.insertString(document.getLength(), "\n", null);

            Element root = document.getDefaultRootElement();
            // An ended PlainDocument has one element per line plus a trailing empty one, so the
            // count runs one above the number of entries.
            int count = root.getElementCount();
            if (count > MAX_DOCUMENT_LINES + 1) {
                Element first = root.getElement(0);
                Element last = root.getElement(count - MAX_DOCUMENT_LINES - 2);
                // This trims the oldest lines. Example: with 502 elements, element 0 is removed,
                // leaving 500 entries and the trailing empty line.
                document.remove(first.getStartOffset(), last.getEndOffset());
            }

            // Write message to the underlying Writer..
            if (writer != null) {
                writer.write(composition);
                writer.write(lineSeparator);
            }
        }
        catch (Exception ex) {
            // Errors go to the stderr captured at class load, so they cannot loop back into this
            // Log after a redirect.
            ex.printStackTrace(stderr);
        }

        // --- Output to System streams... ---

        String consoleMessage = urgencyString + message + '\n';

        // Only output to the stream if the urgency is higher or equal. than
        // the writerUrgency threshold...
        if (urgency >= threshold) {
            // Console output uses the original streams, never System.out or System.err, which
            // configure may have pointed back at this Log.
            if (urgency == LEVEL_ERROR) {
                // Only errors go to stderr; every other level that passes the threshold goes to
                // stdout.
                stderr.print(consoleMessage);
            }
            else {
                stdout.print(consoleMessage);
            }
        }
    }

    /**
     * Methods for logging throwables. This will automatically route the text of the stack trace out
     * to the log file.
     *
     * <p>If the source of the throwable is a Class then the simple name of the class will be used
     * as the source.</p>
     *
     * <p>If the source is not a Class then <code>getClass().getName()</code>
     * is called against the object and the default formatting rule is applied.
     *
     * @param urgency The urgency of the message.
     * @param source The cause of the error.
     * @param err The throwable.
     */
    private static void printThrowable(int urgency, Object source, Throwable err) {
        // Every write the stack trace makes to this stream becomes a separate log call with the
        // same urgency and source.
        PrintStream stream = createStream(urgency, source);
        synchronized (lock) {
            // Holding the lock across the whole trace keeps its lines from interleaving with other
            // threads' entries.
            err.printStackTrace(stream);
        }
    }

    /** Turns off the output stream to the event log. */
    public static void closeWriter() {
        synchronized (lock) {
            if (writer != null) {
                try {
                    writer.close();
                    // The writer is cleared only after a successful close; if close throws, the
                    // reference is kept.
                    writer = null;
                }
                catch (IOException e) {
                    e.printStackTrace(stderr);
                }
            }
        }
    }

    /**
     * Creates a new PrintStream that will literally log any and all contents send
     * to the stream.
     */
    private static PrintStream createStream(final int urgency, final Object source) {
        return new PrintStream(new OutputStream() {
            public void write(int b) {
                // A single byte is logged as its own entry, so byte-by-byte writers produce one
                // entry per character.
                write(new byte[]{(byte) b}, 0, 1);
            }
            public void write(byte[] b, int off, int len) {
                // The bytes are decoded with the platform default charset, so a multi-byte
                // character split across two writes decodes wrongly.
                String mesg = new String(b, off, len);
                Log.log(urgency, source, mesg);
            }
        });
    }

    /** Flushes the current output stream associated with the Log. */
    public static void flushWriter() {
        if (writer != null) {
            try {
                writer.flush();
            }
            catch (IOException e) {
                e.printStackTrace(stderr);
            }
        }
    }

    /**
     * Returns the Document which is backing the Log (useful in UI model for updating text). The returned
     * document will contain all elements in the Log, up to {@link #MAX_DOCUMENT_LINES}.
     */
    public static Document getDocument() {
      return document;
    }

    /**
     * Configures the Log, using the specified threshold and redirect behavior.
     *
     * <p>Currently this calls {@link System#setOut} and {@link System#setErr} to redirect the default
     * System output streams to this Log instance. If you do not want this behavior change the 'redirect'
     * parameter to <code>false</code>.</p>
     *
     * @param redirect Whether the default System streams should be replaced.
     * @param threshold The lowest urgency that is echoed to the System streams.
     */
    public static void configure(boolean redirect, int threshold) {
        // Redirects only while the System streams are still the originals, so a second call cannot
        // wrap the Log streams in themselves.
        if (redirect && System.out == stdout && System.err == stderr) {
            // Redirect the standard java.lang.System streams out so that they go
            // through the log...
            System.setOut(createStream(LEVEL_NOTICE, null));
            // Errors written to System.err are logged at LEVEL_ERROR and so still reach the
            // original stderr.
            System.setErr(createStream(LEVEL_ERROR, null));
        }

        // The new threshold affects only what is echoed to the console; the Document and writer
        // still receive every entry.
        Log.threshold = threshold;

        Log.log(LEVEL_MESSAGE, Log.class, "Instant Report 1.4 Activity Logs & Messages:\n");
        String[] keys = new String[] { "java.version", "java.vm.version", "java.runtime.version",
                                       "java.vendor", "java.compiler", "os.name", "os.version",
                                       "os.arch",  "user.home", "java.home", "user.dir",
                                       "java.class.path" };
    }

    /**
     * Logs a new entry in the log.
     *
     * <p>Specify a positive whole number for the urgency; only one digit is used to represent the urgency
     * so something between 1 and 9 is good.</p>
     *
     * <p>The source is any sort of object. If it's a Class then its name is used as the source; otherwise
     * the name of its class is used. In both cases the package name is stripped.</p>
     *
     * <p>If the source is null then the current thread's name or its classname is used as the source.</p>
     *
     * <p>The message can be plain text. It can also be text that contains newlines; each line is logged
     * as its own entry.</p>
     *
     * <p>You can also call this method and specify a Throwable as the message. If you do then it will call
     * {@link #printThrowable}.</p>
     *
     * @param urgency The urgency level of the entry.
     * @param source The source of the message. If null it defaults to the thread's name.
     * @param message The message to log.
     * @throws IllegalArgumentException
     *         If the urgency is invalid.
     * @see #printThrowable
     * @see #closeWriter
     */
    public static void log(int urgency, Object source, Object message) {
        String sourceAsString = null;
        if (source == null) {
            Thread th = Thread.currentThread();
            String name = th.getName();
            // Thread.getName never returns null in practice, so the class-name fallback is only
            // defensive.
            sourceAsString = (name != null) ? name : th.getClass().getName();
        }
        else if (source instanceof Class) {
            sourceAsString = ((Class)source).getName();
        }
        else {
            sourceAsString = source.getClass().getName();
        }

        // Keeps only the text after the last dot. Example: "com.dalnozo.util.Props" becomes
        // "Props".
        int c = sourceAsString.lastIndexOf('.');
        if (c != -1) {
            sourceAsString = sourceAsString.substring(c + 1);
        }

        if (message instanceof Throwable) {
            // The raw source is passed on, not the shortened name, because printThrowable's stream
            // calls log again and shortens it then.
            printThrowable(urgency, source, (Throwable)message);
            return;
        }

        String mesg = String.valueOf(message);

        // One lock covers all the lines of a message, so a multi-line message stays contiguous.
        synchronized (lock) {
            // Splitting on both \r and \n drops empty lines, so a blank or empty message appends
            // nothing.
            StringTokenizer tok = new StringTokenizer(mesg, "\r\n");
            while (tok.hasMoreTokens()) {
                appendEntry(urgency, sourceAsString, tok.nextToken());
            }
        }
    }

    /** Resets the current output stream pointing to the underlying event log. */
    public static void setWriter(Writer writer) {
        synchronized (lock) {
            // If there was not a writer and now there is, then copy the In memory buffer into it
            // so that the writer is adequately initialized and mirrors the In memory buffer...
            if (Log.writer == null && writer != null) {
                try {
                    // The backlog is copied only when going from no writer to a writer; swapping
                    // one writer for another copies nothing.
                    writer.write(document.getText(0, document.getLength()));
                    writer.flush();
                }
                catch (Exception e) {
                    // Ignored; an error while copying is not reported.
                }
            }
            // The old writer is replaced without being closed or flushed.
            Log.writer = writer;
        }
    }

    /** Translates an urgency to its level name. */
    private static String levelName(int level) {
        switch (level) {
            case LEVEL_ERROR : return "error";
            case LEVEL_WARNING : return "warning";
            case LEVEL_MESSAGE : return "message";
            case LEVEL_NOTICE : return "notice";
            case LEVEL_DEBUG : return "debug";
            // Only the five LEVEL constants are accepted; for example, 2 throws.
            default : throw new IllegalArgumentException("Invalid urgency: " + level);
        }
    }
}
