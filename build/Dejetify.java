/*
 * Runs the jetifier processor once, with its default configuration, over a single archive mapping:
 * the first command-line argument is read and the second is where the transformed archive is
 * written.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Set;

/** Turns an androidx AAR back into the android.support packages (jetifier in reverse): Dejetify IN.aar OUT.aar */
public class Dejetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                true, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // Both arguments are required; with fewer than two, args indexing throws before any
        // processing starts.
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
