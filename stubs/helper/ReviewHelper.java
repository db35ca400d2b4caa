package helper;

/** Stand-in for the store's in-app review prompt: it asks no store and shows nothing. */
public class ReviewHelper {
    private static final ReviewHelper INSTANCE = new ReviewHelper();

    public static ReviewHelper getInstance() {
        return INSTANCE;
    }

    public ReviewHelper withCode(int code) {
        return this;
    }

    public void register(FragmentCallback callback, int delayMillis) {
    }
}
