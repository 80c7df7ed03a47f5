/*
 * Binder plumbing for a one-method callback that carries a MessageSnapshot across processes.
 * CallbackStub is the receiving side: a local object subclasses it, and onTransact unpacks code 1
 * into onMessage. asInterface returns either that local object or a CallbackProxy, which packs the
 * snapshot and sends it as a one-way transaction. CallbackParcelHelper frames the snapshot with a
 * 1 or 0 presence int so null survives the trip, and both sides must use the same descriptor
 * string and field order.
 */
package app.download.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface FileDownloadCallback extends IInterface {
   void onMessage(MessageSnapshot snapshot) throws RemoteException;

   abstract static class CallbackStub extends Binder implements FileDownloadCallback {
      public CallbackStub() {
         // Registers this object under the descriptor so that queryLocalInterface in the same
         // process returns it without a proxy.
         this.attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
      }

      public static FileDownloadCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
            // A same-process binder yields the real object; any other binder is wrapped in a
            // proxy, and a null binder gives null.
            return (iin != null && iin instanceof FileDownloadCallback ? (FileDownloadCallback)iin : new FileDownloadCallback.CallbackStub.CallbackProxy(obj));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only user call codes are checked against the descriptor; system codes such as
         // INTERFACE_TRANSACTION skip the token check.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
         }

         switch(code) {
         case 1:
            this.onMessage(FileDownloadCallback.CallbackParcelHelper.readParcelable(data, MessageSnapshot.CREATOR));
            return true;
         // interface transaction: answer with the descriptor
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class CallbackProxy implements FileDownloadCallback {
         private IBinder remote;

         CallbackProxy(IBinder remote) {
            this.remote = remote;
         }

         public IBinder asBinder() {
            return this.remote;
         }

         public void onMessage(MessageSnapshot snapshot) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
               FileDownloadCallback.CallbackParcelHelper.writeParcelable(data, snapshot, 0);
               // FLAG_ONEWAY returns without waiting, so the reply parcel is null and stub case 1
               // writes nothing back.
               this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }

   public static class CallbackParcelHelper {
      private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
         // Reads the presence int written by writeParcelable; 0 means null and no payload follows.
         return in.readInt() != 0 ? creator.createFromParcel(in) : null;
      }

      private static <T extends Parcelable> void writeParcelable(Parcel out, T value, int parcelableFlags) {
         if (value != null) {
            out.writeInt(1);
            value.writeToParcel(out, parcelableFlags);
         } else {
            out.writeInt(0);
         }

      }
   }
}
