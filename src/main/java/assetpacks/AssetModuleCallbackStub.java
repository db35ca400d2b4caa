/*
 * Receives binder transactions for an asset-module callback interface and turns each one into a
 * call on one of the AssetModuleCallback methods, which subclasses implement. The constructor
 * hands the interface descriptor to TransactionStub. handleTransaction then switches on the
 * transaction code, reads that code's arguments from the data parcel in a fixed order, calls
 * ParcelHelper.enforceNoDataAvail, and only then invokes the matching callback. Nothing is ever
 * written to the reply parcel.
 */
package assetpacks;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class AssetModuleCallbackStub extends TransactionStub implements AssetModuleCallback {
   public AssetModuleCallbackStub() {
      // The descriptor string goes to TransactionStub unchanged and names the remote interface
      // this stub answers for.
      super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
   }

   @Override
   protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
      switch (code) {
         case 2: {
            int id = data.readInt();
            Bundle bundle = (Bundle)ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            // In every case this check runs after all arguments are read and before the callback.
            // The callback is therefore only reached once the parcel has been read up to this
            // point.
            ParcelHelper.enforceNoDataAvail(data);
            onStartDownload(id, bundle);
            break;
         }
         case 3: {
            int id = data.readInt();
            Bundle bundle = (Bundle)ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onCancelDownload(id, bundle);
            break;
         }
         case 4: {
            int id = data.readInt();
            Bundle bundle = (Bundle)ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onGetSession(id, bundle);
            break;
         }
         case 5: {
            // Code 5 is the only case that reads a list. createTypedArrayList reads a count and
            // then that many Bundles into a new ArrayList.
            ArrayList<Bundle> list = data.createTypedArrayList(Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onGetSessionStates(list);
            break;
         }
         case 6: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            // Two-bundle cases read their bundles in order, so first and second keep the sender's
            // order. Swapping these reads would hand each callback the other bundle.
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onNotifyChunkTransferred(first, second);
            break;
         }
         case 7: {
            Bundle bundle = (Bundle)ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onError(bundle);
            break;
         }
         case 8: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onNotifyModuleCompleted(first, second);
            break;
         }
         // Codes 1 and 9 have no case and fall to default, as does any code outside 2 to 15.
         case 10: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onNotifySessionFailed(first, second);
            break;
         }
         case 11: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onKeepAlive(first, second);
            break;
         }
         case 12: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onGetChunkFileDescriptor(first, second);
            break;
         }
         case 13: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onRequestDownloadInfo(first, second);
            break;
         }
         case 14: {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle first = (Bundle)ParcelHelper.readTypedObject(data, creator);
            Bundle second = (Bundle)ParcelHelper.readTypedObject(data, creator);
            ParcelHelper.enforceNoDataAvail(data);
            onRemoveModule(first, second);
            break;
         }
         case 15: {
            Bundle bundle = (Bundle)ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onCancelDownloads(bundle);
            break;
         }
         // An unknown code returns false instead of throwing, leaving it unhandled.
         default:
            return false;
      }

      // Every handled case breaks to here, and the reply parcel stays empty for all of them.
      return true;
   }
}
