/*
 * PrintStream that, when enabled, prefixes each println(String) line with the current thread name
 * and " : ". Only println(String) is overridden.
 */
package util;

import java.io.OutputStream;
import java.io.PrintStream;

public class ThreadNamePrepender extends PrintStream {

    private boolean threadNamePrefixEnabled = false;

    public ThreadNamePrepender(OutputStream out){
        super(out);
        threadNamePrefixEnabled = true;
    }

    public ThreadNamePrepender(OutputStream out, boolean prefixThreadName){
        super(out);
        threadNamePrefixEnabled = prefixThreadName;
    }

    public void println(String line){
        if(threadNamePrefixEnabled){
            // For example, "done" printed on thread "main" becomes "main : done".
            line = Thread.currentThread().getName() + " : " + line;
        }
        super.println(line);
    }
}
