package msg.funnyshayarihindi.util;

public class CapturePhotoUtils {

    /**
     * The folder under external storage that the editor saves its pictures in.
     */
    public static final String folderName = "FunnyShayariHindi";
}
