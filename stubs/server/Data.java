// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in server's files: stubs/server/data/<area>.json and the web folder stubs/server/www,
 * found from the project folder (the working directory, or -Dstubserver.dir=.../stubs/server).
 */
public final class Data {

    private Data() {
    }

    /** The data of one area, keys in file order. */
    public static JSONObject load(String area) {
        File file = new File(new File(dir(), "data"), area + ".json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The folder stubs/server. */
    public static File dir() {
        return new File(System.getProperty("stubserver.dir", "stubs/server")).getAbsoluteFile();
    }

    /** The project folder (two levels above stubs/server). */
    static File projectDir() {
        return dir().getParentFile().getParentFile();
    }
}
