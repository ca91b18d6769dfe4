/*
 * Appends crash text to a fixed file under the SDK's base directory, and offers general text-file
 * read and write helpers that signal failure by returning null or false instead of throwing.
 * logCrash builds the path from logDir and hands off to writeFile, which creates the file if
 * needed before writing.
 */
package app.crashlog;

import app.common.SdkUtils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CrashLogger {

    /**
     * Ends with a separator so file names can be joined directly onto it.
     */
    public final String logDir;

    public CrashLogger(Context context) {
        this.logDir = SdkUtils.getBaseDir(context) + File.separator + "log" + File.separator;
    }

    /**
     * Exceptions are swallowed, so crash logging never passes an error on. Non-empty text is
     * appended; empty text opens the file without append, leaving it empty; null text writes
     * nothing because writeFile rejects it.
     */
    public void logCrash(String text) {
        try {
            writeFile(this.logDir + "cqgamecenter.crash", text, !TextUtils.isEmpty(text));
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a blank path or for any IOException, including one from an unknown charset;
     * a blank charset uses the platform default.
     */
    public final String readFile(String path, String charset) {
        File file;
        BufferedReader bufferedReader = null;
        if (StringUtils.isSpace(path)) {
            file = null;
        } else {
            file = new File(path);
        }
        if (file == null) {
            return null;
        }
        String oldContent = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (StringUtils.isSpace(charset)) {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            }
            // Each line is joined again with CRLF whatever its original ending, so a file holding
            // lines a and b, each ending in LF, comes back as a CRLF b once the trailing separator
            // is removed.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\r\n");
            }
            // drop the line separator appended after the last line
            if (sb.length() >= "\r\n".length()) {
                sb.delete(sb.length() - "\r\n".length(), sb.length());
            }
            oldContent = sb.toString();
            return oldContent;
        } catch (IOException e) {
            e.printStackTrace();
            return oldContent;
        } finally {
            CloseUtils.closeIO(bufferedReader);
        }
    }

    public final boolean writeFile(String path, String content, boolean append) {
        File file;
        BufferedWriter bufferedWriter = null;
        if (StringUtils.isSpace(path)) {
            file = null;
        } else {
            file = new File(path);
        }
        // Fails when the path is blank, the content is null, or the file cannot be created.
        if (file == null || content == null || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file, append));
            bufferedWriter.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(bufferedWriter);
        }
    }
}
