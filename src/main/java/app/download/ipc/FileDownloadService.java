/*
 * Binder interface for a download service, used across processes to start downloads, query them by
 * id and control the service. ServiceStub is the service side: onTransact maps codes 1 to 15 onto
 * the interface methods and reads arguments in exactly the order ServiceProxy writes them.
 * ServiceProxy is the client side that asInterface returns for a binder from another process. Each
 * proxy method fills a data parcel and calls transact with its code, and for two-way calls it
 * reads the exception status and the result from the reply. Codes 1, 2, 12 and 13 are sent
 * one-way; the rest block for a reply.
 */
package app.download.ipc;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

public interface FileDownloadService extends IInterface {
   void registerCallback(FileDownloadCallback callback) throws RemoteException;

   void unregisterCallback(FileDownloadCallback callback) throws RemoteException;

   boolean hasFile(String path, String filename) throws RemoteException;

   void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinInterval, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean isWifiRequired) throws RemoteException;

   boolean isDownloading(int id) throws RemoteException;

   void stopService() throws RemoteException;

   boolean isPaused(int id) throws RemoteException;

   long getSoFar(int id) throws RemoteException;

   long getTotal(int id) throws RemoteException;

   byte getStatus(int id) throws RemoteException;

   boolean isIdle() throws RemoteException;

   void startForeground(int id, Notification notification) throws RemoteException;

   void setForeground(boolean isForeground) throws RemoteException;

   boolean isRunning(int taskId) throws RemoteException;

   void pauseAll() throws RemoteException;

   abstract static class ServiceStub extends Binder implements FileDownloadService {
      public ServiceStub() {
         // Binds this object to the service descriptor so that asInterface, called in the same
         // process, finds it through queryLocalInterface.
         this.attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCService");
      }

      public static FileDownloadService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
            // Returns the local implementation when the binder lives in this process, so calls
            // skip parceling; otherwise every call goes through ServiceProxy. A null binder gives
            // null.
            return (iin != null && iin instanceof FileDownloadService ? (FileDownloadService)iin : new FileDownloadService.ServiceStub.ServiceProxy(obj));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // User call codes must start with the descriptor token the proxy writes; a mismatch
            // makes enforceInterface throw instead of letting the arguments be read.
            data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
         }

         int _arg0;
         switch(code) {
         case 1:
            // The callback arrives as a binder and is wrapped by CallbackStub.asInterface; nothing
            // goes into reply because the proxy sends codes 1 and 2 one-way with a null reply
            // parcel.
            this.registerCallback(FileDownloadCallback.CallbackStub.asInterface(data.readStrongBinder()));
            return true;
         case 2:
            this.unregisterCallback(FileDownloadCallback.CallbackStub.asInterface(data.readStrongBinder()));
            return true;
         case 3: {
            // Arguments are read in the order they were written, path then filename. The boolean
            // goes back as int 1 or 0, and the proxy takes any nonzero value as true.
            boolean _result = this.hasFile(data.readString(), data.readString());
            // The no-exception marker must come before the value, because the proxy calls
            // readException first and only then reads the result.
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         }
         case 4:
            // Reads nine values in the exact order the proxy's start writes them: url, path,
            // directory flag, progress callback count, minimum interval, retry count, force flag,
            // header behind a presence int, then the Wi-Fi flag. Booleans travel as ints, so a
            // written 1 becomes true through 0 != 1. Reordering either side shifts every later
            // read.
            this.start(data.readString(), data.readString(), 0 != data.readInt(), data.readInt(), data.readInt(), data.readInt(), 0 != data.readInt(), FileDownloadService.ServiceParcelHelper.readParcelable(data, FileDownloadHeader.CREATOR), 0 != data.readInt());
            reply.writeNoException();
            return true;
         case 5: {
            boolean _result = this.isDownloading(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         }
         case 6:
            this.stopService();
            reply.writeNoException();
            return true;
         case 7: {
            boolean _result = this.isPaused(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         }
         case 8: {
            long _result = this.getSoFar(data.readInt());
            reply.writeNoException();
            // Longs go back with writeLong to match the proxy's readLong; getTotal below uses the
            // same pairing.
            reply.writeLong(_result);
            return true;
         }
         case 9: {
            long _result = this.getTotal(data.readInt());
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
         }
         case 10: {
            byte _result = this.getStatus(data.readInt());
            reply.writeNoException();
            // Status travels as a single byte, read back with readByte.
            reply.writeByte(_result);
            return true;
         }
         case 11: {
            boolean _result = this.isIdle();
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         }
         case 12:
            // No reply is written because code 12 is one-way. The notification is rebuilt through
            // Notification.CREATOR only when its presence int is nonzero; otherwise null is passed
            // on.
            this.startForeground(data.readInt(), FileDownloadService.ServiceParcelHelper.readParcelable(data, Notification.CREATOR));
            return true;
         case 13:
            // The flag arrives as an int; 0 maps to false and any other value to true.
            _arg0 = data.readInt();
            this.setForeground(0 != _arg0);
            return true;
         case 14: {
            boolean _result = this.isRunning(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         }
         case 15:
            this.pauseAll();
            reply.writeNoException();
            return true;
         // interface transaction: answer with the descriptor
         case IBinder.INTERFACE_TRANSACTION:
            // INTERFACE_TRANSACTION asks which interface this binder implements; it lies outside
            // the user call range, so no token was checked above.
            reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
            return true;
         default:
            // Unknown codes fall through to Binder's default handling, which covers other system
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class ServiceProxy implements FileDownloadService {
         private IBinder remote;

         ServiceProxy(IBinder remote) {
            this.remote = remote;
         }

         public IBinder asBinder() {
            return this.remote;
         }

         public void registerCallback(FileDownloadCallback cb) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               // Sends the callback's binder; the stub reads it with readStrongBinder and wraps it
               // again, so the service may receive a proxy rather than this object.
               data.writeStrongInterface(cb);
               // One-way: transact returns at once without a reply, so an exception inside the
               // service's registerCallback does not reach this caller.
               this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void unregisterCallback(FileDownloadCallback cb) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeStrongInterface(cb);
               this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public boolean hasFile(String path, String filename) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeString(path);
               data.writeString(filename);
               // Flags 0 make this a blocking call: transact returns only after the stub has
               // filled reply.
               this.remote.transact(3, data, reply, 0);
               // Rethrows any exception the service side recorded; on success it consumes the
               // marker written by writeNoException, so the result read below lines up.
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               // The finally block returns both pooled parcels even when transact or readException
               // throws.
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinInterval, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean isWifiRequired) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeString(url);
               data.writeString(path);
               data.writeInt(pathAsDirectory ? 1 : 0);
               data.writeInt(callbackProgressTimes);
               data.writeInt(callbackProgressMinInterval);
               data.writeInt(autoRetryTimes);
               data.writeInt(forceReDownload ? 1 : 0);
               // Writes 1 plus the header, or only 0 when header is null; the stub's
               // readParcelable reverses this.
               FileDownloadService.ServiceParcelHelper.writeParcelable(data, header, 0);
               data.writeInt(isWifiRequired ? 1 : 0);
               this.remote.transact(4, data, reply, 0);
               // start returns nothing, so the reply carries only the exception status.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public boolean isDownloading(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               // _result is true for any nonzero int, so the stub's 1 reads as true and its 0 as
               // false.
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public void stopService() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               this.remote.transact(6, data, reply, 0);
               // stopService waits for the reply, so it blocks until the stub's onTransact has
               // returned.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public boolean isPaused(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public long getSoFar(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            long _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               // The long is read after readException, matching the stub's writeNoException
               // followed by writeLong.
               _result = reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public long getTotal(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            long _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               this.remote.transact(9, data, reply, 0);
               reply.readException();
               _result = reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public byte getStatus(int id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            byte _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               this.remote.transact(10, data, reply, 0);
               reply.readException();
               _result = reply.readByte();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public boolean isIdle() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               // isIdle sends only the descriptor token; the stub reads no arguments for code 11.
               this.remote.transact(11, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public void startForeground(int id, Notification notification) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(id);
               FileDownloadService.ServiceParcelHelper.writeParcelable(data, notification, 0);
               // One-way with a null reply; the notification goes through the same 1 or 0 presence
               // framing as the header in start.
               this.remote.transact(12, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void setForeground(boolean isForeground) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(isForeground ? 1 : 0);
               // The boolean is sent as 1 or 0, and the call returns without waiting.
               this.remote.transact(13, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public boolean isRunning(int taskId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               data.writeInt(taskId);
               this.remote.transact(14, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         public void pauseAll() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
               this.remote.transact(15, data, reply, 0);
               // Like stopService, pauseAll blocks until the service side has returned and
               // rethrows any exception it recorded.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }

   public static class ServiceParcelHelper {
      /**
       * Reads the presence int first; 0 gives null without touching the creator, and any other
       * value lets the creator read the object that follows.
       */
      private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
         return in.readInt() != 0 ? creator.createFromParcel(in) : null;
      }

      private static <T extends Parcelable> void writeParcelable(Parcel out, T value, int parcelableFlags) {
         // A null value is written as a single 0 so the reader can tell absence apart from an
         // object; this mirrors CallbackParcelHelper in the callback interface.
         if (value != null) {
            out.writeInt(1);
            value.writeToParcel(out, parcelableFlags);
         } else {
            out.writeInt(0);
         }

      }
   }
}
