package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in server's files: stubs/server/data/<area>.json and the web folder stubs/server/www.
 * The folder is found from the working directory upwards, or given with -Dstubserver.dir=...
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
        String given = System.getProperty("stubserver.dir");
        if (given != null && given.length() > 0) {
            return new File(given);
        }
        File at = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (at != null) {
            File candidate = new File(at, "stubs" + File.separator + "server");
            if (new File(candidate, "StubServer.java").isFile()) {
                return candidate;
            }
            at = at.getParentFile();
        }
        throw new IllegalStateException("stubs/server not found above " + System.getProperty("user.dir"));
    }

    /** The project folder (two levels above stubs/server). */
    static File projectDir() {
        return dir().getAbsoluteFile().getParentFile().getParentFile();
    }
}
