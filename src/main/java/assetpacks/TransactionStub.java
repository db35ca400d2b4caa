package assetpacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base for the callback stubs: it attaches itself under its interface descriptor, checks
 * the caller's interface token and hands each transaction to handleTransaction.
 */
public abstract class TransactionStub extends Binder implements IInterface {
    private final String descriptor;

    protected TransactionStub(String descriptor) {
        this.descriptor = descriptor;
        // With the interface attached, queryLocalInterface for this descriptor returns this
        // object, so callers in the same process get it directly instead of going through a
        // parcel.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range (such as INTERFACE_TRANSACTION) belong to Binder itself.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the caller's token differs from the
        // descriptor, before handleTransaction reads anything.
        data.enforceInterface(descriptor);
        return handleTransaction(code, data, reply, flags);
    }

    protected abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags);
}
