package media.edit.video.convert;

public class VideoConverter {
}
