package export;

public class EncodeTask {
}
