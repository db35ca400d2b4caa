/*
 * Callback interface for an asset-pack service, implemented by a Binder stub that turns each
 * incoming transaction code into one of these calls. Session calls carry an int id; the other
 * payloads arrive as one or two Bundles.
 */
package assetpacks;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * The asset-pack service's callbacks, one per transaction code that AssetModuleCallbackStub
 * handles.
 */
public interface AssetModuleCallback extends IInterface {
    void onStartDownload(int sessionId, Bundle bundle);

    void onCancelDownload(int sessionId, Bundle bundle);

    void onGetSession(int sessionId, Bundle bundle);

    /**
     * The only call that carries a list, with one Bundle per session state.
     */
    void onGetSessionStates(List<Bundle> states);

    void onNotifyChunkTransferred(Bundle first, Bundle second);

    void onError(Bundle bundle);

    void onNotifyModuleCompleted(Bundle first, Bundle second);

    void onNotifySessionFailed(Bundle first, Bundle second);

    void onKeepAlive(Bundle first, Bundle second);

    void onGetChunkFileDescriptor(Bundle first, Bundle second);

    void onRequestDownloadInfo(Bundle first, Bundle second);

    void onRemoveModule(Bundle first, Bundle second);

    void onCancelDownloads(Bundle bundle);
}
