// Stand-in for the host platform: a file store kept in memory, by file path.
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Stores the content under the path, replacing what was there. */
    public void upload(String path, byte[] content) {
        files.put(path, content.clone());
    }

    /** The stored content, or null when nothing is stored under the path. */
    public InputStream getInputStream(String path) {
        byte[] content = files.get(path);
        return content == null ? null : new ByteArrayInputStream(content);
    }
}
