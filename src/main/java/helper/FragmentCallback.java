package helper;

/** Implemented by the screens that register with ReviewHelper. */
public interface FragmentCallback {
}
