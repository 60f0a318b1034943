/*
 * Client side of a Binder interface: a subclass takes a parcel from obtainRequest that already
 * carries the descriptor token, writes its arguments, and passes it to transactForResult for a
 * blocking call or transactAsync for a one-way call. Both of those recycle the parcel they
 * receive, so it must not be touched afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 标准 Binder 代理实现。
 */
public abstract class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * 同步调用，读取远端异常。
     */
    protected final void transactForResult(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply; the finally block
            // still recycles both parcels.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * 不需要返回值的异步调用，使用传入的事务码。
     */
    protected final void transactAsync(int code, Parcel data) {
        try {
            try {
                binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (RemoteException e) {
            // Propagates the RemoteException unchanged even though the method declares no checked
            // exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * 创建已写入接口令牌的 Parcel。
     * 注意：返回后由调用者负责回收。
     */
    protected final Parcel obtainRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    // 不声明受检异常而直接重新抛出。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
