/*
 * Tests AssetModuleCallbackStub by pushing hand-built Parcels through transact, the way a remote
 * caller would, and checks which callback each transaction code reaches and with which values.
 * newStub routes every callback through a dynamic proxy that appends "name(args)" to calls, so one
 * list shows both the order and the arguments. transact writes the interface token, then each
 * value by its type, rewinds the Parcel and reads any exception from the reply. Codes 2 to 8 and
 * 10 to 15 are expected to be handled; 1, 9 and 99 should return false, and a wrong token or
 * trailing data should be refused.
 */
package assetpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetModuleCallbackStubTest {
    /**
     * The token a valid caller writes first; the refusal test writes a different one.
     */
    static final String DESCRIPTOR = "com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback";
    /**
     * Filled in dispatch order, so the final assertEquals also checks the order of the callbacks.
     */
    final List<String> calls = new ArrayList<>();

    /** A stub whose callbacks record "name(arguments)", as a caller's own implementation would act. */
    AssetModuleCallbackStub newStub() {
        // A Bundle argument prints its "k" value and anything else goes through String.valueOf, so
        // onStartDownload(7, bundle("a")) records "onStartDownload(7 a)" and a null Bundle records
        // "null".
        InvocationHandler recorder = (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName()).append('(');
            for (Object arg : args) {
                call.append(arg instanceof Bundle ? ((Bundle) arg).getString("k") : String.valueOf(arg)).append(' ');
            }
            calls.add(call.toString().trim() + ")");
            return null;
        };
        AssetModuleCallback record = (AssetModuleCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AssetModuleCallback.class}, recorder);
        return new AssetModuleCallbackStub() {
            public void onStartDownload(int id, Bundle b) { record.onStartDownload(id, b); }
            public void onCancelDownload(int id, Bundle b) { record.onCancelDownload(id, b); }
            public void onGetSession(int id, Bundle b) { record.onGetSession(id, b); }
            // Records only the list size, since the recorder formats single Bundles and not lists.
            public void onGetSessionStates(List<Bundle> list) { calls.add("onGetSessionStates(" + list.size() + ")"); }
            public void onNotifyChunkTransferred(Bundle a, Bundle b) { record.onNotifyChunkTransferred(a, b); }
            public void onError(Bundle b) { record.onError(b); }
            public void onNotifyModuleCompleted(Bundle a, Bundle b) { record.onNotifyModuleCompleted(a, b); }
            public void onNotifySessionFailed(Bundle a, Bundle b) { record.onNotifySessionFailed(a, b); }
            public void onKeepAlive(Bundle a, Bundle b) { record.onKeepAlive(a, b); }
            public void onGetChunkFileDescriptor(Bundle a, Bundle b) { record.onGetChunkFileDescriptor(a, b); }
            public void onRequestDownloadInfo(Bundle a, Bundle b) { record.onRequestDownloadInfo(a, b); }
            public void onRemoveModule(Bundle a, Bundle b) { record.onRemoveModule(a, b); }
            public void onCancelDownloads(Bundle b) { record.onCancelDownloads(b); }
        };
    }

    static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("k", value);
        return bundle;
    }

    /**
     * A 1 flag followed by the Bundle, or a lone 0 for null; code 7 relies on this to deliver a
     * null Bundle.
     */
    static void writeTyped(Parcel parcel, Bundle bundle) {
        if (bundle == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        }
    }

    /** Sends one transaction the way a Binder proxy would; extra is written after the layout's values. */
    boolean transact(AssetModuleCallbackStub stub, String descriptor, int code, Object[] values, boolean extra) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Object value : values) {
                if (value instanceof Integer) {
                    data.writeInt((Integer) value);
                } else if (value instanceof List) {
                    // A List value is always a list of Bundles here and is written with
                    // writeTypedList.
                    data.writeTypedList((List<Bundle>) value);
                } else {
                    writeTyped(data, (Bundle) value);
                }
            }
            if (extra) {
                // An extra int after the layout's own values; the stub is expected to reject this
                // leftover data.
                data.writeInt(42);
            }
            // Rewinds to the start so the stub reads the interface token first.
            data.setDataPosition(0);
            boolean handled = stub.transact(code, data, reply, 0);
            // A local Binder may hand a refusal back in the reply rather than throw it.
            reply.readException();
            return handled;
        } finally {
            // Recycled in finally, because the refusal cases throw out of transact.
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void eachHandledCodeReachesItsCallbackWithTheWrittenValues() throws Exception {
        AssetModuleCallbackStub stub = newStub();
        Object[] idAndBundle = {7, bundle("a")};
        Object[] twoBundles = {bundle("a"), bundle("b")};
        Object[] oneBundle = {bundle("a")};
        // Codes 2, 3 and 4 each take an int id followed by a Bundle.
        for (int code : new int[]{2, 3, 4}) {
            assertTrue(transact(stub, DESCRIPTOR, code, idAndBundle, false));
        }
        assertTrue(transact(stub, DESCRIPTOR, 5, new Object[]{List.of(bundle("x"), bundle("y"))}, false));
        assertTrue(transact(stub, DESCRIPTOR, 6, twoBundles, false));
        // Code 7 takes one nullable Bundle, and null should arrive as onError(null).
        assertTrue(transact(stub, DESCRIPTOR, 7, new Object[]{null}, false));
        for (int code : new int[]{8, 10, 11, 12, 13, 14}) {
            assertTrue(transact(stub, DESCRIPTOR, code, twoBundles, false));
        }
        assertTrue(transact(stub, DESCRIPTOR, 15, oneBundle, false));
        assertEquals(List.of("onStartDownload(7 a)", "onCancelDownload(7 a)", "onGetSession(7 a)",
                "onGetSessionStates(2)", "onNotifyChunkTransferred(a b)", "onError(null)",
                "onNotifyModuleCompleted(a b)", "onNotifySessionFailed(a b)", "onKeepAlive(a b)",
                "onGetChunkFileDescriptor(a b)", "onRequestDownloadInfo(a b)", "onRemoveModule(a b)",
                "onCancelDownloads(a)"), calls);
    }

    @Test
    public void wrongTokenLeftoverDataAndUnhandledCodesAreRefused() throws Exception {
        AssetModuleCallbackStub stub = newStub();
        Object[] idAndBundle = {7, bundle("a")};
        // A foreign token is expected to throw SecurityException before any callback runs.
        assertThrows(SecurityException.class, () -> transact(stub, "other.Descriptor", 2, idAndBundle, false));
        assertThrows(BadParcelableException.class, () -> transact(stub, DESCRIPTOR, 2, idAndBundle, true));
        assertFalse(transact(stub, DESCRIPTOR, 1, idAndBundle, false));
        assertFalse(transact(stub, DESCRIPTOR, 9, idAndBundle, false));
        assertFalse(transact(stub, DESCRIPTOR, 99, idAndBundle, false));
        // No refused transaction, thrown or false, may have reached a callback.
        assertTrue(calls.isEmpty());
        assertTrue(stub.isBinderAlive());
        // A local stub answers queryLocalInterface for its own descriptor with itself.
        assertEquals(stub, stub.queryLocalInterface(DESCRIPTOR));
    }
}
