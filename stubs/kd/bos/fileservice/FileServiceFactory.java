// Stand-in for the host platform: hands out the in-memory file services.
package kd.bos.fileservice;

public class FileServiceFactory {

    private static final FileService IMAGE_FILE_SERVICE = new FileService();

    private FileServiceFactory() {
    }

    public static FileService getImageFileService() {
        return IMAGE_FILE_SERVICE;
    }
}
